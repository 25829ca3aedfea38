/*
 * Shows a 320x240 window fed by a video decoder that it obtains and wires up at run time through
 * message ports. Init opens the frame and asks the factory for a decoder. Decoder then loads the
 * returned class and has the Controller create an instance. It connects that instance's
 * OutputStream back to this component's InputStream, sends Start, and links the port named in the
 * message to the decoder's VideoStreamUpdate. Decoded frames arrive in NewImage, which copies them
 * into the pixel array behind the animated image source, while the remaining handlers only log
 * settings replies.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.Port;

import java.awt.image.MemoryImageSource;
import java.util.Random;

public class TestViewer4 extends Component {

   /**
    * Static, so every instance shares one window, and each Init replaces it.
    */
   private static TestFrame frame;
   private static final int WIDTH = 320;
   private static final int HEIGHT = 240;
   /**
    * Backing buffer of source: NewImage writes into this array and newPixels republishes it, so it
    * must stay the same array object.
    */
   int pixels[] = new int[WIDTH * HEIGHT];
   MemoryImageSource source = new  MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH);
   Random randomgenerator = new Random();
   String camera;
   
   public Port VideoStreamDecoderFactory =   createPort("VideoStreamDecoderFactory");
   public Port InputStream =                 createPort("InputStream");
   public Port Settings =                    createPort("Settings");
   public Port Controller =                  createPort("Controller");
   
   public TestViewer4() {
      Info("TestViewer4");
   }
   
   void Info(String info) {
      System.out.println("===" + this + ": " + info);
   }
   
   //-------------------------------------------------------------------------
   
   public synchronized void Init(Port port,Message inmessage,Message outmessage) {
      Info("Init");
      frame = new TestFrame(toString());       
      // Without animation, newPixels calls would not push later frames to the image created from
      // this source.
      source.setAnimated(true);
      frame.setImage(frame.createImage(source));
      frame.show();
      
      outmessage.putField("Invoke","GetDecoder");
      outmessage.putField("VideoFormat","320x240 RGBA,320,240,4,0");
      VideoStreamDecoderFactory.sendMessage(outmessage);
      outmessage = new Message(inmessage);      
   }
   
   public synchronized void Decoder(Port port,Message inmessage,Message outmessage) {
      Info("Decoder. Received " + inmessage.getField("VideoStreamDecoderName")); 
      
      // A hidden From value such as "cam/Port" keeps "cam"; a value without '/' makes substring(0,
      // -1) throw StringIndexOutOfBoundsException.
      camera = (String) inmessage.getHiddenField("From");
      camera = camera.substring(0, camera.indexOf('/'));
      Info("We will receive images from [" + camera + "]");
      
      // Checked before the class is loaded, since every later request in this method goes out
      // through Controller.
      if(!Controller.connected()) Global.Fatal("TestViewer4: controller not connected!");
      
      // The load happens before the CreateComponent request below, which names the same class
      // under testcases.scss.
      SeescoaClassLoader.load( (byte[]) inmessage.getField("VideoStreamDecoder"),(String) inmessage.getField("VideoStreamDecoderName"));
      disconnect(VideoStreamDecoderFactory);
      
      outmessage.putField("Invoke","CreateComponent");
      outmessage.putField("BluePrint","testcases.scss." + inmessage.getField("VideoStreamDecoderName"));
      outmessage.putField("Instance",toString() + "Decoder");
      Controller.sendMessage(outmessage);
      // A fresh message per request, so the fields of the request just sent do not carry into the
      // next one.
      outmessage = new Message(inmessage);
      
      // Links the new decoder's OutputStream to this component's InputStream, so its NewImage
      // messages come back here; it is requested before Start is sent on InputStream.
      outmessage.putField("Invoke","CreateConnection");
      outmessage.putField("Id1",toString() + "Decoder/OutputStream");
      outmessage.putField("Id2",toString() + "/InputStream");
      Controller.sendMessage(outmessage);
      outmessage = new Message(inmessage);      

      outmessage.putField("Invoke","Start");
      outmessage.putField("Width",inmessage.getField("Width"));
      outmessage.putField("Height",inmessage.getField("Height"));
      InputStream.sendMessage(outmessage);
      outmessage = new Message(inmessage);      

      // PortToConnectWith comes from the factory reply and is linked to the decoder's
      // VideoStreamUpdate, the handler that receives raw frames.
      outmessage.putField("Invoke","CreateConnection");
      outmessage.putField("Id1",inmessage.getField("PortToConnectWith"));
      outmessage.putField("Id2",toString() + "Decoder/VideoStreamUpdate");
      Controller.sendMessage(outmessage);
      outmessage = new Message(inmessage);           
   }
   
   public synchronized void ComponentCreated(Port port,Message inmessage,Message outmessage) {
      Info("ComponentCreated");      
   }   
   
   public synchronized void NewImage(Port port,Message inmessage,Message outmessage) {
      
      int temp[] = (int []) inmessage.getField("Image");
      // Copies exactly WIDTH*HEIGHT entries. A shorter array throws ArrayIndexOutOfBoundsException
      // partway through, leaving a mix of old and new pixels, and any extra entries are ignored.
      for(int i=0;i<WIDTH * HEIGHT;i++) {
         pixels[i] = temp[i];
      }

      source.newPixels(0,0,WIDTH,HEIGHT);
   }
  
   public synchronized void FormatNotSupported(Port port,Message inmessage,Message outmessage) {
      Info("FormatNotSupported");
   }
   
   public synchronized void ResourceViolation( Port port,Message inmessage,Message outmessage) {
      Info(">>>>>>>>>>>>>>>>>>ResourceViolation");
   }
   
   public synchronized void Value( Port port,Message inmessage,Message outmessage) {
      Info(inmessage.getField("Type") + " = " + inmessage.getField("Value"));
   }
   
   public synchronized void SettingNotSupported( Port port,Message inmessage,Message outmessage) {
      Info(inmessage.getField("Type") + " IS NOT SUPPORTED");
   }
   
   public synchronized void SettingsChanged( Port port,Message inmessage,Message outmessage) {
      Info(inmessage.getField("Type") + " -> " + inmessage.getField("Value"));
   }
       
}// End of class TestViewer4
