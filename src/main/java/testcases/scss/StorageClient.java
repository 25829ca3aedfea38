/*
 * Builds a user interface for querying a storage component and shows the images, events and alarms
 * that come back. Init reads PLATFORM and FORMAT from a config file, then sends GetUiDescription
 * on the UiDescription port. The UiDescription handler puts the runtime class name in place of
 * each <ClientClass> tag and sends the result, the platform and this object as action handler out
 * on UiOut. ReceiveWidgetReferencer stores the widget lookup that SendImage, SendEvent and
 * SendAlarm depend on. User actions enter through the fwMessage overloads, which stack the widget
 * values and send queries to the named ports.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.Port;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Stack;
import java.util.StringTokenizer;

import testcases.scss.util.AlarmData;
import testcases.scss.util.EventData;
import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;
import testcases.scss.util.TimeData;

import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.ImageData;
import uibuilder.widgets.widgetdata.NoDataException;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

public class StorageClient extends Component {

	/**
	 * The config file is looked for first under CONFFILE in the working directory, and only if
	 * that is missing under CONFPATH + CONFFILE.
	 */
	private static final String CONFPATH = "testcases/scss/";
	private static final String CONFFILE = "clientconf.ini";
	/**
	 * Stays null unless the config file has a PLATFORM entry; it is sent to the UI builder as
	 * Platform.
	 */
	private String platform = null;
	private String format = null;

	/**
	 * Null until ReceiveWidgetReferencer runs; until then every Send* handler fails on its first
	 * lookup, and its catch block prints the stack trace.
	 */
	private WidgetReferencer widgets = null;

	// ============================================================
	// = Create my ports =
	// ============================================================

	public Port Controller; 
	public Port UiDescription = createPort("UiDescription");
	public Port UiOut = createPort("UiOut");
	public Port QueryStorage;
	public Port VideoIn;
	public Port DataIn;

	// ============================================================
	// = Constructor =
	// ============================================================

	public StorageClient() {
		Controller = createPort("Controller");
		QueryStorage = createPort("QueryStorage");
		VideoIn = createPort("VideoIn");
		DataIn = createPort("DataIn");

	}

	// ============================================================
	// = Handlers for messages I get =
	// ============================================================

	public synchronized void Init(Port port, Message inmessage,
			Message outmessage) {

		//read the config file
		readConfigFile();

		// now it is time to send the signal to the UI builder
		// for the generation of the UI-code
		outmessage.putField("Invoke", "GetUiDescription");
		UiDescription.sendMessage(outmessage);
		outmessage = new Message(inmessage);
	}

	public synchronized void UiDescription(Port port, Message inmessage, Message outmessage) {
		// now it is time to send the signal to the UI builder
		// for the generation of the UI-code
		String uiString = (String)inmessage.getField("UiString");
		String classname = getClass().getName();

		// change class of client for self made actionhandling
		int indexOf;
		// Each pass replaces the first remaining tag and searches again from the start; 13 is the
		// length of "<ClientClass>". For example "x<ClientClass>y" becomes
		// "xtestcases.scss.StorageClienty". The loop ends because a Java class name cannot contain
		// '<'.
		while ((indexOf=uiString.indexOf("<ClientClass>"))>-1){
			uiString = new StringBuffer().append(uiString.substring(0,indexOf)).append(classname).append(uiString.substring(indexOf+13)).toString();		
		}

		outmessage.putField("UiString", uiString);
		outmessage.putField("Platform", platform);
		// The UI builder gets this object itself, so actions in the generated UI are handled by
		// this class rather than by a generic handler.
		outmessage.putField("ActionHandler", this);
		outmessage.putField("Invoke", "UiIn");
		UiOut.sendMessage(outmessage);
		outmessage = new Message(inmessage);

	}

	/**
	 * Looks up the message, time and millisecond text widgets by name, fills them from the image
	 * or with a placeholder, and then refreshes them. If a lookup or cast fails, the exception is
	 * printed and any widget already changed keeps its new data without being refreshed.
	 */
	public synchronized void SendImage(Port port, Message inmessage, Message outmessage) {
		try {
			StorageVideoImage image = (StorageVideoImage) inmessage.getField("Image");
			
			UiObjectData msg = (UiObjectData)widgets.getWidget("outMessage");
			StringData msgStr = (StringData)msg.getData();
			UiObjectData time = (UiObjectData)widgets.getWidget("outTime");
			StringData timeStr = (StringData)time.getData();
			UiObjectData ms = (UiObjectData)widgets.getWidget("outMSecond");
			StringData msStr = (StringData)ms.getData();
			
			if (image == null) {

				// With no image the canvas is not touched, so the previous frame stays visible
				// while the text reports that nothing was found.
				msgStr.setStringData("<No image found>");
				timeStr.setStringData("");
				msStr.setStringData("");
			}
			else {
			
				UiObjectData canvas = (UiObjectData)widgets.getWidget("outCanvas");
				ImageData canvasImg = (ImageData)canvas.getData();

				canvasImg.setImageData(image.getImage());
				
				msgStr.setStringData("");
				timeStr.setStringData(String.valueOf(image.getTime()));
				msStr.setStringData(String.valueOf(image.getMilliSec()));
				
				//invalidate Widget
				canvas.updateWidgetFromData();
			}
			
			//invalidate Widgets
			msg.updateWidgetFromData();
			time.updateWidgetFromData();
			ms.updateWidgetFromData();
		}
		catch (Exception e) {
			e.printStackTrace();	
		}
	}

	/**
	 * Same flow as SendImage but without a canvas; the message widget shows the event's comment.
	 */
	public synchronized void SendEvent(Port port, Message inmessage, Message outmessage) {
		try {
			EventData event = (EventData) inmessage.getField("Event");
			
			UiObjectData msg = (UiObjectData)widgets.getWidget("outMessage");
			StringData msgStr = (StringData)msg.getData();
			UiObjectData time = (UiObjectData)widgets.getWidget("outTime");
			StringData timeStr = (StringData)time.getData();
			UiObjectData ms = (UiObjectData)widgets.getWidget("outMSecond");
			StringData msStr = (StringData)ms.getData();
			
			if (event == null) {

				msgStr.setStringData("<No event found>");
				timeStr.setStringData("");
				msStr.setStringData("");
			}
			else {
				
				msgStr.setStringData(event.getComment());
				timeStr.setStringData(String.valueOf(event.getTime()));
				msStr.setStringData(String.valueOf(event.getMilliSec()));
			}
			
			//invalidate Widgets
			msg.updateWidgetFromData();
			time.updateWidgetFromData();
			ms.updateWidgetFromData();
		}
		catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	/**
	 * Same flow as SendEvent; the message widget shows the alarm's description.
	 */
	public synchronized void SendAlarm(Port port, Message inmessage, Message outmessage) {
		try {
			AlarmData alarm = (AlarmData) inmessage.getField("Alarm");
			
			UiObjectData msg = (UiObjectData)widgets.getWidget("outMessage");
			StringData msgStr = (StringData)msg.getData();
			UiObjectData time = (UiObjectData)widgets.getWidget("outTime");
			StringData timeStr = (StringData)time.getData();
			UiObjectData ms = (UiObjectData)widgets.getWidget("outMSecond");
			StringData msStr = (StringData)ms.getData();
			
			if (alarm == null) {

				msgStr.setStringData("<No alarm found>");
				timeStr.setStringData("");
				msStr.setStringData("");
			}
			else {
				
				msgStr.setStringData(alarm.getDescription());
				timeStr.setStringData(String.valueOf(alarm.getTime()));
				msStr.setStringData(String.valueOf(alarm.getMilliSec()));
			}
			
			//invalidate Widgets
			msg.updateWidgetFromData();
			time.updateWidgetFromData();
			ms.updateWidgetFromData();
		}
		catch (Exception e) {
			e.printStackTrace();	
		}
	}

	public synchronized void ComponentCreated(Port port, Message inmessage,
			Message outmessage) {

	}

	/**
	 * Must be handled before any image, event or alarm arrives, or those handlers cannot find
	 * their widgets.
	 */
	public synchronized void ReceiveWidgetReferencer(Port port, Message inmessage, Message outmessage) {
		this.widgets = (WidgetReferencer)inmessage.getField("Widgets");		
	}
	
	public synchronized void UiIn(Port port, Message inmessage, Message outmessage) {

	}

	public synchronized void GetUiDescription(Port port, Message inmessage, Message outmessage) {

	}
	
	public synchronized void QueryImage(Port port, Message inmessage,
			Message outmessage) {

	}

	public synchronized void QueryEvent(Port port, Message inmessage,
			Message outmessage) {

	}
	
	public synchronized void QueryAlarm(Port port, Message inmessage,
			Message outmessage) {

	}


	// ============================================================
	// = Private methods =
	// ============================================================

	private void readConfigFile () {
		// Reads key=value lines. Lines starting with '#' and lines without at least two
		// '='-separated tokens are skipped, and keys other than PLATFORM and FORMAT are ignored. A
		// repeated key keeps its last value. If the file is in neither place, the second
		// FileInputStream throws, the outer catch handles it and Global.Fatal is called.
		BufferedReader bis = null;
		try {
			FileInputStream fis = null; 
			try {
				fis = new FileInputStream(CONFFILE);
			} catch (FileNotFoundException fnfe) {
				fis = new FileInputStream(CONFPATH + CONFFILE);
			}
			InputStreamReader reader = new InputStreamReader(fis);
			bis = new BufferedReader(reader);
			String line = bis.readLine();
			
			while (line != null) {
				StringTokenizer tok = new StringTokenizer(line, "=");
				// "PLATFORM=swing" gives two tokens, so platform becomes "swing". "PLATFORM="
				// gives one token and is skipped. "PLATFORM=a=b" keeps only "a", because the
				// tokenizer splits on every '='.
				if (!line.startsWith("#") && tok.countTokens() > 1) {
					String testString = (String)tok.nextToken();
					
					if (testString.equals("PLATFORM")) {
						platform = (String)tok.nextToken();
					}
					else if (testString.equals("FORMAT")) {
						format = (String)tok.nextToken();
					}
				}
				line = bis.readLine();
			}
			bis.close();
			
		} catch (FileNotFoundException fnfe) {
			Global.Fatal("Client: FileNotFoundException caught. Can not find " +
			"clientconf.ini");
		} catch (IOException ioe) {
			Global.Fatal("Client: IOException caught while reading clientconf.ini");
		}

	}


	// ============================================================
	// = Self made methods to receive signals from the user =
	// ============================================================


	public void exit() {
		// Ends the whole JVM with status 0, not only this component.
		System.exit(0);
	}


	/**
	 * The time and camera ID are built once from the stack and shared by every message. Each
	 * target port gets its own fresh Message with the same three fields, looked up by name through
	 * getPortByName.
	 */
	public void fwQueryImage(String[] ports, Stack params) throws NoDataException {
			Message inmessage = new Message();
			Message outmessage = new Message(inmessage);
			
			// Order matters: createTimeData pops the first seven parameters, and createID then
			// pops the eighth.
			TimeData time = createTimeData(params);
			ID camid = createID(params);
			
			for (int i=0;i<ports.length;i++) {
				outmessage.putField("Invoke", "QueryImage");
				outmessage.putField("Time", time);
				outmessage.putField("CameraId", camid);
				getPortByName(ports[i]).sendMessage(outmessage);
				outmessage = new Message(inmessage);
			}
	}
	
	public void fwQueryAlarm(String[] ports, Stack params) throws NoDataException {
		Message inmessage = new Message();
		Message outmessage = new Message(inmessage);
		
		TimeData time = createTimeData(params);
		ID camid = createID(params);
	
		for (int i=0;i<ports.length;i++) {
	
			outmessage.putField("Invoke", "QueryAlarm");
			outmessage.putField("Time", time);
			outmessage.putField("CameraId", camid);
			getPortByName(ports[i]).sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}
	
	/**
	 * Same as fwQueryImage, but the popped ID is sent as ComponentId rather than CameraId.
	 */
	public void fwQueryEvent(String[] ports, Stack params) throws NoDataException {
		Message inmessage = new Message();
		Message outmessage = new Message(inmessage);
		
		TimeData time = createTimeData(params);
		ID compid = createID(params);
	
		for (int i=0;i<ports.length;i++) {
	
			outmessage.putField("Invoke", "QueryEvent");
			outmessage.putField("Time", time);
			outmessage.putField("ComponentId", compid);
			getPortByName(ports[i]).sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}
	
	/**
	 * Dispatches on the query type; any other type is ignored without error. Each query type pops
	 * eight parameters, so with fewer on the stack Stack.pop throws EmptyStackException. That
	 * exception, and a NoDataException from a widget, is caught and printed here, and nothing is
	 * sent.
	 */
	public void fwMessage(String type, String[] ports, Stack params) {
		
		try {
			if (type.equals("QueryImage")) {
				fwQueryImage(ports, params);
			}
			else if (type.equals("QueryAlarm")) {
				fwQueryAlarm(ports, params);
			}
			else if (type.equals("QueryEvent")) {
				fwQueryEvent(ports, params);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void fwMessage(String type, String[] ports, 
			UiObjectData param1, 
			UiObjectData param2, UiObjectData param3, 
			UiObjectData param4, UiObjectData param5, UiObjectData param6,
			UiObjectData param7, UiObjectData param8) {

		// Parameters are pushed in reverse so param1 ends up on top and is popped first. The
		// mapping is param1=day, param2=month, param3=year, param4=hour, param5=minute,
		// param6=second, param7=millisecond and param8=ID string.
		Stack params = new Stack();
		
		params.push(param8);
		params.push(param7);
		params.push(param6);
		params.push(param5);
		params.push(param4);
		params.push(param3);
		params.push(param2);
		params.push(param1);
		
		fwMessage(type, ports, params);
	}
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5, UiObjectData param6, UiObjectData param7) {

		Stack params = new Stack();
		params.push(param7);
		params.push(param6);
		params.push(param5);
		params.push(param4);
		params.push(param3);
		params.push(param2);
		params.push(param1);
		fwMessage(type, ports, params);
	}
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5, UiObjectData param6) {

		Stack params = new Stack();
		params.push(param6);
		params.push(param5);
		params.push(param4);
		params.push(param3);
		params.push(param2);
		params.push(param1);
		fwMessage(type, ports, params);
	}
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5) {

		Stack params = new Stack();
		params.push(param5);
		params.push(param4);
		params.push(param3);
		params.push(param2);
		params.push(param1);
		fwMessage(type, ports, params);
	}
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4) {

		Stack params = new Stack();
		params.push(param4);
		params.push(param3);
		params.push(param2);
		params.push(param1);
		fwMessage(type, ports, params);
	}
	
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2, UiObjectData param3) {

		Stack params = new Stack();
		params.push(param3);
		params.push(param2);
		params.push(param1);
		
		fwMessage(type, ports, params);
	}
	
	public void fwMessage(String type, String[] ports, UiObjectData param1, UiObjectData param2) {

		Stack params = new Stack();
		params.push(param2);
		params.push(param1);
		fwMessage(type, ports, params);
	}

	public void fwMessage(String type, String[] ports, UiObjectData param1) {

		Stack params = new Stack();
		params.push(param1);
		fwMessage(type, ports, params);
	}

	
	/**
	 * With an empty stack, any of the three query types fails on its first pop inside the
	 * dispatcher.
	 */
	public void fwMessage (String type, String[] ports) {
		Stack params = new Stack();
		fwMessage(type, ports, params);
	}

	
	// ============================================================
	// = Private methods =
	// ============================================================
	
	
	private TimeData createTimeData (Stack params) throws NoDataException	{
		// Pop order follows the widget order (day, month, year, then time of day). The TimeData
		// constructor below takes year first, so the values are reordered when it is built.
		int day = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int month = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int year = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int hour = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int minute = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int second = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();
		int msecond = ((RangeData)((UiObjectData)params.pop()).getData()).getRangeData();

		TimeData time = new TimeData (year,month,day,hour,minute,second,msecond);
		return time;
	}
	
	private ID createID (Stack params) throws NoDataException 	{
		// The ID text comes from a string widget and is passed unchanged to the ID constructor.
		String idstr = ((StringData)((UiObjectData)params.pop()).getData()).getStringData();
		return new ID (idstr);
	}
}
