/*
 * Abstract base for on-screen actors with a position, a role code and a visibility flag;
 * subclasses supply drawing, a run loop and the position setters.
 */
package cstreet;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite implements Runnable {
	final static byte CUDGEL = 112;
	final static byte STONE = 113;
	final static byte BARREL = 114;
	
	final static byte PLAYER = 0;
	final static byte BOT = 1;

	protected int x;
	protected int y;
	
	protected byte role;
	protected boolean visible = true;
	
	abstract void display(Graphics g);
	
	public abstract void run();
	
	int getX() {
		return x;	
	}
	
	int getY() {
		return y;	
	}
	
	abstract void setX(int x);
	
	abstract void setY(int y);
	
	boolean isVisible() {
		// The visible flag alone is not enough: x must also lie strictly between -30 and 186.
		return visible && x < 186 && x > -30;	
	}
	
	byte getRole() {
		return role;	
	}
	
	
	
	
} // end class
