/*
 * Acts as a client component that sets up a video view and relays UI settings. Init reads PLATFORM
 * and FORMAT from a config file, asks two UI description ports for their UIs, and asks the decoder
 * factory for its formats. FormatList picks a format and requests a decoder. Decoder loads the
 * decoder class, has the Controller create and wire a decoder instance between the camera and this
 * component, and then starts the stream. UiIn merges the two descriptions and sends the result
 * out. NewImage and MotionEvents update widgets once ReceiveWidgetReferencer has stored them, and
 * GUISet and set turn widget changes into Set messages on ports.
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
import java.util.StringTokenizer;

import testcases.scss.util.UiMerger;

import uibuilder.backend.WidgetNotAvailableException;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.ChoiceData;
import uibuilder.widgets.widgetdata.Data;
import uibuilder.widgets.widgetdata.ImageData;
import uibuilder.widgets.widgetdata.NoCheckedItemsException;
import uibuilder.widgets.widgetdata.NoDataException;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

public class MDClient extends Component
{
	/**
	 * The config file is tried first in the working directory and then under this relative path.
	 */
	private static final String CONFPATH="testcases/scss/";
	private static final String CONFFILE="clientconf.ini";
	/**
	 * These are compared exactly with the chosen format in NewImage to decide how the received
	 * Image field is turned into ARGB pixels.
	 */
	private static final String BW_FORMAT="320x240 BW,320,240,1,0";
	private static final String RGB_FORMAT="320x240 RGB,320,240,3,0";
	private static final String RGBA_FORMAT="320x240 RGBA,320,240,4,0";
	private String platform=null;
	private String format=null;
	private int waitingForCreationComponents;
	/**
	 * Holds the two UI description strings in arrival order; uiCount indexes it, and reaching 2
	 * triggers the merge.
	 */
	private String[] uiStrings=new String[2];
	private int uiCount=0;
	/**
	 * Stays null until ReceiveWidgetReferencer runs; while it is null, NewImage and MotionEvents
	 * do nothing.
	 */
	private WidgetReferencer widgets=null;
	/**
	 * Frame size and canvas widget name are set by Decoder from the decoder reply, and NewImage
	 * uses them to size pixel arrays and find the target widget.
	 */
	private int height=0;
	private int width=0;
	private String canvas="";
	/**
	 * Region that GUISet sends for hotspot2; nothing in this class changes it from the full
	 * 320x240 frame at the origin.
	 */
	private int hotspotX=0;
	private int hotspotY=0;
	private int hotspotWidth=320;
	private int hotspotHeight=240;


	/**
	 * Receives the CreateComponent and CreateConnection requests from Decoder, which stops fatally
	 * if this port is not connected.
	 */
	public Port Controller;
	public Port UiDescription = createPort ("UiDescription");
	public Port UiDescriptionMD;
	public Port UiOut = createPort ("UiOut");
	/**
	 * The field name and the registered port name differ: getPortByName must use
	 * VideoStreamDecoderRequest.
	 */
	public Port VideoStreamDecoderFactory = createPort ("VideoStreamDecoderRequest");
	public Port VideoStreamUpdate = createPort ("VideoStreamUpdate");
	public Port Events = createPort ("Events");
	public Port EventsMD = createPort ("EventsMD");
	public Port QueryStorage;

	public MDClient()
	{
		super();

		Controller = createPort ("Controller");
		UiDescriptionMD = createPort ("UiDescriptionMD");
	}

	// Once both UI descriptions have arrived, merge them and send the result out
	private void renderUI (String uiString)
	{
		Message inmessage=new Message();
		Message outmessage=new Message(inmessage);
		// UiIn increments uiCount before this call, so the first description lands in slot 0 and
		// the second in slot 1; the array holds exactly two.
		uiStrings[uiCount-1]=uiString;

		// The merged UI names this component as ActionHandler, so the UI can call back into
		// methods such as GUISet.
		if(uiCount == 2){
			UiMerger merger=new UiMerger(uiStrings);
			String newUiString=merger.mergeUiDescriptions();
			outmessage.putField("Invoke","UiIn");
			outmessage.putField("Platform",platform);
			outmessage.putField("UiString",newUiString);
			outmessage.putField("ActionHandler",this);
			UiOut.sendMessage(outmessage);
			outmessage=new Message(inmessage);
		}
	}

	public synchronized void Init(Port port,Message inmessage,Message outmessage)
	{
		// The config is read before any request goes out, so a configured format is already in
		// place when FormatList replies.
		readConfigFile();

		outmessage.putField("Invoke","GetUiDescription");
		outmessage.putField("Idee",this.toString());
		UiDescription.sendMessage(outmessage);
		outmessage=new Message(inmessage);

		outmessage.putField("Invoke","GetUiDescription");
		UiDescriptionMD.sendMessage(outmessage);
		outmessage=new Message(inmessage);

		outmessage.putField("Invoke","GetFormats");

		VideoStreamDecoderFactory.sendMessage(outmessage);
		outmessage=new Message(inmessage);
	}

	/**
	 * Reads key=value lines and skips lines that start with # or lack a second token. Only
	 * PLATFORM and FORMAT are used, and a repeated key keeps its last value. For example,
	 * FORMAT=320x240 RGB,320,240,3,0 sets format to the text after '='. Because '=' is the
	 * delimiter, a value containing '=' is cut at it.
	 */
	private void readConfigFile()
	{
		BufferedReader bis = null;
		try
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(CONFFILE);
			}
			catch(FileNotFoundException fnfe)
			{
				// If this fallback also fails, the FileNotFoundException reaches the outer catch
				// and becomes a Global.Fatal.
				fis = new FileInputStream(CONFPATH+CONFFILE);
			}
			InputStreamReader reader = new InputStreamReader(fis);
			bis = new BufferedReader(reader);

			String line = bis.readLine();
			while (line != null)
			{
				StringTokenizer tok= new StringTokenizer(line,"=");
				if (!line.startsWith("#") && tok.countTokens() > 1)
				{
					String testString = tok.nextToken();

					if(testString.equals("PLATFORM"))
						platform=tok.nextToken();
					else if(testString.equals("FORMAT"))
						format=tok.nextToken();
				}
				line = bis.readLine();
			}
			bis.close();
		}
		catch(FileNotFoundException fnfe)
		{
			Global.Fatal("Client: FileNotFoundException caught. Can not find clientconf.ini");
		}
		catch(IOException ioe)
		{
			Global.Fatal("Client: IOException caught while reading clientconf.ini");
		}
	}

	public synchronized void ComponentCreated(Port port,Message inmessage,Message outmessage)
	{
	}

	public synchronized void FormatList(Port port,Message inmessage,Message outmessage)
	{
		String[] formats=(String[])inmessage.getField("Formats");

		// A FORMAT from the config takes priority; otherwise the first offered format is used,
		// which needs a non-empty Formats array. NewImage decodes only when this equals one of the
		// three format constants.
		if(format==null)
			format=formats[0];
		outmessage.putField("VideoFormat",format);

		outmessage.putField("Invoke","GetDecoder");
		outmessage.putField("Idee",this.toString());
		VideoStreamDecoderFactory.sendMessage(outmessage);
		outmessage = new Message(inmessage);
	}

	private void connectionPhase()
	{
	}

	public synchronized void Decoder(Port port, Message inmessage, Message outmessage)
	{
		// Every wiring step below goes through the Controller.
		if (!Controller.connected())
			Global.Fatal("No Controller connected to the Client");

		// The decoder class bytes are loaded before CreateComponent names
		// testcases.scss.<VideoStreamDecoderName> as the blueprint.
		SeescoaClassLoader.load((byte[])inmessage.getField("VideoStreamDecoder"),
				(String)inmessage.getField("VideoStreamDecoderName"));

		// The Width and Height fields must be Integers, or the casts throw.
		canvas=(String)inmessage.getField("Canvas");
		width=((Integer)inmessage.getField("Width")).intValue();
		height=((Integer)inmessage.getField("Height")).intValue();

		outmessage.putField("Invoke","CreateComponent");
		outmessage.putField("BluePrint","testcases.scss."+inmessage.getField("VideoStreamDecoderName"));
		// Instance names are built from this component's toString, so the connection ids below
		// address the new decoder as <this>Decoder/<port>.
		outmessage.putField("Instance",this+"Decoder");
		Controller.sendMessage(outmessage);
		outmessage = new Message(inmessage);

		String cameraPort=(String)inmessage.getField("PortToConnectWith");

		//VideoStream Port of camera
		outmessage.putField("Invoke","CreateConnection");
		// Connects the camera's stream port to the decoder's input.
		outmessage.putField("Id1",cameraPort);
		outmessage.putField("Id2",this+"Decoder/VideoStreamUpdate");
		Controller.sendMessage(outmessage);
		outmessage = new Message(inmessage);

		outmessage.putField("Invoke","CreateConnection");
		// The decoder's output feeds this component's VideoStreamUpdate port, where NewImage
		// messages arrive.
		outmessage.putField("Id1",this+"Decoder/OutputStream");
		outmessage.putField("Id2",this+"/VideoStreamUpdate");
		Controller.sendMessage(outmessage);
		outmessage = new Message(inmessage);

		outmessage.putField("Invoke","CreateConnection");
		// Settings_user reaches this component's Events port, which set also sends on.
		outmessage.putField("Id1",this+"Decoder/Settings_user");
		outmessage.putField("Id2",this+"/Events");
		Controller.sendMessage(outmessage);
		outmessage = new Message(inmessage);

		//Settings Port of camera
		String cameraSettingsPort=(String)inmessage.getField("CameraSettingsPort");
		// Settings_camera is connected to the camera's settings port named in the decoder reply.
		outmessage.putField("Invoke","CreateConnection");
		outmessage.putField("Id1",this+"Decoder/Settings_camera");
		outmessage.putField("Id2",cameraSettingsPort);
		Controller.sendMessage(outmessage);
		outmessage = new Message(inmessage);

		// Start goes out on this component's VideoStreamUpdate port, with the frame size copied
		// unchanged from the reply.
		outmessage.putField("Invoke","Start");
		outmessage.putField("Width",inmessage.getField("Width"));
		outmessage.putField("Height",inmessage.getField("Height"));
		VideoStreamUpdate.sendMessage(outmessage);
		outmessage = new Message(inmessage);
	}

	/**
	 * Callback from the UI backend when a widget changes; forwards the
	 * setting to each of the given ports.
	 */
	public Data GUISet(String type,String[] ports,UiObjectData value)
	{
		Message inmessage=new Message();
		Message outmessage=new Message(inmessage);
		try
		{
			// The ANSI escape codes print this trace in red and switch the following output to
			// cyan.
			System.out.println("\033[01;31mGUIset, type = "+type+"\033[01;36m");

			/***********************************FRAME RATE******************************************************************************/
			if(type.equals("framerate"))
			{
				// If the range widget has no data, NoDataException is swallowed, nothing is sent,
				// and control falls through to the final return null.
				RangeData rangeValue=null;
				try
				{
					rangeValue=(RangeData)value.getData();
					int fval = rangeValue.getRangeData();
					// Sends one Set per named port, looking each one up by name, so three ports
					// receive three identical messages.
					for(int i=0;i<ports.length;i++)
					{
						System.out.println("Sending to port "+ ports[i]);
						outmessage.putField("Invoke","Set");
						outmessage.putField("Type",type);
						outmessage.putField("Value",new Integer(fval));
						this.getPortByName(ports[i]).sendMessage(outmessage);
						outmessage=new Message(inmessage);
					}
					return null;
				}catch(NoDataException nde){;}
			}

			/***********************************SENSITIVITY ******************************************/
			else if(type.equals("sensitivity"))
			{			
				Enumeration checkedItemsEnumeration;
				try
				{
					// Each checked item goes to every port, so two checked items and three ports
					// give six Set messages; with nothing checked, NoCheckedItemsException skips
					// all sends.
					checkedItemsEnumeration=((ChoiceData)value.getData()).getCheckedItemsEnumeration();
					while(checkedItemsEnumeration.hasMoreElements())
					{
						String sens=(String)checkedItemsEnumeration.nextElement();
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type",type);
							outmessage.putField("Value",sens);
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}
					return null;
				}catch(NoCheckedItemsException nce){}
			}

			/***********************************SETTINGS^**********************************************************/	
			else if(type.equals("settings"))
			{
				Enumeration checkedItemsEnumeration;
				try
				{
					checkedItemsEnumeration=((ChoiceData)value.getData()).getCheckedItemsEnumeration();

					boolean enable_history=false;
					boolean enable_alarm_logging = false;
					boolean enable_switching = false;
					// Maps the checked labels to three flags and ignores unknown labels.
					while(checkedItemsEnumeration.hasMoreElements())
					{
						
						String el = (String)checkedItemsEnumeration.nextElement();
						if(el.equals("Evolvable"))
						{
							enable_history = true;
						}						
						else if(el.equals("Switching"))
                        {
							enable_switching = true;
                        }
						else if(el.equals("Alarm Logging"))
                        {
							enable_alarm_logging = true;
                        }						

					}
					// Each flag sends one Set per port whether it is on or off, so every settings
					// change sends three messages to each port; Evolvable selects the reference
					// value evolvable, otherwise static.
					if(enable_history)
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","reference");
							outmessage.putField("Value","evolvable");
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}	
					else
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","reference");
							outmessage.putField("Value","static");
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}						
					}
					if(enable_switching)
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","enable switch triggering");
							outmessage.putField("Value",new Boolean(true));
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}
					else
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","enable switch triggering");
							outmessage.putField("Value",new Boolean(false));
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}
					if(enable_alarm_logging)
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","enable alarm logging");
							outmessage.putField("Value",new Boolean(true));
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}
					else
					{
						for(int i=0;i<ports.length;i++)
						{
							outmessage.putField("Invoke","Set");
							outmessage.putField("Type","enable alarm logging");
							outmessage.putField("Value",new Boolean(false));
							this.getPortByName(ports[i]).sendMessage(outmessage);
							outmessage=new Message(inmessage);
						}
					}
					
					return null;
				}catch(NoCheckedItemsException nce){}
			}
			else if(type.equals("hotspot1"))
			{
				// hotspot1 always sends the full 320x240 box at the origin, in the order x, y,
				// width, height.
				Integer[] box=new Integer[4];
				box[0]=new Integer(0);
				box[1]=new Integer(0);
				box[2]=new Integer(320);
				box[3]=new Integer(240);
				for(int i=0;i<ports.length;i++)
				{
					outmessage.putField("Invoke","Set");
					outmessage.putField("Type","hotspot");
					outmessage.putField("Value",box);
					this.getPortByName(ports[i]).sendMessage(outmessage);
					outmessage=new Message(inmessage);
				}
				return null;
			}
			else if(type.equals("hotspot2"))
			{
				Integer[] box=new Integer[4];
				// hotspot2 sends the stored hotspot fields in the same x, y, width, height order.
				box[0]=new Integer(hotspotX);
				box[1]=new Integer(hotspotY);
				box[2]=new Integer(hotspotWidth);
				box[3]=new Integer(hotspotHeight);
				for(int i=0;i<ports.length;i++)
				{
					outmessage.putField("Invoke","Set");
					outmessage.putField("Type","hotspot");
					outmessage.putField("Value",box);
					this.getPortByName(ports[i]).sendMessage(outmessage);
					outmessage=new Message(inmessage);
				}
				return null;
			}
		}catch(Exception e){ System.err.println(e.toString()); }
		return null;
	}

	public synchronized void FormatNotSupported(Port port,Message inmessage,Message outmessage){
		System.out.println("The format requested by the Client is not supported by the Camera");
	}

	public synchronized void SettingNotSupported(Port port,Message inmessage,Message outmessage){
		System.out.println("The Setting of type "+inmessage.getField("Type")+" Sent to the Camera is not supported by it");
	}

	public synchronized void SettingsChanged(Port port,Message inmessage,Message outmessage)
	{
		// The Value field must be an Integer, or the cast throws.
		int value = ((Integer)inmessage.getField("Value")).intValue();
		String type = (String)inmessage.getField("Type");
		System.out.println("\n\n\n\n****************************************************The following setting has changed! "
				+type+" -> "+value);
	}

	public synchronized void UiIn(Port port,Message inmessage,Message outmessage)
	{
		// The count is raised before renderUI so the description is stored at uiCount-1.
		uiCount++;
		String io=(String)inmessage.getField("UiString");
		renderUI(io);
	}

	public synchronized void NewImage(Port port,Message inmessage,Message outmessage)
	{
		// Frames that arrive before the widget referencer is stored are dropped.
		if(widgets!=null)
		{
			int[] image=new int[width*height];

			byte[] temp=null;
			int[] temp2=null;
			// The Image field is a byte array for BW and RGB frames and an int array for packed
			// ARGB frames; when the byte cast fails, temp stays null and temp2 is filled instead.
			try {
				temp=(byte[])inmessage.getField("Image");
			}

			catch(ClassCastException cce) {
				temp2=(int[])inmessage.getField("Image");
			}

			// The decoding is chosen by the format string, not by the array type received. If
			// format matches none of the three, the zero-filled array allocated above is shown.
			if(format.equals(BW_FORMAT))
				image=createBWImage(temp);
			else if(format.equals(RGB_FORMAT))
				image=createRGBImage(temp);
			else if(format.equals(RGBA_FORMAT))
				image=temp2;

			try {
				// The widget named by canvas must hold ImageData; its pixels are replaced and the
				// widget is redrawn.
				UiObjectData uiObjectData = (UiObjectData) widgets.getWidget(canvas);
				Data data = uiObjectData.getData();
				((ImageData)data).setImageData(image, width, height);
				uiObjectData.updateWidgetFromData();
				
			}
			catch (WidgetNotAvailableException wnae) {
				wnae.printStackTrace();
			}

		}
	}

	public synchronized void MotionEvents(Port port,Message inmessage,Message outmessage)
	{
		if(widgets!=null)
			try {
				// Writes the Status text into the string widget named by the message's Widget
				// field.
				UiObjectData uiObjectData = (UiObjectData) widgets.getWidget((String)inmessage.getField("Widget"));
				Data data = uiObjectData.getData();
				((StringData)data).setStringData((String)inmessage.getField("Status"));
				uiObjectData.updateWidgetFromData();
				
			}
			catch (WidgetNotAvailableException wnae) {
				wnae.printStackTrace();
			}
	}

	private int[] createBWImage(byte[] temp)
	{
		int[] image=new int[width*height];

		int temp2;
		// Expands each grey byte into an opaque pixel with equal red, green and blue. Masking with
		// 0xff undoes sign extension, so byte -1 becomes 255 and the pixel becomes 0xFFFFFFFF.
		// temp must hold at least width*height bytes.
		for(int i=0;i<width*height;i++){
			temp2=temp[i];
			temp2=temp2 & 0xff;
			image[i]=0xFF000000 | (temp2<<16) | (temp2<<8) | temp2;
		}

		return image;
	}

	private int[] createRGBImage(byte[] temp)
	{
		int[] image=new int[width*height];
		int t1,t2,t3;
		// Reads three bytes per pixel in red, green, blue order and writes pixel i/3, so bytes
		// 0x10, 0x20, 0x30 give 0xFF102030. temp must hold at least width*height*3 bytes.
		for(int i=0;i<width*height*3;i+=3){
			t1=temp[i];
			t2=temp[i+1];
			t3=temp[i+2];
			t1=t1 & 0xff;
			t2=t2 & 0xff;
			t3=t3 & 0xff;
			image[i/3]=0xFF000000 | (t1<<16) | (t2<<8) | t3;
		}

		return image;
	}

	public synchronized void ReceiveWidgetReferencer(Port port,Message inmessage,Message outmessage)
	{
		// Until this field is set, NewImage and MotionEvents do nothing.
		widgets=(WidgetReferencer)inmessage.getField("Widgets");
	}

	public synchronized void Value(Port port,Message inmessage,Message outmessage)
	{
		// The Value field must be an Integer, or the cast throws.
		System.out.println("Client: Value. Type: " + inmessage.getField("Type") + " ,Value: " + ((Integer)inmessage.getField("Value")).intValue() );
	}

	public void exit()
	{
		// Ends the whole JVM, not only this component.
		System.exit(0);
	}

	public void set(String situation, String [] ports, UiObjectData colorValue)
	{
		Message inmessage = new Message();
		Message outmessage = new Message(inmessage );

		System.out.println("***************WE ZITTEN HIER**********************");
		System.out.println("***************WE ZITTEN HIER**********************");
		System.out.println("***************WE ZITTEN HIER**********************");
		System.out.println("***************WE ZITTEN HIER**********************");
		System.out.println("***************WE ZITTEN HIER**********************");
		colorValue.getData();

		// The widget's value is sent on Events with the situation string as Type; a value that
		// cannot be read arrives as 0.
		int value = getNumberValue( colorValue.getData() );

		outmessage.putField("Invoke", "Set" );
		outmessage.putField("Type", situation );
		outmessage.putField("Value", new Integer(value) );
		Events.sendMessage(outmessage);
		outmessage = new Message(inmessage);

	}
	/**
	 * Tries the data first as StringData, parsed after trimming, so " 42 " gives 42, and then as
	 * RangeData. Any other type prints the cast error and returns 0, as missing data does. A
	 * non-numeric string throws NumberFormatException, which this method does not catch, so it
	 * passes up to set.
	 */
	private int getNumberValue( Data data )
	{
		try {

			try {
				StringData sdStringData = (StringData) data;
				String strStringvalue = sdStringData.getStringData();
				//try trimming the string
				int trimmedColorsize = Integer.parseInt( strStringvalue.trim() );
				return( trimmedColorsize );
			} catch (ClassCastException wde)
			{
				try {
					RangeData rangeData = (RangeData) data;
					return( rangeData.getRangeData() );
				} catch (ClassCastException wde2)
				{
					wde2.printStackTrace();
				}
			}

		} catch (NoDataException nde)
		{
			nde.printStackTrace();
		}
		return 0;
	} //end method


}
