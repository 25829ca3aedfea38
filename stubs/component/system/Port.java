/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.util.Vector;

public class Port extends AbstractPort {
    private MessageHandler handler;
    MultiPort parent;
    private Port peer;
    private String information;
    /** what was sent before the port was linked */
    private Vector held = new Vector();

    public Port(String name, Component owner, MessageHandler handler) {
        this(name, owner, owner, handler, null);
        owner.register(this);
    }

    Port(String name, Component owner, Object target, MessageHandler handler, MultiPort parent) {
        super(name, owner, target);
        this.handler = handler;
        this.parent = parent;
    }

    public void sendMessage(Message m) {
        Port to;
        synchronized (this) {
            if (peer == null) {
                held.addElement(m);
                return;
            }
            to = peer;
        }
        deliver(to, m);
    }

    void deliver(Port to, Message m) {
        Message copy = m.copy();
        if (handler == null)
            copy.putHiddenField("From", exportId());
        to.owner.enqueue(to, copy);
    }

    /** Handles a message that arrived on this port, on the owner's thread. */
    void dispatch(Message m) throws Exception {
        if (handler != null) {
            handler.handleMessage(this, m);
            return;
        }
        String invoke = (String) m.getField("Invoke");
        java.lang.reflect.Method method;
        try {
            method = target.getClass().getMethod(invoke, Port.class, Message.class, Message.class);
        } catch (Exception e) {
            Global.Warning(owner + ": no method '" + invoke + "' for a message on " + this);
            return;
        }
        method.setAccessible(true);
        method.invoke(target, this, m, new Message(m));
    }

    void link(Port other) {
        Vector pending;
        synchronized (this) {
            peer = other;
            pending = held;
            held = new Vector();
        }
        for (int i = 0; i < pending.size(); i++)
            deliver(other, (Message) pending.elementAt(i));
    }

    public boolean connected() {
        return peer != null;
    }

    public void disconnect() {
        Port other;
        synchronized (this) {
            other = peer;
            peer = null;
        }
        if (other == null)
            return;
        if (parent != null)
            parent.remove(this);
        other.unlink();
        other.owner.disconnect(other);
    }

    private void unlink() {
        synchronized (this) {
            peer = null;
        }
        if (parent != null)
            parent.remove(this);
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getInformation() {
        return information;
    }
}
