package testcases.scss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import component.system.ComponentSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import testcases.scss.util.AlarmData;
import testcases.scss.util.EventData;
import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;
import testcases.scss.util.TimeData;

import uibuilder.backend.ImageCanvas;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

/** The storage query form of a client's window, filled in and pressed as the user does. */
class StorageForm {
  static String[] fields = {"day", "month", "year", "hour", "minute", "second", "msecond", "camera"};
  Object client;
  WidgetReferencer widgets;

  StorageForm(Object client) throws Exception {
    this.client = client;
    widgets = NewClientTest.widgets(client);
  }

  /** Puts the time and the camera into the form. */
  void fill(int day, int month, int year, int hour, int minute, int second, int msecond,
      String camera) throws Exception {
    int[] values = {day, month, year, hour, minute, second, msecond};
    for (int i = 0; i < values.length; i++) {
      UiObjectData range = widgets.getWidget(fields[i]);
      ((RangeData) range.getData()).setRangeData(values[i]);
      range.updateWidgetFromData();
    }
    UiObjectData text = widgets.getWidget("camera");
    ((StringData) text.getData()).setStringData(camera);
    text.updateWidgetFromData();
  }

  /** A query button: the client's fwMessage with the form's widgets, as the window calls it. */
  void press(String type) throws Exception {
    Object[] args = new Object[2 + fields.length];
    args[0] = type;
    args[1] = new String[] {"QueryStorage"};
    for (int i = 0; i < fields.length; i++) args[2 + i] = widgets.getWidget(fields[i]);
    Method[] methods = client.getClass().getMethods();
    for (int i = 0; i < methods.length; i++)
      if (methods[i].getName().equals("fwMessage") && methods[i].getParameterCount() == args.length)
        methods[i].invoke(client, args);
  }

  /** Waits until a result field of the window shows the text. */
  boolean shows(final String name, final String text) throws Exception {
    final UiObjectData field = widgets.getWidget(name);
    return Probe.waitFor(new BooleanSupplier() {
      public boolean getAsBoolean() {
        return text.equals(((StringData) field.getData()).getStringData());
      }
    }, 10000);
  }

  /** Queries the image, alarm and event that the form names, and checks what the window shows. */
  void queryShows(String time, String msecond, int rgb, String alarm, String event)
      throws Exception {
    press("QueryImage");
    assertTrue(shows("outTime", time));
    assertTrue(shows("outMSecond", msecond));
    Component canvas = resultCanvas(NewClientTest.window());
    assertEquals(rgb, NewClientTest.picture(canvas).getRGB(25, 25) & 0xffffff);
    press("QueryAlarm");
    assertTrue(shows("outMessage", alarm));
    press("QueryEvent");
    assertTrue(shows("outMessage", event));
  }

  /** The window's last canvas: the form's result. */
  static Component resultCanvas(Container c) {
    Component last = null;
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++)
      if (children[i] instanceof ImageCanvas) last = children[i];
      else if (children[i] instanceof Container) {
        Component found = resultCanvas((Container) children[i]);
        if (found != null) last = found;
      }
    return last;
  }

  /** Saves a picture, alarm and event of a new camera, then finds them through the form. */
  void findsWhatWasSavedBefore() throws Exception {
    String camera = "saved" + System.currentTimeMillis();
    save(camera, new TimeData(2003, 3, 3, 3, 3, 3, 300));
    fill(3, 3, 2003, 3, 3, 4, 0, camera); // a second after
    queryShows("2003-03-03 03:03:03", "300", 0x00ff00, "alarm " + camera, "event " + camera);
  }

  /** Saves a green picture, an alarm and an event of the camera at the time, as a recorder. */
  static void save(String camera, TimeData time) throws Exception {
    Probe.lookup("storagecontroller");
    ComponentSystem.createComponent("testcases.scss.Probe", "recorder");
    Probe recorder = Probe.get("recorder");
    recorder.createConnection("recorder/a", "storagecontroller/VideoRecordIn");
    recorder.createConnection("recorder/b", "storagecontroller/EventLogIn");
    BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 40; x++)
      for (int y = 0; y < 30; y++) picture.setRGB(x, y, 0x00ff00);
    recorder.send(recorder.a, "SaveImage", "Image", new StorageVideoImage(time, new ID(camera), picture));
    recorder.send(recorder.a, "SaveAlarm", "Alarm", new AlarmData(time, new ID(camera), "alarm " + camera));
    recorder.send(recorder.b, "SaveEvent", "Event", new EventData(time, new ID(camera), "event " + camera));
  }
}
