package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import component.system.Message;

import org.junit.Test;

/** A zoom behaviour linked to the camera's ZoomRequest sets the zoom register. */
public class SonyZoomTest {

  @Test
  public void zoomGoesThroughTheBehaviour() throws Exception {
    Main.main(new String[] {"../test-classes/sony-zoom.ini"});
    Probe asker = Probe.get("asker");
    SonyCameraTest.setZoomMarked(asker, 10);
    // reported by the camera's Tick once ZoomChangeAction has set the register, not by Set
    Message changed = asker.next("SettingsChanged", 5000);
    assertEquals(new Integer(40), changed.getField("Value"));
    assertNull(changed.getHiddenField("Req"));
  }
}
