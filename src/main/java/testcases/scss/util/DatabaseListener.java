package testcases.scss.util;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Listener to connect to a database. Provides
 * for connecting to all databases used.
 *
 */
public class DatabaseListener {

    /**
     * Database address and settings. The connection mechanism
     * is pure JDBC.
     */
    private final static String JDBC_URL =
        "jdbc:mysql://localhost/storage?user=seescoa&password=PASSWORD_PLACEHOLDER";

    /**
     * Imagepath to store the images.
     */
    private final static String IMG_PATH =
        "testcases/scss/storage/imagedatabase/";

    /**
     * DB connection object
     */
    private Connection con;

    /**
     * DB statement object
     */
    private Statement stmt;

    /**
     * Inserts an event in the database using the data
     * of the given event.
     * @param ev The EventData with the relevant data
     */
    public void insertEvent(EventData ev){
        //Get all values we need
        String tm = ev.getTime();
        int ms = ev.getMilliSec();
        // Throws NullPointerException before any database work when the event has no component ID.
        String cmID = ev.getComponentID().getID();
        String msg = ev.getComment();
        // The ID is built from component ID, timestamp and millisec, so two events of one
        // component in the same millisecond get the same ID.
        String evID = ev.getID().getID();
        //create the query
        String query =
            "INSERT INTO event VALUES (?,?,?,?,?)";

        // A missing driver class is only logged; execution goes on to getConnection regardless.
        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection

            con = DriverManager.getConnection(JDBC_URL);

            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            // con and stmt are fields reassigned on every call, so they only hold the most recent
            // connection and statement.
            stmt = ps;
            // The INSERT names no columns, so values bind in table column order: ID, component ID,
            // time as "yyyy-MM-dd HH:mm:ss", milliseconds, message.
            ps.setString(1, evID);
            ps.setString(2, cmID);
            ps.setString(3, tm);
            ps.setInt(4, ms);
            ps.setString(5, msg);

            //send the sql command
            ps.executeUpdate();

            // Close the statemnt and the connection
            stmt.close();
            con.close();

        } catch (SQLException ex) {
            System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
            System.out.println(
                "Exception: Erroneous amount of images retrieved");
        }
    }

    /**
     * Inserts an alarm in the database using the data
     * of the given alarm.
     * @param al The AlarmData with the relevant data
     */
    public void insertAlarm(AlarmData al){
        //Get all values we need
        String tm = al.getTime();
        int ms = al.getMilliSec();
        // Throws NullPointerException before any database work when the alarm has no camera ID.
        String cmID = al.getCameraID().getID();
        String msg = al.getDescription();
        String alID = al.getID().getID();
        //create the query
        String query =
            "INSERT INTO alarm VALUES (?,?,?,?,?)";

        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection

            con = DriverManager.getConnection(JDBC_URL);

            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            stmt = ps;
            // Binding order follows the alarm table's column order: ID, camera ID, time,
            // milliseconds, description.
            ps.setString(1, alID);
            ps.setString(2, cmID);
            ps.setString(3, tm);
            ps.setInt(4, ms);
            ps.setString(5, msg);

            //send the sql command
            ps.executeUpdate();

            // Close the statemnt and the connection
            stmt.close();
            con.close();

        } catch (SQLException ex) {
            System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
            System.out.println(
                "Exception: Erroneous amount of images retrieved");
        }
    }

    /**
     * Inserts an image in the database using the data
     * of the given image.
     * @param im The StorageVideoImage with the relevant data
     */
    public void insertImage(StorageVideoImage im){
        //Get all values we need
        String tm = im.getTime();
        int ms = im.getMilliSec();
        String cmID = im.getCameraID().getID();
        // The image ID also serves as the file name.
        String imID = im.getID().getID();
        //create the file to store the image to
        File path = createFileName(imID);
        // A null path means the ID resolves outside the image folder; then neither a file nor a
        // row is written.
        if(path == null){
            System.err.println(
                "Invalid image file name for image " + imID);
            return;
        }
        //write the image
        createFile(path, im.getImage());
        //create the query
        String query =
            "INSERT INTO image VALUES (?,?,?,?,?)";

        // The file is already written here; a failed insert leaves it on disk without a row, and a
        // failed write, being only logged, still gets a row.
        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection

            con = DriverManager.getConnection(JDBC_URL);

            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            stmt = ps;
            ps.setString(1, imID);
            ps.setString(2, cmID);
            ps.setString(3, tm);
            ps.setInt(4, ms);
            // The stored path is relative to the working directory, as is the File that queryImage
            // later builds from it.
            ps.setString(5, String.valueOf(path));

            //send the sql command
            ps.executeUpdate();

            // Close the statemnt and the connection
            stmt.close();
            con.close();

        } catch (SQLException ex) {
            System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
            System.out.println(
                "Exception: Erroneous amount of images retrieved");
        }
    }

    /**
     * Queries a database and returns the image
     * closest to the given time.
     * @param time The television guide like date and time entry
     * @param camid The ID of the searched camera
     * @return The camera image
     */
    public StorageVideoImage queryImage(TimeData time, ID camid){
        StorageVideoImage image = null;
        int i = 0;
        time.getTime();
        String tstamp = time.getTimestamp();
        String id = camid.getID();
        int ms = time.getMilliSec();
        Date tm = time.getTimeAsDate();
        String path = new String();
        //create the query
        String query =
        "SELECT path, time, millisec, " +
        "ABS(TIMESTAMPDIFF(SECOND, time, ?) * 1000 + (? - millisec)) AS dtime " +
        "FROM image " +
	        "WHERE cameraID = ? " +
        "ORDER BY dtime LIMIT 1";
        // The query above ranks rows by the distance in milliseconds between tstamp.ms and
        // time.millisec and keeps the first, so at most one row returns; in the same second, 600 ms
        // requested and 450 stored give dtime 150. Timestamp, ms and camera ID are parameters.
        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection
            con = DriverManager.getConnection(JDBC_URL);
            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            stmt = ps;
            ps.setString(1, tstamp);
            ps.setInt(2, ms);
            ps.setString(3, id);
            //send the sql command
            ResultSet rs = ps.executeQuery();
            //there shall only be 1 row
            while (rs.next()) {
                // With LIMIT 1 the loop runs at most once; i tells whether a row came back.
                path = rs.getString("path");
                tm = rs.getTimestamp("time");
                // Milliseconds come from their own column because the time column holds whole
                // seconds.
                ms = rs.getInt("millisec");
                i++;
            }
            // Close the statemnt and the connection
            stmt.close();
            con.close();
            // No matching row goes to the generic handler below, so the method returns null.
            if(i==0){
                System.out.println("No image found");
                throw new Exception();
            }

            //set the correct values from the result
            time.setTimeAsDate(tm);
            // Together with the date above, this overwrites the caller's time in place, and the
            // returned image shares that calendar.
            time.setMilliSec(ms);

            //create the correct object
            image = new StorageVideoImage(time, camid,
                    readImageFile(new File(path)));
        } catch (SQLException ex) {
        // handle any errors
        System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
        System.out.println(
            "Exception: Erroneous amount of images retrieved");
        }
        // Null whenever the lookup fails; errors are only logged.
        return image;
    }

    /**
     * Queries the database and returns the event
     * which is closest to the given time.
     * @param time The television guide like date and time entry
     * @param compid The ID of the searched component
     * @return The event
     */
    public EventData queryEvent(TimeData time, ID compid){
        EventData result = null;
        int i = 0;
        int ms = time.getMilliSec();
        time.getTime();
        String tstamp = time.getTimestamp();
        String id = compid.getID();
        Date tm = time.getTimeAsDate();
        String message = new String();
        //create the query
        String query =
            "SELECT message, time, millisec, " +
            "ABS(TIMESTAMPDIFF(SECOND, time, ?) * 1000 + (? - millisec)) AS dtime " +
            "FROM event " +
	        "WHERE componentID = ? " +
            "ORDER BY dtime LIMIT 1";
        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection
            con = DriverManager.getConnection(JDBC_URL);
            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            stmt = ps;
            ps.setString(1, tstamp);
            ps.setInt(2, ms);
            ps.setString(3, id);
            //send the sql command
            ResultSet rs = ps.executeQuery();
            //Only one set!!!!
            while (rs.next()) {
                message = rs.getString("message");
                tm = rs.getTimestamp("time");
                ms = rs.getInt("millisec");
                i++;
            }
            // Close the statemnt and the connection
            stmt.close();
            con.close();
            // No event for the component ends in the generic handler, so null is returned.
            if(i==0)
              throw new Exception();

            //set the correct values from the result
            time.setTimeAsDate(tm);
            // As in queryImage, the caller's time now holds the found event's time, and the result
            // shares its calendar.
            time.setMilliSec(ms);
            //create the correct object
            result = new EventData(time, compid, message);
        } catch (SQLException ex) {
            System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
            System.out.println(
                "Exception: Erroneous amount of events retrieved");
        }
        return result;
    }

    /**
     * Queries the database and returns the alarm
     * which is closest to the given time.
     * @param time The television guide like date and time entry
     * @param camid The ID of the searched camera
     * @return The alarm
     */
    public AlarmData queryAlarm(TimeData time, ID camid){
        AlarmData result = null;
        int i = 0;
        time.getTime();
        String tstamp = time.getTimestamp();
        String id = camid.getID();
        int ms = time.getMilliSec();
        Date tm = time.getTimeAsDate();
        String message = new String();
        //create the query
        String query =
            "SELECT message, time, millisec, " +
            "ABS(TIMESTAMPDIFF(SECOND, time, ?) * 1000 + (? - millisec)) AS dtime " +
            "FROM alarm " +
	        "WHERE cameraID = ? " +
            "ORDER BY dtime LIMIT 1";
        try {
            //load the database driver
            Class.forName ("org.gjt.mm.mysql.Driver");
        }catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }

        try {
            //Open up the database connection
            con = DriverManager.getConnection(JDBC_URL);
            //create database statement
            PreparedStatement ps = con.prepareStatement(query);
            stmt = ps;
            ps.setString(1, tstamp);
            ps.setInt(2, ms);
            ps.setString(3, id);
            //send the sql command
            ResultSet rs = ps.executeQuery();
            //Only one set!!!!
            while (rs.next()) {
                message = rs.getString("message");
                tm = rs.getTimestamp("time");
                ms = rs.getInt("millisec");
                i++;
            }
            // Close the statemnt and the connection
            stmt.close();
            con.close();
            // No alarm for the camera ends in the generic handler, so null is returned.
            if(i==0)
              throw new Exception();

            //set the correct values from the result
            time.setTimeAsDate(tm);
            // The caller's time now holds the found alarm's time, and the result shares its
            // calendar.
            time.setMilliSec(ms);
            //create the correct object
            result = new AlarmData(time, camid, message);
        } catch (SQLException ex) {
            System.err.println("SQLException: " + ex.getMessage());
        }catch (Exception ex) {
            System.out.println(
                "Exception: Erroneous amount of events retrieved");
        }
        return result;
    }

    /**
     * Creates (writes) a file with the given path to
     * the given image
     * @param path The path to write the image to
     * @param im The image to write
     */
    private void createFile(File path, Image im){
        ImageIcon imageIcon = null;

        // The file holds a serialized ImageIcon; readImageFile expects exactly this format.
        try{
            //First create a file output stream for the path
            FileOutputStream fileOut = new FileOutputStream(path);

            //create an object output stream based on the fileStream
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);

            //create an image object to be written
            imageIcon = new ImageIcon(im);

            //write the object
            objectOut.writeObject(imageIcon);

            //flush the object stream so all is written
            objectOut.flush();
            objectOut.reset();

            //close both streams (should release the file)
            objectOut.close();
            fileOut.close();
            // Releases the caller image's cached pixel data; it is rebuilt from its source if used
            // again.
            im.flush();
        }catch(IOException e){
            System.err.println(
                "Problems while creating an image (" + e.getMessage() + ")");
        }
    }

    /**
     * Reads an image from a file.
     * @param path The path to the file
     * @return The read image
     */
    private Image readImageFile(File path) {
        ImageIcon imageIcon = null;
        Image image = null;

        // On an I/O failure or an unknown class the error is only logged and null is returned.
        try{
            //First create a file input stream for the path
            FileInputStream fileIn = new FileInputStream(path);

            //create an object input stream based on the fileStream
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);

            //read the object
            imageIcon = (ImageIcon)objectIn.readObject();
	        //get the image from the imageicon
            image = imageIcon.getImage();

            //close both streams (should release the file)
            objectIn.close();
            fileIn.close();

	    }catch(IOException e){
            System.err.println(
                "Problems while reading an image from file (" +
                e.getMessage() + ")");
	    }catch(ClassNotFoundException ce){
            System.err.println(
                "Unknown class contained in the image file (" +
                ce.getMessage() + ")");
	    }
        return image;
    }

    /**
     * Get a new filename for a given ID, or null if the
     * resulting file would not lie inside the image folder
     */
    private File createFileName(String id){

        // Example: ID "cam4-20050724200456-600" gives
        // testcases/scss/storage/imagedatabase/cam4-20050724200456-600.img.
        File file = new File(IMG_PATH + id + ".img");
        try{
            String basePath =
                new File(IMG_PATH).getCanonicalPath() + File.separator;
            // Canonical paths resolve ".." and links before the prefix test; the trailing
            // separator keeps a sibling folder whose name merely starts with the same text from
            // passing.
            if(file.getCanonicalPath().startsWith(basePath)){
                return file;
            }
        }catch(IOException e){
            System.err.println(
                "Problems while resolving an image path (" +
                e.getMessage() + ")");
        }
        // Null also when the canonical paths cannot be resolved.
        return null;
    }
}
