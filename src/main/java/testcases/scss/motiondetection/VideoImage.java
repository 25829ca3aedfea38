/*
 * Holds one image as a flat byte array, row by row, with bytesPerPixel bytes per pixel; sizing and
 * indexing use width, height and bytesPerPixel, while format is only stored and nothing checks it
 * against them.
 */
package testcases.scss.motiondetection;

/**
 * Container for videoimages, that is, 2D images.
 * 
 *
 */
public class VideoImage {

	public static final int BW = 0;
	public static final int RGB = 1;
	public static final int RGBA = 2;

	private byte[] videoData;
	private int width, height;
	private int format,bytesPerPixel;

	/**
	 * The array is copied before the length check, and the fields must be set first because the
	 * check reads getBytesPerPixel(); e.g. 320x240 at 3 bytes needs at least 230400 bytes, and
	 * longer arrays are accepted.
	 */
	public VideoImage (byte[] vd, int w, int h, int f, int bp) 
		throws InvalidImageException {
		setVideoData(vd);
		width = w;
		height = h;
		format = f;
		bytesPerPixel = bp;
		if (vd.length < w*h*getBytesPerPixel())
			throw new InvalidImageException();
	}

	public VideoImage (int w, int h, int f,int bp) {
		width = w;
		height = h;
		format = f;
		bytesPerPixel = bp;
		videoData = new byte[getWidth()*getHeight()*
		getBytesPerPixel()];
		for(int i = 0; i < getVideoData().length; i++)
			getVideoData()[i] = (byte)byte2Int((byte)0);
	}

	// Pixel
	public byte[] pixelData (int xPos,int yPos) {
		try {
			int pos;
			// Offset is (yPos*width + xPos)*bytesPerPixel, e.g. width 320, 3 bytes, x 2, y 1 gives
			// 966; an xPos past the row end silently reads the next row, and a position outside
			// the buffer prints a stack trace and returns null.
			pos = yPos * getWidth() * getBytesPerPixel();
			pos += xPos * getBytesPerPixel();
			byte[] pX = new byte[getBytesPerPixel()];
			for (int i = 0; i < getBytesPerPixel();i++) 
				pX[i] = this.getVideoData()[pos+i];
			return pX;
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			aioobe.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller's array must hold at least bytesPerPixel entries, and positions outside the
	 * buffer throw instead of returning null.
	 */
	public void pixelData (int xPos,int yPos,byte[] pixel) {
		int pos;
		pos = yPos * getWidth() * getBytesPerPixel();
		pos += xPos * getBytesPerPixel();
		for (int i = 0; i < getBytesPerPixel();i++) 
			pixel[i] = this.getVideoData()[pos+i];
	}

	/**
	 * Stores the given array as is, without copying or a length check; if it is shorter than
	 * width*height*bytesPerPixel, clone() returns a blank image.
	 */
	public void setNewVideoData(byte[] vd) {
		videoData = vd;
	}

	public void setNewVideoData(VideoImage vid) {
		setNewVideoData(vid.getVideoData());
	}

	public int getBytesPerPixel() {
		return bytesPerPixel;
	}

	public int numberOfColors() {
		return getBytesPerPixel()*256;
	}

	public int numberOfPixels() {
		return getWidth() * getHeight();
	}

	byte[] getVideoData() {
		return videoData;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFormat() {
		return format;
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 gives 255.
	 */
	public static int byte2Int(byte b) {
		int temp = b;
		if(temp >= 0) return temp;
		else return temp + 256;
	}

	public Object clone() {
		try {
			// Goes through the copying constructor, so the clone gets its own buffer.
			return new VideoImage(getVideoData(), getWidth(), getHeight(), getFormat(),getBytesPerPixel());
		} catch (InvalidImageException iie) { //should not happen
			return new VideoImage(getWidth(), getHeight(), getFormat(),getBytesPerPixel());
		}
	}

	/**
	 * Helper method. Copies a byte array into a new
	 * byte array. Needed to clone the VideoData.
	 *
	 * @param vd The byte array to copy
	 */
	private void setVideoData(byte[] vd) {
		videoData = new byte[vd.length];
		for(int i = 0; i < vd.length; i++)
			videoData[i] = vd[i];
	}

}
