/*
 * Stand-in for Nokia's DirectGraphics on the phone: 16-bit 4444 ARGB pixels drawn and read
 * through MIDP 2.0's RGB images and getRGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int FLIP_VERTICAL = 0x4000;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_270 = 270;
	/** The only pixel format here: 4 bits each of alpha, red, green and blue. */
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public int getNativePixelFormat() {
		// A fixed value here, whereas Nokia's returns the device's own native format.
		return TYPE_USHORT_4444_ARGB;
	}

	/**
	 * Draws width x height pixels, flipped, then rotated counter-clockwise by the manipulation,
	 * with the result's top-left at x, y.
	 */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		int rotation = manipulation & 0x1ff;
		int w = rotation == 0 ? width : height;
		int h = rotation == 0 ? height : width;
		int[] rgb = new int[w * h];
		for (int dy = 0; dy < h; dy++) {
			for (int dx = 0; dx < w; dx++) {
				int sx = dx, sy = dy;
				if (rotation == 90) {
					sx = width - 1 - dy;
					sy = dx;
				} else if (rotation == 270) {
					sx = dy;
					sy = height - 1 - dx;
				}
				if ((manipulation & FLIP_HORIZONTAL) != 0) sx = width - 1 - sx;
				if ((manipulation & FLIP_VERTICAL) != 0) sy = height - 1 - sy;
				// format is ignored here and the pixels are always decoded as 4444 ARGB, while
				// Nokia's decodes the format named.
				int p = pixels[offset + sy * scanlength + sx] & 0xffff;
				rgb[dy * w + dx] = ((p >> 12) * 0x11) << 24 | ((p >> 8 & 0xf) * 0x11) << 16
						| ((p >> 4 & 0xf) * 0x11) << 8 | (p & 0xf) * 0x11;
			}
		}
		// An image drawn, not drawRGB: the host's drawRGB neither clips nor blends.
		g.drawImage(Image.createRGBImage(rgb, w, h, transparency), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Reads pixels of the image that the Graphics draws into, as 4444 ARGB.
	 */
	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
			int height, int format) {
		Image image;
		try {
			image = (Image) g.getClass().getMethod("getImage").invoke(g);
		} catch (Exception e) {
			throw new IllegalStateException("no image behind this Graphics: " + e);
		}
		int[] rgb = new int[width * height];
		image.getRGB(rgb, 0, width, x, y, width, height);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int c = rgb[j * width + i];
				pixels[offset + j * scanlength + i] = (short) ((c >>> 28) << 12
						| (c >> 20 & 0xf) << 8 | (c >> 12 & 0xf) << 4 | (c >> 4 & 0xf));
			}
		}
	}
}
