/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

/** What names a port; a local port is its own address. */
public interface PortAddress {
}
