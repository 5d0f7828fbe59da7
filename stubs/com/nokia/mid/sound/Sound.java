/*
 * Stand-in for Nokia's Sound on the phone: plays WAV bytes through javax.microedition.media.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;

public class Sound {
	public static final int FORMAT_WAV = 5;

	private byte[] data;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		// type is not kept: play always treats the bytes as WAV, whatever the format named.
		this.data = data;
	}

	/**
	 * Plays the sound once, the only loop count that the game asks for; a machine that cannot
	 * play it throws.
	 */
	public void play(int loop) {
		try {
			Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav").start();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
