/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.widgets.widgetdata;

import java.util.Enumeration;
import java.util.Vector;

public class ChoiceData extends Data {
    Vector checked = new Vector();

    public Enumeration getCheckedItemsEnumeration() throws NoCheckedItemsException {
        if (checked.isEmpty())
            throw new NoCheckedItemsException();
        return checked.elements();
    }
}
