/*
 * Component whose only active handler is ZoomChangeRequest, which turns an incoming request into a
 * ZoomChangeAction message on the zoomRequest port; Init, SettingsChanged, SetFormule and
 * GetUiDescription accept their messages and return without effect.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

public class NoZoomBehaviour extends Component
{
    
    public Port camera=createPort("camera");
    public Port zoomRequest=createPort("ZoomRequest");
    public MultiPort zoomChange=createMultiPort("ZoomChange");
    public Port zoomEvent=createPort("ZoomEvent");
    public Port behaviour=createPort("Behaviour");
    public Port uiDescription=createPort("UiDescription");
    
    public synchronized void Init(Port p, Message in, Message out)
    {
	return;
    }
    
    public synchronized void ZoomChangeRequest(Port p, Message in, Message out)
    {
	// The requested Value is passed on unchanged, with no range check here, so any limits must be
	// enforced by whatever receives ZoomChangeAction.
	out.putField("Invoke","ZoomChangeAction");
	out.putField("Value",in.getField("Value"));
	zoomRequest.sendMessage(out);
	out=new Message(in);
    }

    public synchronized void SettingsChanged(Port p, Message in, Message out)
    {
	return;
    }

    public synchronized void SetFormule(Port p, Message in, Message out)
    {
	return;
    }
	    
    public synchronized void GetUiDescription(Port p, Message in, Message out)
    {
	return;
    }
	    
}
