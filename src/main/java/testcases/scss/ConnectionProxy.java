/*
 * Bridges a local Port with an OutsideConnection built from object streams. Init must run before
 * any message arrives, because it reads the "Input" and "Output" streams from the message and
 * creates the outside link. Messages arriving on inside are forwarded outside, and
 * handleExternalMessage sends outside messages in through inside. closeConnection logs the reason
 * and disconnects inside.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MessageHandler;
import component.system.Port;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConnectionProxy extends Component implements MessageHandler {

	public Port inside = new Port("inside", this, this);
	public OutsideConnection outside;
	
	public synchronized void handleExternalMessage(Message m) {
		inside.sendMessage(m);
	}

	public synchronized void closeConnection(Exception reason) {
		Controller.LogCont(Controller.CONNECTIONS, "Disconnecting "+inside);
		reason.printStackTrace();
		Controller.LogDone();
		inside.disconnect();
	}

	public synchronized void Init(Port port, Message inmessage, Message outmessage) {

		ObjectInputStream oi 	= (ObjectInputStream)  inmessage.getField("Input");
		ObjectOutputStream oo 	= (ObjectOutputStream) inmessage.getField("Output");
		if (oi == null) { 
			inmessage.dump();
			Global.Fatal(super.name+" oi missing "+inmessage);
		}
		if (oo == null) {
			inmessage.dump();
			Global.Fatal(super.name+" oo missing"+inmessage); 
		}
		outside = new OutsideConnection(oi, oo, this);
	}


	public synchronized void handleMessage(Port p, Message m) {
		// Only the inside port is expected here; any other port is fatal.
		if (p != inside)
			Global.Fatal("connectionproxy: unexpected incoming message from "+p);
		outside.sendMessage(m);
	}
	
}
