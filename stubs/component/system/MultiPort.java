/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.util.ArrayList;
import java.util.List;

public class MultiPort extends AbstractPort {
    private final List members = new ArrayList();

    MultiPort(String name, Component owner, Object target) {
        super(name, owner, target);
    }

    /** A new member port for one more link. */
    synchronized Port newMember() {
        Port p = new Port(name, owner, target, null, this);
        members.add(p);
        return p;
    }

    synchronized void remove(Port p) {
        members.remove(p);
    }

    public void sendMessage(Message m) {
        Object[] all;
        synchronized (this) {
            all = members.toArray();
        }
        for (Object p : all)
            ((Port) p).sendMessage(m);
    }

    public synchronized Port findPortWithTargetType(String information) {
        for (Object p : members)
            if (information.equals(((Port) p).getInformation()))
                return (Port) p;
        return null;
    }
}
