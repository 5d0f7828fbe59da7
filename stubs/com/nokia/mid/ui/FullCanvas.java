/*
 * Stand-in for Nokia's FullCanvas on the phone: a MIDP 2.0 Canvas in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	/** The left soft key. */
	public static final int KEY_SOFTKEY1 = -6;

	/**
	 * addCommand still works here, whereas Nokia's FullCanvas throws IllegalStateException.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
