package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

/**
 * Colour source with one setting per channel, each 0..255. There is no auto mode, and all answers
 * go back to the asking port.
 */
public class VideoStreamDecoder_ColorPicker_4 extends Component
{
	public Port VideoStreamUpdate = createPort("VideoStreamUpdate");
	public Port OutputStream = createPort("OutputStream");
	public Port Settings_camera = createPort("Settings_camera");
	public Port Settings_user = createPort("Settings_user");

	/**
	 * The channels are 0 until a Set arrives.
	 */
	int red, green, blue;
	int width, height;

	Generator_4 gen;

	/*
	 * Constructor
	 */

	public VideoStreamDecoder_ColorPicker_4()
	{
		Info("VideoStreamDecoder");

        gen = new Generator_4();
        // OutputStream is created by a field initializer, which runs before this body. The
        // generator starts before Start gives it a size.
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
		width = ((Integer)inmessage.getField("Width")).intValue();
		height = ((Integer)inmessage.getField("Height")).intValue();
		// Start only updates the size; the channel values carry over.
		gen.set( red, green, blue, width, height);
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
		// Answers 255 no matter which Type is asked.
		outmessage.putField( "Invoke", "Value");
		outmessage.putField( "Type", inmessage.getField("Type"));
		outmessage.putField( "Value", new Integer(255));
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
		// SetAuto is always refused with SettingNotSupported.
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
		// Comparing from the literal side means a null Type answers "no".
		if (("red".equals(type)) || ("green".equals(type)) || ("blue".equals(type))) {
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
		// A null or unknown Type falls through to SettingNotSupported.
		if ( "red".equals(type)) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", new Integer(red));
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		} else if ( "green".equals(type)) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", new Integer(green));
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
		} else if ( "blue".equals(type)) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", type);
			outmessage.putField( "Value", new Integer(blue));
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
	* The Set method. Sets a color channel value, clamped to 0..255.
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
	
		Info( "Set(" + inmessage.getField( "Type") + "," + inmessage.getField( "Value") + ")");

		type = (String)inmessage.getField( "Type");
		// Value must be an Integer, and Type must be non-null for the checks below.
		value = ((Integer)inmessage.getField( "Value")).intValue();

		// For example, -20 becomes 0 and 999 becomes 255.
		if ( value < 0) value = 0;
		if ( value > 255) value = 255;

		if (type.equals("red")) {
			red = value;
		} else if (type.equals("green")) {
			green = value;
		} else if (type.equals("blue")) {
			blue = value;
		} else {
			outmessage.putField( "Invoke", "SettingNotSupported");
			outmessage.putField( "Type", type);
			port.sendMessage( outmessage);
			outmessage = new Message( inmessage);
			// An unknown type returns before the reply and before the generator update.
			return;
		}
		outmessage.putField( "Invoke", "Value");
		outmessage.putField( "Type", type);
		// The clamped value is echoed, so the asker sees what was actually stored.
		outmessage.putField( "Value", new Integer(value));
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
		
		// All three channels are sent together, so the channels not named in this Set keep their
		// values.
		gen.set( red, green, blue, width, height);
	}
}
