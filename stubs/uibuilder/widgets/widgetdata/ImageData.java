/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.widgets.widgetdata;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageData extends Data {
    Image image;

    public void setImageData(Image image) {
        this.image = image;
    }

    public void setImageData(int[] argb, int width, int height) {
        BufferedImage b = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        b.setRGB(0, 0, width, height, argb, 0, width);
        image = b;
    }
}
