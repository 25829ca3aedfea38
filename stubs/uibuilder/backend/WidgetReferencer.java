/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.backend;

import java.util.Hashtable;

import uibuilder.widgets.widgetdata.UiObjectData;

/** The widgets of a built window, by name. */
public class WidgetReferencer {
    Hashtable widgets = new Hashtable();

    public void add(String name, UiObjectData widget) {
        widgets.put(name, widget);
    }

    public UiObjectData getWidget(String name) throws WidgetNotAvailableException {
        UiObjectData w = (UiObjectData) widgets.get(name);
        if (w == null)
            throw new WidgetNotAvailableException(name);
        return w;
    }
}
