package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

/**
 * Provides data about archived videodata or alarms.
 * 
 *
 */
public class DataOut extends StorageControllerPort {
	/**
	 * Constructor.
	 * 
	 * @param p
	 *        Owner of the defined port.
	 */
	public DataOut(StorageController p) {
		// Registers this port with its owning StorageController. DbOut's PutEvent and PutAlarm
		// send through this port with Invoke set to SendEvent or SendAlarm.
		super(p);

	}

	/**
	 * Sends metadata about archived alarms to the control
	 * center.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SendAlarm(Port source, Message inmessage, Message outmessage) {
		
	}

	/**
	 * Sends metadata about archived events to the control
	 * center.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SendEvent(Port source, Message inmessage, Message outmessage) {
		
	}

}
