package testcases.scss;

import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;

import org.junit.Test;

import uibuilder.backend.ImageCanvas;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.UiObjectData;

/** NewClient with the colour picker camera, from the shipped deployment and client settings. */
public class NewClientTest {

  /** The first component of the type in the window, with that label when one is given. */
  static Component find(Container c, Class type, String label) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      Component child = children[i];
      if (type.isInstance(child) && (label == null || label.equals(child instanceof Checkbox
          ? ((Checkbox) child).getLabel() : ((JLabel) child).getText())))
        return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type, label);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The first window, once it shows; complete once the UI builder has handed over its widgets. */
  static Frame window() throws Exception {
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return Frame.getFrames().length > 0 && Frame.getFrames()[0].isShowing();
      }
    }, 10000));
    return Frame.getFrames()[0];
  }

  /** What the canvas shows, painted into a picture. */
  static BufferedImage picture(Component canvas) {
    BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
    Graphics g = picture.getGraphics();
    canvas.paint(g);
    g.dispose();
    return picture;
  }

  /** Waits until the canvas shows a picture that is not all black at the point. */
  static boolean showsPicture(final Component canvas, final int x, final int y) throws Exception {
    return Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return (picture(canvas).getRGB(x, y) & 0xffffff) != 0;
      }
    }, 10000);
  }

  /** The widgets that the UI builder handed the client, once it has them. */
  static WidgetReferencer widgets(final Object client) throws Exception {
    Field[] fields = client.getClass().getDeclaredFields();
    for (int i = 0; i < fields.length; i++)
      if (fields[i].getType() == WidgetReferencer.class) {
        final Field field = fields[i];
        field.setAccessible(true);
        assertTrue(Probe.waitFor(new BooleanSupplier() {
          public boolean getAsBoolean() {
            try {
              return field.get(client) != null;
            } catch (IllegalAccessException e) {
              return false;
            }
          }
        }, 10000));
        return (WidgetReferencer) field.get(client);
      }
    return null;
  }

  @Test
  public void framesReachTheCanvasAndSliderSetsTheDecoder() throws Exception {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream console = System.out;
    System.setOut(new PrintStream(out, true) {
      public void println(String s) {
        super.println(s);
        console.println(s);
      }
    });
    Main.main(new String[] {"newclient.ini"});
    NewClient client = (NewClient) Probe.lookup("client");
    WidgetReferencer widgets = widgets(client);
    assertTrue(showsPicture(find(window(), ImageCanvas.class, null), 10, 10));

    UiObjectData red = widgets.getWidget("red");
    ((RangeData) red.getData()).setRangeData(200);
    red.updateWidgetFromData();
    client.set("red", new String[] {"Events"}, red);
    final VideoStreamDecoder_ColorPicker_3 decoder =
        (VideoStreamDecoder_ColorPicker_3) Probe.lookup("clientDecoder");
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return decoder.red == 200;
      }
    }, 5000));
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return out.toString().contains("Type: red ,Value: 200");
      }
    }, 5000));
  }
}
