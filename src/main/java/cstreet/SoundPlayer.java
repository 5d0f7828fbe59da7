/*
 * Loads fist.wav once into a lazily created shared Sound. Each play call starts a new low-priority
 * thread, and these threads lock the shared instance, so sounds that overlap play one after
 * another.
 */
package cstreet;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundPlayer implements Runnable {
	private static SoundPlayer soundPlayer;
	private Sound fistSound;
	private Sound cudgelSound;
	private int sound;
	private Thread thread;

	private SoundPlayer() {
		byte[] b = getData("/fist.wav");
		fistSound = new Sound(b, Sound.FORMAT_WAV);
		fistSound.init(b, Sound.FORMAT_WAV);
		b = null;
		System.gc();
	}

	public void run() {
		// The lock serialises plays started by separate play calls, and any failure is swallowed.
		synchronized (soundPlayer) {
			try {
				fistSound.play(1);
			} catch (Exception e) {}
		}
	}

	static SoundPlayer getInstance() {
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer();
		}
		return soundPlayer;
	}

	void play() {
		// The thread runs the shared instance rather than this, and a new thread is created on
		// every call.
		Thread thread = new Thread(soundPlayer);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	private static byte[] getData(String filepath) {
		// Reads at most 2712 bytes, calling read until they or the end arrive. Any exception
		// returns null.
		byte[] data = new byte[2712];
		try {
			// A path starting with a slash is resolved from the root of the application's
			// resources.
			InputStream is = Runtime.getRuntime().getClass().
					getResourceAsStream(filepath);
			int n = 0, r;
			while (n < data.length && (r = is.read(data, n, data.length - n)) > 0) {
				n += r;
			}
			is.close();
			is = null;
			System.gc();
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
