package testcases.scss;

import org.junit.Test;

/** storage.ini: StorageControllerClient saves a test picture, alarm and event and queries them. */
public class StorageControllerClientTest {

  @Test
  public void queryFormShowsTheNearestImageAlarmAndEvent() throws Exception {
    Main.main(new String[] {"storage.ini"});
    StorageForm form = new StorageForm(Probe.lookup("client"));
    form.fill(12, 2, 2002, 3, 2, 27, 0, "1"); // two seconds after the test picture
    form.queryShows("2002-02-12 03:02:25", "15", 0xff0000, "Test alarm", "Test event");
  }
}
