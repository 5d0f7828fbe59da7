/*
 * Base for items a person can pick up, hold and drop. handedBy records the owner and starts a
 * low-priority thread that polls while the weapon is held. Once it is dropped or marked removed,
 * the weapon gets ten more seconds and is then taken off the game screen, unless someone picks it
 * up in that time.
 */
package cstreet;

import javax.microedition.lcdui.Graphics;

public abstract class Weapon extends Sprite {
	final static int LYING = 0;
	final static int PICKING = 1;
	final static int HOLD = 2;
	final static int FALLING = 3;
	
	protected GameScreen gameScreen;
	protected volatile Person owner;

	/** Set when the weapon leaves the game, so that its threads end. */
	protected volatile boolean removed;
	
	protected short[] pixels;
	
	protected int status;
	
	protected boolean inverted;
	
	Weapon(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}
	
	abstract boolean canBePick(Person p);
	
	void handedBy(Person p) {
		this.owner = p;
		status = PICKING;
		
		Thread t = new Thread(new LifeCycle(this));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	void released() {
		owner = null;
		status = LYING;
	}
	
	void setX(int x) {
		this.x = x;
	}
	
	void setY(int y) {
		this.y = y;
	}
	
	abstract void display(Graphics g);
	
	abstract void falling(boolean b);
		
	private class LifeCycle implements Runnable {
		private Weapon w;
		
		LifeCycle(Weapon w) {
			this.w = w;
		}
		
		public void run() {
			// Polls once a second while the weapon is held and in the game.
			while (owner != null && !removed) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			long bgn = System.currentTimeMillis();
			// Time is read again after each one-second sleep, so removal comes between about ten
			// and eleven seconds after the drop.
			for (long t = bgn; t < (bgn + 10000); t = System.currentTimeMillis()) {
				if (owner != null) {
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			gameScreen.removeWeapon(w);
		}
	}

} // end class
