/*
 * Stand-in for Nokia's Sound on the phone: plays WAV bytes through javax.microedition.media.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sound {
	public static final int FORMAT_WAV = 5;

	private byte[] data;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	/**
	 * Plays the sound loop times; a machine that cannot play it throws.
	 */
	public void play(int loop) {
		try {
			Player player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
			player.setLoopCount(loop);
			player.start();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
