/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

public class Component implements Runnable {
    protected String name;
    protected Port self;
    private Hashtable ports = new Hashtable();
    private LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public Component() {
        self = new Port("self", this, this, null, null);
        self.link(self);
    }

    void register(AbstractPort p) {
        ports.put(p.name, p);
    }

    public Port createPort(String name) {
        return createPort(name, this);
    }

    public Port createPort(String name, Object target) {
        Port p = new Port(name, this, target, null, null);
        register(p);
        return p;
    }

    public MultiPort createMultiPort(String name) {
        return createMultiPort(name, this);
    }

    public MultiPort createMultiPort(String name, Object target) {
        MultiPort p = new MultiPort(name, this, target);
        register(p);
        return p;
    }

    public AbstractPort getPortByName(String name) {
        return (AbstractPort) ports.get(name);
    }

    public Port createComponent(String blueprint, String instance) {
        Port p = ComponentSystem.createComponent(blueprint, instance);
        Message m = new Message();
        m.putField("Invoke", "ComponentCreated");
        m.putField("Instance", instance);
        m.putField("BluePrint", blueprint);
        self.sendMessage(m);
        return p;
    }

    /** Links two ports named "instance/port"; a multiport gains a member for the link. */
    public void createConnection(String id1, String id2) {
        AbstractPort a1 = findPort(id1), a2 = findPort(id2);
        if (a1 == null || a2 == null)
            return;
        Port p1 = linkEnd(a1), p2 = linkEnd(a2);
        p1.link(p2);
        p2.link(p1);
        p1.owner.connected(p1);
        p2.owner.connected(p2);
    }

    private static AbstractPort findPort(String id) {
        int slash = id.indexOf('/');
        Component c = ComponentSystem.lookup(id.substring(0, slash));
        AbstractPort p = c == null ? null : c.getPortByName(id.substring(slash + 1));
        if (p == null)
            Global.Warning("no port " + id);
        return p;
    }

    private static Port linkEnd(AbstractPort p) {
        return p instanceof MultiPort ? ((MultiPort) p).newMember() : (Port) p;
    }

    protected void disconnect(Port p) {
        p.disconnect();
    }

    protected void connected(Port p) {
    }

    void enqueue(Port to, Message m) {
        queue.add(new Object[] {to, m});
    }

    void start() {
        new Thread(this, name).start();
    }

    public void run() {
        while (true) {
            Object[] next;
            try {
                next = (Object[]) queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                ((Port) next[0]).dispatch((Message) next[1]);
            } catch (java.lang.reflect.InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String toString() {
        return name;
    }
}
