/*
 * Wraps a Graphics so drawing code calls Painter instead of the platform class. setGraphics must
 * be given the current paint context before any other call, and each method passes its arguments
 * straight to it. The anchor constants mirror the Graphics anchor values, with ANCHOR_NONE as 0
 * and ANCHOR_HCENTER_ALT equal to ANCHOR_HCENTER.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Painter {
	
	/**
	 * Replaced at the start of each GameLoop.paint, because a Graphics handed to paint is valid
	 * only during that call.
	 */
	private Graphics g;
	
	public void setGraphics(Graphics graphics) {
		g = graphics;
	}
	
	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}
	
	public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }
	
	/**
	 * img.getImage() supplies the platform image; anchor takes the ANCHOR_ constants combined with
	 * |, as in the centred splash draw.
	 */
	public void drawImage(ImageHolder img, int x, int y, int anchor) {
		g.drawImage(img.getImage(), x, y, anchor);
	}
	
	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}
	
	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}
	
	public void drawLine(int x, int y, int x1, int y1) {
		g.drawLine(x, y, x1, y1);
	}
	
	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}
	
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		g.drawRGB(rgbData, offset, scanlength, x, y, w, h, processAlpha);
	}

        public void setColor(int clr) {
            g.setColor(clr);
        }

        public static int ANCHOR_BASELINE = Graphics.BASELINE;
        public static int ANCHOR_BOTTOM = Graphics.BOTTOM;
        public static int ANCHOR_HCENTER = Graphics.HCENTER;
        public static int ANCHOR_HCENTER_ALT = Graphics.HCENTER;
        public static int ANCHOR_LEFT = Graphics.LEFT;
        public static int ANCHOR_RIGHT = Graphics.RIGHT;
        public static int ANCHOR_NONE = 0;
        public static int ANCHOR_TOP = Graphics.TOP;
        public static int ANCHOR_VCENTER = Graphics.VCENTER;
}
