package testcases.scss.util;

import java.awt.Image;
import java.io.Serializable;

/**
 * This interface contains methods for creating images out of a byte array.
 * This interface determines the image creation strategy (Strategy Pattern).
 * Its objects must be Serializable, so they can be used as parameters for remote calls.
 * The strategy can be determined at runtime.
 */
public interface ImageCreationStrategy extends Serializable{

	/**
	 * Creates a black&white image out of an imagestream.
	 * @param width The width of the image
	 * @param height The height of the image
	 * @param image The byte array of the image
	 * @return The image
	 */
	public Image createBWImage(int width, int height, byte[] image);
	
	/**
	 * Creates a rgb image out of an imagestream.
	 * @param width The width of the image
	 * @param height The height of the image
	 * @param image The byte array of the image
	 * @return The image
	 */
	public Image createRGBImage(int width, int height, byte[] image);
}
