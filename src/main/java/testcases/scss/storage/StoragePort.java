/*
 * Same Connect and Disconnect forwarding as the controller's port base, but bound to a Storage
 * component and its Component port.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

abstract public class StoragePort
{
   protected Storage component ;

   public StoragePort(Storage component)
   {
      this.component = component ;
   }

   /**
    * Copies PortId and the With target as they arrive; neither is checked here before it is passed
    * on.
    */
   public synchronized void Connect (Port port, Message inmessage, Message outmessage){
      outmessage.putField("PortId",inmessage.getField("PortId"));
      outmessage.putField("With",inmessage.getField("With"));
      outmessage.putField("Invoke","Connect") ;
      component.Component.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message

   }

   public synchronized void Disconnect (Port port, Message inmessage, Message outmessage){
      outmessage.putField("PortId",inmessage.getField("PortId"));
      outmessage.putField("Invoke","Disconnect") ;
      component.Component.sendMessage(outmessage) ;

      outmessage = new Message (inmessage) ; // preparing next message
   }
}
