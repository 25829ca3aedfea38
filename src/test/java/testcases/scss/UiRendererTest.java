package testcases.scss;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

/** UiRenderer builds the window of a description and hands back its widgets. */
public class UiRendererTest {

  public static class Handler {
    final List called = new ArrayList();

    public void fwMessage(String type, String[] ports, UiObjectData a, UiObjectData b) {
      called.add(type);
      called.add(ports[1]);
      called.add(a);
      called.add(b);
    }
  }

  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void widgetsShowDataAndButtonCallsHandlerWithNamedWidgets() throws Exception {
    Main.main(new String[] {"../test-classes/renderer.ini"});
    Probe client = Probe.get("client");
    Handler handler = new Handler();
    client.send(client.a, "UiIn", "Platform", "AWT", "ActionHandler", handler, "UiString",
        "<ui><title>Probe window</title><group name=\"g\" rows=\"3\" columns=\"1\">"
            + "<text name=\"note\">first</text>"
            + "<range name=\"level\"><info>level</info><min>0</min><max>9</max><start>4</start></range>"
            + "<button label=\"Go\"><action method=\"fwMessage\" type=\"Query\" ports=\"x y\""
            + " params=\"level note\"/></button></group></ui>");
    WidgetReferencer widgets =
        (WidgetReferencer) client.next("ReceiveWidgetReferencer", 5000).getField("Widgets");

    UiObjectData note = widgets.getWidget("note");
    ((StringData) note.getData()).setStringData("second");
    note.updateWidgetFromData();
    Frame frame = null;
    for (Frame f : Frame.getFrames()) if ("Probe window".equals(f.getTitle())) frame = f;
    assertEquals("second", find(frame, TextField.class).getText());
    assertEquals(4, ((RangeData) widgets.getWidget("level").getData()).getRangeData());

    Button go = find(frame, Button.class);
    EventQueue.invokeAndWait(() -> go.dispatchEvent(
        new ActionEvent(go, ActionEvent.ACTION_PERFORMED, "Go")));
    assertEquals("Query", handler.called.get(0));
    assertEquals("y", handler.called.get(1));
    assertSame(widgets.getWidget("level"), handler.called.get(2));
    assertSame(note, handler.called.get(3));
  }
}
