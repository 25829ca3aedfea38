/*
 * Starts newclient-storage.ini and builds a StorageForm on the archive component. It waits for a
 * picture that is not black on the first window's canvas, then runs the form's
 * findsWhatWasSavedBefore check.
 */
package testcases.scss;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uibuilder.backend.ImageCanvas;

/** newclient-storage.ini: NewClient's query form beside the colour picker camera's picture. */
public class NewClientStorageTest {

  @Test
  public void pictureAndQueryFormInOneWindow() throws Exception {
    Main.main(new String[] {"newclient-storage.ini"});
    StorageForm form = new StorageForm(Probe.lookup("archive"));
    assertTrue(NewClientTest.showsPicture(
        NewClientTest.find(NewClientTest.window(), ImageCanvas.class, null), 10, 10));
    form.findsWhatWasSavedBefore();
  }
}
