/*
 * A weapon that starts at a random spot on the road and runs its own polling thread from
 * construction until removed. When falling() sets FALLING, the thread plays a fixed falling
 * animation of rotations, flips and y offsets that starts at the owner and drifts sideways, then
 * calls released(). While lying it keeps the drawing rotation at its per-instance default.
 */
package cstreet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * <p>a piece of wood lying on the road, can be picked up as a weapon.</p>
 */
public class Cudgel extends Weapon {
  /**
   * Picked once per cudgel: nextInt() > 0 holds about half the time, giving either a plain quarter
   * turn or a flipped quarter turn.
   */
  final int defaultImageManipulation = BotThread.random.nextInt() > 0 ? DirectGraphics.ROTATE_90:DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;

  int imageManipulation = defaultImageManipulation;
  int xOffset,yOffset;

  Cudgel(GameScreen gs) {
	super(gs);

	role = CUDGEL;
	pixels = ImageAssembler.getInstance().getCudgelPixels()[0];
	// abs of nextInt()%76 is 0..75, so x falls in 70..145; likewise y falls in 120..167.
	x = Math.abs(BotThread.random.nextInt()%76)+70;
	y = Math.abs(BotThread.random.nextInt()%48)+120;
	new Thread(this).start();
  }

  public void run() {
	// Polls every 1 ms until the cudgel leaves the game.
	while (!removed) {
	  try {
		if (!gameScreen.paused()) {
		  // FALLING is set by falling().
		  if (status == FALLING) {
			performanceFalling();
		  } else if (status == LYING) {
			// reset the image state
			imageManipulation = defaultImageManipulation;
		  }
		}

		Thread.sleep(1);
	  } catch (InterruptedException e) {
		// don't care
	  }
	}
  }

  void setImageManipulation(int imageManipulation) {
	this.imageManipulation = imageManipulation;
  }

  void setOffsetY(int offset) {
	this.yOffset = offset;
  }

  int getOffsetY() {
	return this.yOffset;
  }

  /**
   * <p>draws the cudgel with the current rotation/flip manipulation.</p>
   */
  void display(Graphics g) {
	DirectGraphics dg = DirectUtils.getDirectGraphics(g);
	// The pixel array is read as rows 10 wide, drawing a 10x15 block shifted by the animation
	// offsets.
	dg.drawPixels(pixels, true, 0, 10, x+xOffset, this.y + this.yOffset, 10, 15, imageManipulation, dg.getNativePixelFormat());
  }

  boolean canBePick(Person person) {
	// Example: a person at (x+5, y+3) can pick it up, one at (x+10, y) cannot; only a lying cudgel
	// qualifies.
	return status == LYING && person.getX()-this.x < 10 && person.getX()-this.x > -20 && person.getY()-this.y < 12 && person.getY()-this.y > -2;
  }

  void falling(boolean inverted) {
	this.status = FALLING;
	this.inverted = inverted;
  }

  /**
   * Synchronized because wait(ms) needs the monitor; here it serves as a timed pause between
   * frames, twelve pauses totalling 675 ms.
   */
  private synchronized void performanceFalling() {
	try {
	  // frames of the falling animation
	  setImageManipulation(0);
	  // Reads the owner's position, so owner must be set before falling() is called.
	  setX(owner.getX());
	  setY(owner.getY() - 1);
	  setOffsetY(-29);
	  wait(50);
	  setImageManipulation(DirectGraphics.FLIP_HORIZONTAL);
	  setX(x+(inverted ? -1:1));
	  setOffsetY(-32);
	  wait(75);
	  setImageManipulation(DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -2:2));
	  setOffsetY(-30);
	  wait(50);
	  setImageManipulation(DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -3:3));
	  setOffsetY(-28);
	  wait(50);
	  setImageManipulation(0);
	  setX(x+(inverted ? -3:+3));
	  setOffsetY(-25);
	  wait(50);
	  setImageManipulation(DirectGraphics.FLIP_HORIZONTAL);
	  setX(x+(inverted ? -3:+3));
	  setOffsetY(-21);
	  wait(50);
	  setImageManipulation(DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -2:+2));
	  setOffsetY(-16);
	  wait(50);
	  setImageManipulation(DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -2:+2));
	  setOffsetY(-10);
	  wait(50);
	  setImageManipulation(0);
	  setX(x+(inverted ? -3:+3));
	  setOffsetY(-3);
	  wait(50);
	  setImageManipulation(DirectGraphics.FLIP_HORIZONTAL);
	  setX(x+(inverted ? -3:+3));
	  setOffsetY(+2);
	  wait(50);
	  setImageManipulation(DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -2:+2));
	  setOffsetY(-3);
	  wait(100);
	  setImageManipulation(DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90);
	  setX(x+(inverted ? -3:+3));
	  setOffsetY(+3);
	  wait(50);
	  released();
	  // Over all steps the cudgel drifts 29 pixels toward the inverted side and ends 4 below the
	  // owner's y.
	  setX(x+(inverted ? -2:+2));
	  setY(y+5);
	  setOffsetY(0);
	} catch (InterruptedException e) {
	  // don't care
	}
  }
  
}
