/*
 * Runs one Controller as mini in this JVM and, once its port is listening, a second as tiny in a
 * child JVM, both from machines.ini. The tests run in name order because each builds on the one
 * before. a creates a camera on tiny and links the probe to it. b sets the zoom on a and waits for
 * the mirrored value on b. c replaces the zoom formula and waits for the new result.
 */
package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import component.system.Message;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A master Controller (mini, in this JVM) and a slave (tiny, in a JVM of its own). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MachinesTest {
  /**
   * The child JVM, destroyed after every test in the class has run.
   */
  static Process slave;
  static Probe probe;

  static boolean listening() throws Exception {
    String tables = Files.readString(Path.of("/proc/net/tcp")) + Files.readString(Path.of("/proc/net/tcp6"));
    // Reads both the IPv4 and the IPv6 table, so a listener on either counts; these /proc files
    // exist only on Linux.
    return tables.matches("(?s).*:B7A3 0+:0000 0A.*"); // port 47011, LISTEN
  }

  @BeforeClass
  public static void start() throws Exception {
    Main.main(new String[] {"../test-classes/machines.ini@mini"});
    // Polls listening for up to ten seconds, treating a read error as not listening yet.
    assertTrue(Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        try {
          return listening();
        } catch (Exception e) {
          return false;
        }
      }
    }, 10000));
    // The child gets this JVM's java binary, class path, library path and hosts file, and its
    // combined output goes to ../tiny.log.
    slave = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"),
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
        "testcases.scss.Main", "../test-classes/machines.ini@tiny")
        .redirectErrorStream(true).redirectOutput(new File("../tiny.log")).start();
    probe = Probe.get("mini:probe");
  }

  @AfterClass
  public static void stop() {
    slave.destroy();
  }

  static Message nextOn(component.system.Port port, String invoke) throws Exception {
    return probe.nextOn(port, invoke, 10000);
  }

  @Test
  public void a_masterCreatesOnTheSlaveAndLinksAcross() throws Exception {
    probe.send(probe.Controller, "CreateComponent",
        "BluePrint", "testcases.scss.Camera_ColorPicker", "Instance", "tiny:colour");
    probe.send(probe.Controller, "CreateConnection",
        "Id1", "mini:probe/c", "Id2", "tiny:colour/VideoStreamDecoderFactory");
    probe.send(probe.c, "GetFormats");
    Message formats = nextOn(probe.c, "FormatList");
    assertEquals("320x240 BW,320,240,1,0", ((String[]) formats.getField("Formats"))[0]);
  }

  @Test
  public void b_zoomOfAMirrorsOnBAndStopsWhenItComesBack() throws Exception {
    probe.send(probe.a, "Set", "Type", "zoom", "Value", new Integer(1000));
    Message b;
    // Skips earlier SettingsChanged reports on b until one carries 472. The pause then lets the
    // settings settle before a's zoom is read back as 1000.
    do b = nextOn(probe.b, "SettingsChanged"); while (!new Integer(472).equals(b.getField("Value")));
    Thread.sleep(500);
    probe.send(probe.a, "GetCurrent", "Type", "zoom");
    assertEquals(new Integer(1000), nextOn(probe.a, "Value").getField("Value"));
  }

  @Test
  public void c_setFormuleReplacesTheFormula() throws Exception {
    // Gives mini:zoomBehaviourA the values A = [1] and B = 100. A zoom of 500 on a must then reach
    // b as 600, which fits 1 × 500 + 100.
    probe.send(probe.d, "SetFormule", "Names", new String[] {"mini:zoomBehaviourA"},
        "A", new Integer[] {new Integer(1)}, "B", new Integer(100));
    probe.send(probe.a, "Set", "Type", "zoom", "Value", new Integer(500));
    Message b;
    do b = nextOn(probe.b, "SettingsChanged"); while (!new Integer(600).equals(b.getField("Value")));
  }
}
