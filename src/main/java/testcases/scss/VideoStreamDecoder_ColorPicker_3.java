package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

/**
 * Colour source with one setting per channel (red, green, blue), each 0..255. Auto mode is not
 * supported, and replies go straight back to the asking port.
 */
public class VideoStreamDecoder_ColorPicker_3 extends Component
{
	public Port VideoStreamUpdate = createPort("VideoStreamUpdate");
	public Port OutputStream = createPort("OutputStream");
	public Port Settings_camera = createPort("Settings_camera");
	public Port Settings_user = createPort("Settings_user");

	/**
	 * All channels start at 0 until Set changes them.
	 */
	int red, green, blue;
	int width, height;

	Generator_3 gen;

	/*
	 * Constructor
	 */

	public VideoStreamDecoder_ColorPicker_3()
	{
		Info("VideoStreamDecoder");

        gen = new Generator_3();
        // Field initializers run before this body, so OutputStream already exists. The generator
        // starts before Start has supplied a size.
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
		// Start changes only the size; the stored channel values are kept.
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
		// Answers 255 for any Type, including ones Supports rejects.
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
		// Auto mode is always refused.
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
		// The literals are on the left, so a null Type answers "no" rather than throwing.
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
		// Reports the stored, already clamped value of the channel.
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
		// Value must be an Integer and Type must be non-null.
		value = ((Integer)inmessage.getField( "Value")).intValue();

		// Clamping maps -5 to 0 and 300 to 255 before any channel is touched.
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
			// Returning here skips both the Value reply and the generator update, so nothing
			// changes.
			return;
		}
		outmessage.putField( "Invoke", "Value");
		outmessage.putField( "Type", type);
		// The reply carries the clamped value, not the requested one.
		outmessage.putField( "Value", new Integer(value));
		port.sendMessage( outmessage);
		outmessage = new Message( inmessage);
		
		// All three channels are passed every time, so changing one keeps the other two.
		gen.set( red, green, blue, width, height);
	}
}
