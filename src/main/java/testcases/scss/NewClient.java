/*
 * Acts as a camera client component that talks to other components only through named ports and
 * Message objects. Init reads the config file, then asks for a UI description and a list of video
 * formats. The replies lead through FormatList to Decoder, which loads a decoder class, asks the
 * Controller to create and wire an instance of it, and starts the stream. NewImage then converts
 * each frame to ARGB pixels and draws it on a canvas widget. The widget referencer from
 * ReceiveWidgetReferencer is the state every display handler depends on, and the widget callbacks
 * (GUISet, set, fwMessage) turn widget values into Set or Query messages sent to ports chosen by
 * name.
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
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;

import testcases.scss.util.AlarmData;
import testcases.scss.util.EventData;
import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;
import testcases.scss.util.TimeData;

import uibuilder.backend.WidgetNotAvailableException;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.ChoiceData;
import uibuilder.widgets.widgetdata.Data;
import uibuilder.widgets.widgetdata.ImageData;
import uibuilder.widgets.widgetdata.NoDataException;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

public class NewClient extends Component {
    /**
     * readConfigFile first looks for CONFFILE relative to the working directory and falls back to
     * CONFPATH plus CONFFILE.
     */
    private static final String CONFPATH="testcases/scss/";
    private static final String CONFFILE="clientconf.ini";
    /**
     * NewImage compares format with these strings as whole strings using equals, so any other
     * format string matches none of them and leaves the image array null.
     */
    private static final String BW_FORMAT="320x240 BW,320,240,1,0";
    private static final String RGB_FORMAT="320x240 RGB,320,240,3,0";
    private static final String RGBA_FORMAT="320x240 RGBA,320,240,4,0";
    /**
     * Set only by a PLATFORM line in the config file and null otherwise; it is attached to every
     * UI string this component forwards.
     */
    private String platform=null;
    /**
     * Set from a FORMAT line in the config file; if it is still null when FormatList runs, the
     * first offered format is taken. It selects the pixel conversion in NewImage.
     */
    private String format=null;
    private int waitingForCreationComponents;
    /**
     * Stays null until ReceiveWidgetReferencer runs. Every handler that updates the display looks
     * widgets up by name through it.
     */
    private WidgetReferencer widgets = null;
    /**
     * Filled in from the Decoder reply. Together with width it sizes the pixel arrays and the
     * image passed to the canvas.
     */
    private int height=0;
    private int width=0;
    /**
     * Name of the canvas widget that NewImage draws on, taken from the Decoder reply.
     */
    private String canvasName="";


    //Ports
    public Port Controller;
    public Port UiDescription= createPort("UiDescription");
    public Port UiOut=createPort("UiOut");
    /**
     * The port's name is "VideoStreamDecoderRequest", not the field name, so a lookup by name must
     * use that string.
     */
    public Port VideoStreamDecoderFactory=createPort("VideoStreamDecoderRequest");
    public Port VideoStreamUpdate=createPort("VideoStreamUpdate");
    public Port Events=createPort("Events");
    public Port EventsMD=createPort("EventsMD");
    public Port QueryStorage;
    public Port VideoIn;
    public Port DataIn;


    /**
     * These four ports are created here and the rest in field initializers; each port is
     * registered under the name passed to createPort.
     */
    public NewClient() {
       Controller=createPort("Controller");
       QueryStorage=createPort("QueryStorage");
       VideoIn=createPort("VideoIn");
       DataIn=createPort("DataIn");
    }

    /**
     * Initializes the variables, sends UiDescription
     * and VideoStreamDecoderRequest messages.
     **/
    public synchronized void Init(Port port, Message inmessage, Message outmessage) {
       // The config is read before any request goes out, so platform and format are already set
       // when the UiDescription and FormatList replies arrive.
       readConfigFile();
       outmessage.putField("Invoke","GetUiDescription");
       // The component's toString value goes out under "Idee"; Decoder uses the same string to
       // build the decoder's instance name and port ids.
       outmessage.putField("Idee",toString());
       UiDescription.sendMessage(outmessage);
       // Each send gets its own Message object, built here from inmessage before the next request
       // is filled in.
       outmessage=new Message(inmessage);
       outmessage.putField("Invoke","GetFormats");
       VideoStreamDecoderFactory.sendMessage(outmessage);
       outmessage=new Message(inmessage);
    }

    /**
     * Receives and sends UI description to UserInterface
     **/
    public synchronized void UiDescription(Port port, Message inmessage, Message outmessage) {
       // The reply carries the raw UI text under "UiString"; placeholders in it are rewritten
       // before the text is passed on.
       String uiString=(String)inmessage.getField("UiString");
       String classname=getClass().getName();
  

       int indexOf;

       // Every "<ClientClass>" placeholder is swapped for the runtime class name; 13 is the
       // placeholder's length. For "a<ClientClass>b" with indexOf 1, the result is "a" + the class
       // name + uiString.substring(14), which is "b". The loop ends when no placeholder is left.
       while ((indexOf = uiString.indexOf("<ClientClass>")) > -1) {
   	String tempString = uiString.substring(0, indexOf) + classname;
   	tempString += uiString.substring(indexOf + 13);
   	uiString = tempString;
      }	               

       outmessage.putField("UiString",uiString);
       outmessage.putField("Platform",platform);
       // The component passes itself as the action handler, so the UI can call its public methods
       // such as set, GUISet and fwMessage.
       outmessage.putField("ActionHandler",this);
       outmessage.putField("Invoke","UiIn");
       // The rewritten UI goes back on the port the description arrived on, with Invoke "UiIn";
       // renderUI instead sends through UiOut.
       port.sendMessage(outmessage);
       outmessage=new Message(inmessage);
    }

    /**
     * Receives a (video) frame image and sends it to
     * to UserInterface
     **/
    public synchronized void SendImage(Port port, Message inmessage, Message outmessage) {
       try {
          // All three text widgets are fetched before the null check because both branches write
          // to them. If widgets is still null, the NullPointerException ends up in the catch
          // below.
          StorageVideoImage image=(StorageVideoImage) inmessage.getField("Image");
          UiObjectData msg=(UiObjectData) widgets.getWidget("outMessage");
          StringData msgStr=(StringData) msg.getData();
          UiObjectData time=(UiObjectData) widgets.getWidget("outTime");
          StringData timeStr=(StringData) time.getData();
          UiObjectData ms=(UiObjectData) widgets.getWidget("outMSecond");
          StringData msStr=(StringData) ms.getData();

          // A missing image clears the time fields and shows a placeholder message; the canvas is
          // left as it was.
          if (image==null) {
 	     msgStr.setStringData("<No image found>");
	     timeStr.setStringData("");
	     msStr.setStringData("");

          } else {
   	     UiObjectData canvas = (UiObjectData) widgets.getWidget("outCanvas");
	     ImageData canvasImg = (ImageData)canvas.getData();
   	     // The image's own pixel data is handed to the canvas; this setImageData overload takes no
   	     // width and height, unlike the one NewImage uses.
   	     canvasImg.setImageData(image.getImage());

	     msgStr.setStringData("");
	     timeStr.setStringData(String.valueOf(image.getTime()));
	     msStr.setStringData(String.valueOf(image.getMilliSec()));

	     // Only the canvas is refreshed inside this branch, because it was changed only here.
	     canvas.updateWidgetFromData();
	  }
   
          // Setting the data alone does not redraw anything; each widget is refreshed from its
          // data once all three values are set.
          msg.updateWidgetFromData();
          time.updateWidgetFromData();
          ms.updateWidgetFromData();
       }
       catch (Exception e) {
    	  e.printStackTrace();
       }
    }

    /**
     * Receives an event and sends it to UserInterface
     **/
    public synchronized void SendEvent(Port port, Message inmessage, Message outmessage) {
       try {
          // Uses the same three text widgets as SendImage but no canvas. The event's comment fills
          // the message field.
          EventData event=(EventData) inmessage.getField("Event");
   
          UiObjectData msg=(UiObjectData) widgets.getWidget("outMessage");
          StringData msgStr=(StringData) msg.getData();
          UiObjectData time=(UiObjectData) widgets.getWidget("outTime");
          StringData timeStr=(StringData) time.getData();
          UiObjectData ms=(UiObjectData) widgets.getWidget("outMSecond");
          StringData msStr=(StringData) ms.getData();

          if (event==null) {
 	     msgStr.setStringData("<No event found>");
	     timeStr.setStringData("");
	     msStr.setStringData("");
          } else {
	     msgStr.setStringData(event.getComment());
	     timeStr.setStringData(String.valueOf(event.getTime()));
	     msStr.setStringData(String.valueOf(event.getMilliSec()));
	  }
   

          msg.updateWidgetFromData();
          time.updateWidgetFromData();
          ms.updateWidgetFromData();
       }
       catch (Exception e) {
    	  e.printStackTrace();
       }
    }

    /**
     * Receives an alarm and sends it to UserInterface
     **/
    public synchronized void SendAlarm(Port port, Message inmessage, Message outmessage) {
       try {
          // Same pattern as SendEvent, except that the alarm's description fills the message
          // field.
          AlarmData alarm=(AlarmData) inmessage.getField("Alarm");
          UiObjectData msg=(UiObjectData) widgets.getWidget("outMessage");
          StringData msgStr=(StringData) msg.getData();
          UiObjectData time=(UiObjectData) widgets.getWidget("outTime");
          StringData timeStr=(StringData) time.getData();
          UiObjectData ms=(UiObjectData) widgets.getWidget("outMSecond");
          StringData msStr=(StringData) ms.getData();

          if (alarm==null) {
 	     msgStr.setStringData("<No alarm found>");
	     timeStr.setStringData("");
	     msStr.setStringData("");
          } else {
	     msgStr.setStringData(alarm.getDescription());
	     timeStr.setStringData(String.valueOf(alarm.getTime()));
	     msStr.setStringData(String.valueOf(alarm.getMilliSec()));
	  }
   
          msg.updateWidgetFromData();
          time.updateWidgetFromData();
          ms.updateWidgetFromData();
       }
       catch (Exception e) {
    	  e.printStackTrace();
       }
    }

    public synchronized void ComponentCreated(Port port, Message inmessage, Message outmessage) {
    }

    /**
     * Client can now create a new component (VideoStreamDecoder)
     **/
    public synchronized void FormatList(Port port, Message inmessage, Message outmessage) {
      // An empty formats array makes formats[0] throw here, and nothing catches it in this method.
      String[] formats=(String[])inmessage.getField("Formats");
      if (format==null)
        format=formats[0];
      // The decoder request names the chosen format and carries this component's identity, so the
      // reply can reach the Decoder handler.
      outmessage.putField("VideoFormat",format);
      outmessage.putField("Invoke","GetDecoder");
      outmessage.putField("Idee",toString());
      VideoStreamDecoderFactory.sendMessage(outmessage);
      outmessage=new Message(inmessage);
    }

    /**
     * New component(VideoStreamDecoder) has been created
     * new connections can now be created
     **/
    public synchronized void Decoder(Port port, Message inmessage, Message outmessage) {
      // Global.Fatal is called when the Controller port is not connected, because every step below
      // is a request sent through that port.
      if (!Controller.connected()) Global.Fatal("Controller not connected to Client");
  		
      // The decoder class bytes are loaded under the given name before CreateComponent names that
      // class as the BluePrint (with the "testcases.scss." prefix).
      SeescoaClassLoader.load((byte[]) inmessage.getField("VideoStreamDecoder"), 
      				    (String) inmessage.getField("VideoStreamDecoderName"));
      canvasName =(String) inmessage.getField("Canvas");
      // Width and Height must arrive as Integer objects; another type makes the cast throw, and
      // this method does not catch it.
      width=((Integer)inmessage.getField("Width")).intValue();
      height=((Integer)inmessage.getField("Height")).intValue();
    
      outmessage.putField("Invoke","CreateComponent");
      outmessage.putField("BluePrint","testcases.scss."+
      inmessage.getField("VideoStreamDecoderName"));
      // The instance name is toString() + "Decoder". The connection ids below use it as
      // "<instance>/<port>", so this creation request is sent first.
      outmessage.putField("Instance",this + "Decoder");
      Controller.sendMessage(outmessage);
   
      outmessage=new Message(inmessage);
      // Camera output feeds the decoder's VideoStreamUpdate port.
      String cameraPort=(String)inmessage.getField("PortToConnectWith");
      outmessage.putField("Invoke","CreateConnection");
      outmessage.putField("Id1",cameraPort);
      outmessage.putField("Id2",this+"Decoder"+"/VideoStreamUpdate");
      Controller.sendMessage(outmessage);
   
      outmessage=new Message(inmessage);
      outmessage.putField("Invoke","CreateConnection");
      // Decoded output comes back to this component's own VideoStreamUpdate port.
      outmessage.putField("Id1",this+"Decoder"+"/OutputStream");
      outmessage.putField("Id2",this+"/VideoStreamUpdate");
      Controller.sendMessage(outmessage);
   
      outmessage=new Message(inmessage);
      outmessage.putField("Invoke","CreateConnection");
      // The decoder's user settings channel is wired to this component's Events port, and its
      // camera settings channel to the camera port named in the reply.
      outmessage.putField("Id1",this+"Decoder"+"/Settings_user");
      outmessage.putField("Id2",this+"/Events");
      Controller.sendMessage(outmessage);

      outmessage=new Message(inmessage);
      String cameraSettingsPort=(String)inmessage.getField("CameraSettingsPort");
      outmessage.putField("Invoke","CreateConnection");
      outmessage.putField("Id1",this+"Decoder"+"/Settings_camera");
      outmessage.putField("Id2",cameraSettingsPort);
      Controller.sendMessage(outmessage);

      outmessage=new Message(inmessage);
      // The start request goes through this component's VideoStreamUpdate port and carries the
      // same frame size as the reply.
      outmessage.putField("Invoke", "Start");
      outmessage.putField("Width",inmessage.getField("Width"));
      outmessage.putField("Height",inmessage.getField("Height"));
      VideoStreamUpdate.sendMessage(outmessage);
      outmessage=new Message(inmessage);
   }


   public synchronized void FormatNotSupported(Port port, Message inmessage, Message outmessage) {
      System.out.println("The format requested by the Client is not supported by the Camera");
   }


   public synchronized void SettingNotSupported(Port port, Message inmessage, Message outmessage) {
      System.out.println("The Setting of type " + inmessage.getField("Type") + 
      				" Sent to the Camera is not supported by it");
   }


   public synchronized void SettingsChanged(Port port, Message inmessage, Message outmessage) {
      // Value must be an Integer. The setting type doubles as the name of the widget to update,
      // and that widget must hold RangeData.
      int value = ((Integer)inmessage.getField("Value")).intValue();
      String type = (String)inmessage.getField("Type");
      
      System.out.println("The following setting has changed! " + type + " -> " + value);
      
      try {
   	     UiObjectData uiObjectData = (UiObjectData) widgets.getWidget(type);
   	     RangeData rData = (RangeData)uiObjectData.getData();
   	     
         rData.setRangeData(value);
         uiObjectData.setData(rData);
         uiObjectData.updateWidgetFromData();         
      }
      catch (WidgetNotAvailableException e) {
       	e.printStackTrace();
      }
      
   }

   public synchronized void UiIn(Port port, Message inmessage, Message outmessage) {
      String io=(String)inmessage.getField("UiString");
      renderUI(io);
   }

   /**
    * Receives a video frame image and draws it to the canvas with the widget reference 'canvasName'.
    * canvasName's value is set, when the VideoStreamDecoder is created. This name is updated in Decoder() method.
    */
   public synchronized void NewImage(Port port, Message inmessage, Message outmessage) {
   	// Frames that arrive before the widget referencer is set are dropped.
   	if (widgets != null) {
		int[] image = null;
		byte[] temp = null;
		int[] temp2 = null;
		try {
			// Frames arrive either as byte[] (BW, RGB) or as int[] (RGBA). A failed byte[] cast
			// falls back to reading the field as int[].
			temp = (byte[])inmessage.getField("Image");
		} catch (ClassCastException cce) {
			temp2 = (int[])inmessage.getField("Image");
		}
		// format must be set here, because it is dereferenced. A format that matches none of the
		// three strings leaves image null.
		if (format.equals(BW_FORMAT)) {
			image = createBWImage(temp);
		} else if (format.equals(RGB_FORMAT)) {
			image = createRGBImage(temp);
		} else if (format.equals(RGBA_FORMAT)) {
			image = temp2;
		}

		try {
			// canvasName comes from the Decoder reply, so frames are drawn only after Decoder has
			// run.
			UiObjectData uiObjectData = (UiObjectData) widgets.getWidget(canvasName);
			Data data = uiObjectData.getData();
			((ImageData)data).setImageData(image, width, height);
			uiObjectData.updateWidgetFromData();
		} catch (WidgetNotAvailableException wnae) {
			wnae.printStackTrace();
		}
    }
  }


   /**
    * Turns one byte per pixel into opaque grey ARGB. The array holds width*height entries, so the
    * input needs at least that many bytes.
    */
   private int[] createBWImage(byte[] temp) {
       int[] image= new int[width*height];
       for (int i=0;i<(width*height);i++) {
          int temp2= temp[i];
          // The mask undoes sign extension: byte -128 becomes 128, which gives the pixel
          // 0xff808080.
          temp2 &=255;
	  image[i]= 0xff000000| (temp2<<16)|(temp2<<8)|(temp2);
       }
       return image;
   }

   /**
    * Input is three bytes per pixel. Pixel i/3 reads bytes i, i+1 and i+2: at i=3, pixel 1 is
    * built from bytes 3, 4 and 5.
    */
   private int[] createRGBImage(byte[] temp) {
       int[] image= new int[width*height];
       // three bytes (R, G, B) per pixel
       for (int i=0;i< width*height*3;i+=3) {
          int t1 = (temp[i]&255);
          int t2 = (temp[i+1]&255);
          int t3 = (temp[i+2]&255);
	       // 255<<24 sets full alpha; for R=16, G=32, B=48 the pixel is 0xff102030.
	       image[i/3]= (255<<24)|(t1<<16)|(t2<<8)|(t3);
       }
       return image;
   }

   /**
    * Receives a WidgetReferencer object in order to have access to the widgets,
    * i.e. the GUI elements.
    */
   public synchronized void ReceiveWidgetReferencer(Port port, Message inmessage, Message outmessage) {
   	System.out.println(this + "ReceiveWidgetReferencer");
      widgets = (WidgetReferencer)inmessage.getField("Widgets");
	    
   }
   
   public synchronized void Value(Port port, Message inmessage, Message outmessage) {
   	// Value must be an Integer, or the cast throws while building the text.
   	System.out.println("Client: Value. Type: " + inmessage.getField("Type") + " ,Value: " +
   						((Integer)inmessage.getField("Value")).intValue());   	
   }

   public synchronized void GetUiDescription(Port port, Message inmessage, Message outmessage) {

   }

   public synchronized void QueryImage(Port port, Message inmessage, Message outmessage) {

   }

   public synchronized void QueryEvent(Port port, Message inmessage, Message outmessage) {

   }

   public synchronized void QueryAlarm(Port port, Message inmessage, Message outmessage) {
   }

   /**
    * Builds a fresh message with no incoming fields and sends the UI string out through UiOut,
    * with this component as action handler.
    */
   private void renderUI(String io) {
      Message inmessage=new Message();
      Message outmessage=new Message(inmessage);
      outmessage.putField("Invoke","UiIn");
      outmessage.putField("Platform",platform);
      outmessage.putField("UiString",io);
      outmessage.putField("ActionHandler",this);
      UiOut.sendMessage(outmessage);
      outmessage=new Message(inmessage);
   }

   /**
    * Reads values from configuration files.
    * These values are used for rendering the UI
    **/
   private void readConfigFile() {
   	// Reads lines of KEY=VALUE. Only PLATFORM and FORMAT are used; other keys are ignored.
   	BufferedReader bis = null;
   	
   	try {
		FileInputStream fis = null;
		try {
		   fis = new FileInputStream(CONFFILE);
		} catch (FileNotFoundException fnfe) {
		   // A second FileNotFoundException from this fallback goes to the outer catch and ends in
		   // Global.Fatal.
		   fis = new FileInputStream(CONFPATH+CONFFILE);
		}
   		
		InputStreamReader reader = new InputStreamReader(fis);
		bis = new BufferedReader(reader);
   	
        String line = bis.readLine();
   	
       while(line != null) 
	   {	
	   	// Splitting "PLATFORM=swing" on '=' gives tokens PLATFORM and swing. Text after a second
	   	// '=' is not read, because only two tokens are taken.
	   	StringTokenizer tok = new StringTokenizer(line, "=");
	   	// Lines starting with '#' and lines without at least two tokens, such as "FORMAT=" or a
	   	// blank line, are skipped.
	   	if (!(line.startsWith("#")) && tok.countTokens() > 1) {
	   			String testString = tok.nextToken();
	   			if (testString.equals("PLATFORM")) 
					platform = tok.nextToken();
				else if (testString.equals("FORMAT")) 		
					format = tok.nextToken();
        }
       	line = bis.readLine();
	   }
   	bis.close();
   	} 
    catch (FileNotFoundException fnfe) {
   	// A missing config file in both places, or a read error, is fatal, since platform and format
   	// come from here.
   	Global.Fatal("Client: FileNotFoundException caught. Can not find clientconf.ini");
    } 
	catch (IOException ioe) {
   	Global.Fatal("Client: IOException caught while reading clientconf.ini");
    }			
   }

   private void connectionPhase() {
   }

   /**
    * GUISet changes the framerate at all ports, that are specified by 'ports'.
    * 'type' is the name of the value to be changed
    * 'ports' is the name of the Port where the message is sent with the new values
    * @param value holds the new value as a <code>RangeData</code> object.
    */
   public Data GUISet(String type, String [] ports, UiObjectData value) {
   	 Message inmessage=new Message();
   	 Message outmessage=new Message(inmessage);
   	 try {
   	 	if (type.equals("framerate")) {
   	 		try {
				int fval = ((RangeData)value.getData()).getRangeData();
				for (int i=0; i < ports.length; i++) {
					outmessage.putField("Invoke","Set");
					outmessage.putField("Type",type);
					outmessage.putField("Value",new Integer(fval));
					// getPortByName looks ports up by their registered names; a failure here is
					// printed by the outer catch and stops the loop.
					getPortByName(ports[i]).sendMessage(outmessage);
					outmessage=new Message(inmessage);
				}
   	 		} catch (NoDataException nde) {
   	 			
   	 		}
   	 	}
	} catch (Exception e) {
		System.err.println(e.toString());
	}
   	return null;
   }
   
	public void exit() {
		System.exit(0);
	}
   
   /**
    * Picks the message value from the widget's data type. ChoiceData sends one Set per checked
    * item per port: 2 items and 3 ports give 6 messages.
    */
   public void set(String type, String [] ports, UiObjectData p) {
		Message inmessage = new Message();
		Message outmessage = new Message(inmessage);
		Object o = p.getData();

		try {
			if (o instanceof ChoiceData) {
				System.out.println(">>>>>>>>>>>>>>>>ChoiceData");
				ChoiceData cData = (ChoiceData)p.getData();
				// Items must be Strings, because each one is cast before it is sent as the Value.
				Enumeration en = cData.getCheckedItemsEnumeration();
				while (en.hasMoreElements()) {
					String item = (String)en.nextElement();
					for (int i=0; i < ports.length; i++) {
						outmessage.putField("Invoke","Set");
						outmessage.putField("Type",type);
						outmessage.putField("Value",item);
						getPortByName(ports[i]).sendMessage(outmessage);
						outmessage=new Message(inmessage);
					}
				}
				return;
			} else if (o instanceof StringData) {
				System.out.println(">>>>>>>>>>>>>>>>StringData");
				StringData sData = (StringData)p.getData();
				String str = (String)sData.getStringData();
				System.out.println("::::::::::::::::"+str);
				for (int i=0; i < ports.length; i++) {
					outmessage.putField("Invoke","Set");
					outmessage.putField("Type",type);
					outmessage.putField("Value",str);
					getPortByName(ports[i]).sendMessage(outmessage);
					outmessage=new Message(inmessage);
				}
				return;
			} else if (o instanceof RangeData) {
				System.out.println(">>>>>>>>>>>>>>>>RangeData");
				System.out.println("Hallo, ik ben "+this);
				// For RangeData, getNumberValue falls through its StringData cast and reads the
				// range value.
				int intValue = getNumberValue(p.getData());
				for (int i=0; i < ports.length; i++) {
					outmessage.putField("Invoke","Set");
					outmessage.putField("Type",type);
					outmessage.putField("Value",new Integer(intValue));
					getPortByName(ports[i]).sendMessage(outmessage);
					outmessage=new Message(inmessage);
				}
				return;
			}
			// Reached only when the data matches none of the three types; the class is printed and
			// nothing is sent.
			System.out.println(">>>>>>>>>>>>>>>>"+o.getClass());				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries the data first as StringData and parses the trimmed text, so " 42 " gives 42. If that
	 * cast fails, it reads the data as RangeData. It returns 0 when neither cast works or no data
	 * is set.
	 */
	private int getNumberValue(Data data) {
		try {
			try {
				StringData sData = (StringData)data;
				String str = (String)sData.getStringData();
				System.out.println("::::::::::::::::"+str);
				// A non-numeric string makes parseInt throw NumberFormatException, which this
				// method does not catch.
				return (Integer.parseInt(str.trim()));
			} catch (ClassCastException wde) {
				try {
					System.out.println("+++++++++++++++++++++");
					return (((RangeData)data).getRangeData());
				} catch (ClassCastException wde2) {
					wde2.printStackTrace();
				}
			}
		} catch (NoDataException nde) {
			nde.printStackTrace();
		}
		return 0;
	}
   
   /**
    * Pops seven time values and then one id from params, so the stack needs at least eight
    * entries. Too few entries make pop throw, and fwMessage catches that.
    */
   public void fwQueryImage(String [] ports, Stack params) throws NoDataException {
   		Message inmessage=new Message();
   		Message outmessage=new Message(inmessage);
		// The order matters: createTimeData must run first, because the id lies below the seven
		// time entries.
		TimeData time = createTimeData(params);
		ID camid = createID(params);
			
		for (int i=0; i < ports.length; i++) {
			outmessage.putField("Invoke", "QueryImage");
			outmessage.putField("Time", time);
			outmessage.putField("CameraId", camid);
			getPortByName(ports[i]).sendMessage(outmessage);
			outmessage=new Message(inmessage);
		 }
   }
   
   public void fwQueryAlarm(String [] ports, Stack params) throws NoDataException {
		Message inmessage=new Message();
		Message outmessage=new Message(inmessage);
		TimeData time = createTimeData(params);
		ID camid = createID(params);
		
		for (int i=0; i < ports.length; i++) {
			outmessage.putField("Invoke", "QueryAlarm");
			outmessage.putField("Time", time);
			outmessage.putField("CameraId", camid);
			getPortByName(ports[i]).sendMessage(outmessage);
			outmessage=new Message(inmessage);
		}
   }

   /**
    * Same layout as the other queries, but the id is sent as "ComponentId" instead of "CameraId".
    */
   public void fwQueryEvent(String [] ports, Stack params) throws NoDataException {
		Message inmessage=new Message();
		Message outmessage=new Message(inmessage);
		TimeData time = createTimeData(params);
		ID compid = createID(params);

		for (int i=0; i < ports.length; i++) {
			outmessage.putField("Invoke", "QueryEvent");
			outmessage.putField("Time", time);
			outmessage.putField("ComponentId", compid);
			getPortByName(ports[i]).sendMessage(outmessage);
			outmessage=new Message(inmessage);
		}
   }
	
	/**
	 * Calls the query builder named by type; any other type does nothing. Errors, including an
	 * empty stack, are printed.
	 */
	public void fwMessage(String type, String [] ports, Stack params) {
		try {
			if (type.equals("QueryImage")) {
					fwQueryImage(ports, params);
			} else if (type.equals("QueryAlarm")) {
					fwQueryAlarm(ports, params);
			} else if (type.equals("QueryEvent")) {
					fwQueryEvent(ports, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameters are pushed in reverse so that param1 is on top. The pops then give param1 to
	 * param7 as day, month, year, hour, minute, second and millisecond, and param8 as the id.
	 */
	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3, 
			   UiObjectData param4, 
			   UiObjectData param5, 
			   UiObjectData param6, 
			   UiObjectData param7, 
			   UiObjectData param8) {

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
	
	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3, 
			   UiObjectData param4, 
			   UiObjectData param5, 
			   UiObjectData param6, 
			   UiObjectData param7) {

		// With seven entries the time pops succeed and createID finds an empty stack, so the query
		// is not sent.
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
	
	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3, 
			   UiObjectData param4, 
			   UiObjectData param5, 
			   UiObjectData param6) {
				   
	   Stack params = new Stack();
			
	   params.push(param6);
	   params.push(param5);
	   params.push(param4);
	   params.push(param3);
	   params.push(param2);
	   params.push(param1);
			
	   fwMessage(type, ports, params);
	}

	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3, 
			   UiObjectData param4, 
			   UiObjectData param5) {
			
	   Stack params = new Stack();
		
	   params.push(param5);
	   params.push(param4);
	   params.push(param3);
	   params.push(param2);
	   params.push(param1);
		
	   fwMessage(type, ports, params);
	}

	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3, 
			   UiObjectData param4) {
		   
	   Stack params = new Stack();
		
	   params.push(param4);
	   params.push(param3);
	   params.push(param2);
	   params.push(param1);
		
	   fwMessage(type, ports, params);		   
	}  

	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2, 
			   UiObjectData param3) {

	   Stack params = new Stack();
		
	   params.push(param3);
	   params.push(param2);
	   params.push(param1);
		
	   fwMessage(type, ports, params);		   
	}  

	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1, 
			   UiObjectData param2) {
			   
	   Stack params = new Stack();
		
	   params.push(param2);
	   params.push(param1);
		
	   fwMessage(type, ports, params);		   
	}  

	public void fwMessage(String type, String [] ports, 
			   UiObjectData param1) {
	
	   Stack params = new Stack();
		
	   params.push(param1);
		
	   fwMessage(type, ports, params);		   
	}  

	/**
	 * An empty stack makes every query type fail on its first pop; the error is printed and
	 * nothing is sent.
	 */
	public void fwMessage(String type, String [] ports) {
	
	    Stack params = new Stack();
	
		fwMessage(type, ports, params);		   
	}  
   	

   /**
    * Every entry must hold RangeData. Pop order fixes the meaning: the top entry is the day, and
    * the seventh is the millisecond.
    */
   private TimeData createTimeData(Stack params) throws NoDataException {
		UiObjectData p = (UiObjectData)params.pop();
		int day = ((RangeData)p.getData()).getRangeData();
		
		p = (UiObjectData)params.pop();
		int month = ((RangeData)p.getData()).getRangeData();
		
		p = (UiObjectData)params.pop();
		int year = ((RangeData)p.getData()).getRangeData();
		
		p = (UiObjectData)params.pop();
		int hour = ((RangeData)p.getData()).getRangeData();
		
		p = (UiObjectData)params.pop();
		int minute = ((RangeData)p.getData()).getRangeData();

		p = (UiObjectData)params.pop();
		int second = ((RangeData)p.getData()).getRangeData();
		
		p = (UiObjectData)params.pop();
		int msecond = ((RangeData)p.getData()).getRangeData();
		
		// TimeData receives year first, unlike the pop order, which starts with day.
		TimeData time = new TimeData(year, month, day, hour, minute, second, msecond);
		
		return time;
   }
		   
   /**
    * The entry must hold StringData; its text becomes the camera or component id.
    */
   private ID createID (Stack params) throws NoDataException {
		UiObjectData p = (UiObjectData)params.pop();
		String idstr = (String)((StringData)p.getData()).getStringData();
		ID id = new ID(idstr);
		
		return id;
   }
   
}
