package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import component.system.Message;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testcases.scss.util.AlarmData;
import testcases.scss.util.EventData;
import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;
import testcases.scss.util.TimeData;

/** StorageController and Storage on the MariaDB database (see db-setup.sh). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageTest {
  static final String camera = "test" + System.currentTimeMillis();
  static Probe probe;

  @BeforeClass
  public static void start() throws Exception {
    Main.main(new String[] {"../test-classes/storage.ini"});
    probe = Probe.get("probe");
  }

  @Test
  public void a_savesAndQueriesImageAlarmAndEvent() throws Exception {
    TimeData time = new TimeData(2003, 4, 5, 6, 7, 8, 90);
    probe.send(probe.a, "SaveImage", "Image", new StorageVideoImage(time, new ID(camera),
        new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB)));
    probe.send(probe.a, "SaveAlarm", "Alarm", new AlarmData(time, new ID(camera), "alarm " + camera));
    probe.send(probe.b, "SaveEvent", "Event", new EventData(time, new ID(camera), "event " + camera));

    probe.send(probe.c, "QueryImage", "Time", new TimeData(2003, 4, 5, 6, 7, 8, 95),
        "CameraId", new ID(camera));
    StorageVideoImage image = (StorageVideoImage) probe.next("SendImage", 10000).getField("Image");
    assertEquals("2003-04-05 06:07:08", image.getTime());
    assertEquals(90, image.getMilliSec());
    assertEquals(4, image.getImage().getWidth(null));

    probe.send(probe.c, "QueryAlarm", "Time", time, "CameraId", new ID(camera));
    assertEquals("alarm " + camera,
        ((AlarmData) probe.next("SendAlarm", 10000).getField("Alarm")).getDescription());
    probe.send(probe.c, "QueryEvent", "Time", time, "ComponentId", new ID(camera));
    assertEquals("event " + camera,
        ((EventData) probe.next("SendEvent", 10000).getField("Event")).getComment());
  }

  @Test
  public void b_queryTakesTheNearestOfTwoAlarms() throws Exception {
    probe.send(probe.a, "SaveAlarm", "Alarm",
        new AlarmData(new TimeData(2004, 1, 1, 10, 0, 0, 0), new ID(camera), "early"));
    probe.send(probe.a, "SaveAlarm", "Alarm",
        new AlarmData(new TimeData(2004, 1, 1, 10, 0, 4, 0), new ID(camera), "late"));
    probe.send(probe.c, "QueryAlarm", "Time", new TimeData(2004, 1, 1, 10, 0, 3, 0),
        "CameraId", new ID(camera));
    assertEquals("late",
        ((AlarmData) probe.next("SendAlarm", 10000).getField("Alarm")).getDescription());
    probe.send(probe.c, "QueryAlarm", "Time", new TimeData(2004, 1, 1, 10, 0, 1, 500),
        "CameraId", new ID(camera));
    assertEquals("early",
        ((AlarmData) probe.next("SendAlarm", 10000).getField("Alarm")).getDescription());
  }

  @Test
  public void c_queryWithoutRowAnswersNull() throws Exception {
    probe.send(probe.c, "QueryImage", "Time", new TimeData(), "CameraId", new ID("none" + camera));
    Message reply = probe.next("SendImage", 10000);
    assertNotNull(reply);
    assertNull(reply.getField("Image"));
  }
}
