/*
 * Starts md.ini and uses two probes. watcher drives CameraMD through Set and GetCurrent and
 * receives its Close, Open and MotionEvents messages, and feeder drives the Switch. frame sends a
 * 320 by 240 image of a single grey value tagged with camera cam7, so a change from 0 to 200
 * differs at every pixel. The detector and UiMerger tests call those classes directly, without
 * components.
 */
package testcases.scss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import component.system.Message;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import testcases.scss.motiondetection.Sensitivity;
import testcases.scss.motiondetection.SimpleDetector;
import testcases.scss.motiondetection.VideoImage;
import testcases.scss.util.AlarmData;
import testcases.scss.util.ID;
import testcases.scss.util.UiMerger;

/** CameraMD, its commands and detector, the Switch, and UiMerger. */
public class MotionDetectionTest {
  static Probe watcher, feeder;

  @BeforeClass
  public static void start() throws Exception {
    Main.main(new String[] {"../test-classes/md.ini"});
    watcher = Probe.get("watcher");
    feeder = Probe.get("feeder");
  }

  static void frame(Probe p, int value) {
    byte[] image = new byte[320 * 240];
    Arrays.fill(image, (byte) value);
    Message m = new Message();
    // The camera ID travels as a hidden field. The tests read it back from the AlarmData of Close
    // and from the StorageVideoImage that the Switch saves.
    m.putHiddenField("CameraID", "cam7");
    m.putField("Invoke", "NewImage");
    m.putField("Image", image);
    p.a.sendMessage(m);
  }

