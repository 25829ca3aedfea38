/*
 * Forwards component and connection requests on controller_side and inserts monitors around them.
 * CreateComponent passes each request on and also creates a ReceivingMonitor for that instance.
 * Only the first CreateConnection is rewritten, into a chain from Id1 through a new SendingMonitor
 * and that ReceivingMonitor to Id2. The done counter is the only state kept between calls, and
 * both handlers are synchronized.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

/**
 * 
 * sample  contract generation
 * 
 */
public class ContractGenerator extends Component {

    public Port controller_side;
    public Port viewer_side;

    public ContractGenerator()
    {
        controller_side=createPort("controller_side");
        viewer_side=createPort("viewer_side");
    }

    /**
     * create component
    */
    public synchronized void CreateComponent(Port source, Message inmessage, Message outmessage)
    {	
        System.out.println("passing  CREATECOMPONENT "+inmessage.getField("Instance")+" message ");	
        System.out.println("passing  CREATECOMPONENT "+inmessage.getField("Instance")+"Monitor message ");

        inmessage.dump();
        controller_side.sendMessage(inmessage);//send reflect

        //create Monitor
        outmessage.putField("Invoke", "CreateComponent");
        // The monitor name is the instance name, then the component's string form, then "Monitor".
        // CreateConnection later rebuilds the same name from the Id2 prefix to reach this monitor.
        outmessage.putField("Instance", (String)inmessage.getField("Instance")+this+"Monitor");
        outmessage.putField("BluePrint", "testcases.scss.ReceivingMonitor");
        controller_side.sendMessage(outmessage);

        outmessage=new Message(inmessage);
    }

    /**
     * Three states: starting at 1, the first CreateConnection takes the rewriting branch and drops
     * done to 0. The second call is forwarded and raises it to 2, and every call after that falls
     * into the final forwarding branch.
     */
    int done=1;
    /**
     * create connection
    */
    public synchronized void CreateConnection(Port source, Message inmessage, Message outmessage)
    {
        if (done==0){ controller_side.sendMessage(inmessage);done++;done++;}
        else if (done==1) {//receiving
            done--;

            System. out. println("passing  CREATECONNECTION  message between "+inmessage.getField("Id1")+"-"+inmessage.getField("Id2"));
            inmessage.dump();
            String sendingMonitor=(String)inmessage.getField("Id1");
            String receivingMonitor=(String)inmessage.getField("Id2");
            // Keeps the text before the first '/', so "camera/out" becomes "camera". An id without
            // '/' makes substring throw.
            sendingMonitor=sendingMonitor.substring(0, sendingMonitor.indexOf("/"));
            receivingMonitor=receivingMonitor.substring(0, receivingMonitor.indexOf("/"));
            System.out.println("Wild goose "+sendingMonitor+"  "+receivingMonitor);
            sendingMonitor=sendingMonitor+this+"SendingMonitor";
            // The receiving monitor is not created here; this name matches the one CreateComponent
            // built for the instance that owns Id2.
            receivingMonitor=receivingMonitor+this+"Monitor";

            //create sending monitor
            outmessage.putField("Invoke", "CreateComponent");
            outmessage.putField("Instance", sendingMonitor);
            outmessage.putField("BluePrint", "testcases.scss.SendingMonitor");
            controller_side.sendMessage(outmessage);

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
            // With the previous two links this gives Id1 to SendingMonitor camera_side, then its
            // decoder_side to ReceivingMonitor camera_side, then that decoder_side to Id2.
            outmessage.putField("Id2",  inmessage.getField("Id2"));

            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
            //flow_control
            outmessage.putField("Invoke", "CreateConnection");
            outmessage.putField("Id1",  sendingMonitor+"/flow_control");
            outmessage.putField("Id2",  receivingMonitor+"/flow_control");
            controller_side.sendMessage(outmessage);
            outmessage=new Message(inmessage);
        }
        else 
        {
            controller_side.sendMessage(inmessage);
        }
    }
}
