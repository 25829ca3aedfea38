/*
 * Controller port whose SendImage handler has an empty body; Connect and Disconnect come from its
 * base.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

public class VideoOut extends StorageControllerPort
{
   public VideoOut(StorageController c)
   {
      super(c) ;
   }

   public synchronized void SendImage (Port port, Message inmessage, Message outmessage){


   }
}
