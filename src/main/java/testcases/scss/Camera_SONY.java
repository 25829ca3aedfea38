/*
 * Wraps a Sony camera as a message-driven component. The constructor builds a table of adjustable
 * settings and opens the camera at 320x240. Init sends the first Tick to itself, and each Tick
 * then polls the zoom, captures one frame, sends it on VideoStreamUpdate and queues the next Tick.
 * GetFormats and GetDecoder let a client pick a format and receive decoder class bytes plus the
 * port ids it should connect to. The setting handlers and GetUiDescription answer through the
 * settings table. The bw flag and CANVASNAME are shared between handlers, so a decoder request
 * changes what later Ticks and UI descriptions produce.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class Camera_SONY extends Component {

	/**
	 * Stays at this placeholder until GetDecoder or GetUiDescription rebuilds it from the
	 * requester's "Idee" field; the last of them to run wins.
	 */
	private String CANVASNAME="-not-yet-set-";
	
	private static final String NAME = "camera.ieee1394.sony";
	
	/**
	 * Base URL taken from the "uidescription.url" system property; GetUiDescription appends
	 * CANVASNAME and ".xml" to it.
	 */
	private String $uiDescriptionURL = System.getProperty("uidescription.url", "http://203.0.113.10/ui/xml/");

	/**
	 * Each entry is "label,width,height,mode,extra". GetDecoder needs the trailing field because
	 * it cuts the mode out as the text up to the next comma. Mode "3" makes Tick send three bytes
	 * per pixel, and any other mode keeps one.
	 */
	String [] SupportedFormats = {
		"320x240 BW,320,240,1,0",
		"320x240 RGB,320,240,3,0"
	};
	
	Sony camera;
	Hashtable sony_settings;
	
	/**
	 * True means one byte per pixel in Tick. GetDecoder clears it when mode "3" is requested, and
	 * nothing in this class sets it back to true.
	 */
	boolean bw=true;
	/**
	 * Starts at 0, which is below the zoom minimum of 40, so the first Tick sends a
	 * SettingsChanged unless the camera reports 0.
	 */
	int lastzoom=0;

	/**
	 * VideoStreamUpdate carries frames, Settings carries SettingsChanged notices, and a connected
	 * ZoomRequest takes over zoom changes from Set.
	 */
	public MultiPort VideoStreamDecoderFactory; 
	public MultiPort VideoStreamUpdate;
	public MultiPort Settings;
	public Port ZoomRequest;
	public MultiPort UiRenderer;

	 
	
	int buf;
	int aantal;
	/**
	 * Allocated anew on every Tick, so a frame already placed in a message is not overwritten by
	 * the next capture.
	 */
	byte[] image;
	int aantal_beelden;
	/**
	 * Set to 320x240 in the constructor to match the capture mode. Tick sizes its buffer from
	 * them, e.g. 320*240 = 76800 bytes in BW or 230400 in RGB.
	 */
	int width=0,height;
	
	public Camera_SONY() {
		VideoStreamDecoderFactory = createMultiPort("VideoStreamDecoderFactory");
		VideoStreamUpdate = createMultiPort("VideoStreamUpdate");
		Settings =  createMultiPort("Settings");
		ZoomRequest = createPort("ZoomRequest");
		UiRenderer = createMultiPort("UiRenderer");


		
		Info("Camera");
		
		// name -> (min, max, IEEE 1394 feature code)
		sony_settings = new Hashtable();
		sony_settings.put("brightness", 	new SONY_Setting(0, 255, Sony.REG_CAMERA_BRIGHTNESS));
		sony_settings.put("exposure", 		new SONY_Setting(1, 255, Sony.REG_CAMERA_EXPOSURE));
		sony_settings.put("focus", 			new SONY_Setting(0, 447, Sony.REG_CAMERA_FOCUS));
		sony_settings.put("gain", 			new SONY_Setting(0, 18, Sony.REG_CAMERA_GAIN));
		// Set and ZoomChangeAction clamp values into [min, max]; for example, gamma 200 is stored
		// as 130 and shutter 100 as 1952.
		sony_settings.put("gamma", 			new SONY_Setting(128, 130, Sony.REG_CAMERA_GAMMA));
		sony_settings.put("hue", 			new SONY_Setting(0, 255, Sony.REG_CAMERA_HUE));
		sony_settings.put("iris", 			new SONY_Setting(0, 4095, Sony.REG_CAMERA_IRIS));
		sony_settings.put("optical_filter", 	new SONY_Setting(0, 1, Sony.REG_CAMERA_OPTICAL_FILTER));
		sony_settings.put("saturation", 	new SONY_Setting(0, 255, Sony.REG_CAMERA_SATURATION));
		sony_settings.put("sharpness", 	new SONY_Setting(0, 255, Sony.REG_CAMERA_SHARPNESS));
		sony_settings.put("shutter", 		new SONY_Setting(1952, 2575, Sony.REG_CAMERA_SHUTTER));
		sony_settings.put("white_balance", 	new SONY_Setting(1, 255, Sony.REG_CAMERA_WHITE_BALANCE));
		sony_settings.put("zoom", 			new SONY_Setting(40, 1432, Sony.REG_CAMERA_ZOOM));


		// The width and height set just below must agree with this capture mode, because Tick
		// sizes its image buffer from those fields rather than from the camera.
		camera = new Sony(Sony.FORMAT_VGA_NONCOMPRESSED, Sony.MODE_320x240_YUV422, Sony.SPEED_400, Sony.FRAMERATE_30);
		width = 320;
		height = 240;
		// Gain 15 lies inside the table's 0..18 range and is written between stopiso and startiso.
		camera.stopiso();
		camera.setfeature(Sony.REG_CAMERA_GAIN, 15);
		camera.startiso();
		
		new Proxy ();
	}

	
	void Info(String info) {
		System.out.println("***"+this+": "+info);
	}
	
	/**
	 * Starts the capture loop by sending Tick to this component; after that, each Tick schedules
	 * the next one.
	 */
	public synchronized void Init(Port port, Message inmessage, Message outmessage) {

		Info("Init");
		
		outmessage.putField("Invoke", "Tick");
		self.sendMessage(outmessage);
		outmessage = new Message(inmessage);
	}

	int tickCounter =0;
	/**
	 * Runs once per self-sent message, with no timer, so the frame rate is set by how fast the
	 * capture and message delivery complete.
	 */
	public synchronized void Tick(Port port, Message inmessage, Message outmessage) {

		
		try {
			tickCounter++;
			// Progress log printed every 50 ticks.
			if (tickCounter%50==0)System.out.println("Number of Ticks: "+tickCounter);
	        
			if (camera!=null) {
											
				// Reads the zoom on every tick, so changes made by ZoomChangeAction or elsewhere
				// reach the Settings listeners within one tick.
				int zoom = camera.getfeature(Sony.REG_CAMERA_ZOOM);
				
				if (zoom!=lastzoom) {
					Info("ZOOM CHANGED!!!!");
					
					outmessage.putField("Invoke", "SettingsChanged");
					outmessage.putField("Type", "zoom");
					outmessage.putField("Value", new Integer(zoom));
					Settings.sendMessage(outmessage);
					// A fresh Message built from inmessage replaces the one just sent, so the
					// later sends in this handler start without the fields already used.
					outmessage = new Message(inmessage);
					
					lastzoom = zoom;
				}
				
				
				// The buffer size follows bw, which GetDecoder may have changed since the last
				// tick.
				if (bw) image = new byte[width*height*1];
				else    image = new byte[width*height*3];
				aantal_beelden++;
				camera.singlecapture(0, bw);
				camera.getimage(image, 0, bw, 0);
	
				outmessage.putField("Invoke", "VideoStreamUpdate");
				// The same toString() value prefixes the CameraSettingsPort name that GetDecoder
				// hands out.
				outmessage.putHiddenField("CameraID" , this.toString());			
				outmessage.putField("Update" , image);
		
				VideoStreamUpdate.sendMessage(outmessage);
				outmessage = new Message(inmessage);
							
			}
			
			// Re-queues the next tick; the catch block does the same, so an exception only drops
			// the current frame and does not stop the loop.
			outmessage.putField("Invoke", "Tick");
			self.sendMessage(outmessage);
			outmessage = new Message(inmessage);
			
			
						
		} catch (Exception e) {
			outmessage.putField("Invoke", "Tick");
			self.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}

			
	}
	
	
	
	/**
	 * Replies on the requesting port with the whole SupportedFormats array.
	 */
	public synchronized void GetFormats(Port port, Message inmessage, Message outmessage) {
		
		Info("GetFormats");
		
		outmessage.putField("Invoke", "FormatList");
		outmessage.putField("Formats", SupportedFormats);
		port.sendMessage(outmessage);
		outmessage = new Message(inmessage);
		
	}
	
	/**
	 * Only an exact match against one SupportedFormats entry is accepted. For "320x240
	 * RGB,320,240,3,0" the fields parse to info "320x240 RGB", width "320", height "240" and mode
	 * "3". That sets bw to false and selects "VideoStreamDecoder_13_3".
	 */
	public synchronized void GetDecoder(Port port, Message inmessage, Message outmessage) {
		
		String request = (String)inmessage.getField("VideoFormat");
		
		boolean ok=false;
		for (int i=0; i<SupportedFormats.length; i++) {
			if (request.compareTo(SupportedFormats[i])==0) {
				ok=true;
				break;
			}
		}

		if (!ok) {
			outmessage.putField("Invoke", "FormatNotSupported");
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
		else {
			int index=0;
			String info = request.substring(index,request.indexOf(",", index));			
			
			index = request.indexOf(",",index)+1; 
			// These local width and height strings hide the fields of the same name, so the reply
			// reports the size parsed from the request.
			String width = request.substring(index,request.indexOf(",", index));			
			
			index = request.indexOf(",",index)+1; 
			String height = request.substring(index,request.indexOf(",", index));			
			
			index = request.indexOf(",",index)+1; 
			String mode = request.substring(index,request.indexOf(",", index));			
			
			// The index moves past the mode, but the final field is never read.
			index = request.indexOf(",",index)+1; 
			String cameraSettingsPort = this.toString()+"/Settings";
			
			if (mode.equals("3")) bw=false;			

			Info("Request for a " + info + " decoder");

			String VDS = "VideoStreamDecoder_13_"+mode;
				
	
			Info((String)inmessage.getHiddenField("From"));
			
			String requester = (String)inmessage.getField("Idee");
			Info(">>>>"+requester);
			// For example, an Idee of "hostA:7" gives "camera.ieee1394.sony.hostA.7"; a missing
			// Idee gives a suffix of "null".
			CANVASNAME = NAME+"."+String.valueOf(requester).replace(':','.');
			Info("Port = "+port+" (id = " +port.exportId() );
			                                       
			try {
				// Loads the decoder's class file from <root>/export/testcases/scss/, with the file
				// named after VDS.
				InputStream classfile = new FileInputStream (new File(new File(new File(new File(File.separator+"export"),"testcases"),"scss"),VDS+".class"));
				
				// The array is sized from available() and filled by a single read call.
				byte [] classbytes = new byte[classfile.available()];
				classfile.read(classbytes);
				classfile.close();
				
				outmessage.putField("Invoke", "Decoder");
				outmessage.putField("VideoStreamDecoder", classbytes);
				outmessage.putField("VideoStreamDecoderName", VDS);
				outmessage.putField("Width", new Integer(width));	
				outmessage.putField("Height", new Integer(height));
				outmessage.putField("Canvas", CANVASNAME);
				// Export ids of the frame and settings ports, so the receiver can connect its
				// decoder to both.
				outmessage.putField("PortToConnectWith",VideoStreamUpdate.exportId() );
				outmessage.putField("PortToConnectWith2",Settings.exportId() );
				outmessage.putField("CameraSettingsPort",cameraSettingsPort);
	
				port.sendMessage(outmessage);
				outmessage = new Message(inmessage);
				
			 } catch (Exception e) {
			 	// On failure, only the exception is printed and no reply goes to the requester.
			 	System.out.println(e);
			 }

		}
		
	}	

	
//// SETTINGS
	
	public synchronized void Supports(Port port, Message inmessage, Message outmessage) {
		outmessage.putField("Invoke","Value");
		// Answers "yes" or "no" depending on whether the type is in the settings table, and tags
		// the reply type with "/supports".
		outmessage.putField("Value" , sony_settings.get(inmessage.getField("Type"))!=null?"yes":"no" );
		outmessage.putField("Type"  , inmessage.getField("Type")+"/supports");
		port.sendMessage(outmessage);
		outmessage = new Message(inmessage);
	}
	
	public synchronized void GetMax(Port port, Message inmessage, Message outmessage) {
		// GetMax, GetMin and GetCurrent share one pattern: a known type gets a Value reply tagged
		// "/max", "/min" or "/current", and an unknown type gets SettingNotSupported on the same
		// port.
		SONY_Setting setting = (SONY_Setting)sony_settings.get(inmessage.getField("Type"));
		
		if (setting!=null) {
			outmessage.putField("Invoke","Value");
			outmessage.putField("Type"  , inmessage.getField("Type")+"/max");
			outmessage.putField("Value" , new Integer(setting.max) );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
		else {
			outmessage.putField("Invoke","SettingNotSupported");
			outmessage.putField("Type"  , inmessage.getField("Type") );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}
	
	public synchronized void GetMin(Port port, Message inmessage, Message outmessage) {
		SONY_Setting setting = (SONY_Setting)sony_settings.get(inmessage.getField("Type"));		

		if (setting!=null) {
			outmessage.putField("Invoke","Value");
			outmessage.putField("Type"  , inmessage.getField("Type")+"/min");
			outmessage.putField("Value" , new Integer(setting.min) );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
		else {
			outmessage.putField("Invoke","SettingNotSupported");
			outmessage.putField("Type"  , inmessage.getField("Type") );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}
	
	public synchronized void GetCurrent(Port port, Message inmessage, Message outmessage) {
		SONY_Setting setting = (SONY_Setting)sony_settings.get(inmessage.getField("Type"));		

		if (setting!=null) {
			// Read from the camera on each request, not cached.
			int value = camera.getfeature(setting.ieee1394_code);
			outmessage.putField("Invoke","Value");
			outmessage.putField("Type"  , inmessage.getField("Type")+"/current");
			outmessage.putField("Value" , new Integer(value));
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
		else {
			outmessage.putField("Invoke","SettingNotSupported");
			outmessage.putField("Type"  , inmessage.getField("Type") );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}
	
	public synchronized void Set(Port port, Message inmessage, Message outmessage) {
		SONY_Setting setting = (SONY_Setting)sony_settings.get(inmessage.getField("Type"));
		// The Value field must hold an Integer; it is read before the setting is checked.
		int value = ((Integer)inmessage.getField("Value")).intValue();
		Info("SET"+inmessage.getField("Type")+"->"+inmessage.getField("Value"));

		if (setting!=null) {
			// For example, zoom 2000 becomes 1432 and zoom 10 becomes 40.
			if (value>setting.max) value = setting.max;
			if (value<setting.min) value = setting.min;
			// zoom changes go through the zoom request port when it is connected
			if ( (setting.ieee1394_code==Sony.REG_CAMERA_ZOOM) && ZoomRequest.connected()) {
			
				// The camera is left unchanged here and no SettingsChanged is sent; Tick reports
				// the zoom only once the camera's reading changes.
				outmessage.putField("Invoke"  , "ZoomChangeRequest");
				outmessage.putField("Value"  , new Integer(value));
				ZoomRequest.sendMessage(outmessage);
				outmessage = new Message(inmessage);
			}
			else {
				// The clamped value goes to the camera and is announced on Settings, not on the
				// requesting port.
				camera.setfeature(setting.ieee1394_code, value);
								
				outmessage.putField("Invoke","SettingsChanged");
				outmessage.putField("Type"  , inmessage.getField("Type"));
				outmessage.putField("Value" , new Integer(value));
				
				Settings.sendMessage(outmessage);
				outmessage = new Message(inmessage);
			}
		}
		else {
			outmessage.putField("Invoke","SettingNotSupported");
			outmessage.putField("Type"  , inmessage.getField("Type") );
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
		}
	}

	
	public synchronized void SetAuto(Port port, Message inmessage, Message outmessage) {
		Info("Setauto "+inmessage.getField("Type"));
		
		// Every type is refused, including those in the settings table.
		outmessage.putField("Invoke","SettingNotSupported");
		outmessage.putField("Type"  , inmessage.getField("Type") );
		port.sendMessage(outmessage);
		outmessage = new Message(inmessage);
		
	}
	
	public synchronized void GetAuto(Port port, Message inmessage, Message outmessage) {

		outmessage.putField("Invoke","Value");
		outmessage.putField("Type"  , inmessage.getField("Type")+"/auto");
		// Always reports "no" for any type.
		outmessage.putField("Value" , "no" );
		port.sendMessage(outmessage);
		outmessage = new Message(inmessage);
		
	}
	

	
	public synchronized void ZoomChangeAction(Port port, Message inmessage, Message outmessage) {

		// hier komt dan blijkbaar een request binnen om te zoomen.
		
		SONY_Setting setting = (SONY_Setting)sony_settings.get("zoom");
		int value = ((Integer)inmessage.getField("Value")).intValue();
		Info("ZoomChangeAction: "+ value);

		// Clamped to the zoom table entry and applied directly, with no reply; the next Tick
		// broadcasts the new zoom.
		if (value>setting.max) value = setting.max;
		if (value<setting.min) value = setting.min;
		
		camera.setfeature(Sony.REG_CAMERA_ZOOM, value);
		
	}
	
	
	public synchronized void GetUiDescription(Port port, Message inmessage, Message outmessage) {
		

			InputStream uiInputStream = null;
			StringBuffer uiDesc = null;
			
			String xml = (String)inmessage.getField("Idee");
			// Computed the same way as in GetDecoder, so the URL and the canvas tag follow the
			// latest requester.
			CANVASNAME = NAME+"."+String.valueOf(xml).replace(':','.');

			xml = $uiDescriptionURL + CANVASNAME +".xml";
			Info("##### URL="+xml);
			
			try 
			{
				URL url = new URL(xml);
				uiInputStream = url.openStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(uiInputStream));
				uiDesc = new StringBuffer();
					
				// Read from the input stream
				String xmlLine;
				
				xmlLine = in.readLine();
				
				while ( xmlLine != null ) 
				{
					// A line "$$:name" becomes info, min, max and current-value elements for that
					// setting, e.g. "$$:zoom" gives min 40 and max 1432. "$$C" becomes the canvas
					// tag, and other "$$" lines are dropped.
					if (xmlLine.startsWith("$$")) 
					{
						xmlLine = xmlLine.substring(2);
						switch(xmlLine.charAt(0)) {
							case ':':
								String set = xmlLine.substring(1);
								SONY_Setting sett = (SONY_Setting)sony_settings.get(set); 
								
								int  min = sett.min;
								int  max = sett.max;
								int start = camera.getfeature(sett.ieee1394_code);
									
								uiDesc.append("<info>"+set+"</info>"+
								              "<min>"+min+"</min>"+
								              "<max>"+max+"</max>"+
								              "<start>"+start+"</start>"
								);
															
								break;
								
							case 'C':
								uiDesc.append("<canvas name=\""+CANVASNAME+"\">");
								break;	
							
							default:
								// unknown $$, just ignore
						}
					} 
					else
					{
						// readLine removes line endings and none are added back, so the output is
						// a single line.
						uiDesc.append(xmlLine); // Just replicate the XML file
					}	
					xmlLine = in.readLine();
		
				}
				in.close();
				System.out.println("User Interface Description: " + uiDesc.toString());

			}
			catch (FileNotFoundException fne) {
				fne.printStackTrace();
			}
			catch (MalformedURLException mfue) {
				System.out.println("Camera: MalformedURL exception");
			}
			catch (IOException ioe) {
				System.out.println("Camera: IOException");
				uiDesc = null;
			}

	
			// A reply is still sent after a caught failure; a null uiDesc then gives an empty
			// UiString.
			outmessage.putField("UiString", uiDesc != null ? uiDesc.toString() : "");
			outmessage.putField("Invoke", "UiIn");
			port.sendMessage(outmessage);
			outmessage = new Message(inmessage);
	}
	
}
