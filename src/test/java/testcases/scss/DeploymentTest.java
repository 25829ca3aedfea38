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
}