  @Test
  public void changeClosesTheSwitchAndTwoQuietSecondsOpenIt() throws Exception {
    // At 30 frames a second, a 0 frame followed by a 200 frame closes the switch with cam7's alarm
    // and reports Motion Detected for the motion widget.
    watcher.send(watcher.c, "Set", "Type", "framerate", "Value", new Integer(30));
    frame(watcher, 0);
    Thread.sleep(100);
    frame(watcher, 200);
    Message close = watcher.next("Close", 5000);
    assertEquals("cam7", ((AlarmData) close.getField("Alarm")).getCameraID().getID());
    Message motion = watcher.next("MotionEvents", 5000);
    assertEquals("Motion Detected", motion.getField("Status"));
    assertEquals("motion", motion.getField("Widget"));
    // Thirty identical frames 100 ms apart give three seconds without change, more than the two
    // quiet seconds after which the switch opens.
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      frame(watcher, 200);
    }
    assertNotNull(watcher.next("Open", 5000));
    assertEquals("No Motion Detected", watcher.next("MotionEvents", 5000).getField("Status"));
  }

  static Integer[] numbers(int x, int y, int width, int height) {
    return new Integer[] {new Integer(x), new Integer(y), new Integer(width), new Integer(height)};
  }

  /**
   * Asks on c and returns the Value field, or null if no Value comes within three seconds, which
   * is how an unanswered setting shows.
   */
  Object current(String type) throws Exception {
    watcher.send(watcher.c, "GetCurrent", "Type", type);
    Message value = watcher.next("Value", 3000);
    return value == null ? null : value.getField("Value");
  }

  @Test
  public void commandsThroughSetAndGetCurrent() throws Exception {
    watcher.send(watcher.c, "Set", "Type", "framerate", "Value", new Integer(0)); // ignored
    watcher.send(watcher.c, "Set", "Type", "framerate", "Value", new Integer(5));
    // The framerate of 0 was dropped, so 5 is read back.
    assertEquals(new Integer(5), current("framerate"));
    watcher.send(watcher.c, "Set", "Type", "sensitivity", "Value", "Large Changes");
    // Large Changes maps to detect_large_changes, and any other text maps to detect_every_change.
    assertEquals("detect_large_changes", current("sensitivity"));
    watcher.send(watcher.c, "Set", "Type", "sensitivity", "Value", "anything else");
    assertEquals("detect_every_change", current("sensitivity"));
    watcher.send(watcher.c, "Set", "Type", "hotspot", "Value", numbers(1, -2, 30, 40));
    // The negative y of -2 is raised to 0, and the other three numbers are kept.
    assertArrayEquals(numbers(1, 0, 30, 40), (Object[]) current("hotspot"));
    // Sets the hotspot back to cover the whole 320 by 240 frame.
    watcher.send(watcher.c, "Set", "Type", "hotspot", "Value", numbers(0, 0, 319, 239));
    watcher.send(watcher.c, "Set", "Type", "enable alarm logging", "Value", Boolean.TRUE);
    // enable alarm logging gets no Value answer within three seconds.
    assertNull(current("enable alarm logging"));
  }

  @Test
  public void detectorWeighsChangesAgainstSensitivity() throws Exception {
    byte[] reference = new byte[320 * 240], changed = new byte[320 * 240];
    for (int i = 0; i < 3; i++) changed[12 * i] = (byte) 200; // three raster points of row 0
    SimpleDetector detector = new SimpleDetector();
    // With no reference frame set yet, detect reports false.
    assertFalse(detector.detect(new VideoImage(changed, 320, 240, VideoImage.BW, 1)));
    detector.setReferenceFrame(new VideoImage(reference, 320, 240, VideoImage.BW, 1));
    VideoImage image = new VideoImage(changed, 320, 240, VideoImage.BW, 1);
    // The three changed points are detected at sensitivity 5 but not at 15.
    detector.setSensitivity(new Sensitivity(5));
    assertTrue(detector.detect(image));
    detector.setSensitivity(new Sensitivity(15));
    assertFalse(detector.detect(image));
    changed[12] = (byte) 20; // below the threshold of 256/6
    detector.setSensitivity(new Sensitivity(5));
    // With one point now below the threshold, the two that remain are not enough even at
    // sensitivity 5.
    assertFalse(detector.detect(new VideoImage(changed, 320, 240, VideoImage.BW, 1)));
  }

  @Test
  public void switchSavesOnlyWhileClosed() throws Exception {
    frame(feeder, 1);
    // While the switch is open, an image produces no SaveImage within half a second.
    assertNull(feeder.next("SaveImage", 500));
    AlarmData alarm = new AlarmData(2005, 1, 2, 3, 4, 5, 6, new ID("cam7"), "alarm");
    // Close passes the same AlarmData object on as SaveAlarm. From then on, images are saved
    // carrying cam7 from their hidden CameraID.
    feeder.send(feeder.b, "Close", "Alarm", alarm);
    assertSame(alarm, feeder.next("SaveAlarm", 3000).getField("Alarm"));
    frame(feeder, 2);
    Message saved = feeder.next("SaveImage", 3000);
    assertEquals("cam7", ((testcases.scss.util.StorageVideoImage) saved.getField("Image"))
        .getCameraID().getID());
    // Open stops the saving again.
    feeder.send(feeder.b, "Open");
    frame(feeder, 3);
    assertNull(feeder.next("SaveImage", 500));
  }

  @Test
  public void mergerPutsTheFirstGroupsSideBySide() {
    String merged = new UiMerger(new String[] {
        "<ui><title>A</title><group name=\"a\"><label>one</label></group><group name=\"x\"/></ui>",
        "<ui><group name=\"b\"><text name=\"t\">two</text></group></ui>"}).mergeUiDescriptions();
    // Only the first group of each description is kept, placed side by side in a 2 by 1
    // MDCamGroup. The title is replaced, and the first description's second group, x, is left out.
    assertTrue(merged, merged.contains("<ui><title>Merged Camera + Motion Detection</title>"
        + "<group columns=\"2\" name=\"MDCamGroup\" rows=\"1\" splittable=\"yes\">"
        + "<group name=\"a\"><label>one</label></group>"
        + "<group name=\"b\"><text name=\"t\">two</text></group></group></ui>"));
  }
}
