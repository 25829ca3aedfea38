package testcases.scss.util;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * <P>
 * This class holds image information like pixels, size and camera ID. It is based
 * on the TimeData class. It is stored to a database by the DatabaseListener.
 * </P>
 * 
 * @see testcases.scss.util.ID
 * @see testcases.scss.util.TimeData
 * @see testcases.scss.util.AlarmData
 * @see testcases.scss.util.EventData
 */
public class StorageVideoImage extends TimeData{
	
	//Camera ID
	private ID					cameraID		= null;
	//The image represented as java imageicon
	private ImageIcon			imageIcon		= null;
	//ImageCreationStrategy object to use for image creation (default, see Strategy patterns too)
	private ImageCreationStrategy imageCreation = new DefaultImageCreationStrategy();
	//The image represented as raw data
	private byte[]				imageBytes		= null;
	//True if the image is a rgb image
	private boolean				rgb				= false;
	//Width and height of the image
	private int 				width, height;
	
	/**
	 * Constructs an image with default values.
	 */
	public StorageVideoImage(){
		super();
	}
	
	/**
	 * Constructs an image .
	 * @param time The time when the image was taken
	 * @param camid The id of the camera
	 * @param image The image to store
	 */
	public StorageVideoImage(TimeData time, ID camid, Image image){
		super(time);
		//set the optional parameters
		setCameraID(camid);
		// Only the icon is set here; raw bytes stay unset, so getImage returns this image
		// directly.
		setImage(image);
	}
	
	/**
	 * Constructs an image nearly from scratch.
	 * @param year The year
	 * @param month The month
	 * @param day The day
	 * @param hour The hour
	 * @param minute The minute
	 * @param second The second
	 * @param msecond The msecond
	 * @param camid The ID of the camera
	 * @param image The image itself
	 */
	public StorageVideoImage(int year, int month, int day,
							  int hour, int minute, int second,
							  int msecond,
							  ID camid, Image image){
		super(year, month, day, hour, minute, second, msecond);
		//set the optional parameters
		setCameraID(camid);
		setImage(image);
	}

	/**
	 * Set the strategy for creating images
	 * @param ics The object strategy for creating images
	 * @see testcases.scss.util.CanvasImageCreationStrategy
	 * @see testcases.scss.util.DefaultImageCreationStrategy
	 */
	public void setImageCreationStrategy(ImageCreationStrategy ics) throws NullPointerException{
		// Rejecting null keeps getImage from failing later when it builds an image from raw bytes.
		if(ics == null) throw new NullPointerException("Image creation strategy may not be null");
		imageCreation = ics;
		return;
	}
	
	/**
	 * Sets the image. Image is represented as byte stream.
	 * @param width The width of the image in pixels
	 * @param height The height of the image
	 * @param rgb True when the image is in rgb mode, else byte
	 * @param image The byte array of the image
	 */
	public void setImage(int width, int height, boolean rgb, byte[] image){
		imageBytes = image;
		this.rgb = rgb;
		this.width = width;
		this.height = height;
		// Dropping the cached icon makes the next getImage rebuild from the new bytes; without it
		// the old picture would be returned. The array is kept by reference, not copied.
		imageIcon = null;
	}
	
	/**
	 * Sets an image
	 * @param i The new image
	 */
	public void setImage(Image i){
		// Once set, the icon wins over any raw bytes, since getImage only decodes bytes while
		// imageIcon is null.
		imageIcon = new ImageIcon(i);
	}
	
	/**
	 * Returns the image
	 * @return The image
	 */
	public Image getImage(){
		// Raw bytes are decoded lazily and cached in imageIcon; RGB data needs width*height*3
		// bytes, gray data width*height.
		if(imageIcon == null){
			// Returns null when neither an image nor raw bytes were set.
			if(imageBytes == null) return null;
			
			//create image from imagebytes
			if(rgb) setImage(imageCreation.createRGBImage(width, height, imageBytes));
			else setImage(imageCreation.createBWImage(width, height, imageBytes));
		}
		
		return imageIcon.getImage();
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
	 * Returns the ID of the image. The ID is made up by the ID of the associated camera,
	 * the DB like timestamp and the millisec.<br>
	 * Example: cam4-20050724200456-600
	 * @return the ID of the image
	 */
	public ID getID(){
		// Same format as alarm IDs; throws NullPointerException while no camera ID is set.
		return new ID(getCameraID().getID()+"-"+getTimestamp()+"-"+getMilliSec());
	}
}
