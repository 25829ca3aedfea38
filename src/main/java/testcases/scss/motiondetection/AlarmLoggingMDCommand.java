package testcases.scss.motiondetection;

/**
 * for use with a camera providing motion detection.
 */
public class AlarmLoggingMDCommand extends MDCommand{

    public AlarmLoggingMDCommand(CameraMD cMD){
        super(cMD);
    }

    // no logging is performed yet
    public void execute(Object value){
    		
		// The cast only tests for a Boolean, and a failed cast is ignored.
		try{
			Boolean val = (Boolean)value;
		}
		catch(ClassCastException cce){
		}
	}

   /*
    * @return always null.
    */
    public Object getValue(){
                return null;
    }


}
