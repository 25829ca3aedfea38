/*
 * Converts incoming frames to one byte per pixel, sends them onward, and relays camera setting
 * requests and their replies. Start must come first, because it fixes the width, the height and
 * the grey frame size that VideoStreamUpdate compares against. Requests from the user side go out
 * on Settings_camera tagged with a hidden Req field. Replies that come back with that tag are
 * passed to Settings_user, while untagged Value and SettingNotSupported replies are only logged.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

public class VideoStreamDecoder_13_1 extends Component {
   private String canvas = null;
   
   byte[] bw_image;
   int width;
   int height;
   /**
    * Pixel count, width*height, set by Start and 0 until then; it is also the byte length of a
    * grey frame.
    */
   int size;
      
   public Port VideoStreamUpdate =	createPort("VideoStreamUpdate");

   public Port OutputStream =          	createPort("OutputStream");

   public Port Settings_camera =          createPort("Settings_camera");
   public Port Settings_user =          createPort("Settings_user");
   
   public VideoStreamDecoder_13_1() {
      Info("VideoStreamDecoder_13_1");
   }
   
   void Info(String info) {
      System.out.println("===" + this + ": " + info);
   }
   
   //-------------------------------------------------------------------------
   
   public synchronized void Init(Port port,Message inmessage,Message outmessage) {
      Info("Init.");
   }
   
   public synchronized void Start(Port port,Message inmessage,Message outmessage) {
      Info("Start. Setting width to " + inmessage.getField("Width") + " and height to " + inmessage.getField("Height"));
      
      canvas = (String) inmessage.getField("Canvas");
      // Height and Width must be Integer fields; a missing field makes intValue throw
      // NullPointerException.
      height = ((Integer) inmessage.getField("Height")).intValue();
      width = ((Integer) inmessage.getField("Width")).intValue();
      // Example: 320x240 gives 76800, the only input length that is passed through without
      // conversion.
      size = height*width;
      System.out.println("VSD INIT(): Canvas name set to: " + canvas);
   }
   
   public synchronized void VideoStreamUpdate(Port port,Message inmessage,Message outmessage){
      
      int i;
      int red, green;
      int blue;
      byte[] rgb_image = (byte[])inmessage.getField("Update");
      
      // Set before the branch, so both kinds of outgoing image carry the size and canvas.
      outmessage.putField("Width", new Integer(width));
      outmessage.putField("Height", new Integer(height));
      outmessage.putField("Canvas", canvas);
      
      // Not already one byte per pixel: average the RGB channels into grey
      if(rgb_image.length != size) {
         // A fresh array for each update, so an image already sent is not overwritten by the next
         // conversion.
         bw_image = new byte[size];
          
         // Reads three bytes per pixel, so an input shorter than 3*size throws
         // ArrayIndexOutOfBoundsException. Before Start, size is 0, so any update produces an
         // empty image.
         for(i=0; i<size; i++) {
       
            // The & 0xff mask turns the signed byte into 0..255; without it, byte 0xFF would count
            // as -1 and pull the average down.
            red   = rgb_image[i*3]     & 0xff;
            green = rgb_image[i*3 + 1] & 0xff;
            blue  = rgb_image[i*3 + 2] & 0xff;
    
            // Example: 16, 32 and 255 give 303/3 = 101. The mean never exceeds 255, and the cast
            // keeps its low eight bits.
            bw_image[i] = (byte)((red + green + blue)/3);
         }  
         
         outmessage.putField("Invoke","NewImage");
         outmessage.putField("Image",bw_image);
         
         OutputStream.sendMessage(outmessage);
         outmessage = new Message(inmessage);
      
      } else {
         // The input already has one byte per pixel, so it is forwarded as it is.
         outmessage.putField("Invoke","NewImage");
         outmessage.putField("Image",rgb_image);
         
         OutputStream.sendMessage(outmessage);
         outmessage = new Message(inmessage);
      }
   }
    

   //-------------------------------------------------------------------------  
   
   public synchronized void Supports(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "Supports");
       // Req carries the id of the port the request arrived on, and it marks the camera's reply as
       // answering a request. The same tagging is repeated in each request handler below.
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   public synchronized void GetMax(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "GetMax");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   public synchronized void GetMin(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "GetMin");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   public synchronized void GetCurrent(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "GetCurrent");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   
   public synchronized void SetAuto(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "SetAuto");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   public synchronized void GetAuto(Port port,Message inmessage,Message outmessage) {
       outmessage.putField("Invoke", "GetAuto");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
   
   public synchronized void Set(Port port,Message inmessage,Message outmessage) {
       Info("Set " + inmessage.getField("Type") + "->" + inmessage.getField("Value"));
       outmessage.putField("Invoke", "Set");
       outmessage.putHiddenField("Req", port.exportId());
       outmessage.putField("Type", inmessage.getField("Type"));
       // Set is the only request that also forwards a Value alongside the Type.
       outmessage.putField("Value", inmessage.getField("Value"));
       Settings_camera.sendMessage(outmessage);
       outmessage = new Message(inmessage);
   }
    
    
   //-------------------------------------------------------------------------
   public synchronized void Value(Port port,Message inmessage,Message outmessage) {
      Info(inmessage.getField("Type") + " = " + inmessage.getField("Value"));
      // Only a reply that still carries Req is passed on to Settings_user; an untagged value is
      // just logged.
      if(inmessage.getHiddenField("Req") != null) {
         outmessage.putField("Invoke", "Value");
         outmessage.putField("Type", inmessage.getField("Type"));
         outmessage.putField("Value", inmessage.getField("Value"));
         Settings_user.sendMessage(outmessage);
         outmessage = new Message(inmessage);            
      }                    	              
   }
    
   public synchronized void SettingNotSupported(Port port,Message inmessage,Message outmessage) {
      Info(inmessage.getField("Type") + " IS NOT SUPPORTED");
      
      // Same rule as Value: untagged reports stop here after logging.
      if(inmessage.getHiddenField("Req") != null) {
         outmessage.putField("Invoke", "SettingNotSupported");
         outmessage.putField("Type", inmessage.getField("Type"));
         Settings_user.sendMessage(outmessage);
         outmessage = new Message(inmessage);            
      }          
   }
   
   public synchronized void SettingsChanged(Port port,Message inmessage,Message outmessage) {
      Info("SettingsChanged " + inmessage.getField("Type") + " -> " + inmessage.getField("Value"));
      
      // Unlike Value and SettingNotSupported, a change is forwarded whether or not it carries Req.
      outmessage.putField("Invoke", "SettingsChanged");
      outmessage.putField("Type", inmessage.getField("Type"));
      outmessage.putField("Value", inmessage.getField("Value"));
      Settings_user.sendMessage(outmessage);
      outmessage = new Message(inmessage);            
   }
    
}
