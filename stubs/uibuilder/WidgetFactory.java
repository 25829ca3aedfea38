/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder;

public class WidgetFactory {
    private static WidgetFactory instance = new WidgetFactory();

    public static WidgetFactory getInstance() {
        return instance;
    }

    /** The widgets are built in; nothing to register. */
    public void registerWidgets() {
    }
}
