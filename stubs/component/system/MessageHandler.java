/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

public interface MessageHandler {
    void handleMessage(Port p, Message m);
}
