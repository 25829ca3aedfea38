package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

/*
* Name Class: VideoStreamDecoder
*
* DESCRIPTION
*
* The decoder for generating a stream with only grey color values .
* The grey values can also be changed at runtime.
*/
public class VideoStreamDecoder_ColorPicker_1 extends Component
{
	public Port VideoStreamUpdate = createPort("VideoStreamUpdate");
	public Port OutputStream = createPort("OutputStream");

	public Port Settings_camera = createPort("Settings_camera");
	public Port Settings_user = createPort("Settings_user");

	/**
	 * grey_max is the grey level handed to the generator. It starts at 127, and Set keeps it
	 * within 0..255.
	 */
	int grey_max = 127;
	/**
	 * These stay 0 until Start, so a Set before Start hands the generator a 0 x 0 size.
	 */
	int width, height;

	Generator_1 gen;

	/*
	 * Constructor
	 */

	public VideoStreamDecoder_ColorPicker_1()
	{
		Info("VideoStreamDecoder");

        gen = new Generator_1();
        // Field initializers run before the constructor body, so OutputStream already exists here.
        // The generator is started before any size is known.
        gen.start( OutputStream);
	}

	// Just for information
	void Info(String info)
	{
		System.out.println("===" + this + ": " + info);
	}

	/**
	* The Init method.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Init(	Port port ,
									Message inmessage ,
									Message outmessage)

	{
		Info("Init.");
	}

	/**
	* The Start method.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Start(	Port port ,
									Message inmessage ,
									Message outmessage)
	{
		Info("Start. Setting width to " + inmessage.getField("Width") +
				" and height to " + inmessage.getField("Height"));
		// Width and Height must be Integer fields.
		width = ((Integer)inmessage.getField("Width")).intValue();
		height = ((Integer)inmessage.getField("Height")).intValue();
		// Every Start passes the current grey level together with the new size.
		gen.set( grey_max, width, height);
	}

	/**
	* The GetMax method. Answers with the maximum value 255.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetMax (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		// Answers 255 for any Type, without checking that it is grey.
		outmessage.putField( "Invoke", "Value");
		outmessage.putField( "Type", inmessage.getField("Type"));
		outmessage.putField( "Value", new Integer(255));
		// Answered directly on the requesting port; nothing goes to Settings_camera.
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetMin method. Answers with the minimum value 0.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetMin (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "Value");
		outmessage.putField( "Type", inmessage.getField("Type"));
		outmessage.putField( "Value", new Integer(0));
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The SetAuto method. Auto mode is not supported.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void SetAuto (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		// Auto mode is always refused, whatever the Type.
		outmessage.putField( "Invoke", "SettingNotSupported");
		outmessage.putField( "Type", inmessage.getField("Type"));
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetAuto method. Auto mode is not supported.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetAuto (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "SettingNotSupported");
		outmessage.putField( "Type", inmessage.getField("Type"));
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

  	/**
	* The Supports method.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/

	public synchronized void Supports (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		String type;

		type = (String)inmessage.getField( "Type");
		// The literal is on the left, so a null Type answers "no" instead of throwing.
		if ( "grey".equals(type)) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", "yes");
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		} else {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", "no");
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		}
	}
	
	/**
	* The GetCurrent method.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/

	public synchronized void GetCurrent (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		String type;

		type = (String)inmessage.getField( "Type");
		// A null or unknown Type is answered with SettingNotSupported.
		if ( "grey".equals(type)) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", new Integer(grey_max));
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		} else {
			outmessage.putField( "Invoke", "SettingNotSupported");
			outmessage.putField( "Type", type);
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		}
	  
	}

	/**
	* The Set method. Sets the grey value, clamped to 0..255.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Set (	Port port ,
									    Message inmessage ,
										Message outmessage)
	{
		String type;
		int value;
	
		System.out.println("Set in VideoStreamDecoder_ColorPicker 1 Called");
		
		Info( "Set(" + inmessage.getField( "Type") + "," + inmessage.getField( "Value") + ")");

		type = (String)inmessage.getField( "Type");
		// Value must be an Integer.
		value = ((Integer)inmessage.getField( "Value")).intValue();

		System.out.println("TYPE of Set: " + type);
		// Clamping maps -5 to 0 and 300 to 255.
		if ( value < 0) value = 0;
		if ( value > 255) value = 255;

		// Unlike Supports, this needs a non-null Type.
		if (type.equals("grey")) {
			grey_max = value;
			System.out.println("In If Statement");
			System.out.println("Set on VideoStreamDecoder_ColorPicker_1 Called. Grey as type");
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", new Integer(value));
			// The reply carries the clamped value, so a request for 300 is answered with 255.
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);

			// The generator is updated only after the reply has been sent.
			gen.set( grey_max, width, height);
		} else {
			// For any other type, the clamped value is dropped and grey_max stays unchanged.
			outmessage.putField( "Invoke", "SettingNotSupported");
			outmessage.putField( "Type", type);
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
			System.out.println("In Else statement");
		}
	}

}
