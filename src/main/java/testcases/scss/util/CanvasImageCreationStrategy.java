package testcases.scss.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * This class creates the image using <CODE>java.awt.Canvas</CODE>
 */
public class CanvasImageCreationStrategy implements ImageCreationStrategy{

    /**
     * Creates an image using the <CODE>java.awt.Canvas</CODE>
     * accepting a black&white data block.
     * @param width The width of the image in pixels
     * @param height The height of the image in pixels
     * @param image The imagedata block
     */
    public Image createBWImage(int width, int height, byte[] image){
        //create new imagearray with the correct size
        int rgbpixels[] = new int[width*height];
        //create a temporary window component
        Canvas c = new Canvas();
        // Gray data holds one byte per pixel, so image needs at least width*height bytes; each
        // value is copied into red, green and blue.
        int pixel;
        //create the rgb int pixels from the image
        for(int a=0; a<width*height; a++){
            //signed stuff ugliness
            pixel = image[a];
            // Java bytes run from -128 to 127; masking gives 0 to 255, e.g. byte -1 becomes 255.
            // Unmasked negative values would set high bits and overwrite the other channels when
            // shifted.
            pixel &= 255;
            //fill in the correct integer (rgb form is alphargb = 8888)
            rgbpixels[a] = 255<<24 | pixel<<16 | pixel<<8 | pixel;
        }
        // Offset 0 and scan size width mean rows lie back to back: pixel (x, y) is at y*width+x.
        // The Canvas only serves as the factory for createImage.
        MemoryImageSource source;
        //create memory image source
        source = new MemoryImageSource(
            width, height, rgbpixels, 0, width);
        //return an image created from the data
        return c.createImage(source);
    }

    /**
     * Creates an image using the <CODE>java.awt.Canvas</CODE>
     * accepting a rgb data block.
     * @param width The width of the image in pixels
     * @param height The height of the image in pixels
     * @param image The imagedata block
     */
    public Image createRGBImage(int width, int height, byte[] image){
        //create new imagearray with the correct size
        int rgbpixels[] = new int[width*height];
        //create a temporary window component
        Canvas c = new Canvas();
        //create the rgb int pixels from the image
        for(int a=0; a<width*height; a++){
            // RGB data holds three bytes per pixel in red, green, blue order, so image needs at
            // least width*height*3 bytes.
            int red, green, blue;
            //signed stuff ugliness
            red = image[a*3+0];
            green = image[a*3+1];
            blue = image[a*3+2];

            //remove the sign
            red &= 255;
            green &= 255;
            blue &= 255;

            //fill in the correct integer (rgb form is alphargb = 8888)
            rgbpixels[a] = 255<<24 | red<<16 | green<<8 | blue;
        }
        MemoryImageSource source;
        //create memory image source
        source = new MemoryImageSource(
            width, height, rgbpixels, 0, width);
        //return an image created from the data
        return c.createImage(source);
    }
}
