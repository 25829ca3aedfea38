package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

/*
* Name Class: VideoStreamDecoder
*
* DESCRIPTION
*
* The decoder for grey and RGB24 streams.
*/
public class VideoStreamDecoder_13_4 extends Component
{
	/**
	 * The port fields share names with handler methods such as VideoStreamUpdate. Java keeps
	 * fields and methods in separate namespaces, so both can exist side by side.
	 */
	public Port VideoStreamUpdate = createPort("VideoStreamUpdate");
	public Port OutputStream = createPort("OutputStream");

	public Port Settings_camera = createPort("Settings_camera");
	public Port Settings_user = createPort("Settings_user");

	/**
	 * size is the pixel count, width*height, and is set only by Start. Until Start runs, size is 0
	 * and rgba_image is null.
	 */
	int width, height, size;
	/**
	 * Holds one packed ARGB int per pixel. The same array is refilled for every frame.
	 */
	int rgba_image[];

	/*
	 * Constructor
	 */
	public VideoStreamDecoder_13_4()
	{
		Info("VideoStreamDecoder_13_4");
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
		Info ("Init");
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
		Info ("Start. Setting width to " + inmessage.getField("Width") +
				" and height to " + inmessage.getField("Height"));

		// Width and Height must be Integer fields. A missing one fails on unboxing, and any other
		// type fails the cast.
		height = ((Integer)inmessage.getField("Height")).intValue();
		width = ((Integer)inmessage.getField("Width")).intValue();
		// For example, 320 x 240 gives 76800 pixels.
		size = height * width;

		// The array is reallocated on every Start, so a new size takes effect from the next
		// update.
		rgba_image = new int[ size];
	}

	/**
	* The VideoStreamUpdate method.
	* <p>Content of inmessage:
	*   byte[] Update
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void VideoStreamUpdate ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		// Update must be a byte[]. A null one fails at the length check below.
		byte[] input_image = (byte[])inmessage.getField( "Update");

		int tmp;
		int i, j;

		// The format is chosen by length alone. Exactly one byte per pixel means grey; any other
		// length is read as three bytes per pixel and must be at least 3*size long. For 320 x 240
		// that is 76800 bytes for grey and 230400 for RGB.
		if ( input_image.length == size) { // The stream is a ColorPickerGrey stream

			// red border of 5 rows at top and bottom
			for ( i=0; i<5*width; i++) {
				// 0xffff0000 is opaque red. 5*width pixels make five full rows, e.g. 1600 pixels
				// at width 320. This branch needs at least five rows, otherwise size-i-1 goes
				// negative.
				rgba_image[ i] = 0xffff0000;
				// Filling from the end of the array paints the last five rows.
				rgba_image[ size-i-1] = 0xffff0000;
			}

			// set gray
			for ( i=5*width; i<size-5*width; i++) {
				// Masking with 0xff undoes Java's signed byte, so byte -1 becomes 255 rather than
				// -1.
				tmp = input_image[i] & 0xff;
				// The grey level is copied into R, G and B with full alpha, so tmp 128 gives
				// 0xff808080. Input bytes under the border rows are never read.
				rgba_image[i] = 0xff000000 + ((tmp) << 16) + ((tmp) << 8) + tmp;
			}

		} else { // the stream is a ColorPickerColor stream

				// load picture
				for ( i=0; i<3*size; i+=3) {
					// i walks the input in steps of three and i/3 is the pixel index. Bytes 0x10,
					// 0x20, 0x30 give 0xff102030. The shifted parts never overlap, so the sum
					// equals a bitwise OR. This path draws no border.
					rgba_image[i/3] = 0xff000000 + ((input_image[i] & 0xff)<<16) +
										((input_image[i+1] & 0xff)<<8) +
										(input_image[i+2] & 0xff);
				}
		}


		// Invoke names the operation the receiver is asked to run.
		outmessage.putField( "Invoke", "NewImage");
		outmessage.putField( "Image", rgba_image);
		OutputStream.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The Supports method. Just propagates the call to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Supports ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "Supports");
		// The hidden Req field carries the asking port. Value and SettingNotSupported later use it
		// to send the camera's reply back to that port.
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField("Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetMax method. Just propagates the call to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetMax ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "GetMax");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField("Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetMin method. Just propagates the call up to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetMin ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "GetMin");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField("Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetCurrent method. Just propagates the call up to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetCurrent ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "GetCurrent");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField( "Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The SetAuto method. Just propagates the call up to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void SetAuto ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "SetAuto");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField("Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The GetAuto method. Just propagates the call up to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void GetAuto ( 	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "GetAuto");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField( "Type"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The Set method. Just propagates the call up to the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Set ( 	Port port ,
									    Message inmessage ,
										Message outmessage)
	{
		outmessage.putField( "Invoke", "Set");
		outmessage.putHiddenField( "Req", port);
		outmessage.putField( "Type", inmessage.getField( "Type"));
		// Set is the only forwarder that also copies Value.
		outmessage.putField( "Value", inmessage.getField( "Value"));
		Settings_camera.sendMessage( outmessage);
		outmessage = new Message( inmessage);
	}

	/**
	* The Value method. Just propagates the call from the camera
	* back to the requesting port.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void Value (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		Info( inmessage.getField( "Type") + " = " + inmessage.getField( "Value"));

		// A reply without Req is only logged and goes nowhere else.
		if ( inmessage.getHiddenField( "Req") != null) {
			outmessage.putField( "Invoke", "Value");
			outmessage.putField( "Type", inmessage.getField( "Type"));
			outmessage.putField( "Value", inmessage.getField( "Value"));
			((Port)inmessage.getHiddenField( "Req")).sendMessage( outmessage);
			outmessage = new Message( inmessage);
		}
	}

	/**
	* The SettingNotSupported method.
	* Just propagates the call from the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void SettingNotSupported (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		Info( inmessage.getField( "Type") + " IS NOT SUPPORTED");
		if ( inmessage.getHiddenField( "Req") != null) {
			// Only Invoke is set here; Type is not passed on.
			outmessage.putField( "Invoke", "SettingNotSupported");
			((Port)inmessage.getHiddenField( "Req")).sendMessage( outmessage);
			outmessage = new Message( inmessage);
		}
	}

	/**
	* The SettingsChanged method. Just propagates the call from the camera.
	* @param port The port the message arrives on.
	* @param inmessage The message invoking it.
	* @param outmessage The message cut from the inmessage and
	* expanded as needed.
	*/
	public synchronized void SettingsChanged (	Port port ,
										Message inmessage ,
										Message outmessage)
	{
		Info(	inmessage.getField( "Type") + " -> " +
				inmessage.getField( "Value"));

		// Messages carrying the hidden field ik are only logged.
		if ( inmessage.getHiddenField( "ik") == null) {
			if ( inmessage.getHiddenField( "Req") != null) {
				// When a Req is present, the change is answered to the asker as a plain Value
				// reply.
				outmessage.putField( "Invoke", "Value");
				outmessage.putField( "Type", inmessage.getField( "Type"));
				outmessage.putField( "Value", inmessage.getField( "Value"));
				((Port)inmessage.getHiddenField( "Req")).sendMessage( outmessage);
				outmessage = new Message( inmessage);
			} else {
				outmessage.putField( "Invoke", "SettingsChanged");
				outmessage.putField( "Type", inmessage.getField( "Type"));
				outmessage.putField( "Value", inmessage.getField( "Value"));
				Settings_user.sendMessage( outmessage);
				outmessage = new Message( inmessage);
			}
		}
	}
}
