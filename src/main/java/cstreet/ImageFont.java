/*
 * Cuts a strip image of digits into ten 3×5 digit images, once, for a lazily created shared
 * instance. It then turns an integer into the digit images that spell it.
 */
package cstreet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageFont {
	private Image[] numberImage = new Image[10];
	private static ImageFont imageFont;

	static ImageFont getInstance() {
		if (imageFont == null) {
			imageFont = new ImageFont();
		}
		return imageFont;
	}
	
	private ImageFont() {
		Image score = Street.loadImage("/f.png");
		
		for (int i = 0; i < 10; ++i) {
			Image digit = Image.createImage(3, 5);
			// The strip is drawn shifted left by three pixels per digit, so digit i lands at the
			// origin of its 3×5 image. For example, digit 4 is drawn at -12.
			digit.getGraphics().drawImage(score, -i * 3, 0, Graphics.LEFT |
					Graphics.TOP);
			numberImage[i] = digit;
		}
	}
	
	Image[] getNumbers(int number) {
		// The decimal string sets both the length and the order, most significant digit first. For
		// example, 305 gives the images for 3, 0 and 5.
		int l = (number + "").length();
		Image[] numbers = new Image[l];
		for (int i = 0; i < l; ++i) {
			numbers[i] = numberImage[(number + "").charAt(i) - '0'];
		}
		return numbers;
	}
}
