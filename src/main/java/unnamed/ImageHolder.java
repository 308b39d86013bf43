/*
 * Wraps a MIDP Image, made from a named resource or a byte range, and passes size and pixel
 * queries on to it. After the no-argument constructor the image is null, so the size and pixel
 * calls would throw.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageHolder {

	private Image image;

	public ImageHolder() {
	}

	public ImageHolder(Image img) {
		image = img;
	}

	public Image getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public static ImageHolder fromResource(String name) throws IOException {
		return new ImageHolder(Image.createImage(name));
	}

	public static ImageHolder fromBytes(byte[] data, int offset, int length) {
		return new ImageHolder(Image.createImage(data, offset, length));
	}

	/**
	 * Copies a width by height area at x,y as ARGB ints into output, starting at offset with rows
	 * scanLength apart.
	 */
	public void readPixels(int[] output, int offset, int scanLength, int x, int y, int width, int height) {
		image.getRGB(output, offset, scanLength, x, y, width, height);
	}

}
