/*
 * Starts the Controller on deployment.ini, with uidescription.url pointing at the test classes,
 * and checks the deployment through Probe components. The viewer's pixels must change twice. The
 * colour picker camera answers description requests by requester and refuses a format it does not
 * list. A decoder created at run time clamps values to 0 to 255 and names any setting it does not
 * know.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import component.system.ComponentSystem;
import component.system.Message;

import org.junit.BeforeClass;
import org.junit.Test;

/** A deployment file read by the Controller: components created, started and linked. */
public class DeploymentTest {

  @BeforeClass
  public static void start() {
    // The property is set before Main runs, so it is already in place when the deployed components
    // start.
    System.setProperty("uidescription.url", "file:../test-classes/");
    Main.main(new String[] {"../test-classes/deployment.ini"});
  }

  @Test
  public void viewerShowsTheFramesOfItsDecoder() throws Exception {
    // the viewer asks for its decoder in Init, before the Controller has linked it
    TestViewer4 viewer = (TestViewer4) Probe.lookup("viewer");
    assertTrue(Probe.changes(viewer.pixels)); // the first frame
    assertTrue(Probe.changes(viewer.pixels)); // the next
    assertNotNull(ComponentSystem.lookup("viewerDecoder"));
  }

  @Test
  public void cameraAnswersItsDescriptionAndUnlistedFormats() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.c, "GetUiDescription");
    assertEquals("<ui><canvas name=\"camera.dummy.colorpicker.asker\"></canvas></ui>",
        asker.next("UiIn", 5000).getField("UiString"));
    Message stranger = new Message(); // a requester without a description: answered empty
    stranger.putHiddenField("From", "stranger/c");
    stranger.putField("Invoke", "GetUiDescription");
    asker.c.sendMessage(stranger);
    assertEquals("", asker.next("UiIn", 5000).getField("UiString"));
    // The camera's format list does not include this one, so the reply is FormatNotSupported
    // rather than a decoder.
    asker.send(asker.a, "GetDecoder", "VideoFormat", "640x480 RGB,640,480,3,0");
    assertNotNull(asker.next("FormatNotSupported", 5000));
  }

  @Test
  public void decoderClampsValuesAndRefusesUnknownSettings() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.Controller, "CreateComponent",
        "BluePrint", "testcases.scss.VideoStreamDecoder_ColorPicker_4", "Instance", "rgba");
    // Links the probe's d port to the new decoder's Settings_user port, so the Set and GetCurrent
    // messages below reach it.
    asker.send(asker.Controller, "CreateConnection", "Id1", "asker/d", "Id2", "rgba/Settings_user");
    // 999 comes back as 255 and -20 as 0. The later GetCurrent for blue returns 255, which shows
    // the clamped value was stored, not the 999 that was sent.
    asker.send(asker.d, "Set", "Type", "blue", "Value", new Integer(999));
    Message value = asker.next("Value", 5000);
    assertEquals(new Integer(255), value.getField("Value"));
    asker.send(asker.d, "Set", "Type", "green", "Value", new Integer(-20));
    assertEquals(new Integer(0), asker.next("Value", 5000).getField("Value"));
    asker.send(asker.d, "Set", "Type", "purple", "Value", new Integer(10));
    assertEquals("purple", asker.next("SettingNotSupported", 5000).getField("Type"));
    asker.send(asker.d, "GetCurrent", "Type", "blue");
    assertEquals(new Integer(255), asker.next("Value", 5000).getField("Value"));
  }
}
