package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

/**
 * Accepts query messages.
 * 
 * 
 */
public class QueryIn extends StorageControllerPort {
	/**
	 * Constructor.
	 * 
	 * @param p
	 *        Owner of the defined port.
	 */
	public QueryIn(StorageController p) {
		// Registers this port with its owning StorageController.
		super(p);
    	}

	/**
	 * Forwards an image query to the DbOut port.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryImage(Port source, Message inmessage,
			Message outmessage) {
		// Only the fields set here travel on. Invoke selects the QueryImage handler, which InOut
		// implements.
		outmessage.putField("Invoke","QueryImage");
		// Time and CameraId are exactly the keys InOut.QueryImage reads.
		outmessage.putField("Time",inmessage.getField("Time"));		
		outmessage.putField("CameraId",inmessage.getField("CameraId"));
		component.DbOut.sendMessage(outmessage);
	}

	/**
	 * Forwards an event query to the DbOut port.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryEvent(Port source, Message inmessage,
			Message outmessage) {
		outmessage.putField("Invoke","QueryEvent");
		outmessage.putField("Time",inmessage.getField("Time"));		
		// Events use ComponentId rather than CameraId. This name must match the one
		// InOut.QueryEvent reads.
		outmessage.putField("ComponentId",inmessage.getField("ComponentId"));
		component.DbOut.sendMessage(outmessage);

	}

	/**
	 * Forwards an alarm query to the DbOut port.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryAlarm(Port source, Message inmessage,
			Message outmessage) {
		outmessage.putField("Invoke","QueryAlarm");
		outmessage.putField("Time",inmessage.getField("Time"));		
		// Alarms use CameraId, the same as image queries.
		outmessage.putField("CameraId",inmessage.getField("CameraId"));
		component.DbOut.sendMessage(outmessage);

	}

}
