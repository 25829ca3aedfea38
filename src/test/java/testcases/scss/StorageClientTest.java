package testcases.scss;

import org.junit.Test;

/** storageclient.ini: StorageClient queries what was saved before. */
public class StorageClientTest {

  @Test
  public void queryFormShowsWhatWasSavedBefore() throws Exception {
    Main.main(new String[] {"storageclient.ini"});
    new StorageForm(Probe.lookup("client")).findsWhatWasSavedBefore();
  }
}
