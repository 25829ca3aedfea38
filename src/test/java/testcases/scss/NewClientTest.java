package testcases.scss;

import static org.junit.Assert.*;

import component.system.ComponentSystem;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import uibuilder.backend.ImageCanvas;

/** NewClient with the colour picker camera, from the shipped deployment and client settings. */
public class NewClientTest {

  @Test
  public void framesReachTheCanvasAndSliderSetsTheDecoder() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true) {
      public void println(String s) {
        super.println(s);
        console.println(s);
      }
    });
    Main.main(new String[] {"newclient.ini"});
    assertTrue(Probe.waitFor(() -> Frame.getFrames().length > 0
        && Frame.getFrames()[0].isShowing(), 10000));
    Frame frame = Frame.getFrames()[0];
    ImageCanvas canvas = UiRendererTest.find(frame, ImageCanvas.class);
    assertTrue(Probe.waitFor(() -> canvas.getImage() != null, 10000));

    Scrollbar slider = redSlider(frame);
    slider.setValue(200);
    EventQueue.invokeAndWait(() -> slider.dispatchEvent(new AdjustmentEvent(slider,
        AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 200)));
    VideoStreamDecoder_ColorPicker_3 decoder =
        (VideoStreamDecoder_ColorPicker_3) ComponentSystem.lookup("clientDecoder");
    assertTrue(Probe.waitFor(() -> decoder.red == 200, 5000));
    assertTrue(Probe.waitFor(() -> out.toString().contains("Type: red ,Value: 200"), 5000));
  }

  static Scrollbar redSlider(Container c) {
    for (java.awt.Component child : c.getComponents()) {
      if (child instanceof Label && "red".equals(((Label) child).getText()))
        return UiRendererTest.find(c, Scrollbar.class);
      if (child instanceof Container) {
        Scrollbar s = redSlider((Container) child);
        if (s != null) return s;
      }
    }
    return null;
  }
}
