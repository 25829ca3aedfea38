/*
 * Starts the Controller on filters.ini and drives each filter through a Probe. Frames carry a
 * one-byte counter, so the delay, sampler and monitor tests can tell which frame came out. The
 * answer helper plays the camera's side of settings requests. The prioritizer and decoder tests
 * check the reply's hidden At field to confirm it leaves on the port that asked. The last tests
 * ask the Controller to create and link components, then check that the first link gets a sending
 * monitor and a receiving monitor between its ends.
 */
package testcases.scss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
    // Wraps k in a one-byte Update so the frame can be recognised on the way out; values above 127
    // read back negative in updated.
    p.send(port, "VideoStreamUpdate", "Update", new byte[] {(byte) k});
  }

  static int updated(Probe p) throws Exception {
    Message m = p.next("VideoStreamUpdate", 500);
    // Returns -1 when no frame arrives within half a second, which the tests take to mean nothing
    // was passed on.
    return m == null ? -1 : ((byte[]) m.getField("Update"))[0];
  }

  @Test
  public void delayPassesFramesOnLaterAndSetDelayChangesTheLine() throws Exception {
    Probe p = Probe.get("delayprobe");
    // With a delay of 3, frames 0 to 2 fill the line. Frame 3 then brings out 1, frame 4 brings
    // out 2 and frame 5 brings out 3, so each output is k - 2.
    p.send(p.c, "SetDelay", "Value", new Integer(3));
    for (int k = 0; k < 3; k++) {
      update(p, p.a, k);
      assertEquals(-1, updated(p)); // filling the line
    }
    for (int k = 3; k < 6; k++) {
      update(p, p.a, k);
      assertEquals(k - 2, updated(p));
    }
    // After the delay becomes 2, neither frame 10 nor frame 11 gives any output, so none of the
    // frames held under the old delay comes out. Frame 12 then brings out 11.
    p.send(p.c, "SetDelay", "Value", new Integer(2));
    update(p, p.a, 10);
    update(p, p.a, 11);
    assertEquals(-1, updated(p));
    update(p, p.a, 12);
    assertEquals(11, updated(p));
  }

  @Test
  public void samplerPassesOneFrameInN() throws Exception {
    Probe p = Probe.get("samplerprobe");
    // With a rate of 3 the sampler passes frames 0, 3 and 6 of the seven sent, the first of each
    // group of three, and the fourth read times out.
    p.send(p.c, "Sample", "Value", new Integer(3));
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
    // Both inputs reach the single output in the order they were sent.
    assertEquals("first", p.next("NewImage", 3000).getField("Image"));
    assertEquals("second", p.next("NewImage", 3000).getField("Image"));
  }

  /** Answers the request that arrived last on the camera side. */
  static void answer(Probe p, Port camera, Message request, String invoke, Object value) {
    Message reply = new Message(request);
    reply.putField("Invoke", invoke);
    // Type is echoed from the request, so the answer names the same setting that was asked for.
    reply.putField("Type", request.getField("Type"));
    reply.putField("Value", value);
    // Sent from the camera-side port, so the reply enters the component under test as if the
    // camera had answered.
    camera.sendMessage(reply);
  }

  @Test
  public void prioritizerAnswersTheAsker() throws Exception {
    Probe p = Probe.get("prioprobe");
    // The prioritizer turns the GetMax_in on b into a GetMax toward the camera side, and the
    // camera's Value_in into a Value_out. The At field shows the answer leaves on b, the port that
    // asked.
    p.send(p.b, "GetMax_in", "Type", "zoom");
    Message request = p.next("GetMax", 3000);
    assertEquals("zoom", request.getField("Type"));
    answer(p, p.c, request, "Value_in", new Integer(1432));
    Message value = p.next("Value_out", 3000);
    assertEquals(new Integer(1432), value.getField("Value"));
    assertSame(p.b, value.getHiddenField("At"));
  }

  @Test
  public void receivingMonitorPassesFramesAndReportsEveryFifth() throws Exception {
    Probe p = Probe.get("monitorprobe");
    // Ten frames go in on d and all ten come out in order, followed by FlowReceived counts of 5
    // and 10, one report for every five frames.
    for (int k = 0; k < 10; k++) p.send(p.d, "NewImage", "Image", new Integer(k));
    for (int k = 0; k < 10; k++) assertEquals(new Integer(k), p.next("NewImage", 3000).getField("Image"));
    assertEquals(new Integer(5), p.next("FlowReceived", 3000).getField("NbReceived"));
    assertEquals(new Integer(10), p.next("FlowReceived", 3000).getField("NbReceived"));
  }

  @Test
  public void sendingMonitorPacesAndFollowsReceipts() throws Exception {
    Probe p = Probe.get("monitorprobe");
    // Waits so that frame 0 does not fall inside the period of any earlier frame.
    Thread.sleep(400);
    p.send(p.a, "NewImage", "Image", new Integer(0));
    p.send(p.a, "NewImage", "Image", new Integer(1)); // within the period of the frame before
    assertEquals(new Integer(0), p.next("NewImage", 3000).getField("Image"));
    // Frame 1 does not come out within 300 ms.
    assertNull(p.next("NewImage", 300));
    for (int k = 2; k < 10; k++) {
      p.send(p.a, "NewImage", "Image", new Integer(k));
      assertEquals(new Integer(k), p.next("NewImage", 3000).getField("Image"));
      // With 320 ms between them, each of frames 2 to 9 passes. Counting frame 0, nine frames have
      // now gone out.
      Thread.sleep(320);
    }
    p.send(p.c, "FlowReceived", "NbReceived", new Integer(0)); // nine sent, none received: slow down
    p.send(p.a, "NewImage", "Image", new Integer(10));
    // Frame 10 does not come out within 400 ms after the receipt of zero. A receipt of 9, matching
    // the nine frames passed, lets frame 11 through.
    assertNull(p.next("NewImage", 400));
    p.send(p.c, "FlowReceived", "NbReceived", new Integer(9));
    p.send(p.a, "NewImage", "Image", new Integer(11));
    assertEquals(new Integer(11), p.next("NewImage", 3000).getField("Image"));
  }

  /** VideoStreamDecoder_SONY_1 between the probe's d (the asker) and c (the camera). */
  @Test
  public void decoderPassesFramesAndReturnsValuesToTheAsker() throws Exception {
    Probe p = Probe.get("vsdprobe");
    p.send(p.a, "VideoStreamUpdate", "Update", new byte[] {7});
    assertArrayEquals(new byte[] {7}, (byte[]) p.next("NewImage", 3000).getField("Image"));
    p.send(p.d, "GetCurrent", "Type", "zoom");
    Message request = p.next("GetCurrent", 3000);
    // The asker's GetCurrent on d reaches the camera side on c, and the Value answered on c
    // returns to d, as the two At fields show.
    assertSame(p.c, request.getHiddenField("At"));
    answer(p, p.c, request, "Value", new Integer(40));
    Message value = p.next("Value", 3000);
    assertEquals(new Integer(40), value.getField("Value"));
    assertSame(p.d, value.getHiddenField("At"));
    // a Set: the camera reports the new setting with the asker's Req, the asker hears the value
    p.send(p.d, "Set", "Type", "zoom", "Value", new Integer(5000));
    // The camera answers the Set with a SettingsChanged built from the Set request. The decoder
    // turns it into a Value on d carrying the camera's 1432, not the 5000 that was asked for.
    answer(p, p.c, p.next("Set", 3000), "SettingsChanged", new Integer(1432));
    value = p.nextOn(p.d, "Value", 3000);
    assertEquals(new Integer(1432), value.getField("Value"));
    // a change the camera reports by itself, without Req
    p.send(p.c, "SettingsChanged", "Type", "zoom", "Value", new Integer(600));
    assertEquals(new Integer(600), p.nextOn(p.d, "SettingsChanged", 3000).getField("Value"));
  }

  /** VideoStreamDecoder_13_4 passes on a change that its camera reports by itself, without Req. */
  @Test
  public void rgbaDecoderPassesOnAChangeTheCameraReports() throws Exception {
    Probe p = Probe.get("vsd4probe");
    p.send(p.c, "SettingsChanged", "Type", "zoom", "Value", new Integer(600));
    assertEquals(new Integer(600), p.nextOn(p.d, "SettingsChanged", 3000).getField("Value"));
  }

  /** The first link requested through a contract generator runs through two monitors. */
  static void firstLinkRunsThroughMonitors(String viewer, String generator, String sending)
      throws Exception {
    Probe p = Probe.get(viewer);
    // Creates a Mosaic named after the viewer, then links viewer/a into it and its output back to
    // viewer/b.
    p.send(p.Controller, "CreateComponent", "BluePrint", "testcases.scss.Mosaic", "Instance", viewer + "Mosaic");
    p.send(p.Controller, "CreateConnection", "Id1", viewer + "/a", "Id2", viewer + "Mosaic/InputStream");
    p.send(p.Controller, "CreateConnection", "Id1", viewer + "Mosaic/OutputStream", "Id2", viewer + "/b");
    // Monitor names join the viewer, the generator and the suffix. For viewer, cg and
    // SendingMonitor the sender is viewercgSendingMonitor and the receiver is
    // viewerMosaiccgMonitor.
    assertTrue(Probe.lookup(viewer + generator + sending) instanceof SendingMonitor);
    assertTrue(Probe.lookup(viewer + "Mosaic" + generator + "Monitor") instanceof ReceivingMonitor);
    // The pause before sending leaves time for the monitors to be linked in; the image must cross
    // both of them to reach b.
    Thread.sleep(500);
    p.send(p.a, "NewImage", "Image", "through");
    Message image = p.next("NewImage", 3000);
    assertEquals("through", image.getField("Image"));
  }

  @Test
  public void contractGeneratorsReplaceTheFirstLink() throws Exception {
    // For mdviewer the names become mdviewercgmdMonitor and mdviewerMosaiccgmdMonitor.
    firstLinkRunsThroughMonitors("viewer", "cg", "SendingMonitor");
    firstLinkRunsThroughMonitors("mdviewer", "cgmd", "Monitor");
  }

  @Test
  public void firstLinkBetweenTwoCreatedComponentsGetsItsOwnSendingMonitor() throws Exception {
    Probe p = Probe.get("maker");
    p.send(p.Controller, "CreateComponent", "BluePrint", "testcases.scss.Mosaic", "Instance", "m1");
    p.send(p.Controller, "CreateComponent", "BluePrint", "testcases.scss.Mosaic", "Instance", "m2");
    // m1 to m2 is the first link made here, so it gets the monitors, named m1cg2SendingMonitor and
    // m1cg2Monitor. The links to and from maker come after it.
    p.send(p.Controller, "CreateConnection", "Id1", "m1/OutputStream", "Id2", "m2/InputStream");
    p.send(p.Controller, "CreateConnection", "Id1", "maker/a", "Id2", "m1/InputStream");
    p.send(p.Controller, "CreateConnection", "Id1", "m2/OutputStream", "Id2", "maker/b");
    assertTrue(Probe.lookup("m1cg2SendingMonitor") instanceof SendingMonitor);
    assertTrue(Probe.lookup("m1cg2Monitor") instanceof ReceivingMonitor);
    Thread.sleep(500);
    p.send(p.a, "NewImage", "Image", "through");
    assertEquals("through", p.next("NewImage", 3000).getField("Image"));
  }
}
