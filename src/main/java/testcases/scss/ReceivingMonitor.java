/*
 * Relays messages both ways between camera_side and decoder_side and counts those passed from
 * camera to decoder. Every fifth one triggers a FlowReceived message on flow_control with the
 * running count, which SendingMonitor's FlowReceived reads as NbReceived. A message from any other
 * port is fatal.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MessageHandler;
import component.system.Port;

public class ReceivingMonitor extends Component implements MessageHandler
{
    public Port camera_side=new Port("camera_side",this,this);
    public Port decoder_side=new Port("decoder_side",this,this);
    public Port flow_control=createPort("flow_control",this);

    private int imagesReceived = 0;

    public synchronized void Init(Port p, Message in, Message out)
    {
	Global.Warning("Init. ReceivingMonitor");
    }

    public synchronized void handleMessage(Port p, Message m)
        {
                if (p==camera_side)
                { 
		    decoder_side.sendMessage(m);
		    // message has been sent, now increase counter for feedback
		    imagesReceived++;
		    // feedback endpoint in sending monitor
		    if (imagesReceived%5 == 0) 
		    {
			//send feedback every 5 frames
    			Message in = new Message();
        		// Example: the 5th, 10th and 15th frames send NbReceived 5, 10 and 15; the counter
        		// is never reset here, so each report is a total, not a count since the last one.
        		Message out = new Message(in);
			out.putField("Invoke", "FlowReceived");
			out.putField("NbReceived",new Integer(imagesReceived));
			flow_control.sendMessage(out);
			out=new Message(in);
		    }
		}
                else
		{
                    if (p==decoder_side)
                    {
                        camera_side.sendMessage(m);
                    }
                    else
                    {
                        Global.Fatal("Bleit2...");
                    }
                }
        }
}
