/*
 * Throttles frames from camera_side to decoder_side and passes decoder-to-camera messages straight
 * through. A frame is dropped when the share sent among the last 50 decisions has reached
 * flowRatio, or when less than period ms have passed since the last frame sent. FlowReceived
 * receipts move flowRatio up or down, and logRate prints rate figures every 20 frames.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MessageHandler;
import component.system.Port;

public class SendingMonitor extends Component implements MessageHandler
{
    public Port camera_side=new Port("camera_side",this,this);
    public Port decoder_side=new Port("decoder_side",this,this);
    public Port flow_control=createPort("flow_control",this);
    
    private int imagesSent;
    private float flowRatio;
    private int[] sendingHistory;
    private float history;
    private int currentFlow;
    private static final int windowSize = 3;
    private int deltaOld;
    //parameters to calculate intermediate framerate
    private float logCounter;
    private float logDropped;
    private long logTime;

    private long framesPerSecond = 3; //fps
    private long period = 0;
    private long timeStamp;
    
    private static final float HISTORY_LENGTH = 50;
    
    //initialize monitor
    public SendingMonitor()
    {
	imagesSent = 0;
	flowRatio = 0.9f;

	sendingHistory = new int[(int)HISTORY_LENGTH];
	// history must always equal the number of 1 slots; initializeHistory fills 0,1,0,1..., which
	// gives 25 of 50, so the starting rate is 0.5.
	history = HISTORY_LENGTH/2;
	currentFlow = 0;
	initializeHistory();
	deltaOld = 0;

	logCounter = 0;
	logDropped = 0;
	logTime = System.currentTimeMillis();

	// minimum time in ms between two sent frames
	period = 900/framesPerSecond;
	// With 3 frames per second, period is 900/3 = 300 ms.
	timeStamp = System.currentTimeMillis();
    }
    
    public synchronized void Init(Port p, Message in, Message out)
    {
	Global.Warning("Init. SendingMonitor");
    }

    public synchronized void handleMessage(Port p, Message m)
    {	
        if (p==camera_side)
        {
	    // send already more frames than receipts + flow ratio... 
	    if ((getCurrentRate() >= getFlowRatio()) || 
		((System.currentTimeMillis()-timeStamp) < period))
	    {
		// ignore frames until outstanding receipts are received
		addHistory(false);
		logRate(false);
	    }
	    else
	    {
	    	// there are invalid receipts possible... 
	    	decoder_side.sendMessage(m);
	    	imagesSent++;
	    	addHistory(true);
	    	logRate(true);
		// Only a sent frame restarts the time gate, so dropped frames do not push the next send
		// further back.
		timeStamp = System.currentTimeMillis();
	    }
        }
        else if (p==decoder_side)
        {
            camera_side.sendMessage(m);
        }
        else
        {
            Global.Fatal("Bleit...");
        }
    }

    
    /**
     * Example: 20 sent and 15 received give delta 20-15-3 = 2; if the previous delta was 4,
     * deltaDt is -2, so the 2-to-3 branch raises flowRatio by 0.1. A delta of exactly 1 matches no
     * branch and leaves the ratio unchanged.
     */
    public synchronized void FlowReceived(Port p, Message in, Message out)
    {
	// 	get a receipt
	int imagesReceived = ((Integer)in.getField("NbReceived")).intValue();
	
	// we have a 'since last receipt' gap. get delta 
	int delta = imagesSent-imagesReceived-windowSize;
	// calculate differential		
	int deltaDt = delta-deltaOld;
		
	// Lowest frame rate
	if (delta>5) {
	    setFlowRatio(0.0f);
	} else if (delta>=4) {
	    if (deltaDt>=-1) {
		if (deltaDt>1) {
		    changeFlowRatio(-0.2f);
		} else {
		    changeFlowRatio(-0.1f);
		}
	    }
	// Lower frame rate
	} else if ((delta>1) && (delta<4)) {
	    if ((deltaDt>=-1) && (deltaDt<1)) {
	        // do nothing...
		
	    } else if (deltaDt<-1) {
		changeFlowRatio(0.1f);
	    } else if (deltaDt>=1) {
		changeFlowRatio(-0.1f);
	    }
	    			
	// Higher frame rate
	} else if (delta<-5) {
	    setFlowRatio(0.3f);
	} else if (delta<=-2) {
	    if (deltaDt>1) {
		// do nothing...
	    } else if (deltaDt<-1) {
		changeFlowRatio(0.8f);
	    } else {
		changeFlowRatio(0.4f);
	    }		
	} else if ((delta>-2) && (delta<=0)) {
	    if ((deltaDt<=1) && (deltaDt>-1)) {
		changeFlowRatio(0.2f);
	    } else if (deltaDt>1) {
		changeFlowRatio(-0.01f);
	    } else if (deltaDt<=-1) {
		changeFlowRatio(0.8f);
	    }		
	}
	
	deltaOld = delta;
    }
    
    
    /**
     * Lowers imagesSent by the receipt count, so later FlowReceived deltas are measured from this
     * point.
     */
    public synchronized void ResetCounters(Port p, Message in, Message out)
    {
	// 	get a receipt
	int imagesReceived = ((Integer)in.getField("NbReceived")).intValue();
	// we have a 'since last receipt' gap. substract
	imagesSent -= imagesReceived;
    }

    
    private void setFlowRatio(float ratio)
    {
	// Because of the 0.1 floor, even setFlowRatio(0.0f) still lets the history test pass a frame
	// while fewer than 5 of the last 50 were sent.
	if (ratio < 0.1f) ratio=0.1f;
	if (ratio > 1.0f) ratio=1.0f;
	flowRatio = ratio;
    }

    
    private void changeFlowRatio(float dt)
    {
	// Even at the 1.0 cap a frame is dropped once all 50 recent slots are sends, since 50/50 >=
	// 1.0.
	flowRatio += dt;
	if (flowRatio < 0.1f) flowRatio=0.1f;
	if (flowRatio > 1.0f) flowRatio=1.0f;
    }
    
    
    private float getFlowRatio()
    {
	return flowRatio;
    }
    
    
    private void addHistory(boolean sent)
    {
	if(sent) {
	    // history changes only when a slot flips, which keeps it equal to the count of 1s;
	    // overwriting a 1 with another send leaves it as it is.
	    if (sendingHistory[currentFlow]==0) { 
		sendingHistory[currentFlow]=1;
		history++;
	    }
	} else {
	    if (sendingHistory[currentFlow]==1) {
		sendingHistory[currentFlow]=0; 
		history--;
	    }
	}
	currentFlow++;
	if (currentFlow>=sendingHistory.length) currentFlow=0;
    }
    
    
    private float getCurrentRate()
    {
	return history/HISTORY_LENGTH;
    }
    
    
    private void initializeHistory()
    {
	for (int i=0;i<sendingHistory.length;i++) {
	    sendingHistory[i] = i%2;
	}
    }
    
    
    private void logRate(boolean sent)
    {
	logCounter++;

	if (!sent) {
	    logDropped++;
	}
	
	if (logCounter==20f) {
	    // Example: 8 of 20 dropped over 4000 ms prints 12*1000/4000 = 3 frames/sec and a 40 % drop
	    // rate.
	    long time = System.currentTimeMillis()-logTime;
	    System.out.println("framerate: "+((logCounter-logDropped)*1000f)/time+" frames/sec");
	    System.out.println("drop rate: "+logDropped*100f/logCounter+" %");
	    System.out.println("Current rate: "+getCurrentRate());
	    logCounter=0;
	    logDropped=0;
	    logTime=System.currentTimeMillis();
	}
    }
}
