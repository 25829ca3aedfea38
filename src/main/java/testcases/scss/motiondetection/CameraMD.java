package testcases.scss.motiondetection;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import testcases.scss.SeescoaClassLoader;
import testcases.scss.util.AlarmData;
import testcases.scss.util.ID;

public class CameraMD extends Component 
{
    // indicates if we are detecting motion at this time.
    private boolean $detecting = false;
    
	// width and height of the frame under evaluation
    private int $width = 0;
    private int $height = 0;
    
    // color format and bytes per pixel
    private int $colorFormat;
    private int $bytesPerPixel = 0;
    
    // evolvable defines if our reference frame keeps on evolving.
    private boolean $evolvable = true;
    
    // the framerate that we are currently supporting
    private int $frameRate = 1;
    
    // if 'switchTriggering' is true, images are evaluated and a message is
    // sent to our SwitchTrigger port whenever motion is detected.
    private boolean $switchTriggering = true;
    
    // couple of fields that are required for switch triggering.
    private int $timeBeforeSwitchTriggering = 0;
    private int $timeAfterSwitchTriggering = 0;
    
    // this field is required for framerate support
    private long $timePreviousFrame = 0;
    
    // true, if we are zooming in on an image.
    private boolean $zooming = false;
    
    // our detector. The detector looks if there are any abrupt changes in
    // a picture
    private Detector $detector;
    
    // the identification string of the camera that sends images.
    private String $camera;
    
    // each MD-command has its own object
    private Hashtable $mdCommands;
    
    // the moment since which no motion has been seen while detecting. When
    // no motion has occurred during 2 seconds, we stop detecting motion.
    private long $idleTime = 0;
    
    private int $sensitivityFactor = 20;
    
    // this is the image that we use to detect motion. It is created once
    // in Init and refilled with each new frame.
    private VideoImage $image;
    
    // some constants for the sensitivity
    public static final int DETECT_NO_CHANGE = 1000; 
    public static final int DETECT_LARGE_CHANGES = 60;
    public static final int DETECT_CHANGES = 20;
    public static final int DETECT_SMALL_CHANGES = 15;
    public static final int DETECT_EVERY_CHANGE = 5;
    
    // declaration of ports
    public Port Component = createPort( "Component" );
    public Port Controller = createPort( "Controller" ); // used to create components and connections.
    public Port StreamInput = createPort( "StreamInput" ); // connected to the decoder that delivers the images.
    public Port CameraSettings = createPort( "CameraSettings" );
    public MultiPort MDSettings = createMultiPort( "MDSettings" );
    public MultiPort SwitchTrigger = createMultiPort( "SwitchTrigger" ); // receives Close/Open when motion starts/stops.
    public MultiPort MotionEvent = createMultiPort( "MotionEvent" );
    public Port UiDescription = createPort( "UiDescription" );
    public Port Events; // receives the motion status updates for the UI.
    public Port VideoStreamDecoderFactory = createPort( "VideoStreamDecoderFactory" ); // we use this port to receive a stream decoder


    public CameraMD() 
    {
        super();
        Events = createPort( "Events" );
        $mdCommands = new Hashtable();
        
        getMDCommands().put( "framerate", new FramerateMDCommand( this ) );
        getMDCommands().put( "sensitivity", new SensitivityMDCommand( this ) );
        getMDCommands().put( "hotspot", new HotspotMDCommand( this ) );
        getMDCommands().put( "reference", new ReferenceMDCommand( this ) );
        getMDCommands().put( "enable switch triggering", new SwitchTriggerMDCommand( this ) );
        getMDCommands().put( "trigger durations", new TriggerDurationMDCommand( this ) );
        getMDCommands().put( "enable alarm logging", new AlarmLoggingMDCommand( this ) );
    }
    
    public synchronized void Init(Port fromport,
                                  Message inmessage,
                                  Message outmessage) {
        Info( "Init" );
        
        // let us make a filter for 320x240 BW images
        setWidth( 320 );
        setHeight( 240 );
        
        // create a black and white image with 256 colors
        setBytesPerPixel( 1 );
        setColorFormat( VideoImage.BW );
        
        // we need to set our default values for sensitivity and detector.
        setDetector( new SimpleDetector() );
        setSensitivity( new Sensitivity( $sensitivityFactor ) );
        setEvolvable( true );

        // build our image so we don't have to create one each time
        // we need it.
        $image = new VideoImage( getWidth(), getHeight(), getColorFormat(), getBytesPerPixel() );
        
        /**
         * ask for a decoder that suits our needs
         */
        outmessage.putField( "Invoke", "GetDecoder" );
        outmessage.putField( "Idee", this.toString() );
        outmessage.putField( "VideoFormat",
                             "320x240 BW,320,240," +
                             getBytesPerPixel() + "," + 0 );
        VideoStreamDecoderFactory.sendMessage( outmessage );
        outmessage = new Message( inmessage );
    }
    
