/*
 * A Swing window holding one TestCanvas. setImage hands the image to the canvas and then packs the
 * frame, so the window size follows the canvas. The window listener methods only log each event
 * name to standard error.
 */
package testcases.scss;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class TestFrame extends JFrame implements WindowListener {

  public TestCanvas c = new TestCanvas();

  TestFrame( String titel ) {
    getContentPane().add(c);
    addWindowListener(this);
    setTitle(titel);
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void setImage(Image image) {
    c.setImage(image);
    // pack resizes the frame to its contents' preferred size after each new image.
    pack();
  }

  public void windowActivated(WindowEvent e) {
    System.err.println("windowActivated");
  }

  public void windowClosed(WindowEvent e) {
    System.err.println("windowClosed");
  }

  /**
   * Only logs; what happens on close is left to the frame's default close operation.
   */
  public void windowClosing(WindowEvent e) {
    System.err.println("windowClosing");
  }

  public void windowDeactivated(WindowEvent e) {
    System.err.println("windowDeactivated");
  }

  public void windowDeiconified(WindowEvent e) {
    System.err.println("windowDeiconified");
  }

  public void windowIconified(WindowEvent e) {
    System.err.println("windowIconified");
  }

  public void windowOpened(WindowEvent e) {
    System.err.println("windowOpened");
  }
}
