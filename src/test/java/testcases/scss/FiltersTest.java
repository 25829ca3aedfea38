package testcases.scss;

import static org.junit.Assert.*;

import component.system.ComponentSystem;
import component.system.Message;
import component.system.Port;

import org.junit.BeforeClass;
import org.junit.Test;

/** Components that sit between others: filters, settings relays, monitors, contract generators. */
public class FiltersTest {

  @BeforeClass
  public static void start() {
    Main.main(new String[] {"../test-classes/filters.ini"});
  }

  static void update(Probe p, Port port, int k) {
    p.send(port, "VideoStreamUpdate", "Update", new byte[] {(byte) k});
  }

  static int updated(Probe p) throws Exception {
    Message m = p.next("VideoStreamUpdate", 500);
    return m == null ? -1 : ((byte[]) m.getField("Update"))[0];
  }

  @Test
  public void delayPassesFramesOnLaterAndSetDelayChangesTheLine() throws Exception {
    Probe p = Probe.get("delayprobe");
    p.send(p.c, "SetDelay", "Value", 3);
    for (int k = 0; k < 3; k++) {
      update(p, p.a, k);
      assertEquals(-1, updated(p)); // filling the line
    }
    for (int k = 3; k < 6; k++) {
      update(p, p.a, k);
      assertEquals(k - 2, updated(p));
    }
    p.send(p.c, "SetDelay", "Value", 2);
    update(p, p.a, 10);
    update(p, p.a, 11);
    assertEquals(-1, updated(p));
    update(p, p.a, 12);
    assertEquals(11, updated(p));
  }

  @Test
  public void samplerPassesOneFrameInN() throws Exception {
    Probe p = Probe.get("samplerprobe");
    p.send(p.c, "Sample", "Value", 3);
    for (int k = 0; k < 7; k++) update(p, p.a, k);
    assertEquals(0, updated(p));
    assertEquals(3, updated(p));
    assertEquals(6, updated(p));
    assertEquals(-1, updated(p));
  }

  @Test
  public void mosaicPassesImagesFromEveryInput() throws Exception {
    Probe p = Probe.get("mosaicprobe");
    p.send(p.a, "NewImage", "Image", "first");
    p.send(p.b, "NewImage", "Image", "second");
    assertEquals("first", p.next("NewImage", 3000).getField("Image"));
    assertEquals("second", p.next("NewImage", 3000).getField("Image"));
  }

  /** Answers the request that arrived last on the camera side. */
  static void answer(Probe p, Port camera, Message request, String invoke, Object value) {
    Message reply = new Message(request);
    reply.putField("Invoke", invoke);
    reply.putField("Type", request.getField("Type"));
    reply.putField("Value", value);
    camera.sendMessage(reply);
  }

  @Test
  public void prioritizerAnswersTheAsker() throws Exception {
    Probe p = Probe.get("prioprobe");
    p.send(p.b, "GetMax_in", "Type", "zoom");
    Message request = p.next("GetMax", 3000);
    assertEquals("zoom", request.getField("Type"));
    answer(p, p.c, request, "Value_in", 1432);
    Message value = p.next("Value_out", 3000);
    assertEquals(1432, value.getField("Value"));
    assertSame(p.b, value.getHiddenField("At"));
  }

  @Test
  public void receivingMonitorPassesFramesAndReportsEveryFifth() throws Exception {
    Probe p = Probe.get("monitorprobe");
    for (int k = 0; k < 10; k++) p.send(p.d, "NewImage", "Image", k);
    for (int k = 0; k < 10; k++) assertEquals(k, p.next("NewImage", 3000).getField("Image"));
    assertEquals(5, p.next("FlowReceived", 3000).getField("NbReceived"));
    assertEquals(10, p.next("FlowReceived", 3000).getField("NbReceived"));
  }

  @Test
  public void sendingMonitorPacesAndFollowsReceipts() throws Exception {
    Probe p = Probe.get("monitorprobe");
    Thread.sleep(400);
    p.send(p.a, "NewImage", "Image", 0);
    p.send(p.a, "NewImage", "Image", 1); // within the period of the frame before
    assertEquals(0, p.next("NewImage", 3000).getField("Image"));
    assertNull(p.next("NewImage", 300));
    for (int k = 2; k < 10; k++) {
      p.send(p.a, "NewImage", "Image", k);
      assertEquals(k, p.next("NewImage", 3000).getField("Image"));
      Thread.sleep(320);
    }
    p.send(p.c, "FlowReceived", "NbReceived", 0); // nine sent, none received: slow down
    p.send(p.a, "NewImage", "Image", 10);
    assertNull(p.next("NewImage", 400));
    p.send(p.c, "FlowReceived", "NbReceived", 9);
    p.send(p.a, "NewImage", "Image", 11);
    assertEquals(11, p.next("NewImage", 3000).getField("Image"));
  }

  @Test
  public void decoderPassesFramesAndReturnsValuesToTheAsker() throws Exception {
    Probe p = Probe.get("vsdprobe");
    p.send(p.a, "VideoStreamUpdate", "Update", new byte[] {7});
    assertArrayEquals(new byte[] {7}, (byte[]) p.next("NewImage", 3000).getField("Image"));
    p.send(p.d, "GetCurrent", "Type", "zoom");
    Message request = p.next("GetCurrent", 3000);
    assertSame(p.c, request.getHiddenField("At"));
    answer(p, p.c, request, "Value", 40);
    Message value = p.next("Value", 3000);
    assertEquals(40, value.getField("Value"));
    assertSame(p.d, value.getHiddenField("At"));
  }

  /** The first link requested through a contract generator runs through two monitors. */
  static void firstLinkRunsThroughMonitors(String viewer, String generator) throws Exception {
    Probe p = Probe.get(viewer);
    p.send(p.Controller, "CreateComponent", "BluePrint", "testcases.scss.Mosaic", "Instance", viewer + "Mosaic");
    p.send(p.Controller, "CreateConnection", "Id1", viewer + "/a", "Id2", viewer + "Mosaic/InputStream");
    p.send(p.Controller, "CreateConnection", "Id1", viewer + "Mosaic/OutputStream", "Id2", viewer + "/b");
    assertTrue(Probe.waitFor(() -> ComponentSystem.lookup(viewer + generator + "Monitor") != null, 5000));
    assertTrue(ComponentSystem.lookup(viewer + generator + "Monitor") instanceof SendingMonitor);
    assertTrue(Probe.waitFor(() -> ComponentSystem.lookup(viewer + "Mosaic" + generator + "Monitor")
        instanceof ReceivingMonitor, 5000));
    Thread.sleep(500);
    p.send(p.a, "NewImage", "Image", "through");
    Message image = p.next("NewImage", 3000);
    assertEquals("through", image.getField("Image"));
  }

  @Test
  public void contractGeneratorsReplaceTheFirstLink() throws Exception {
    firstLinkRunsThroughMonitors("viewer", "cg");
    firstLinkRunsThroughMonitors("mdviewer", "cgmd");
  }
}
