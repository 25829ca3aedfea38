/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.util.Hashtable;

/** The registry of the components of this machine, by instance name. */
public class ComponentSystem {
    private static Hashtable components = new Hashtable();

    /** Makes, names, registers and starts a component; the port returned reaches it. */
    public static Port createComponent(String blueprint, String instance) {
        Component c = null;
        try {
            c = (Component) Class.forName(blueprint).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Global.Fatal("cannot create " + instance + " of blueprint " + blueprint, e);
        }
        c.name = instance;
        components.put(instance, c);
        c.start();
        Port p = new Port("create", c, null, null, null);
        p.link(c.self);
        return p;
    }

    public static Component lookup(String instance) {
        return (Component) components.get(instance);
    }

    public static AbstractPort lookupDirectPort(PortAddress address) {
        return (AbstractPort) address;
    }
}
