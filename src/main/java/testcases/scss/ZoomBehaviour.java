/*
 * Couples the zoom of two behaviours so that each one's zoom follows a linear formula of the
 * other's. Init picks the formula from the component name, and SetFormule can replace it at
 * runtime. The shared values map holds the latest zoom for each camera name. ZoomChangeRequest
 * applies a requested zoom, records it and announces it on zoomChange. ZoomChanged records a
 * peer's zoom, recomputes this behaviour's zoom, applies it and re-announces it. The hidden
 * InitiatedFrom list grows at each hop and ends the chain once the change comes back to a
 * behaviour it already passed through.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

public class ZoomBehaviour extends Component{
	
    public Port camera = createPort("camera");
    public Port zoomRequest = createPort ("ZoomRequest");
    /**
     * ZoomChanged announcements are sent on this multiport.
     */
    public MultiPort zoomChange = createMultiPort ("ZoomChange");    
    public Port zoomEvent = createPort ("ZoomEvent");
    public Port behaviour = createPort ("Behaviour");
    public Port uiDescription = createPort ("UiDescription");

    /**
     * Filled from camera replies: a Type ending in "/max" sets maxzoom, and any other Type sets
     * minzoom.
     */
    int minzoom;
    int maxzoom;
  
    String[] names;
    int coefficients[];
    int constant;
    
    /**
     * Raw map from a behaviour or camera name to its last known Integer zoom; recalcThisVal reads
     * it.
     */
    TreeMap values = new TreeMap();
    
    public synchronized void Init(Port $port, Message $inmessage, Message $outmessage){

	coefficients=new int[1];
	names=new String[1];

	// Only exact name matches select a formula; each sets this zoom to 1472 minus the other
	// behaviour's zoom.
	if (super.name.compareTo("mini:zoomBehaviourA")==0){
	  coefficients[0]=-1;
	  names[0]="tiny:zoomBehaviourB";
	  constant=1472;
	}
	else if (super.name.compareTo("tiny:zoomBehaviourB")==0){
	  coefficients[0]=-1;
	  names[0]="mini:zoomBehaviourA";
	  constant=1472;
	}
	else{
	  // Any other component name is passed to Global.Fatal, so the arrays keep their unset default
	  // values.
	  Global.Fatal("Supercarsh.."+super.name);
	}
    
    }
    
    protected void connected(Port $port) {
		if ($port == camera) {
		    Message $message = new Message();
		    // A fresh message is built before each send so that GetMin does not reuse the object
		    // already passed to camera.
		    Message $outmessage = $message.copy();
			  
		    $outmessage.putField("Invoke", "GetMax");
		    $outmessage.putField("Type", "Zoom");
		    camera.sendMessage($outmessage);
		    $outmessage = new Message($message);

		    
		    $outmessage.putField("Invoke", "GetMin");
		    $outmessage.putField("Type", "Zoom");
		    camera.sendMessage($outmessage);
		    $outmessage = new Message($message);
		}
	 }
	 
	 public synchronized void Value(Port $port, Message $inmessage, Message $outmessage){
		if ($port==camera){
		    if (((String)$inmessage.getField("Type")).endsWith("/max"))
		        maxzoom=((Integer)$inmessage.getField("Value")).intValue();
		    else
		        minzoom=((Integer)$inmessage.getField("Value")).intValue();
		}
		else{
			// A Value message arriving on any port other than camera is passed to Global.Fatal.
			Global.Fatal("zoombehaviour: value ???");
		}
	 }
    
    public synchronized void ZoomChangeRequest(Port $port, Message $inmessage, Message $outmessage){
		System.out.println("ZoomChangeRequest");
    
		$outmessage.putField("Invoke","ZoomChangeAction");
		$outmessage.putField("Value",$inmessage.getField("Value"));
		zoomRequest.sendMessage($outmessage);
		$outmessage = new Message($inmessage);

		// The Value field must be an Integer, or the cast throws ClassCastException.
		this.updateVal(super.name,(Integer)$inmessage.getField("Value"));	    

		// The chain starts with this behaviour's own name, so the announcement stops when it comes
		// back here.
		String[] passed=new String[1];
		passed[0]=super.name;

		$outmessage.putField("Invoke","ZoomChanged");
		$outmessage.putField("Camera",super.name);
		$outmessage.putField("Value",$inmessage.getField("Value"));
		$outmessage.putHiddenField("InitiatedFrom",passed);
		zoomChange.sendMessage($outmessage);
		$outmessage = new Message($inmessage);
		return;  
    }
    
    public synchronized void SettingsChanged(Port $port, Message $inmessage, Message $outmessage){
    		// Setting changes reported to this behaviour are ignored.
    		return;
    }
    
    protected void updateVal(String name, Integer val){
		values.put(name,val);
	}

    public synchronized void ZoomChanged(Port $port, Message $inmessage, Message $outmessage){
		String[] passed=(String[])$inmessage.getHiddenField("InitiatedFrom");

		// stop once the change has travelled through this behaviour
		if (this.passedTrough(passed,super.name)) return;

		// Example: A requests zoom 400 and sends InitiatedFrom [A]. B is not in that list, so it
		// records A=400 and extends the list to [A, B]. It computes 1472 - 400 = 1072, applies
		// 1072 and announces it. A finds itself in [A, B] and stops.
		passed=this.extend(passed,super.name);
	
		this.updateVal((String)$inmessage.getField("Camera"),(Integer)$inmessage.getField("Value"));

		int val=recalcThisVal();

		$outmessage.putField("Invoke","ZoomChangeAction");
		$outmessage.putField("Value",new Integer(val));
		zoomRequest.sendMessage($outmessage);
		$outmessage = new Message($inmessage);
	
		$outmessage.putField("Invoke","ZoomChanged");
		$outmessage.putField("Camera",super.name);
		$outmessage.putField("Value",new Integer(val));
		$outmessage.putHiddenField("InitiatedFrom",passed);
		zoomChange.sendMessage($outmessage);
		$outmessage = new Message($inmessage);		
    }
	
	protected boolean passedTrough( String[] passed, String name){
		// Linear scan using compareTo equality; a null entry in passed throws
		// NullPointerException.
		for (int i=0; i<passed.length; i++)
  		  if (passed[i].compareTo(name)
	    	==0) return true;
		return false;
	}
	
	protected String[] extend(String[] passed, String name){
		String[] res=new String[passed.length+1];
		int i=0;
		for (i=0; i<passed.length; i++)
    		res[i]=passed[i];
  		// After the loop, i equals passed.length, which is the last slot of res.
  		res[i]=name;
		return res;
	}

	// constant + sum of coefficients[i] * zoom value of names[i]
	protected int recalcThisVal(){
		// Example: constant 1472, coefficients {-1}, values {other: 400} gives 1472 + (-1 * 400) =
		// 1072.
		int result=constant;
		for (int i=0; i<coefficients.length; i++){
    	// Each names[i] needs an entry in values first; a missing entry unboxes null and throws
    	// NullPointerException.
    	int val=((Integer)(values.get(names[i]))).intValue();
	    result+=coefficients[i]*val;
		}
		return result;
	}
	
	public synchronized void SetFormule(Port $port, Message $inmessage, Message $outmessage){
		String[] newNames=(String[])$inmessage.getField("Names");
		Integer[] newCoefficients=(Integer[])$inmessage.getField("A");
		coefficients=new int[newCoefficients.length];
		// The loop follows the length of A, so Names must be at least as long or recalcThisVal
		// goes out of bounds.
		for (int i=0; i<newCoefficients.length; i++){
			coefficients[i]=(newCoefficients[i]).intValue();
		}
		names=newNames;
		constant=((Integer)$inmessage.getField("B")).intValue();
	}

    public synchronized void GetUiDescription(Port $port, Message $inmessage, Message $outmessage){
              InputStream uiInputStream = null;

              try {
                   // The path is relative to the process working directory.
                   uiInputStream = new FileInputStream("./ZoomBehaviourUi.xml"); 
	      } catch (FileNotFoundException fne) {
		   // When the file is missing, only the stack trace is printed and a null stream is sent
		   // on.
		   fne.printStackTrace();
	      } catch (IOException ioe) {
		   Global.Fatal("Could not read Zoombehavior ui description file", ioe);
	      }

              $outmessage.putField("UiInputStream", uiInputStream);
              $outmessage.putField("Invoke", "UiIn");
              // The reply goes back on the port the request came in on; this method does not close
              // the stream.
              $port.sendMessage($outmessage);
              $outmessage = new Message($inmessage);


	      return;
    }

}
