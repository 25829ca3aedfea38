/*
 * Forwards component requests unchanged on controller_side and rewrites only the first connection
 * request into a monitored chain. On that first CreateConnection it creates a SendingMonitor and a
 * ReceivingMonitor itself, then links Id1 through both monitors to Id2 and joins their
 * flow_control ports. The done flag, read and set under the component's lock, sends every later
 * connection straight on.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

public class ContractGeneratorMDClient extends Component {

    public Port controller_side;
    public Port viewer_side;

    public ContractGeneratorMDClient()
    {
        controller_side=createPort("controller_side");
        viewer_side=createPort("viewer_side");
    }

    public synchronized void CreateComponent(Port source, Message inmessage, Message outmessage)
    {	
        inmessage.dump();
        //send reflect
        controller_side.sendMessage(inmessage);
    }

    /**
     * False only until the first CreateConnection; once set it is never reset, so exactly one
     * connection per component instance is rewritten.
     */
    boolean done=false;
    public synchronized void CreateConnection(Port source, Message inmessage, Message outmessage)
    {
        if(done) {controller_side.sendMessage(inmessage);done=true;}
        else {//receiving
            done=true;
            inmessage.dump();
            String sendingMonitor=(String)inmessage.getField("Id1");
            String receivingMonitor=(String)inmessage.getField("Id2");
            // Both ids must contain '/'; the part before it names the endpoint component, so
            // "player/in" gives "player".
            sendingMonitor=sendingMonitor.substring(0, sendingMonitor.indexOf("/"));
            receivingMonitor=receivingMonitor.substring(0, receivingMonitor.indexOf("/"));
            sendingMonitor=sendingMonitor+this+"Monitor";
            // Unlike ContractGenerator, both monitor names end in "Monitor", and both monitors are
            // created below rather than relying on CreateComponent.
            receivingMonitor=receivingMonitor+this+"Monitor";

            //create sending monitor
            outmessage.putField("Invoke", "CreateComponent");
            outmessage.putField("Instance", sendingMonitor);
            outmessage.putField("BluePrint", "testcases.scss.SendingMonitor");
            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
            //create receiving monitor
            outmessage.putField("Invoke", "CreateComponent");
            outmessage.putField("Instance", receivingMonitor);
            outmessage.putField("BluePrint", "testcases.scss.ReceivingMonitor");
            controller_side.sendMessage(outmessage);
            // Each following request uses a new Message built from inmessage.
            outmessage=new Message(inmessage);
            outmessage.putField("Invoke", "CreateConnection");
            outmessage.putField("Id1", inmessage.getField("Id1"));
            outmessage.putField("Id2", sendingMonitor+"/camera_side");
            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);	
            //create network connection sendingMonitor
            outmessage.putField("Invoke", "CreateConnection");
            outmessage.putField("Id1",  sendingMonitor+"/decoder_side");
            outmessage.putField("Id2",  receivingMonitor+"/camera_side");
            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
            //create connection with receiving Monitor
            outmessage.putField("Invoke", "CreateConnection");
            outmessage.putField("Id1",  receivingMonitor+"/decoder_side");
            outmessage.putField("Id2",  inmessage.getField("Id2"));

            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
            //flow_control
            outmessage.putField("Invoke", "CreateConnection");
            // Links the monitors' flow_control ports, separate from the data path that runs from
            // camera_side to decoder_side.
            outmessage.putField("Id1",  sendingMonitor+"/flow_control");
            outmessage.putField("Id2",  receivingMonitor+"/flow_control");
            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
        }
    }
}
