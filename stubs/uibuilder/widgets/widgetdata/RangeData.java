/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.widgets.widgetdata;

public class RangeData extends Data {
    private Integer value;

    public int getRangeData() throws NoDataException {
        if (value == null)
            throw new NoDataException();
        return value.intValue();
    }

    public void setRangeData(int value) {
        this.value = new Integer(value);
    }
}
