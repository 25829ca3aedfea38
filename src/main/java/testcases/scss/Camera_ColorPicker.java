/*
 * Serves as a camera component that answers messages on its ports. GetFormats replies with the
 * fixed format list. GetDecoder checks a requested format against that list and replies with a
 * decoder class file read from disk, the frame size and connection details. GetUiDescription
 * fetches an XML UI description for the requester and sends it back. Handlers are synchronized on
 * the instance, fill the supplied outmessage and send it through the calling port. GetDecoder and
 * GetUiDescription both rewrite the shared canvas name from the requester's From field.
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

public class Camera_ColorPicker extends Component
{
	/**
	 * Shared by GetDecoder and GetUiDescription; each call rebuilds it from the latest requester,
	 * so the last request wins.
	 */
	private String CANVASNAME         = "-not-yet-set-";
    
    private static final String NAME           = "camera.dummy.colorpicker";
    /**
     * Base location for UI descriptions, overridable with the uidescription.url system property;
     * GetUiDescription appends the canvas name and ".xml".
     */
    private String              $uiDescriptionURL = System.getProperty("uidescription.url", "http://203.0.113.1/~uidesc/seescoa/");
    /**
     * Each entry is label,width,height,mode followed by one more field; GetDecoder parses the
     * first four, and a request must equal an entry exactly.
     */
    String SupportedFormats[] =
{
"320x240 BW,320,240,1,0",
"320x240 RGB,320,240,3,0",
"320x240 RGBA,320,240,4,0"
};
    
    
    
    public MultiPort  VideoStreamDecoderFactory   = createMultiPort("VideoStreamDecoderFactory" );
    
    
    public MultiPort  VideoStreamUpdate    = createMultiPort("VideoStreamUpdate" );
    
    
    public MultiPort Settings = createMultiPort("Settings");
    public Port ZoomRequest   = createPort("ZoomRequest");
    
    public MultiPort UiRenderer = createMultiPort("UiRenderer");
    
    public Camera_ColorPicker() 
    {
    	
        super();
        Info("Camera");
        new Proxy();
    }
    
    void Info(String info) 
    {
        System.out.println("***" + this + ": " + info);
    }
    
    
    /**
     * Only logs; no state is set up here.
     */
    public synchronized void Init(Port port, Message inmessage, Message outmessage) 
    {
    	Info("Init");
    }
    
    public synchronized void GetFormats(Port port, Message inmessage, Message outmessage) 
    {
    	Info("GetFormats");    
    	outmessage.putField("Invoke",   "FormatList");
    	// The whole array goes in one field, so the requester can pick an entry and send it back
    	// verbatim as VideoFormat.
    	outmessage.putField("Formats",  SupportedFormats);
    	port.sendMessage(outmessage);
    	outmessage = new Message(inmessage);
    }
    
    public synchronized void GetDecoder(Port port, Message inmessage, Message outmessage) 
    {
    	String request = (String) inmessage.getField("VideoFormat");
    	
    	// check if VideoFormat is supported
    	boolean ok = false;
    	for(int i=0;i<SupportedFormats.length;i++)
    	{
    		// Exact string match, so any difference in spacing or case is rejected.
    		if(request.compareTo(SupportedFormats[i])==0)
    		{
    			ok = true;
    			break;
    		}
    	}
    	if(!ok)
    	{
    		// Video format not supported
	    	outmessage.putField("Invoke",   "FormatNotSupported");
	    	port.sendMessage(outmessage);
	    	outmessage = new Message(inmessage);
    		return;
    	}
    	
    	// Splits on commas in order; for "320x240 RGB,320,240,3,0" this gives info "320x240 RGB",
    	// width "320", height "240" and mode "3".
    	int index = 0;
    	
    	// VideoFormat is supported
    	String info    = request.substring(index, request.indexOf(",",index));
    	index = request.indexOf(",",index)+1;
    	String width   = request.substring(index, request.indexOf(",",index));
    	index = request.indexOf(",",index)+1;
    	String height  = request.substring(index, request.indexOf(",",index));
    	index = request.indexOf(",",index)+1;
    	String mode    = request.substring(index, request.indexOf(",",index));
    	index = request.indexOf(",",index)+1;

    	Info("Request for a " + info + " decoder");
        // The mode picks the decoder class; mode 3 gives VideoStreamDecoder_ColorPicker_3.
        String VDS = "VideoStreamDecoder_ColorPicker_" + mode;
        
        String requester = (String)inmessage.getHiddenField("From");
        // Keeps the From text before the first '/', with ':' turned into '.', so a sender "a:b/c"
        // yields camera.dummy.colorpicker.a.b.
        CANVASNAME =
            NAME + "." + requester.substring(0, requester.indexOf('/'))
                .replace(':', '.');

        try
        { 
	        // the decoder class file is sent as raw bytes to the requester
	        File filename = new File(new File(new File(new File(File.separator + "export"), 
	        									"testcases"), "scss"), VDS + ".class");
	        // Reads from export/testcases/scss under the filesystem root.
	        InputStream in = new FileInputStream(filename);
	        byte[] data = new byte[in.available()];
	        in.read(data);
	        in.close();
	        // Points the decoder at this component's own Settings port.
	        String camera_settings_port = this.toString()+"/Settings";
	        
	        outmessage.putField("Invoke",	"Decoder");
	    	outmessage.putField("VideoStreamDecoder",	data);
	    	outmessage.putField("VideoStreamDecoderName",	VDS);
	    	outmessage.putField("Width",	new Integer(width));
	    	outmessage.putField("Height",	new Integer(height));
	    	outmessage.putField("Canvas",	CANVASNAME);
	    	// The exported id of VideoStreamUpdate is given as the port for the requester to
	    	// connect with.
	    	outmessage.putField("PortToConnectWith",	VideoStreamUpdate.exportId());
	    	outmessage.putField("CameraSettingsPort",	camera_settings_port);
	    	port.sendMessage(outmessage);
	    	outmessage = new Message(inmessage);
        }
        catch(Exception e) 
        {
        // A missing or unreadable class file is only printed, and no reply is sent.
        System.out.println(e);
		}
    }
    
    
    
    public synchronized void GetUiDescription(
            Port port, Message inmessage, Message outmessage
    ) {
        InputStream uiInputStream = null;
        StringBuffer uiDesc = null;

        String xml = (String)inmessage.getHiddenField("From");

        // Same derivation as in GetDecoder; the canvas name also names the XML file to fetch.
        CANVASNAME =
            NAME + "." + xml.substring(0, xml.indexOf('/'))
                .replace(':', '.');

        // ************ READ UI DESCRIPTION ***********//
        xml =
            $uiDescriptionURL + CANVASNAME + ".xml";
        Info("##### URL=" + xml);

        try
        {
            URL url = new URL(xml);
            uiInputStream = url.openStream();
        
        
            BufferedReader in =
                new BufferedReader(new InputStreamReader(uiInputStream));
            String xmlLine;
            uiDesc = new StringBuffer();
            xmlLine = in.readLine();
            while (xmlLine != null)
            {
                // Lines starting with $$ are directives: $$C becomes an opening canvas tag
                // carrying the canvas name, and any other directive is dropped.
                if (xmlLine.startsWith("$$"))
                {
                    xmlLine = xmlLine.substring(2);
                    switch (xmlLine.charAt(0))
                    {
                    case 'C': // CANVAS
                        uiDesc.append(
                            "<canvas name=\"" + CANVASNAME + "\">"
                        );
                        break;
                    default:
                        break;
                    }
                }
                else
                    uiDesc.append(xmlLine);

                // Plain lines were appended without line breaks, so the description ends up as one
                // string.
                xmlLine = in.readLine();
            }
            in.close();
            System.out.println(
                "User Interface Description: " + uiDesc.toString()
            );
        }
        catch (FileNotFoundException fne) { fne.printStackTrace(); }
        catch (MalformedURLException mfue)
        {
            // Thrown while building the URL, before the buffer exists, so uiDesc stays null.
            System.out.println("Camera: MalformedURL exception");
        }
        catch (IOException ioe)
        {
            System.out.println("Camera: IOException");
            // Drops any partially read text, so a failed read replies with an empty string.
            uiDesc = null;
        }

        // ************ SEND BACK UI DESCRIPTION ***********//
        outmessage.putField("UiString", uiDesc != null ? uiDesc.toString() : "");
        // After a read error, which is only logged, the reply carries an empty description.
        outmessage.putField("Invoke",   "UiIn");
        // The reply goes back through the port the request arrived on.
        port.sendMessage(outmessage);
        outmessage = new Message(inmessage);
    }
}
