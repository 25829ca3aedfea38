package testcases.scss.util;

/**
 * <P>
 * This class holds information about an alarm like camera ID, a timestamp and a
 * description. It is based on the <CODE>TimeData</CODE> class.
 * </P>
 * @see testcases.scss.util.ID
 * @see testcases.scss.util.TimeData
 * @see testcases.scss.util.EventData
 */
public class AlarmData extends TimeData{
	
	//Camera ID
	private ID		cameraID		= null;
	//Description
	private String	description		= null;
	
	/**
	 * Constructs an alarm with default values.
	 */
	public AlarmData(){
		// Takes the current system time; camera ID and description stay null until set, so getID
		// fails until a camera ID is given.
		super();
	}
	/**
	 * Constructs an alarm.
	 * @param time The time when the alarm occured
	 * @param camid The id of the causing camera
	 * @param descr The description of the alarm
	 */
	public AlarmData(TimeData time, ID camid, String descr){
		// The calendar of time is shared, not copied, so later date changes on either object show
		// in both.
		super(time);
		
		//set the optional parameters
		setCameraID(camid);
		setDescription(descr);
	}
	/**
	 * Constructs a camera alarm.
	 * @param year   The year
	 * @param month  The month
	 * @param day    The day
	 * @param hour   The hour
	 * @param minute The minute
	 * @param second The second
	 * @param msecond The milliseconds
	 * @param camid The ID of the camera
	 * @param descr The description
	 */
	public AlarmData(int year, int month, int day,
								  int hour, int minute, int second,
								  int msecond,
								  ID camid, String descr){
		super(year, month, day, hour, minute, second, msecond);
		
		//set the optional parameters
		setCameraID(camid);
		setDescription(descr);
	}
	/**
	 * Sets the ID of the camera
	 * @param camid The new camera ID
	 */
	public void setCameraID(ID camid){
		cameraID = camid;
	}
	/**
	 * Returns the ID of the camera
	 * @return The ID
	 */
	public ID getCameraID(){
		return cameraID;
	}
	/**
	 * Sets the description of the alarm
	 * @param descr The new description
	 */
	public void setDescription(String descr){
		description = descr;
	}
	/**
	 * Returns the description of the alarm
	 * @return The description
	 */
	public String getDescription(){
		return description;
	}
	/**
	 * Returns the ID of the alarm. The ID is made up by the ID of the associated camera,
	 * the DB like timestamp and the millisec.<br>
	 * Example: cam4-20050724200456-600
	 * @return the ID of the alarm
	 */
	public ID getID(){
		// For camera "cam4" at 2005-07-24 20:04:56 and 600 ms this gives
		// "cam4-20050724200456-600". The millisecond part is not zero-padded, so 5 ms gives "-5".
		return new ID(getCameraID().getID()+"-"+getTimestamp()+"-"+getMilliSec());
	}
}
