package testcases.scss;

import component.system.Component;
import component.system.ComponentSystem;
import component.system.Message;
import component.system.MessageHandler;
import component.system.Port;

import java.util.Vector;
import java.util.function.BooleanSupplier;

/** A component of the tests: sends requests on its ports and records what comes back. */
public class Probe extends Component implements MessageHandler {
  public Port Controller = new Port("Controller", this, this);
  public Port a = new Port("a", this, this);
  public Port b = new Port("b", this, this);
  public Port c = new Port("c", this, this);
  public Port d = new Port("d", this, this);
  public Port e = new Port("e", this, this);
  private Vector received = new Vector();

  /** The component of that instance name, waiting at most ten seconds for it. */
  public static Component lookup(String instance) throws InterruptedException {
    for (int i = 0; i < 200 && ComponentSystem.lookup(instance) == null; i++) Thread.sleep(50);
    return ComponentSystem.lookup(instance);
  }

  public static Probe get(String instance) throws InterruptedException {
    return (Probe) lookup(instance);
  }

  public void Init(Port p, Message in, Message out) {
  }

  public synchronized void handleMessage(Port p, Message m) {
    m.putHiddenField("At", p);
    received.addElement(m);
    notifyAll();
  }

  /** Sends a message Invoke=invoke with the given name/value pairs on a port, as from it. */
  public void send(Port p, String invoke, Object... fields) {
    Message m = new Message();
    m.putHiddenField("From", p.exportId());
    m.putField("Invoke", invoke);
    for (int i = 0; i < fields.length; i += 2) m.putField((String) fields[i], fields[i + 1]);
    p.sendMessage(m);
  }

  /** The first message received with Invoke=invoke, waiting at most the time; else null. */
  public Message next(String invoke, long millis) throws InterruptedException {
    return nextOn(null, invoke, millis);
  }

  /** The first message received on the port (any port: null) with Invoke=invoke, or null. */
  public synchronized Message nextOn(Port at, String invoke, long millis)
      throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; ; ) {
      for (int i = 0; i < received.size(); i++) {
        Message m = (Message) received.elementAt(i);
        if (invoke.equals(m.getField("Invoke")) && (at == null || at == m.getHiddenField("At"))) {
          received.removeElementAt(i);
          return m;
        }
      }
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
  }

  /** Waits until a viewer's first pixel changes, at most ten seconds; tells whether it did. */
  public static boolean changes(final int[] pixels) throws InterruptedException {
    final int first = pixels[0];
    return waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return pixels[0] != first;
      }
    }, 10000);
  }

  /** Waits until the condition holds, at most the time; tells whether it did. */
  public static boolean waitFor(BooleanSupplier condition, long millis)
      throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      if (condition.getAsBoolean()) return true;
      Thread.sleep(50);
    }
    return condition.getAsBoolean();
  }
}
