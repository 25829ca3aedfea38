/*
 * Starts the program once from sony.ini and then drives the running camera through the test's
 * Probe components, mainly the one named "asker". Each test looks a component up by instance name,
 * sends requests on one of the probe's ports and waits for the matching reply with a time limit.
 * All tests share one running system and one asker, so the probe's queue can still hold replies
 * caused by other components or other tests. Connections that a test creates stay for the rest of
 * the run.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import component.system.Message;

import org.junit.BeforeClass;
import org.junit.Test;

/** Camera_SONY on the device stand-in: frames, the settings protocol and its description. */
public class SonyCameraTest {

  @BeforeClass
  public static void start() {
    // The relative paths depend on the working directory being a sibling of test-classes, and the
    // property has to be set before Main.main runs.
    System.setProperty("uidescription.url", "file:../test-classes/");
    Main.main(new String[] {"../test-classes/sony.ini"});
  }

  @Test
  public void cameraStreamsFramesToALinkedViewer() throws Exception {
    TestViewer1 viewer = (TestViewer1) Probe.lookup("bw");
    // Probe.changes compares against the first pixel as it is when called, so these two calls need
    // two separate changes, each within ten seconds; a stream of identical frames fails the second
    // call.
    assertTrue(Probe.changes(viewer.pixels)); // the first frame
    assertTrue(Probe.changes(viewer.pixels)); // the next
  }

  /** Sends a zoom Set on port a that carries hidden Req "asker", as a decoder's Sets do. */
  static void setZoomMarked(Probe asker, int value) {
    // Built by hand because Probe.send cannot set a hidden field; unlike send, it also puts no
    // hidden From on the message.
    Message set = new Message();
    set.putHiddenField("Req", "asker");
    set.putField("Invoke", "Set");
    set.putField("Type", "zoom");
    set.putField("Value", new Integer(value));
    asker.a.sendMessage(set);
  }

  @Test
  public void zoomSetIsClampedAndReportedBySet() throws Exception {
    Probe asker = Probe.get("asker");
    setZoomMarked(asker, 5000);
    Message changed = asker.next("SettingsChanged", 5000);
    // Each call to next removes the matching message from the probe's queue, so SettingsChanged
    // messages skipped here are lost to later tests; only the reply marked with Req "asker" ends
    // the loop.
    while (!"asker".equals(changed.getHiddenField("Req"))) // the camera's Tick, other Sets
      changed = asker.next("SettingsChanged", 5000);
    // The requested 5000 is cut down to 1432, the same upper end that SonyClientTest expects on
    // the zoom slider.
    assertEquals(new Integer(1432), changed.getField("Value"));
    assertEquals("asker", changed.getHiddenField("Req"));
  }

  @Test
  public void settingsThroughABwDecoder() throws Exception {
    Probe asker = Probe.get("asker");
    // The decoder is created first, and the two connections then place it between the probe's port
    // d and the camera's Settings, so every request on d below goes through the decoder.
    asker.send(asker.Controller, "CreateComponent",
        "BluePrint", "testcases.scss.VideoStreamDecoder_13_1", "Instance", "decoder");
    asker.send(asker.Controller, "CreateConnection",
        "Id1", "decoder/Settings_camera", "Id2", "camera/Settings");
    asker.send(asker.Controller, "CreateConnection", "Id1", "asker/d", "Id2", "decoder/Settings_user");
    asker.send(asker.d, "GetMax", "Type", "brightness");
    Message max = asker.next("Value", 5000);
    // The reply's Type is "brightness/max", not the "brightness" of the request.
    assertEquals("brightness/max", max.getField("Type"));
    assertEquals(new Integer(255), max.getField("Value"));
    asker.send(asker.d, "Set", "Type", "hue", "Value", new Integer(77));
    // The Set gets no awaited reply; reading 77 back relies on it being handled before this
    // GetCurrent.
    asker.send(asker.d, "GetCurrent", "Type", "hue");
    assertEquals(new Integer(77), asker.next("Value", 5000).getField("Value"));
    asker.send(asker.d, "GetMax", "Type", "colour");
    assertEquals("colour", asker.next("SettingNotSupported", 5000).getField("Type"));
  }

  /** What sony-640.ini's viewers meet. */
  @Test
  public void cameraRefusesFormatsItDoesNotList() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.e, "GetDecoder", "VideoFormat", "640x480 BW,640,480,1,0");
    assertNotNull(asker.next("FormatNotSupported", 5000));
  }

  @Test
  public void settingLineWritesRangeAndCurrentValue() throws Exception {
    Probe asker = Probe.get("asker");
    // Links port b directly to the camera, with no decoder in between.
    asker.send(asker.Controller, "CreateConnection", "Id1", "asker/b", "Id2", "camera/Settings");
    asker.send(asker.b, "Set", "Type", "brightness", "Value", new Integer(30));
    Message changed = asker.next("SettingsChanged", 5000);
    while (!"brightness".equals(changed.getField("Type"))) // a viewer's zoom
      changed = asker.next("SettingsChanged", 5000);
    // The description's start value of 30 comes from the Set above, and the canvas name ends with
    // the Idee sent.
    asker.send(asker.c, "GetUiDescription", "Idee", "asker");
    assertEquals("<range><info>brightness</info><min>0</min><max>255</max><start>30</start>"
        + "<canvas name=\"camera.ieee1394.sony.asker\"></range>",
        asker.next("UiIn", 5000).getField("UiString"));
    asker.send(asker.c, "GetUiDescription", "Idee", "stranger"); // no description of its own
    assertEquals("", asker.next("UiIn", 5000).getField("UiString"));
  }
}
