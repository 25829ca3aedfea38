/*
 * Shows a 320x240 RGB video stream in a window and asks for a random zoom on every hundredth
 * frame. Init opens the frame over an animated MemoryImageSource and asks the factory for a
 * "320x240 RGB" decoder. Decoder waits until the controller port is connected, then loads the
 * decoder class, creates and wires it, and sends Start. NewImage packs three bytes per pixel into
 * the pixels buffer that source renders.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

import java.awt.image.MemoryImageSource;
import java.util.Random;

public class TestViewer3 extends Component {
    /**
     * Static, so one window reference is shared by all instances and replaced on each Init.
     */
    private static TestFrame f;

    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    /**
     * Holds one packed ARGB int per pixel, while the incoming Image holds three bytes per pixel.
     */
    int pixels[] = new int[(WIDTH * HEIGHT)];
    MemoryImageSource source = new MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH);

    Random randomgenerator = new Random();

    String camera;

    public Port VideoStreamDecoderFactory;
    public Port InputStream;
    public Port Settings;
    public Port Controller;

    /**
     * Counts received frames to trigger the periodic zoom.
     */
    int aantal = 0;

    public TestViewer3 () {
	VideoStreamDecoderFactory = createPort("VideoStreamDecoderFactory");
	InputStream = createPort("InputStream");
	Settings = createPort("Settings");
	Controller = createPort("Controller");

	Info("TestViewer3");
    }

    void Info (String info) {
	System.out.println("===" + this +": " + info);
    }

    public synchronized void Init (Port port, Message inmessage, Message outmessage) {
	Info("Init");

	f = new TestFrame (toString());

	source.setAnimated(true);

	f.setImage(f.createImage(source));
	f.show();

	outmessage.putField("Invoke", "GetDecoder");
	outmessage.putField("VideoFormat", "320x240 RGB,320,240,3,0");
	VideoStreamDecoderFactory.sendMessage(outmessage);
	outmessage = new Message(inmessage);
    }

    public synchronized void Decoder (Port port, Message inmessage, Message outmessage) {
	Info("Decoder. Received " + inmessage.getField("VideoStreamDecoderName"));

	camera = (String)inmessage.getHiddenField("From");
	// Keeps the sender name up to the first '/'; a "From" value without '/' throws here.
	camera = camera.substring(0, camera.indexOf('/'));

	Info("We will receive images from [" + camera + "]");

	// When the controller is not yet connected, a copy of the reply is sent back to this component
	// and handled again later. This happens before the class is loaded or the factory port is
	// dropped, so the retry starts from the same state.
	if (!Controller.connected()) {
	    self.sendMessage(inmessage.copy());
	    return;
	}

	// Loading by name comes before CreateComponent, whose BluePrint is "testcases.scss." plus that
	// same name.
	SeescoaClassLoader.load((byte [])inmessage.getField("VideoStreamDecoder"),
				(String)inmessage.getField("VideoStreamDecoderName"));

	disconnect(VideoStreamDecoderFactory);

	outmessage.putField("Invoke", "CreateComponent");
	outmessage.putField("BluePrint", "testcases.scss." + inmessage.getField("VideoStreamDecoderName"));
	outmessage.putField("Instance", this + "Decoder");
	Controller.sendMessage(outmessage);
	// Later sends use a fresh message, so the one just sent is left unchanged.
	outmessage = new Message(inmessage);

	outmessage.putField("Invoke", "CreateConnection");
	outmessage.putField("Id1", this + "Decoder/OutputStream");
	outmessage.putField("Id2", this + "/InputStream");
	Controller.sendMessage(outmessage);
	outmessage = new Message(inmessage);

	outmessage.putField("Invoke", "Start");
	outmessage.putField("Width", inmessage.getField("Width"));
	outmessage.putField("Height", inmessage.getField("Height"));
	// Start is sent after OutputStream has been linked to InputStream, and carries the reply's
	// Width and Height.
	InputStream.sendMessage(outmessage);
	outmessage = new Message(inmessage);

	outmessage.putField("Invoke", "CreateConnection");
	outmessage.putField("Id1", inmessage.getField("PortToConnectWith"));
	outmessage.putField("Id2", this + "Decoder" + "/VideoStreamUpdate");
	Controller.sendMessage(outmessage);
	outmessage = new Message(inmessage);

	outmessage.putField("Invoke", "CreateConnection");
	outmessage.putField("Id1", this + "Decoder" + "/Settings_user");
	outmessage.putField("Id2", this + "/Settings");
	Controller.sendMessage(outmessage);
	outmessage = new Message(inmessage);

	// The reply's PortToConnectWith2 feeds the decoder's Settings_camera, and the link above joins
	// Settings_user to this Settings port for the zoom requests.
	outmessage.putField("Invoke", "CreateConnection");
	outmessage.putField("Id1", inmessage.getField("PortToConnectWith2"));
	outmessage.putField("Id2", this + "Decoder" + "/Settings_camera");
	Controller.sendMessage(outmessage);
	outmessage = new Message(inmessage);
    }

    public synchronized void ComponentCreated (Port port, Message inmessage, Message outmessage) {
	Info("ComponentCreated");
    }

    public synchronized void NewImage (Port port, Message inmessage, Message outmessage) {
	byte[] temp = (byte[])inmessage.getField("Image");

	aantal++;

	// Example: frames 100, 200 and so on each send one Set of "zoom" with a value from 40 to 1431,
	// from nextInt(1392) + 40.
	if (aantal % 100 == 0) {
	    Info("zooming!");

	    outmessage.putField("Invoke", "Set");
	    outmessage.putField("Type","zoom");
	    outmessage.putField("Value",new Integer(new Random().nextInt(1392)+40));
	    Settings.sendMessage(outmessage);
	    outmessage = new Message(inmessage);
	}

	// i moves three bytes at a time and i/3 is the pixel index. Example: bytes 6, 7 and 8 become
	// red, green and blue of pixel 2. Each byte is masked to stop sign extension, and the array
	// must hold 230400 bytes.
	for (int i = 0; i < WIDTH*HEIGHT*3; i+=3) {
	    int temp0 = temp[i] & 0xFF;
	    int temp1 = temp[i+1] & 0xFF;
	    int temp2 = temp[i+2] & 0xFF;
	    pixels[i/3] = 0xff000000 | (temp0 << 16) | (temp1 << 8) | temp2;
	}

	source.newPixels(0, 0, WIDTH, HEIGHT);
    }

    public synchronized void FormatNotSupported (Port port, Message inmessage, Message outmessage) {
	Info("FormatNotSupported");
    }

    public synchronized void ResourceViolation (Port port, Message inmessage, Message outmessage) {
	Info(">>>>>>>>>>>>>>>>>>ResourceViolation");
    }

    /**
     * The remaining handlers only log the replies.
     */
    public synchronized void Value (Port port, Message inmessage, Message outmessage) {
	Info(inmessage.getField("Type") + " = " + inmessage.getField("Value"));
    }

    public synchronized void SettingNotSupported (Port port, Message inmessage, Message outmessage) {
	Info(inmessage.getField("Type") + " IS NOT SUPPORTED");
    }

    public synchronized void SettingsChanged (Port port, Message inmessage, Message outmessage) {
	Info(inmessage.getField("Type") + " -> " + inmessage.getField("Value"));
    }
}
