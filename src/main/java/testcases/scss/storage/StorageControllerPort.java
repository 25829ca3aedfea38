/*
 * Base for the port handler classes of a StorageController: it keeps the owning component and
 * turns Connect and Disconnect requests into messages on that component's Component port.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

abstract public class StorageControllerPort
{
   /**
    * Set once by the constructor; subclasses reach the component's ports through it.
    */
   protected StorageController component ;

   public StorageControllerPort(StorageController component)
   {
      this.component = component ;
   }

   public synchronized void Connect (Port port, Message inmessage, Message outmessage){
      outmessage.putField("PortId",inmessage.getField("PortId"));
      outmessage.putField("With",inmessage.getField("With"));
      outmessage.putField("Invoke","Connect") ;
      component.Component.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message

   }

   /**
    * Unlike Connect, this forwards only PortId; a With field is not passed on.
    */
   public synchronized void Disconnect (Port port, Message inmessage, Message outmessage){
      outmessage.putField("PortId",inmessage.getField("PortId"));
      outmessage.putField("Invoke","Disconnect") ;
      component.Component.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message
   }
}
