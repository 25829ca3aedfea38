/*
 * Relays save requests that arrive at the controller: SaveImage and SaveAlarm each log a line,
 * then resend their payload field under the same Invoke name on the controller's DbOut port.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

public class VideoRecordIn extends StorageControllerPort
{
   public VideoRecordIn(StorageController c)
   {
     super(c) ;
   }

   /**
    * Only the Image field is copied; other fields of the request are not forwarded.
    */
   public synchronized void SaveImage (Port port, Message inmessage, Message outmessage){
      System.out.println("VideoRecordIn  " + "Save Image --- StorageController") ;
      outmessage.putField("Invoke","SaveImage") ;
      outmessage.putField("Image",inmessage.getField("Image")) ;
      component.DbOut.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message

   }

   public synchronized void SaveAlarm (Port port, Message inmessage, Message outmessage){
      System.out.println("VideoRecordIn  " + "Save Alarm --- StorageController") ;
      outmessage.putField("Invoke","SaveAlarm") ;
      outmessage.putField("Alarm",inmessage.getField("Alarm")) ;
      component.DbOut.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message

   }
}
