/*
 * Writes a clientconf.ini into the working directory with a comment, a blank line, PLATFORM=AWT
 * and a FORMAT key with no value, then starts the Controller on clients.ini. The first test waits
 * for each client's widgets and checks that two of the client windows show a picture that is not
 * black. The second test sets a checked checkbox on the client for two ports and checks that both
 * of the probe's ports receive its label. The file is deleted once every test in the class has
 * run.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uibuilder.backend.ImageCanvas;
import uibuilder.widgets.widgetdata.ChoiceData;
import uibuilder.widgets.widgetdata.UiObjectData;

/** The clients with a clientconf.ini that holds an empty line and no FORMAT value. */
public class ClientConfigTest {

  @BeforeClass
  public static void start() throws Exception {
    FileWriter conf = new FileWriter("clientconf.ini"); // read before testcases/scss/clientconf.ini
    // The blank line and the empty FORMAT value are the two inputs these tests cover.
    conf.write("# no format: each client takes its camera's first\n\nPLATFORM=AWT\nFORMAT=\n");
    conf.close();
    Main.main(new String[] {"../test-classes/clients.ini"});
  }

  @AfterClass
  public static void stop() {
    new File("clientconf.ini").delete();
  }

  /** The window of that title, once it shows. */
  static Frame window(String title) throws Exception {
    // Polls every 50 ms for up to 200 rounds, about ten seconds, and returns null if no showing
    // frame has that exact title.
    for (int i = 0; i < 200; i++, Thread.sleep(50)) {
      Frame[] frames = Frame.getFrames();
      for (int k = 0; k < frames.length; k++)
        if (frames[k].isShowing() && title.equals(frames[k].getTitle())) return frames[k];
    }
    return null;
  }

  @Test
  public void clientsShowTheFirstFormatOfTheirCamera() throws Exception {
    NewClientTest.widgets(Probe.lookup("client"));
    assertTrue(NewClientTest.showsPicture(
        NewClientTest.find(window("Colour picker camera"), ImageCanvas.class, null), 10, 10));
    NewClientTest.widgets(Probe.lookup("mdclient"));
    assertTrue(NewClientTest.showsPicture(
        NewClientTest.find(window("Merged Camera + Motion Detection"), ImageCanvas.class, null), 10, 10));
    assertNotNull(NewClientTest.widgets(Probe.lookup("storageclient")));
  }

  @Test
  public void aCheckedItemGoesToEveryPort() throws Exception {
    NewClient client = (NewClient) Probe.lookup("client");
    Vector items = new Vector();
    items.addElement(new Checkbox("Large Changes", true));
    client.set("sensitivity", new String[] {"EventsMD", "QueryStorage"},
        new UiObjectData(items, new ChoiceData()));
    Probe probe = Probe.get("probe");
    // Each port is read on its own with a three-second limit, so the Set must arrive on both a and
    // b for the test to pass.
    assertEquals("Large Changes", probe.nextOn(probe.a, "Set", 3000).getField("Value"));
    assertEquals("Large Changes", probe.nextOn(probe.b, "Set", 3000).getField("Value"));
  }
}
