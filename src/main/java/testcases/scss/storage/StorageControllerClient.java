/*
 * Acts as a test client for a storage subsystem. On Init it asks for its UI description, sends one
 * sample image and one alarm on VideoRecordOut and one event on EventLogOut, and starts a
 * generator on the recording port. The UI text that comes back on UiDescription gets this class
 * name filled in and goes out on UiOut with this object as action handler; the UI later returns a
 * WidgetReferencer. UI callbacks enter through the fwMessage overloads, which stack widget values
 * and build query messages. SendImage, SendEvent and SendAlarm write query results into named
 * output widgets.
 */
package testcases.scss.storage;

import component.system.Component;
import component.system.Message;
import component.system.Port;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Stack;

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

public class StorageControllerClient extends Component
{
   /**
    * Sent as the Platform field together with the UI description.
    */
   private String $platform = "AWT" ;
   /**
    * Null until ReceiveWidgetReferencer stores the reference from the UI; the Send* handlers look
    * up all their widgets through it.
    */
   private WidgetReferencer $widgets = null ;

   /**
    * Receives the VideoRecordOut port itself, not a message, at the end of Init.
    */
   private Generator_3 gen = new Generator_3() ;

   /**
    * Each port is created by name; the fwQuery* methods look ports up with getPortByName, using
    * name strings supplied by the UI.
    */
   public Port Component = createPort("Component") ;
   public Port UiDescription = createPort("UiDescription") ;
   public Port UiOut = createPort("UiOut") ;
   public Port QueryStorage = createPort("QueryStorage") ;
   public Port VideoIn = createPort("VideoIn") ;
   public Port DataIn = createPort("DataIn") ;
   public Port VideoRecordOut = createPort("VideoRecordOut") ;
   public Port EventLogOut = createPort("EventLogOut") ;

   /**
    * Runs the start-up sequence: first the UI description request, then the test image and alarm
    * on VideoRecordOut, the test event on EventLogOut, and last the generator start. Each send
    * after the first uses a fresh Message built from inmessage, so fields set for one request do
    * not carry over into the next.
    */
   public synchronized void Init (Port port, Message inmessage, Message outmessage) {

      outmessage.putField("Invoke","GetUiDescription") ;
      UiDescription.sendMessage(outmessage) ;



      outmessage = new Message (inmessage) ;

      // One time stamp is shared by the image, alarm and event sent below; the image and alarm
      // also share camera id "1".
      TimeData time = new TimeData(2002,2,12,3,2,25,15) ;
      ID camid = new ID("1") ;
      BufferedImage img = null ;
      // Draws a raised red rectangle over the 300x200 image with a 20-pixel margin on every side:
      // 20+260 = 280 leaves 20 on the right, and 20+160 = 180 leaves 20 at the bottom.
      img = new BufferedImage(300,200,BufferedImage.TYPE_INT_RGB) ;
      Graphics2D g = img.createGraphics() ;
      g.setColor(Color.red) ;
      g.setBackground(Color.white) ;
      g.fill3DRect(20,20,260,160,true) ;
      g.draw3DRect(20,20,260,160,true) ;
      // Releases the graphics context once drawing is done; the pixels stay in the image.
      g.dispose() ;

      StorageVideoImage image = new StorageVideoImage(time,camid,img) ;
      outmessage.putField("Image",image) ;
      outmessage.putField("Invoke","SaveImage") ;
      VideoRecordOut.sendMessage(outmessage) ;




      outmessage = new Message (inmessage) ;

      AlarmData alarm = new AlarmData(time,camid,"Test alarm") ;
      outmessage.putField("Alarm",alarm) ;
      outmessage.putField("Invoke","SaveAlarm") ;
      VideoRecordOut.sendMessage(outmessage) ;




      outmessage = new Message (inmessage) ;

      // The event carries its own component id, kept separate from the camera id even though both
      // hold "1".
      ID compid = new ID("1") ;

      EventData event = new EventData(time,compid,"Test event") ;
      outmessage.putField("Event",event) ;
      outmessage.putField("Invoke","SaveEvent") ;
      EventLogOut.sendMessage(outmessage) ;



      outmessage = new Message (inmessage) ;

      gen.start(VideoRecordOut) ;



   }

