package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

import testcases.scss.util.AlarmData;
import testcases.scss.util.EventData;
import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;
import testcases.scss.util.TimeData;

/**
 * Loads or stores data provided by the storage backend.
 * Acts as forwarder of the incoming messages, without
 * internal computing. The transporter with the parameter
 * stamp contains control signaling information only.
 * 
 * 
 */
public class InOut extends StoragePort {
	/**
	 * Constructor.
	 * 
	 * @param p
	 *        Owner of the defined port.
	 */
	public InOut(Storage p) {
		// Registers this port with its owning Storage component.
		super(p);
           	}

	/**
	 * Saves the image contained in the incoming message.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveImage(Port source, Message inmessage, Message outmessage) {
		System.out.println("InOut  SaveImage --- Storage");
		// Runs before every use of the listener because Storage may have been built before any
		// StorageController and so may hold null.
		checkListener();
		// The Image field must hold a StorageVideoImage, or the cast throws.
		component.listener.insertImage((StorageVideoImage) inmessage
				.getField("Image"));
	}

	/**
	 * Saves the event contained in the incoming message.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveEvent(Port source, Message inmessage, Message outmessage) {
		checkListener();
		// The Event field must hold an EventData.
		component.listener.insertEvent((EventData) inmessage.getField("Event"));
	}

	/**
	 * Saves the alarm contained in the incoming message.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void SaveAlarm(Port source, Message inmessage, Message outmessage) {
		checkListener();
		component.listener.insertAlarm((AlarmData) inmessage.getField("Alarm"));
	}

	/**
	 * Loads an alarm from the storage backend.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryAlarm(Port source, Message inmessage, Message outmessage) {
		checkListener();
		// Alarms are looked up by Time and CameraId, the same fields QueryIn.QueryAlarm fills in.
		AlarmData alarm = component.listener.queryAlarm((TimeData) inmessage.getField("Time"),
				(ID) inmessage.getField("CameraId"));
		// The reply goes back through this same InOut port under the handler name PutAlarm, which
		// DbOut implements.
		outmessage.putField("Invoke","PutAlarm");
		outmessage.putField("Alarm",alarm);		
		component.InOut.sendMessage(outmessage);
	}

	/**
	 * Loads an event from the storage backend.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryEvent(Port source, Message inmessage, Message outmessage) {
		checkListener();
		// Events are keyed by ComponentId, not CameraId, which matches what QueryIn.QueryEvent
		// puts in.
		EventData event = component.listener.queryEvent((TimeData) inmessage
				.getField("Time"), (ID) inmessage.getField("ComponentId"));
		outmessage.putField("Invoke","PutEvent");
		outmessage.putField("Event",event);		
		component.InOut.sendMessage(outmessage);
	}

	/**
	 * Loads an image from the storage backend.
	 * 
	 * @param source
	 *        Port that invoked the method.
	 * @param inmessage
	 *        Incoming event parameter.
	 * @param outmessage
	 *        Outgoing method parameter.
	 */
	public synchronized void QueryImage(Port source, Message inmessage, Message outmessage) {
		checkListener();
		StorageVideoImage image = component.listener.queryImage((TimeData) inmessage
				.getField("Time"), (ID) inmessage.getField("CameraId"));
		// The reply is named PutImage, which DbOut handles by forwarding the image to VideoOut.
		outmessage.putField("Invoke","PutImage");
		outmessage.putField("Image",image);		
		component.InOut.sendMessage(outmessage);
	}

	/**
	 * Receives the result of an image query; nothing is done
	 * with it here.
	 *
	 * @param source The port where the image information
	 * comes from.
	 * @param inmessage Parameter from the caller.
	 * @param outmessage Parameter for the caller.
	 */
	public synchronized void PutImage(Port source, Message inmessage, Message outmessage) {
		
	}
	/**
	 * Receives the result of an event query; nothing is done
	 * with it here.
	 *
	 * @param source The port where the event information
	 * comes from.
	 * @param inmessage Parameter from the caller.
	 * @param outmessage Parameter for the caller.
	 */
	public synchronized void PutEvent(Port source, Message inmessage, Message outmessage) {
	}
	/**
	 * Receives the result of an alarm query; nothing is done
	 * with it here.
	 *
	 * @param source The port where the alarm information
	 * comes from.
	 * @param inmessage Parameter from the caller.
	 * @param outmessage Parameter for the caller.
	 */
	public synchronized void PutAlarm(Port source, Message inmessage, Message outmessage) {
	}

	/**
	 * Takes the static listener from StorageController the first time it is needed. If none exists
	 * yet, the whole JVM stops with status 0.
	 */
	private void checkListener() {
		// Once the listener is set it is not checked again, so a later replacement of
		// StorageController.listener is not seen here.
		if (component.listener == null) {
			if (StorageController.listener != null)
				component.listener = StorageController.listener;
			else {
				System.out.println("listener not initialised");
				System.exit(0);
			}
		}
	}
}
