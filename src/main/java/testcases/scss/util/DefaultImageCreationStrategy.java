package testcases.scss.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * This class creates the image using <CODE>java.awt.image.BufferedImage</CODE>
 */
public class DefaultImageCreationStrategy implements ImageCreationStrategy{

    /**
     * Creates an image using a <CODE>java.awt.image.BufferedImage</CODE>
     * accepting a black&white data block.
     * @param width The width of the image in pixels
     * @param height The height of the image in pixels
     * @param image The imagedata block
     */
    public Image createBWImage(int width, int height, byte[] image){
        //create new imagearray with the correct size
        int rgbpixels[] = new int[width*height];
        // TYPE_INT_RGB has no alpha channel, so the opaque alpha set below is dropped when pixels
        // are stored.
        BufferedImage bi = new BufferedImage(
            width, height, BufferedImage.TYPE_INT_RGB);
        int pixel;
        //create the rgb int pixels from the image
        for(int a=0; a<width*height; a++){
            //signed stuff ugliness
            pixel = image[a];
            // Masking turns the signed byte into 0 to 255, e.g. -128 becomes 128; gray data needs
            // at least width*height bytes.
            pixel &= 255;
            //fill in the correct integer (rgb form is alphargb = 8888)
            rgbpixels[a] = 255<<24 | pixel<<16 | pixel<<8 | pixel;
        }

        // Offset 0 and scan size width read the array row after row, pixel (x, y) at y*width+x.
        bi.setRGB(0, 0, width, height, rgbpixels, 0, width);
        //return an image created from the data
        return bi;
    }

    /**
     * Creates an image using a <CODE>java.awt.image.BufferedImage</CODE>
     * accepting a rgb data block.
     * @param width The width of the image in pixels
     * @param height The height of the image in pixels
     * @param image The imagedata block
     */
    public Image createRGBImage(int width, int height, byte[] image){
        //create new imagearray with the correct size
        int rgbpixels[] = new int[width*height];
        BufferedImage bi = new BufferedImage(
            width, height, BufferedImage.TYPE_INT_RGB);
        //create the rgb int pixels from the image
        for(int a=0; a<width*height; a++){
            // Three bytes per pixel in red, green, blue order; image must hold at least
            // width*height*3 bytes.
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

        bi.setRGB(0, 0, width, height, rgbpixels, 0, width);
        //return an image created from the data
        return bi;
    }
}
