/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

public abstract class AbstractPort implements PortAddress {
    protected String name;
    protected Component owner;
    protected Object target;

    AbstractPort(String name, Component owner, Object target) {
        this.name = name;
        this.owner = owner;
        this.target = target;
    }

    public abstract void sendMessage(Message m);

    public String exportId() {
        return owner + "/" + name;
    }

    public String toString() {
        return exportId();
    }
}
