package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

/**
 * Forwards the data to be stored or provided to the storage component.
 * Acts as forwarder of the incoming messages, without internal
 * computing. The internal transporter with the parameter stamp
 * contains control signaling information only.
 * 
 * 
 */
public class DbOut extends StorageControllerPort {
	/**
	 * Constructor.
	 * 
	 * @param p
	 *        Owner of the defined port.
	 */
	public DbOut(StorageController p) {
		// Registers this port with its owning StorageController. QueryIn and EventLogIn send their
		// requests out through this port.
		super(p);
	    }

	/**
	 * Stores metadata about an alarm.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveAlarm(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Stores metadata about an event.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveEvent(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Stores an image.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveImage(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Queries metadata about an alarm.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryAlarm(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Queries metadata about an event.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryEvent(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Queries an image.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryImage(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Handles the reply that InOut.QueryImage sends with Invoke set to PutImage.
	 */
	public synchronized void PutImage(Port source, Message inmessage, Message outmessage) {
		
		// Only the image field is carried over. Invoke names the handler to run at the receiving
		// end.
		outmessage.putField("Invoke","SendImage");
		outmessage.putField("Image",inmessage.getField("Image"));		
		// Image results leave through VideoOut, while event and alarm results leave through
		// DataOut.
		component.VideoOut.sendMessage(outmessage);
		
	}

	/**
	 * Handles the PutEvent reply from InOut.QueryEvent and passes the event on as SendEvent
	 * through DataOut.
	 */
	public synchronized void PutEvent(Port source, Message inmessage, Message outmessage) {
		outmessage.putField("Invoke","SendEvent");
		outmessage.putField("Event",inmessage.getField("Event"));		
		component.DataOut.sendMessage(outmessage);
		
	}

	/**
	 * Handles the PutAlarm reply from InOut.QueryAlarm and passes the alarm on as SendAlarm
	 * through DataOut.
	 */
	public synchronized void PutAlarm(Port source, Message inmessage, Message outmessage) {
		outmessage.putField("Invoke","SendAlarm");
		outmessage.putField("Alarm",inmessage.getField("Alarm"));		
		component.DataOut.sendMessage(outmessage);
		
	}

}
