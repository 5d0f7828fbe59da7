/*
 * Splash canvas that fades a logo in, then shows a title picture and waits for a key. The
 * constructor reads the logo's pixels once. showNotify starts a thread that rebuilds fadedPixels
 * with a rising value in each pixel's top four bits for eight frames; hideNotify clears the thread
 * field, which ends that loop early. After a half-second pause the accomplished flag is set, paint
 * adds the title picture, and a key press then restarts the game through Street. dispose drops the
 * buffers.
 */
package cstreet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartLogo extends FullCanvas implements Runnable{
	String text;
	int lw;
	int lh;
	int fw;
	int fh;
	short[] pixels;
	short[] fadedPixels;
	Thread thread;
	int internal;
	char seg = 0;
	boolean accomplished;
	Street street;

	StartLogo(Street street) {
		this.street = street;
		try {
			initPixels();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Until the fade thread has built its first frame there is nothing to draw.
		if (fadedPixels != null) dg.drawPixels(fadedPixels, true, 0, fw,
				(getWidth() - fw) / 2, (getHeight() - fh) / 2,
				fw, fh, 0, dg.getNativePixelFormat());

		if (text != null) {
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC,
					Font.SIZE_SMALL));
			g.fillRect(0, 0, GameScreen.SCREEN_W, 40);
			g.setColor(0xFF0000);
			g.drawString(text, 5, 5, Graphics.TOP | Graphics.LEFT);
		}
		if (accomplished) {
			g.drawImage(Street.loadImage("/CStreet_LOGO.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void setText(String str) {
	}

	private void initPixels() throws Exception {
		Image img = ImageAssembler.createMutableImage("/DownGame_LOGO.png",
				0xe3a);
		DirectGraphics dg = DirectUtils.getDirectGraphics(img.getGraphics());
		// Both the drawn size and the buffer size are the image size; paint uses fw and fh to
		// center the logo.
		fw = lw = img.getWidth();
		fh = lh = img.getHeight();
		pixels = new short[lw * lh];
		dg.getPixels(pixels, 0, lw, 0, 0, lw, lh, dg.getNativePixelFormat());
	}

	public void run() {
		// The loop ends as soon as hideNotify clears the field, and rate only goes from 0 to 7.
		for (int i = 0; i < 8 && thread != null; i++) {
			fadeIn(i);
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
		}
		// The flag is set even when the fade loop was cut short.
		accomplished = true;
		repaint();
		serviceRepaints();
	}

	protected void showNotify() {
		thread = new Thread(this);
		thread.start();
	}

	protected void hideNotify() {
		thread = null;
	}

	private void fadeIn(int rate) {
		fadedPixels = new short[lw * lh];
		for (int j = 0; j < lh; j++) {
			for (int i = 0; i < lw; i++) {
				// Keeps the low twelve bits of each logo pixel and puts rate in the top four; rate
				// 3 turns 0xABCD into 0x3BCD.
				fadedPixels[j * lw + i] = (short) ((pixels[j * lw + i] & 0x0fff) | (rate << 12));
			}
		}
	}

	protected void keyPressed(int keyCode) {
		// Keys are ignored until the fade has finished.
		if (accomplished) {
			street.restart();
		}
	}

	void dispose() {
		pixels = null;
		fadedPixels = null;
		thread = null;
		text = null;
	}

} // end class
