/*
 * Two checks of the merged motion detection client. The first starts md.ini, waits for the
 * MDClient's widgets and a coloured picture, and raises the frame rate through GUISet so the
 * moving picture shows Motion Detected. It then ticks No Changes and waits up to ten seconds for
 * No Motion Detected. The second parses UiMerger's output with a DOM parser to show that escaped
 * markup characters, quotes and a euro sign survive the merge.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Frame;
import java.io.StringReader;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import testcases.scss.util.UiMerger;

import uibuilder.backend.ImageCanvas;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

/** md.ini: MDClient's merged window over the Sony camera and CameraMD. */
public class MDClientTest {

  @Test
  public void detectsWhileTheCameraStreamsColourUntilNoChangesIsChosen() throws Exception {
    Main.main(new String[] {"md.ini"});
    MDClient client = (MDClient) Probe.lookup("mdclient");
    WidgetReferencer widgets = NewClientTest.widgets(client);
    widgets.getWidget("camera.ieee1394.sony.mdclient"); // the camera's canvas, else it throws
    final UiObjectData motion = widgets.getWidget("motion");
    Frame window = NewClientTest.window();
    // the client's colour frames: the camera now streams RGB to every decoder, CameraMD's too
    assertTrue(NewClientTest.showsPicture(NewClientTest.find(window, ImageCanvas.class, null), 10, 10));
    // 30 is written into the slider's data and pushed to the widget before GUISet sends the widget
    // to EventsMD alone.
    UiObjectData framerate = widgets.getWidget("framerate");
    ((RangeData) framerate.getData()).setRangeData(30);
    framerate.updateWidgetFromData();
    client.GUISet("framerate", new String[] {"EventsMD"}, framerate);
    Thread.sleep(4000); // two seconds without change would end the detection
    assertEquals("Motion Detected", ((StringData) motion.getData()).getStringData());

    ((Checkbox) NewClientTest.find(window, Checkbox.class, "No Changes")).setState(true);
    // The sensitivity widget now holds the ticked No Changes box and goes only to EventsMD.
    client.GUISet("sensitivity", new String[] {"EventsMD"}, widgets.getWidget("sensitivity"));
    // the picture goes on moving: only CameraMD's new sensitivity ends the detection
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return "No Motion Detected".equals(((StringData) motion.getData()).getStringData());
      }
    }, 10000));
  }

  @Test
  public void mergedDescriptionKeepsMarkupCharactersAndOtherScripts() throws Exception {
    String merged = new UiMerger(new String[] {
        "<ui><group name=\"a&amp;b\"><label>Tom &amp; Jerry &lt;3 \u20ac</label></group></ui>",
        "<ui><group name=\"md\"><label>\"x\"</label></group></ui>"}).mergeUiDescriptions();
    Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(merged)));
    // item(1) is read because the merge wraps the source groups in an outer group of its own,
    // which is item(0).
    assertEquals("a&b", ((Element) doc.getElementsByTagName("group").item(1)).getAttribute("name"));
    // The parser turns &amp; and &lt; back into & and <. These values therefore show the merge
    // kept the characters escaped exactly once.
    assertEquals("Tom & Jerry <3 \u20ac", doc.getElementsByTagName("label").item(0).getTextContent());
    assertEquals("\"x\"", doc.getElementsByTagName("label").item(1).getTextContent());
  }
}
