/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.backend;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** The widget of a canvas: paints the last image set on it. */
public class ImageCanvas extends Canvas {
    private Image image;

    public ImageCanvas() {
        setPreferredSize(new Dimension(320, 240));
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    /** Paints over the last frame without clearing it first, so the picture does not flicker. */
    public void update(Graphics g) {
        paint(g);
    }

    /** Draws the image, then clears what lies outside it, so a smaller image leaves nothing of a larger one. */
    public void paint(Graphics g) {
        if (image == null || !g.drawImage(image, 0, 0, this))
            return;
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        g.clearRect(width, 0, getWidth() - width, getHeight());
        g.clearRect(0, height, width, getHeight() - height);
    }
}
