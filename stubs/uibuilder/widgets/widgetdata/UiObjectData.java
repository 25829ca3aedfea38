/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.widgets.widgetdata;

import java.awt.Checkbox;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

import uibuilder.backend.ImageCanvas;

/** One named widget of a built window and its data. */
public class UiObjectData {
    private Object widget;
    private Data data;
    /** set while the program changes the widget, so that no action runs */
    public boolean updating;

    /** widget: a text field, a slider, a Vector of check boxes, an ImageCanvas or a button label */
    public UiObjectData(Object widget, Data data) {
        this.widget = widget;
        this.data = data;
    }

    /** The data, refreshed from what the user has entered. */
    public Data getData() {
        if (data instanceof StringData)
            ((StringData) data).setStringData(widget instanceof TextComponent
                ? ((TextComponent) widget).getText() : ((JTextComponent) widget).getText());
        else if (data instanceof RangeData)
            ((RangeData) data).setRangeData(widget instanceof Scrollbar
                ? ((Scrollbar) widget).getValue() : ((JSlider) widget).getValue());
        else if (data instanceof ChoiceData) {
            ChoiceData c = (ChoiceData) data;
            c.checked.removeAllElements();
            Vector items = (Vector) widget;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.elementAt(i);
                if (item instanceof Checkbox && ((Checkbox) item).getState())
                    c.checked.addElement(((Checkbox) item).getLabel());
                if (item instanceof AbstractButton && ((AbstractButton) item).isSelected())
                    c.checked.addElement(((AbstractButton) item).getText());
            }
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** Shows the data on the widget. */
    public void updateWidgetFromData() {
        updating = true;
        try {
            if (data instanceof StringData) {
                String text = ((StringData) data).getStringData();
                if (widget instanceof TextComponent)
                    ((TextComponent) widget).setText(text);
                else
                    ((JTextComponent) widget).setText(text);
            } else if (data instanceof RangeData) {
                int value = ((RangeData) data).getRangeData();
                if (widget instanceof Scrollbar)
                    ((Scrollbar) widget).setValue(value);
                else
                    ((JSlider) widget).setValue(value);
            } else if (data instanceof ImageData)
                ((ImageCanvas) widget).setImage(((ImageData) data).image);
        } catch (NoDataException e) {
        } finally {
            updating = false;
        }
    }
}
