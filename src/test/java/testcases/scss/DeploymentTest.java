package testcases.scss;

import static org.junit.Assert.*;

import component.system.ComponentSystem;
import component.system.Message;

import org.junit.BeforeClass;
import org.junit.Test;

/** A deployment file read by the Controller: components created, started and linked. */
public class DeploymentTest {

  @BeforeClass
  public static void start() {
    System.setProperty("uidescription.url", "file:../test-classes/");
    Main.main(new String[] {"../test-classes/deployment.ini"});
  }

  @Test
  public void viewerShowsTheFramesOfItsDecoder() throws Exception {
    // the viewer asks for its decoder in Init, before the Controller has linked it
    assertTrue(Probe.waitFor(() -> ComponentSystem.lookup("viewer") != null, 5000));
    TestViewer4 viewer = (TestViewer4) ComponentSystem.lookup("viewer");
    assertTrue(Probe.waitFor(() -> viewer.pixels[0] != 0, 10000));
    int first = viewer.pixels[0];
    assertTrue(Probe.waitFor(() -> viewer.pixels[0] != first, 5000));
    assertNotNull(ComponentSystem.lookup("viewerDecoder"));
  }

  @Test
  public void replyReachesOnlyTheAsker() throws Exception {
    Probe asker = Probe.get("asker"), bystander = Probe.get("bystander");
    asker.send(asker.a, "GetFormats");
    Message reply = asker.next("FormatList", 5000);
    assertEquals("320x240 RGBA,320,240,4,0", ((String[]) reply.getField("Formats"))[2]);
    assertNull(bystander.next("FormatList", 1000));
  }

  @Test
  public void runTimeRequestsCreateAndLinkComponents() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.Controller, "CreateComponent",
        "BluePrint", "testcases.scss.Camera_ColorPicker", "Instance", "camera2");
    asker.send(asker.Controller, "CreateConnection",
        "Id1", "asker/b", "Id2", "camera2/VideoStreamDecoderFactory");
    asker.send(asker.b, "GetDecoder", "VideoFormat", "320x240 BW,320,240,1,0");
    Message decoder = asker.next("Decoder", 5000);
    assertEquals("VideoStreamDecoder_ColorPicker_1", decoder.getField("VideoStreamDecoderName"));
    assertEquals("camera2/VideoStreamUpdate", decoder.getField("PortToConnectWith"));
    assertEquals("camera.dummy.colorpicker.asker", decoder.getField("Canvas"));
  }

  @Test
  public void cameraAnswersItsDescriptionAndUnlistedFormats() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.c, "GetUiDescription");
    assertEquals("<ui><canvas name=\"camera.dummy.colorpicker.asker\"></canvas></ui>",
        asker.next("UiIn", 5000).getField("UiString"));
    asker.send(asker.a, "GetDecoder", "VideoFormat", "640x480 RGB,640,480,3,0");
    assertNotNull(asker.next("FormatNotSupported", 5000));
  }

  @Test
  public void decoderClampsValuesAndRefusesUnknownSettings() throws Exception {
    Probe asker = Probe.get("asker");
    asker.send(asker.Controller, "CreateComponent",
        "BluePrint", "testcases.scss.VideoStreamDecoder_ColorPicker_4", "Instance", "rgba");
    asker.send(asker.Controller, "CreateConnection", "Id1", "asker/d", "Id2", "rgba/Settings_user");
    asker.send(asker.d, "Set", "Type", "blue", "Value", 999);
    Message value = asker.next("Value", 5000);
    assertEquals(255, value.getField("Value"));
    asker.send(asker.d, "Set", "Type", "green", "Value", -20);
    assertEquals(0, asker.next("Value", 5000).getField("Value"));
    asker.send(asker.d, "Set", "Type", "purple", "Value", 10);
    assertEquals("purple", asker.next("SettingNotSupported", 5000).getField("Type"));
    asker.send(asker.d, "GetCurrent", "Type", "blue");
    assertEquals(255, asker.next("Value", 5000).getField("Value"));
  }
}