   /**
    * Receives the raw UI text, puts the class name in place of every placeholder, and forwards the
    * result on UiOut as a UiIn request, together with the platform name and this object as the
    * handler for the UI's callbacks.
    */
   public synchronized void UiDescription (Port port, Message inmessage, Message outmessage) {
     String uiString = (String) inmessage.getField("UiString") ;

     // Replace <ClientClass> in uiString with real name of client class
     String classname = this.getClass().getName() ;
     int indexOf ;
     // Rescans from the start after each replacement and stops when indexOf returns -1; a missing
     // UiString field would make this call throw.
     while ((indexOf = uiString.indexOf("<ClientClass>")) > -1 )
     {
       // Skips 13 characters, the length of "<ClientClass>"; for example "a<ClientClass>b" with
       // index 1 becomes "a" + classname + "b".
       uiString = uiString.substring(0,indexOf) + classname + uiString.substring(indexOf+13) ;
     }

     outmessage.putField("UiString",uiString) ;
     outmessage.putField("Platform",$platform) ;
     outmessage.putField("ActionHandler",this);
     outmessage.putField("Invoke","UiIn") ;
     UiOut.sendMessage(outmessage) ;

     outmessage = new Message (inmessage) ; // preparing next message

   }


   public synchronized void UiIn (Port port, Message inmessage, Message outmessage) {


   }

   /**
    * Stores the widget reference that the Send* handlers need; before it arrives, their widget
    * lookups throw and the exception is only printed.
    */
   public synchronized void ReceiveWidgetReferencer (Port port, Message inmessage, Message outmessage) {
     System.out.println("WidgetReferencer received at " + this) ;
     $widgets = (WidgetReferencer) inmessage.getField("Widgets") ;
   }

   public synchronized void QueryImage (Port port, Message inmessage, Message outmessage) {


   }

   public synchronized void QueryEvent (Port port, Message inmessage, Message outmessage) {


   }

   public synchronized void QueryAlarm (Port port, Message inmessage, Message outmessage) {


   }

   /**
    * Shows a returned image. It fetches the message, time and millisecond text widgets by name. A
    * null Image field writes the not-found text and blanks the time fields; otherwise the image is
    * painted into outCanvas and its time and milliseconds are filled in. Only the data objects
    * change at first, and the display follows at the updateWidgetFromData calls.
    */
   public synchronized void SendImage (Port port, Message inmessage, Message outmessage) {
      try {
         StorageVideoImage image = (StorageVideoImage) inmessage.getField("Image") ;
         UiObjectData msg = ((UiObjectData)$widgets.getWidget("outMessage")) ;
         StringData msgStr = (StringData) msg.getData() ;
         UiObjectData time = ((UiObjectData)$widgets.getWidget("outTime")) ;
         StringData timeStr = (StringData) time.getData() ;
         UiObjectData ms = ((UiObjectData)$widgets.getWidget("outMSecond")) ;
         StringData msStr = (StringData) ms.getData() ;
         if (image == null)
         {
            msgStr.setStringData("<No image found>") ;
            timeStr.setStringData("") ;
            msStr.setStringData("") ;
         }
         else
         {
            UiObjectData canvas = (UiObjectData)$widgets.getWidget("outCanvas") ;
            ImageData canvasImg = (ImageData) canvas.getData() ;
            canvasImg.setImageData(image.getImage()) ;
            msgStr.setStringData("") ;
            timeStr.setStringData(String.valueOf(image.getTime())) ;
            msStr.setStringData(String.valueOf(image.getMilliSec())) ;
            // The canvas is refreshed only in this branch, because only here is its data changed.
            canvas.updateWidgetFromData() ;
         }
         msg.updateWidgetFromData() ;
         time.updateWidgetFromData() ;
         ms.updateWidgetFromData() ;
      }
      catch (Exception e)
      {
         // Any exception, such as a failed cast or a lookup before the widget reference arrived,
         // ends the handler after its trace is printed, and no further widgets are refreshed.
         e.printStackTrace() ;
      }

   }

