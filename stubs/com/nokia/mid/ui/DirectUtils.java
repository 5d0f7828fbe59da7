/*
 * Stand-in for Nokia's DirectUtils on the phone, handing on to MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}

	/**
	 * Returns a mutable image with the decoded bytes drawn into it.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Image decoded = Image.createImage(data, offset, length);
		Image image = Image.createImage(decoded.getWidth(), decoded.getHeight());
		image.getGraphics().drawImage(decoded, 0, 0, Graphics.TOP | Graphics.LEFT);
		return image;
	}
}
