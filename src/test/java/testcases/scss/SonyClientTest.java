package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.Test;

import uibuilder.backend.ImageCanvas;

/** sony-client.ini: NewClient with the Sony camera, its window in Swing. */
public class SonyClientTest {

  @Test
  public void swingWindowShowsThePictureAndTheCameraRanges() throws Exception {
    // NewClient reads clientconf.ini in the working directory before the shipped one
    File conf = new File("clientconf.ini");
    conf.deleteOnExit();
    FileWriter writer = new FileWriter(conf);
    writer.write("PLATFORM=Swing\n"); // no FORMAT: the camera's first
    writer.close();
    Main.main(new String[] {"sony-client.ini"});
    NewClientTest.widgets(Probe.lookup("client"));
    Frame window = NewClientTest.window();
    conf.delete();
    assertTrue(window instanceof JFrame);
    JSlider zoom = (JSlider) NewClientTest.find(
        NewClientTest.find(window, JLabel.class, "zoom").getParent(), JSlider.class, null);
    assertEquals(40, zoom.getMinimum());
    assertEquals(1432, zoom.getMaximum());
    assertTrue(NewClientTest.showsPicture(NewClientTest.find(window, ImageCanvas.class, null), 10, 10));
  }
}