    /**
     * Evaluates an incoming image for motion.
     */
    public synchronized void NewImage( Port fromport, Message inmessage, Message outmessage ) 
    {
        if( !initialized() )
        {
        }
        else if( !atFrameRate() )
        {
            // we skip the image if it arrives faster than our frame rate
        }
        else if( zooming() )
        {
            // we'll skip images when we are zooming in on a part of the
            // view.
        }
        else if( !switchTriggering() )
        {
        	/**
        	 * switch triggering is disabled, so no evaluation
        	 */
        }
        else 
        {
            try 
            {            
                $image.setNewVideoData( (byte[])inmessage.getField( "Image" ) );
                
                if( !evolvable() && getDetector().getReferenceFrame() == null )
                {
                    getDetector().setReferenceFrame( $image );
                }
                
                // Let's see if we detect anything
                if( getDetector().detect( $image ) )
                {
                    // the given image is different from the reference image.
                    
                    // when we're not yet detecting motion, we make a 
                    // motion detection event known to our environment.
                    if( !detecting() )
                    {
                        // let's tell the camera switch that a motion
                        // detection event just occured.
                        outmessage.putField( "Invoke", "Close" );
                        outmessage.putField( "Alarm", getAlarm(( String ) inmessage.getHiddenField( "CameraID" )));
						SwitchTrigger.sendMessage( outmessage );
						outmessage = new Message( inmessage );
                        
                        // let's inform the UI that we are detecting motion
                        outmessage.putField( "Invoke", "MotionEvents" );
                        outmessage.putField( "Status", "Motion Detected" );
                        outmessage.putField( "Widget", "motion" );
						Events.sendMessage( outmessage );
						outmessage = new Message( inmessage );

                        System.out.println( "Start detecting" );
                        setDetecting( true );
                    }
                    
                    // motion seen: reset the idle timer
                    $idleTime = 0;
                }
                else if (detecting())
                {
                	/**
                	 * nothing detected, what to do...
                	 */
                   	if (( $idleTime == 0 ))
                   	{
                   		// set timer
                   		$idleTime = System.currentTimeMillis();
                   	}
                   	else if( System.currentTimeMillis() - $idleTime > 2000 )
                   	{
                   		// it's been some time.
                   		
                        // let's tell the camera switch that the motion
                        // detection event has ended.
                        outmessage.putField( "Invoke", "Open" );
						SwitchTrigger.sendMessage( outmessage );
						outmessage = new Message( inmessage );

                        // let's inform the UI that no motion is detected anymore
                        outmessage.putField( "Invoke", "MotionEvents" );
                        outmessage.putField( "Status", "No Motion Detected" );
                        outmessage.putField( "Widget", "motion" );
						Events.sendMessage( outmessage );
						outmessage = new Message( inmessage );

                        System.out.println( "Stop detecting" );
                        setDetecting( false );
                        $idleTime = 0;
                   	}
                   	else
                   	{
                   		// timer still on, but not expired
                   	}
                   		
                }
				if( evolvable() )
				{
	                getDetector().setReferenceFrame( $image );
				}
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * There has nothing happened for the stream for quite a while.
     * A lack of new images -- stalled processing. Nothing is done here.
     *
     * @param fromport is the port where the message came in;
     * @param has the incoming Message;
     * @param template to build an outgoing Message if needed.
     */
    public synchronized void Stalled( Port fromport, Message inmessage, Message outmessage ) 
    {
    }

    /**
     * Logs a setting value that was reported to us.
     */
    public synchronized void Value( Port fromport, Message inmessage, Message outmessage )
    { 
        Info( (inmessage.getField( "Type" )) + " = " + inmessage.getField( "Value" ) );
    }
    
    public synchronized void SettingNotSupported( Port fromport, Message inmessage, Message outmessage ) 
    {
        Info( inmessage.getField( "Type" ) + " IS NOT SUPPORTED" );
    }
    
    public synchronized void SettingsChanged( Port fromport, Message inmessage, Message outmessage ) 
    {
        Info( inmessage.getField( "Type" ) + " -> " + inmessage.getField( "Value" ) );
    }
    
    public synchronized void GetCurrent( Port fromport, Message inmessage, Message outmessage )
    {
        // the client is requesting to know this current value of a setting
        MDCommand command = (MDCommand) getMDCommands().get( inmessage.getField( "Type" ) );
        
        if( command != null && command.getValue() != null )
        {
            Object t = inmessage.getField( "Type" );
            
            outmessage.putField( "Invoke", "Value" );
            outmessage.putField( "Type", t );
            outmessage.putField( "Value", command.getValue() );
            fromport.sendMessage( outmessage );
            outmessage = new Message( inmessage );
        }
    }

    public synchronized void Set( Port fromport, Message inmessage, Message outmessage )
    {
        // the client is providing us with a new setting
        System.out.println( "Type==" + inmessage.getField( "Type" ) );
        
        MDCommand command = (MDCommand) getMDCommands().get( inmessage.getField( "Type" ) );
        if (command != null)
        {
        	command.execute( inmessage.getField( "Value" ) );
        }
    }

	public synchronized void Decoder( Port fromport, Message inmessage, Message outmessage ) 
	{
		Info( "Decoder. Received " + inmessage.getField( "VideoStreamDecoder" ) );

		// first extract the id of the sending camera.
		$camera = (String) inmessage.getHiddenField("From");
		$camera = $camera.substring(0, $camera.indexOf('/'));
		Info( "We will receive images from [" + $camera + "]" );
		
		if (! Controller.connected() )
		{
			Global.Fatal( "CameraMD: controller not connected!" );
		}
		
		// load the received decoder blueprint in the user space
		SeescoaClassLoader.load( (byte[]) inmessage.getField( "VideoStreamDecoder"), (String) inmessage.getField( "VideoStreamDecoderName" ) );

		// let's forget the decoder factory
		disconnect( VideoStreamDecoderFactory );
		
		// create a decoder component based on the new blueprint
		outmessage.putField( "Invoke", "CreateComponent" );
		outmessage.putField( "BluePrint", "testcases.scss." + inmessage.getField( "VideoStreamDecoderName" ) );
		outmessage.putField( "Instance",  this + "Decoder" );
		Controller.sendMessage( outmessage );
		outmessage = new Message( inmessage );
		
		// connect the decoder output to our stream input
		outmessage.putField( "Invoke", "CreateConnection" );
		outmessage.putField( "Id1", this + "Decoder/OutputStream" );
		outmessage.putField( "Id2", this + "/StreamInput" );
		Controller.sendMessage( outmessage );
		outmessage = new Message( inmessage );
		
		// issue the start command so the decoder can start processing the stream.
		outmessage.putField( "Invoke", "Start" );
		outmessage.putField( "Width", inmessage.getField( "Width" ) );
		outmessage.putField( "Height", inmessage.getField( "Height" ) );
		StreamInput.sendMessage( outmessage );
		outmessage = new Message( inmessage );

		// connect the given port to the decoder's VideoStreamUpdate port
		outmessage.putField("Invoke", "CreateConnection");
		outmessage.putField("Id1", inmessage.getField( "PortToConnectWith" ) );
		outmessage.putField("Id2", this + "Decoder/VideoStreamUpdate");
		Controller.sendMessage(outmessage);
		outmessage = new Message( inmessage );
    }
    
    public synchronized void ComponentCreated( Port fromport, Message inmessage, Message outmessage )
    {
        Info( "ComponentCreated" );
    }
    
    public synchronized void FormatNotSupported( Port fromport, Message inmessage, Message outmessage )
    {
        Info( "FormatNotSupported" );
    }
    
    void Info( String info ) 
    {
        System.out.println( "===" + this + ": " + info );
    }
    
    private int numberOfColors()
    {
        return getBytesPerPixel() * 256;
    }
    
    private boolean initialized()
    {
        return getBytesPerPixel() > 0 &&
               getWidth() > 0 &&
               getHeight() > 0;
    }
    
    private boolean atFrameRate()
    {
        long current = System.currentTimeMillis();
        
        if( (current - $timePreviousFrame) >= (900 / getFrameRate()) )
        {
            $timePreviousFrame = current;
            
            return true;
        }
        
        return false;
    }
    
    private boolean detecting()
    {
        return $detecting;
    }
    
    private void setDetecting( boolean d )
    {
        $detecting = d;
    }
    
    private int getWidth()
    {
        return $width;
    }
    
    private int getHeight()
    {
        return $height;
    }
    
    void setWidth( int width )
    {
        $width = width;
    }
    
    void setHeight( int height )
    {
        $height = height;
    }
    
    private int getColorFormat()
    {
        return $colorFormat;
    }
    
    private void setColorFormat( int colorFormat )
    {
        $colorFormat = colorFormat;
    }
    
    private void setBytesPerPixel( int bytes )
    {
        $bytesPerPixel = bytes;
    }
    
    private int getBytesPerPixel()
    {
        return $bytesPerPixel;
    }
    
    void setEvolvable( boolean evolvable )
    {
        $evolvable = evolvable;
    }
    
    boolean evolvable()
    {
        return $evolvable;
    }
    
    private int numberOfPixels()
    {
        return getWidth() * getHeight();
    }
    
    void setFrameRate( int frameRate )
    {
        $frameRate = frameRate;
    }
    
    int getFrameRate()
    {
        return $frameRate;
    }
    
    private void setDetector( Detector detector )
    {
        $detector = detector;
    }
    
    Detector getDetector()
    {
        return $detector;
    }
    
    Hotspot getHotspot()
    {
        return getDetector().getHotspot();
    }
    
    void setHotspot( Hotspot hotspot )
    {
        getDetector().setHotspot( hotspot );
    }
    
    boolean zooming()
    {
        return $zooming;
    }
    
    void setZooming( boolean zooming )
    {
        $zooming = zooming;
    }
    
    private Hashtable getMDCommands()
    {
        return $mdCommands;
    }
    
    void setSensitivity( Sensitivity sensitivity )
    {
        getDetector().setSensitivity( sensitivity );
    }
    
    void setSwitchTriggering( boolean t )
    {
        $switchTriggering = t;
    }
    
    boolean switchTriggering()
    {
        return $switchTriggering;
    }
    
    void setTimeBeforeSwitchTriggering( int t )
    {
        $timeBeforeSwitchTriggering = t;
    }
    
    int getTimeBeforeSwitchTriggering()
    {
        return $timeBeforeSwitchTriggering;
    }
    
    void setTimeAfterSwitchTriggering( int t )
    {
        $timeAfterSwitchTriggering = t;
    }
    
    int getTimeAfterSwitchTriggering()
    {
        return $timeAfterSwitchTriggering;
    }
    
    AlarmData getAlarm(String cameraID)
    {
        Calendar c = new GregorianCalendar();
        return new AlarmData(
                c.get( Calendar.YEAR ),
                c.get( Calendar.MONTH )+1, // 0-based index
                c.get( Calendar.DAY_OF_MONTH ),
        // Date/Time
                c.get( Calendar.HOUR_OF_DAY ),
                c.get( Calendar.MINUTE ),
                c.get( Calendar.SECOND ),
                c.get( Calendar.MILLISECOND ),
        // Camera ID
                new ID( cameraID ),
        // Detail
                "Motion event alarm." );
    }
    public static String UIDESCRIPTIONURL=System.getProperty("uidescription.url", "http://203.0.113.1/seescoa/xml/")+"motiondetector.xml";
    /**
     * Send the GUI description to the UI-interpreter
     *
     * @param fromport is the port where the message came in;
     * @param has the incoming Message;
     * @param template to build an outgoing Message if needed.
     */
    public synchronized void GetUiDescription( Port fromport,
                                               Message inmessage,
                                               Message outmessage ) 
    {
        InputStream uiInputStream = null;
        String xmlLine;
        StringBuffer uiDesc=null;
        try {
        	URL url=new URL(UIDESCRIPTIONURL);
            uiInputStream = url.openStream();
            System.out.println("URL: "+url);
            BufferedReader in = new BufferedReader(new InputStreamReader(uiInputStream));
            uiDesc = new StringBuffer();
            
            // read until the end of the stream
            for (xmlLine = in.readLine(); xmlLine != null; xmlLine = in.readLine()) {
                uiDesc.append(xmlLine);
                uiDesc.append("\n");
            }
            in.close();
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch( MalformedURLException mfue )
        {
        	System.out.println( "Camera: MalformedURL exception" );
        } catch (IOException ioe) {
            System.out.println( "Camera: IOException" );
            uiDesc = null;
        }
        outmessage.putField( "UiString", uiDesc != null ? uiDesc.toString() : "" );
        outmessage.putField( "Invoke", "UiIn" );
        fromport.sendMessage( outmessage );
        outmessage = new Message( inmessage );
    }

}
