/*
 * Holds one AWT image and paints it at the origin. setImage resizes the canvas to the image once
 * the image reports a positive width and height, and getPreferredSize falls back to 320 by 240
 * until then.
 */
package testcases.scss;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** TestFrame's canvas: paints the image it is given and takes its size. */
public class TestCanvas extends Canvas {

  private Image image;

  public void setImage(Image image) {
    this.image = image;
    int w = image.getWidth(this), h = image.getHeight(this);
    if (w > 0 && h > 0) setSize(w, h);
    repaint();
  }

  public Dimension getPreferredSize() {
    if (image == null || image.getWidth(this) <= 0) return new Dimension(320, 240);
    return new Dimension(image.getWidth(this), image.getHeight(this));
  }

  /**
   * Skips the default background clear and paints straight over the last frame, so a new image
   * replaces the old one without a blank in between.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (image != null) g.drawImage(image, 0, 0, this);
  }
}
