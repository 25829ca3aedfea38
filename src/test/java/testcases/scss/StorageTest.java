/*
 * Starts the program from storage.ini once and drives the storage components through the "probe"
 * component, saving on ports a and b and querying on port c. The tests run in name order (a_, b_,
 * c_) and share one camera id made unique by the start time, so rows left in the database by
 * earlier runs do not match, while rows saved by a_ stay visible to b_. Each query is answered by
 * a Send reply that the probe awaits for up to ten seconds.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import component.system.Message;

import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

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
  /**
   * The current time in milliseconds keeps this id apart from the ids of earlier runs against the
   * same database.
   */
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

    // The query time is 5 ms after the saved image's time, so the nearest row is the one just
    // saved; its own time, 90 ms and width 4 show that the stored picture itself came back.
    probe.send(probe.c, "QueryImage", "Time", new TimeData(2003, 4, 5, 6, 7, 8, 95),
        "CameraId", new ID(camera));
    StorageVideoImage image = (StorageVideoImage) probe.next("SendImage", 10000).getField("Image");
    assertEquals("2003-04-05 06:07:08", image.getTime());
    assertEquals(90, image.getMilliSec());
    assertEquals(4, image.getImage().getWidth(null));

    probe.send(probe.c, "QueryAlarm", "Time", time, "CameraId", new ID(camera));
    assertEquals("alarm " + camera,
        ((AlarmData) probe.next("SendAlarm", 10000).getField("Alarm")).getDescription());
    // Events are looked up by ComponentId rather than by CameraId.
    probe.send(probe.c, "QueryEvent", "Time", time, "ComponentId", new ID(camera));
    assertEquals("event " + camera,
        ((EventData) probe.next("SendEvent", 10000).getField("Event")).getComment());
  }

  static void saveAlarm(TimeData time, String description) {
    probe.send(probe.a, "SaveAlarm", "Alarm", new AlarmData(time, new ID(camera), description));
  }

  static String nearestAlarm(TimeData time) throws Exception {
    probe.send(probe.c, "QueryAlarm", "Time", time, "CameraId", new ID(camera));
    return ((AlarmData) probe.next("SendAlarm", 10000).getField("Alarm")).getDescription();
  }

  @Test
  public void b_queryTakesTheNearestOfTwoAlarms() throws Exception {
    // Querying at 10:00:03 is 1 s from "late" and 3 s from "early", so "late" wins; at
    // 10:00:01.500 it is 1.5 s from "early" and 2.5 s from "late", so "early" wins. The 2003 alarm
    // from a_ is far from both.
    saveAlarm(new TimeData(2004, 1, 1, 10, 0, 0, 0), "early");
    saveAlarm(new TimeData(2004, 1, 1, 10, 0, 4, 0), "late");
    assertEquals("late", nearestAlarm(new TimeData(2004, 1, 1, 10, 0, 3, 0)));
    assertEquals("early", nearestAlarm(new TimeData(2004, 1, 1, 10, 0, 1, 500)));
    // across the hour: two seconds before it, five after
    saveAlarm(new TimeData(2004, 1, 1, 10, 59, 58, 0), "before");
    saveAlarm(new TimeData(2004, 1, 1, 11, 0, 5, 0), "after");
    // "before" is only 2 s away when the difference is taken across the change of hour, against 5
    // s for "after".
    assertEquals("before", nearestAlarm(new TimeData(2004, 1, 1, 11, 0, 0, 0)));
  }

  /** The database server's count of open connections. */
  static int connections() throws Exception {
    // This connection is opened outside the program, so every call counts itself once; that offset
    // cancels out in the difference the caller takes.
    Connection c = DriverManager.getConnection(
        "jdbc:mysql://localhost/storage?user=seescoa&password=PASSWORD_PLACEHOLDER");
    ResultSet rs = c.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'");
    rs.next();
    // SHOW STATUS returns name and value columns, and column 2 holds the count.
    int n = rs.getInt(2);
    c.close();
    return n;
  }

  @Test
  public void c_queryWithoutRowAnswersNull() throws Exception {
    // The id prefixed with "none" matches no saved row, so the reply must arrive with no Image
    // field.
    probe.send(probe.c, "QueryImage", "Time", new TimeData(), "CameraId", new ID("none" + camera));
    Message reply = probe.next("SendImage", 10000);
    assertNotNull(reply);
    assertNull(reply.getField("Image"));
    int before = connections(); // queries that find nothing leave no connection open
    for (int k = 0; k < 5; k++) {
      probe.send(probe.c, "QueryImage", "Time", new TimeData(), "CameraId", new ID("none" + camera));
      assertNotNull(probe.next("SendImage", 10000));
      probe.send(probe.c, "QueryAlarm", "Time", new TimeData(), "CameraId", new ID("none" + camera));
      assertNotNull(probe.next("SendAlarm", 10000));
      probe.send(probe.c, "QueryEvent", "Time", new TimeData(), "ComponentId", new ID("none" + camera));
      assertNotNull(probe.next("SendEvent", 10000));
    }
    // Five rounds of three queries make 15; a connection left open by each query would raise the
    // count by 15, while the margin below 5 allows for a few other connections opening meanwhile.
    assertTrue(connections() - before < 5);
  }
}
