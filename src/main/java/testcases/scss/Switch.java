/*
 * Gates a decoded video stream on its way to storage. Init asks the decoder factory for a decoder.
 * Decoder loads the received class, has the controller create and wire it, starts it and connects
 * the source to it. NewImage and NewSVImage forward frames as SaveImage on OutputStream only while
 * pass is true. Close forwards the alarm and sets pass; Open clears it. A new instance starts with
 * pass false.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.Port;

import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;

public class Switch extends Component {
  private static final int WIDTH = 320;
  private static final int HEIGHT = 240;

  public Port InputStream;
  public Port OutputStream;
  public Port Control;
  public Port VideoStreamDecoderFactory; // Create Decoder here
  public Port Controller;                // Create connections 

  /**
   * Decides whether images are forwarded; set only by Close and cleared by Open and the
   * constructor.
   */
  boolean pass;

  public Switch() {
	pass = false;
    InputStream = createPort("InputStream");
    OutputStream = createPort("OutputStream");
    Control = createPort("Control");
    VideoStreamDecoderFactory = createPort("VideoStreamDecoderFactory");
    Controller = createPort("Controller");
  }

  public synchronized void Init(Port port, Message inmessage, Message outmessage) {

    outmessage.putField("Invoke","GetDecoder");

    // Idee is optional, for defining the identification of this decoder.
    outmessage.putField("Idee",toString());
    outmessage.putField("VideoFormat","320x240 BW,320,240,1,0");
    VideoStreamDecoderFactory.sendMessage(outmessage);
    outmessage = new Message(inmessage);
  }

  public synchronized void NewImage(Port port, Message inmessage, Message outmessage) {
	byte[] image = (byte[]) inmessage.getField("Image");
	// The camera ID comes from a hidden field and is built even when the image is then dropped.
	ID camid = new ID((String) inmessage.getHiddenField("CameraID"));
     if (pass && (inmessage.getField("Image") != null)) {
	  // if no alarm was triggered, only then an original pixel image should be stored.
	  // 76800 bytes is a plain 320x240 frame; other sizes are flagged differently
	  StorageVideoImage svi = new StorageVideoImage();
	  // The third argument to setImage is false exactly when the byte count is 320*240 = 76800,
	  // and true for any other length.
	  if (image.length == WIDTH*HEIGHT)
		  svi.setImage(WIDTH,HEIGHT,false,image);
	  else
		  svi.setImage(WIDTH,HEIGHT,true,image);
	  svi.setCameraID(camid);
	  outmessage.putField("Invoke","SaveImage");
	  outmessage.putField("Image",svi);
	  OutputStream.sendMessage(outmessage);
	  outmessage = new Message(inmessage);
	}
  }

  public synchronized void NewSVImage(Port port, Message inmessage, Message outmessage) {
	StorageVideoImage svi = (StorageVideoImage) inmessage.getField("Image");
     if (pass && (inmessage.getField("Image") != null)) {
	  // if no alarm was triggered, only then an original pixel image should be stored.
	  outmessage.putField("Invoke","SaveImage");
	  outmessage.putField("Image",svi);
	  OutputStream.sendMessage(outmessage);
	  outmessage = new Message(inmessage);
	}
  }

  public synchronized void Open(Port port, Message inmessage, Message outmessage) {
	pass = false;
  }

  /**
   * The alarm is forwarded on every Close, even a null one. It is sent before pass is set, so the
   * SaveAlarm message goes out ahead of any image that Close enables.
   */
  public synchronized void Close(Port port, Message inmessage, Message outmessage) {
      // enable forwarding of images to SC
	  // Pass alarms through
	  outmessage.putField("Invoke","SaveAlarm");
	  outmessage.putField("Alarm",inmessage.getField("Alarm"));
	  OutputStream.sendMessage(outmessage);
	  outmessage = new Message(inmessage);
	  pass = true;
  }

  public synchronized void Decoder(Port port, Message inmessage, Message outmessage) {
    Info("Decoder. Received "+inmessage.getField("VideoStreamDecoder"));
    // Received a decoder. Should create it here
    // dangerous!!!

    if (!Controller.connected()) {
      Global.Fatal("CameraMD: controller not connected!");
    }

    // The decoder's class bytes and name from the message are loaded here, before the
    // CreateComponent blueprint below refers to that class by name.
    SeescoaClassLoader.load((byte[])inmessage.getField("VideoStreamDecoder"),
                            (String) inmessage.getField("VideoStreamDecoderName"));
    disconnect(VideoStreamDecoderFactory);

    outmessage.putField("Invoke","CreateComponent");
    outmessage.putField("BluePrint","testcases.scss."+inmessage.getField("VideoStreamDecoderName"));
    // The instance name is this component's toString plus "Decoder"; the connection ids below
    // reuse it, for example "<name>Decoder/OutputStream" wired to "<name>/InputStream".
    outmessage.putField("Instance",this+"Decoder");
    Controller.sendMessage(outmessage);
    outmessage = new Message(inmessage);

    outmessage.putField("Invoke","CreateConnection");
    outmessage.putField("Id1",this+"Decoder/OutputStream");
    outmessage.putField("Id2",this+"/InputStream");
    Controller.sendMessage(outmessage);
    outmessage = new Message(inmessage);

     // Start goes out on InputStream with the Width and Height the decoder message carried.
     outmessage.putField("Invoke","Start");
     outmessage.putField("Width", inmessage.getField("Width"));
     outmessage.putField("Height", inmessage.getField("Height"));
     InputStream.sendMessage(outmessage);
     outmessage = new Message(inmessage);

     // Create connection from source

     outmessage.putField("Invoke","CreateConnection");
     outmessage.putField("Id1",inmessage.getField("PortToConnectWith"));
     outmessage.putField("Id2",this+"Decoder/VideoStreamUpdate");
     Controller.sendMessage(outmessage);
     outmessage = new Message(inmessage);

  }



  void Info(String info) {
    System.out.println("==="+this+": "+info);
  }
}
