package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

/**
 * Accepts metadata about alarms and events sent by other
 * components. Acts as forwarder of the incoming messages,
 * without internal computing. The transporter with the
 * parameter stamp contains control signaling information only.
 * 
 * 
 */
public class EventLogIn extends StorageControllerPort {
	/**
	 * Constructor.
	 * 
	 * @param p
	 *        Owner of the defined port.
	 */
	public EventLogIn(StorageController p) {
		super(p);
	         }

	/**
	 * Forwards the incoming event to the DbOut port to be saved.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveEvent(Port source, Message inmessage, Message outmessage) {
		System.out.println("EventLogIn  Save Event --- StorageController");		
		// Keeps the handler name SaveEvent, which matches the SaveEvent method on the storage
		// side's InOut port.
		outmessage.putField("Invoke","SaveEvent");
		// Only the Event field is copied. Other fields of the incoming message are not passed on.
		outmessage.putField("Event",inmessage.getField("Event"));		
		component.DbOut.sendMessage(outmessage);
		
	}

}
