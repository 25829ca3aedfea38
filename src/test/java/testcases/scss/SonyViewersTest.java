package testcases.scss;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** sony-viewers.ini: the Sony camera with a grey and a colour viewer. */
public class SonyViewersTest {

  @Test
  public void colourViewerShowsColourFramesThroughItsDecoder() throws Exception {
    // Starts a separate configuration in which a colour decoder feeds the viewer named "rgb".
    Main.main(new String[] {"sony-viewers.ini"});
    final TestViewer3 viewer = (TestViewer3) Probe.lookup("rgb");
    assertTrue(Probe.lookup("rgbDecoder") instanceof VideoStreamDecoder_13_3);
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        // 120 * 320 + 100 picks column 100 of row 120 when rows are 320 pixels wide; the red byte
        // (bits 16 to 23) must differ from the green byte (bits 8 to 15), which no grey pixel
        // does, and aantal must exceed 5.
        int pixel = viewer.pixels[120 * 320 + 100];
        return viewer.aantal > 5 && (pixel >> 16 & 255) != (pixel >> 8 & 255);
      }
    }, 10000));
  }
}