   /**
    * Follows the same widget steps as SendImage for an event result: the event comment goes to the
    * message widget, and a null Event field shows the not-found text.
    */
   public synchronized void SendEvent (Port port, Message inmessage, Message outmessage) {
      try {
         EventData event = (EventData) inmessage.getField("Event") ;
         UiObjectData msg = ((UiObjectData)$widgets.getWidget("outMessage")) ;
         StringData msgStr = (StringData) msg.getData() ;
         UiObjectData time = ((UiObjectData)$widgets.getWidget("outTime")) ;
         StringData timeStr = (StringData) time.getData() ;
         UiObjectData ms = ((UiObjectData)$widgets.getWidget("outMSecond")) ;
         StringData msStr = (StringData) ms.getData() ;
         if (event == null)
         {
            msgStr.setStringData("<No event found>") ;
            timeStr.setStringData("") ;
            msStr.setStringData("") ;
         }
         else
         {
            msgStr.setStringData(event.getComment()) ;
            timeStr.setStringData(String.valueOf(event.getTime())) ;
            msStr.setStringData(String.valueOf(event.getMilliSec())) ;
         }
         msg.updateWidgetFromData() ;
         time.updateWidgetFromData() ;
         ms.updateWidgetFromData() ;
      }
      catch (Exception e)
      {
         e.printStackTrace() ;
      }

   }

   /**
    * Same steps for alarms, showing the alarm description; the canvas is not touched.
    */
   public synchronized void SendAlarm (Port port, Message inmessage, Message outmessage) {
      try {
         AlarmData alarm = (AlarmData) inmessage.getField("Alarm") ;
         UiObjectData msg = ((UiObjectData)$widgets.getWidget("outMessage")) ;
         StringData msgStr = (StringData) msg.getData() ;
         UiObjectData time = ((UiObjectData)$widgets.getWidget("outTime")) ;
         StringData timeStr = (StringData) time.getData() ;
         UiObjectData ms = ((UiObjectData)$widgets.getWidget("outMSecond")) ;
         StringData msStr = (StringData) ms.getData() ;
         if (alarm == null)
         {
            msgStr.setStringData("<No alarm found>") ;
            timeStr.setStringData("") ;
            msStr.setStringData("") ;
         }
         else
         {
            msgStr.setStringData(alarm.getDescription()) ;
            timeStr.setStringData(String.valueOf(alarm.getTime())) ;
            msStr.setStringData(String.valueOf(alarm.getMilliSec())) ;
         }
         msg.updateWidgetFromData() ;
         time.updateWidgetFromData() ;
         ms.updateWidgetFromData() ;
      }
      catch (Exception e)
      {
         e.printStackTrace() ;
      }

   }

   public synchronized void SaveImage (Port port, Message inmessage, Message outmessage) {


   }

   public synchronized void SaveAlarm (Port port, Message inmessage, Message outmessage) {


   }

   public synchronized void SaveEvent (Port port, Message inmessage, Message outmessage) {


   }

   public synchronized void GetUiDescription (Port port, Message inmessage, Message outmessage) {


   }

   // UiBuilderCallback methods

   public static void exit()
   {
      // Terminates the whole JVM with status 0, not just this component.
      System.exit(0) ;
   }

   /**
    * Builds one QueryImage message per named port, all carrying the same TimeData and camera ID
    * taken from params. From the top down, params must hold day, month, year, hour, minute, second
    * and millisecond widgets, then the id widget. The time is popped before the id, so the two
    * helper calls must stay in this order.
    */
   public void fwQueryImage (String[] ports,java.util.Stack params) throws NoDataException
   {
      Message inmessage =  new Message() ;
      Message outmessage =  new Message(inmessage) ;

      TimeData time = createTimeData(params) ;
      ID camid = createID(params) ;

      // Each port gets its own fresh message, created after the send, while the time and id
      // objects are shared by all messages; an empty ports array sends nothing.
      for (int i = 0; i < ports.length; i++) {
         System.out.println("Sending message QueryImage to port " + ports[i]);

         outmessage.putField("Invoke","QueryImage") ;
         outmessage.putField("Time",time) ;
         outmessage.putField("CameraId",camid) ;
         getPortByName(ports[i]).sendMessage(outmessage) ;

         outmessage =  new Message(inmessage) ;
      }
   }

   /**
    * Same as fwQueryImage, with Invoke set to QueryAlarm and the id sent as CameraId.
    */
   public void fwQueryAlarm (String[] ports,java.util.Stack params) throws NoDataException
   {
      Message inmessage =  new Message() ;
      Message outmessage =  new Message(inmessage) ;

      TimeData time = createTimeData(params) ;
      ID camid = createID(params) ;

      for (int i = 0; i < ports.length; i++) {
         System.out.println("Sending message QueryAlarm to port " + ports[i]);

         outmessage.putField("Invoke","QueryAlarm") ;
         outmessage.putField("Time",time) ;
         outmessage.putField("CameraId",camid) ;
         getPortByName(ports[i]).sendMessage(outmessage) ;

         outmessage =  new Message(inmessage) ;
      }
   }

