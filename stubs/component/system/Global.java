/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

public class Global {
    public static void Fatal(String text) {
        Fatal(text, new Exception(text));
    }

    public static void Fatal(String text, Exception e) {
        System.err.println("FATAL: " + text);
        e.printStackTrace();
        System.exit(1);
    }

    public static void Warning(String text) {
        System.err.println("WARNING: " + text);
    }
}
