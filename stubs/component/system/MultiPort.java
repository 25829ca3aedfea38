/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.util.Vector;

public class MultiPort extends AbstractPort {
    private Vector members = new Vector();

    MultiPort(String name, Component owner, Object target) {
        super(name, owner, target);
    }

    /** A new member port for one more link. */
    Port newMember() {
        Port p = new Port(name, owner, target, null, this);
        members.addElement(p);
        return p;
    }

    void remove(Port p) {
        members.removeElement(p);
    }

    public void sendMessage(Message m) {
        Vector all = (Vector) members.clone();
        for (int i = 0; i < all.size(); i++)
            ((Port) all.elementAt(i)).sendMessage(m);
    }

    public Port findPortWithTargetType(String information) {
        Vector all = (Vector) members.clone();
        for (int i = 0; i < all.size(); i++)
            if (information.equals(((Port) all.elementAt(i)).getInformation()))
                return (Port) all.elementAt(i);
        return null;
    }
}