   /**
    * Same steps for events, except that the id is sent under ComponentId.
    */
   public void fwQueryEvent (String[] ports,java.util.Stack params) throws NoDataException
   {
      Message inmessage =  new Message() ;
      Message outmessage =  new Message(inmessage) ;

      TimeData time = createTimeData(params) ;
      ID compid = createID(params) ;

      for (int i = 0; i < ports.length; i++) {
         System.out.println("Sending message QueryEvent to port " + ports[i]);

         outmessage.putField("Invoke","QueryEvent") ;
         outmessage.putField("Time",time) ;
         outmessage.putField("ComponentId",compid) ;
         getPortByName(ports[i]).sendMessage(outmessage) ;

         outmessage =  new Message(inmessage) ;
      }
   }

   /**
    * Dispatches on the type string to the matching query builder; any other type does nothing.
    * Exceptions from building or sending are printed and swallowed, including NoDataException,
    * failed casts and the EmptyStackException raised when params holds too few entries.
    */
   public void fwMessage (String type, String[] ports,Stack params)
   {
      try
      {
         if (type.equals("QueryImage"))
         {
            fwQueryImage(ports,params) ;
         }
         else if (type.equals("QueryAlarm"))
         {
            fwQueryAlarm(ports,params) ;
         }
         else if (type.equals("QueryEvent"))
         {
            fwQueryEvent(ports,params) ;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace() ;
      }

   }

   /**
    * Pushes the widgets in reverse, so param1 ends up on top and is popped first; for a query
    * type, param1 to param7 become day, month, year, hour, minute, second and millisecond, and
    * param8 becomes the id.
    */
   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5, UiObjectData param6, UiObjectData param7, UiObjectData param8)
   {
      java.util.Stack params = new Stack() ;

      params.push(param8);
      params.push(param7);
      params.push(param6);
      params.push(param5);
      params.push(param4);
      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   /**
    * Seven widgets are enough only for the time; the id pop then finds an empty stack, so a query
    * type sends nothing and the exception is printed.
    */
   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5, UiObjectData param6, UiObjectData param7)
   {
      java.util.Stack params = new Stack() ;

      params.push(param7);
      params.push(param6);
      params.push(param5);
      params.push(param4);
      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   /**
    * Fewer than seven widgets run out inside createTimeData, so for a query type the exception is
    * printed before any message is sent.
    */
   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5, UiObjectData param6)
   {
      java.util.Stack params = new Stack() ;

      params.push(param6);
      params.push(param5);
      params.push(param4);
      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4, UiObjectData param5)
   {
      java.util.Stack params = new Stack() ;

      params.push(param5);
      params.push(param4);
      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3, UiObjectData param4)
   {
      java.util.Stack params = new Stack() ;

      params.push(param4);
      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2, UiObjectData param3)
   {
      java.util.Stack params = new Stack() ;

      params.push(param3);
      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   public void fwMessage (String type, String[] ports,UiObjectData param1, UiObjectData param2)
   {
      java.util.Stack params = new Stack() ;

      params.push(param2);
      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   public void fwMessage (String type, String[] ports,UiObjectData param1)
   {
      java.util.Stack params = new Stack() ;

      params.push(param1);

      fwMessage(type,ports,params) ;
   }

   /**
    * With no widgets the stack is empty; a query type fails on its first pop, and any other type
    * does nothing.
    */
   public void fwMessage (String type, String[] ports)
   {
      java.util.Stack params = new Stack() ;

      fwMessage(type,ports,params) ;
   }

   // private helper methods

   private TimeData createTimeData (java.util.Stack params) throws NoDataException
   {
         // Pops in day, month, year order, the reverse of the constructor's year, month, day
         // order: widgets holding 5, 3 and 10 as param1 to param3 give year 10, month 3, day 5.
         // Each entry must hold RangeData, or the cast throws.
         int day = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int month = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int year = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int hour = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int minute = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int second = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;
         int msecond = ((RangeData) ((UiObjectData) params.pop()).getData()).getRangeData() ;

         TimeData time = new TimeData(year,month,day,hour,minute,second,msecond) ;

         return time ;
   }

   private ID createID (java.util.Stack params) throws NoDataException
   {
         // Takes the next stack entry, which must hold StringData, as the id text.
         String idstr = ((StringData)((UiObjectData)params.pop()).getData()).getStringData() ;
         ID id = new ID(idstr) ;
         return id ;
   }

}
