package testcases.scss.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class holds a point in time with millisecond precision.
 */
public class TimeData implements Serializable{
    
    /**
     * May be shared with other TimeData objects made by the copy constructor or setTime; setters
     * here then change all of them.
     */
    private GregorianCalendar	calendar;
    private int				millisec;
    /**
     * Both formats use the default time zone and print no milliseconds; those live in millisec.
     */
    private SimpleDateFormat	timeFormat =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat	timestampFormat =
        new SimpleDateFormat("yyyyMMddHHmmss");
    
    /**
     * Initializes a new time with the current system time.
     */
    public TimeData(){
        //get system time
        calendar = new GregorianCalendar();
        
        //save millisec time
        millisec = calendar.get(GregorianCalendar.MILLISECOND);
    }
    
    /**
     * Creates a TimeData object from another one (shares its calendar)
     * @param time The TimeData object
     */
    public TimeData(TimeData time){
        //save the time
        setTime(time);
    }
    
    /**
     * TimeData constructor. MSECOND parameter always needed, because DB timestamps only hold seconds and
     * the application needs msecs too.
     * @param year The year
     * @param month The month
     * @param day The day
     * @param hour The hour
     * @param minute The minute
     * @param second The second
     * @param msecond The msecond
     */
    public TimeData(int year, int month, int day,
                    int hour, int minute, int second,
                    int msecond){
        //create the calendar object
        calendar = new GregorianCalendar(
            year, month-1, day, hour, minute, second);
        
        // The month argument is 1-based, e.g. 7 for July becomes calendar month 6. The calendar's
        // own milliseconds stay 0, so the value here is the only one kept, with no range check.
        millisec = msecond;
    }
    
    /**
     * Sets the time as Date
     * @param time The time as Date
     */
    public void setTimeAsDate(Date time){
        // Leaves millisec unchanged; callers set it separately, as the database queries do.
        calendar.setTime(time);
    }
    
    /**
     * Returns the time as date, convenient for using it in
     * a database query.
     * @return The current time as date
     */
    public Date getTimeAsDate(){
        return calendar.getTime();
    }
    
    /**
     * Sets the time
     * @param time The new time
     */
    public void setTime(TimeData time){
        // Copies the reference, not the calendar, so both objects share one point in time.
        calendar = time.calendar;
        
        millisec = time.millisec;
    }
    
    /**
     * Get the whole time in a string format.
     * @return The whole time
     */
    public String getTime(){
        // Example "2005-07-24 20:04:56", the value written to the time column.
        return timeFormat.format(getTimeAsDate());
    }
    
    /**
     * Returns a timestamp of this time without
     * millisec and in "YYYYMMDDHHMMSS" format.
     * @return The timestamp of this time.
     */
    public String getTimestamp(){
        // Example "20050724200456", used inside IDs and in the distance queries.
        return timestampFormat.format(getTimeAsDate());
    }
    
    /**
     * Sets the millisec
     * @param m The new millisec
     */
    public void setMilliSec(int m){
        millisec = m;
    }
    
    /**
     * Get the miliseconds of the event.
     * @return Miliseconds
     */
    public int getMilliSec(){
        return millisec;
    }
    
    /**
     * Sets the year
     * @param year	The year
     */
    public void setYear(int year){
        calendar.set(GregorianCalendar.YEAR, year);
    }
    
    /**
     * Get the year of the event.
     * @return Year
     */
    public int getYear(){
        return calendar.get(GregorianCalendar.YEAR);
    }
    
    /**
     * Sets the month
     * @param month	The month
     */
    public void setMonth(int month){
        // Month is 1-based, e.g. 1 sets January; the calendar is lenient by default, so 13 rolls
        // into January of the next year.
        calendar.set(GregorianCalendar.MONTH, month-1);
    }
    
    /**
     * Get the month of the event.
     * @return Month
     */
    public int getMonth(){
        //Java API 0 = January
        return calendar.get(GregorianCalendar.MONTH)+1;
    }
    
    /**
     * Sets the day
     * @param day	The day
     */
    public void setDay(int day){
        calendar.set(GregorianCalendar.DAY_OF_MONTH, day);
    }
    
    /**
     * Get the day of the event.
     * @return Day
     */
    public int getDay(){
        return calendar.get(GregorianCalendar.DAY_OF_MONTH);
    }
    
    /**
     * Sets the hour
     * @param hour	The hour
     */
    public void setHour(int hour){
        calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    }
    
    /**
     * Get the hour of the event.
     * @return Hour
     */
    public int getHour(){
        return calendar.get(GregorianCalendar.HOUR_OF_DAY);
    }
    
    /**
     * Sets the minute
     * @param minute	The minute
     */
    public void setMinute(int minute){
        calendar.set(GregorianCalendar.MINUTE, minute);
    }
    
    /**
     * Get the minute of the event.
     * @return Minute
     */
    public int getMinute(){
        return calendar.get(GregorianCalendar.MINUTE);
    }
    
    /**
     * Sets the second
     * @param second The second to set
     */
    public void setSecond(int second){
        calendar.set(GregorianCalendar.SECOND, second);
    }
    
    /**
     * Get the second of the event.
     * @return Second
     */
    public int getSecond(){
        return calendar.get(GregorianCalendar.SECOND);
    }
    
}
