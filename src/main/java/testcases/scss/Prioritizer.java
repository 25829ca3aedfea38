/*
 * Relays settings requests and their replies. Each request handler re-sends the call on
 * Settings_out, tagged with the port it arrived on as the hidden field Req. Each reply handler
 * reads Req back to answer that same port. SettingsChanged_in both answers the requester and
 * announces the change through the Settings_in multiport. Replies reaching this component must
 * therefore still carry Req.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

public class Prioritizer extends Component
{
    public MultiPort Settings_in = createMultiPort("Settings_in");
    public Port Settings_out = createPort("Settings_out");
    
    public synchronized void Supports_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","Supports");
	// p is the port this request came in on; the reply handlers below send to whatever port is
	// stored here.
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void GetMax_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","GetMax");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }
    
    public synchronized void GetMin_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","GetMin");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void GetCurrent_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","GetCurrent");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void SetAuto_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","SetAuto");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void GetAuto_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","GetAuto");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void Set_in(Port p, Message in, Message out)
    {
	out.putField("Invoke","Set");
	out.putHiddenField("Req",p);
	out.putField("Type",in.getField("Type"));
	// Set is the only request that forwards a Value as well as the Type.
	out.putField("Value",in.getField("Value"));
	Settings_out.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void Value_in(Port p, Message in, Message out)
    {
	// The answer goes back to the requester as Value_out, with Type and Value copied from the
	// reply.
	out.putField("Invoke","Value_out");
	out.putField("Type",in.getField("Type"));
	out.putField("Value",in.getField("Value"));
	Port reqport=(Port)in.getHiddenField("Req");
	reqport.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void SettingNotSupported_in(Port p, Message in, Message out)
    {
	// No Type or Value is copied; the requester only learns that its setting is unsupported.
	out.putField("Invoke","SettingNotSupported");
	Port reqport=(Port)in.getHiddenField("Req");
	reqport.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void SettingsChanged_in(Port p, Message in, Message out)
    {
	// The requester gets the same Value_out form as an ordinary Value reply.
	out.putField("Invoke","Value_out");
	out.putField("Type",in.getField("Type"));
	out.putField("Value",in.getField("Value"));
	Port reqport=(Port)in.getHiddenField("Req");
	reqport.sendMessage(out);
	out=new Message(in);

	// This second message is built on the fresh Message made from in, not on the one already sent
	// to the requester.
	out.putField("Invoke","SettingsChanged_out");
	out.putField("Type",in.getField("Type"));
	out.putField("Value",in.getField("Value"));
	Settings_in.sendMessage(out);
	out=new Message(in);

    }
}
