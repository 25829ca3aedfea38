package testcases.scss.util;

/**
 * <P>
 * This class holds information about an event like component ID, a timestamp and a
 * description. It is based on the TimeData class.
 * </P>
 * @see testcases.scss.util.ID
 * @see testcases.scss.util.TimeData
 */
 public class EventData extends TimeData{

    //The affected component
    private ID		componentID = null;
    //The description of the message
    private String	comment 	= null;

    /**
     * Constructs an event with default values.
     */
    public EventData(){
        // Takes the current system time; component ID and comment stay null, so getID fails until
        // a component ID is set.
        super();
    }

    /**
     * Constructs an event.
     * @param time The time when event occured
     * @param compid The id of the causing component
     * @param comment The description of the event
     */
    public EventData(TimeData time, ID compid, String comment){
        // Shares the calendar of time rather than copying it, so date changes on either object
        // show in both.
        super(time);

        //set the optional parameters
        setComment(comment);
        setComponentID(compid);
    } 
    
    /**
     * Constructs an event.
     * @param year   The year
     * @param month  The month
     * @param day    The day
     * @param hour   The hour
     * @param minute The minute
     * @param second The second
     * @param msecond The milliseconds
     * @param compid The ID of the causing component
     * @param comment The description
     */
    public EventData(int year, int month, int day,
                     int hour, int minute, int second,
                     int msecond,
                     ID compid, String comment){
        super(year, month, day, hour, minute, second, msecond);

        //set the optional parameters
        setComment(comment);
        setComponentID(compid);
    } 
    
    /**
     * Sets the ID of the causing component.
     * @param compid The id of the component
     */
    public void setComponentID(ID compid){
        componentID = compid;
    }
    /**
     * Returns the ID of the causing component
     * @return The id of the component
     */
    public ID getComponentID(){
        return componentID;
    }
    /**
     * Sets the comment or description of the event.
     * @param comment The new comment
     */
    public void setComment(String comment){
        this.comment = comment;
    }
    /**
     * Returns the comment of the event.
     * @return The comment
     */
    public String getComment(){
        return comment;
    }
    /**
     * Returns the ID of the event. The ID is made up by the ID of the associated component,
     * the DB like timestamp and the millisec.<br>
     * Example: cam4-20050724200456-600
     * @return the ID of the event
     */
    public ID getID(){
        // Same format as alarm and image IDs: component "cam4" at 2005-07-24 20:04:56 and 600 ms
        // gives "cam4-20050724200456-600". Throws NullPointerException while no component ID is
        // set; milliseconds are not zero-padded.
        return new ID(getComponentID().getID()+"-"+getTimestamp()+"-"+getMilliSec());
    }
}
