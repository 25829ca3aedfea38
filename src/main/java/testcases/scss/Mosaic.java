/*
 * Forwards each incoming NewImage, with the same Image field, to its single OutputStream port.
 * InputStream is declared as a multiport, and Init does nothing.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

public class Mosaic extends Component
{
    public MultiPort InputStream = createMultiPort("InputStream");
    public Port OutputStream = createPort ("OutputStream");

    public synchronized void Init(Port port,Message inmessage,Message outmessage)
    {}

    public synchronized void NewImage(Port port,Message inmessage,Message outmessage)
    {
	// Only Image is copied, so other fields of the incoming message are not forwarded.
	outmessage.putField("Invoke","NewImage");
	outmessage.putField("Image",inmessage.getField("Image"));
	OutputStream.sendMessage(outmessage);
	outmessage=new Message(inmessage);
    }
}
