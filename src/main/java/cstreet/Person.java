/*
 * Provides the shared behaviour of a fighter sprite, driven by its own thread. That thread loops
 * while hp is positive and dispatches on action to a synchronized animation method. Each animation
 * method steps status through frames with wait delays, moves the sprite, reports the move or hit
 * to GameScreen and repositions a held cudgel. Other threads only set action through the start
 * methods, and display draws the frame chosen by status.
 */
package cstreet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public abstract class Person extends Sprite {
	/**
	 * Action codes, read by run to choose an animation.
	 */
	final static int STOPPED = 0;
	final static int WALKING = 1;
	final static int RUNNING = 2;
	final static int FISTING = 3;
	final static int KICKING = 4;
	final static int BBEATEN = 5;
	final static int PICK_CG = 6;
	final static int HOLD_CG = 7;
	final static int WALK_CG = 8;
	final static int RACE_CG = 9;
	final static int JUMP_CG = 10;
	final static int ATTK_CG = 11;
	final static int DROP_CG = 12;
	final static int JUMPING = 13;

	/**
	 * Status codes; each one indexes a frame in imagePixels and ImageAssembler.imageDimension.
	 */
	final static int STAND = 0;
	final static int WALK_R = 1;
	final static int WALK_L = 2;
	final static int RUN_RUN = 3;
	final static int FIST_1 = 4;
	final static int FIST_2 = 5;
	final static int FIST_3 = 6;
	final static int KICK_1 = 7;
	final static int KICK_2 = 8;
	final static int KICK_3 = 9;
	final static int BEATEN = 10;
	final static int BACK_B = 11;
	final static int DYING = 12;
	final static int DEAD = 13;
	final static int PK_CG_1 = 14;
	final static int PK_CG_2 = 14;

	final static int STD_CG = 0;
	final static int WK_CG_R = 1;
	final static int WK_CG_L = 2;
	final static int RR_CG = 3;
	final static int JP_CG_1 = 15;
	final static int JP_CG_2 = 14;

	final static int AT_CG_1 = 16;
	final static int AT_CG_2 = 17;
	final static int AT_CG_3 = 6;

	final static int DP_CG_1 = 16;
	final static int DP_CG_2 = 17;
	final static int DP_CG_3 = 18;

	final static int JP_1 = 15;
	final static int JP_2 = 14;

	/**
	 * Direction bits: the low nibble holds east or west, and the high nibble holds north or south.
	 * For example, N_E is 16|1 = 17.
	 */
	final static byte E = 1;
	final static byte W = 2;
	final static byte N = 16;
	final static byte S = 32;
	final static byte N_E = N | E;
	final static byte N_W = N | W;
	final static byte S_E = S | E;
	final static byte S_W = S | W;

	/**
	 * Lowest y; setY clamps y into the range 120 to 207.
	 */
	final static int MIN_Y = 120;

	protected int power;

	/**
	 * run keeps looping only while this stays above zero.
	 */
	protected int hp = 100;

	protected int action;

	protected int status;
	
	/**
	 * The action to resume after a punch or kick, so that walking continues afterwards.
	 */
	protected int previousAction;

	/**
	 * Alternates each walk cycle to choose the WALK_L or WALK_R frame.
	 */
	protected boolean left;

	/**
	 * True when facing west. It mirrors the drawn frame and the cudgel offsets.
	 */
	protected boolean inverted;

	/**
	 * While true, setY ignores changes.
	 */
	protected boolean toggle;

	protected byte direction;

	/**
	 * Vertical drawing offset, used for the rise and fall of the death animation.
	 */
	protected byte yOffset;

	protected short[][] imagePixels;

	protected boolean running;

	protected Person hostile;

	protected Weapon weapon;
	
	protected GameScreen gameScreen;

	public Person(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		// The animation thread starts before any subclass constructor body runs; display draws
		// nothing while imagePixels is still null.
		new Thread(this).start();
	}

	void dispose() {
		hostile = null;
		// Setting hp to zero ends the run loop after its current pass.
		hp = 0;
		visible = false;
		imagePixels = null;
		weapon = null;
		System.gc();
	}

	void setPower(int power) {
		this.power = power;
	}

	int getPower() {
		// A weapon adds half the base power. For example, power 10 gives 15.
		return this.power + (weapon == null ? 0 : power / 2);
	}

	void setHP(int hp) {
		this.hp = hp;
	}

	int getHP() {
		return this.hp;
	}

	void setY(int y) {
		if (toggle) return;
		// For example, 100 becomes 120 and 250 becomes 207.
		this.y = y < MIN_Y ? MIN_Y : y;
		this.y = this.y >= 207 ? 207 : this.y;
	}

	void moveTo(int x, int y) {
		setX(x);
		setY(y);
	}

	void setStatus(int status) {
		this.status = status;
	}

	void setAction(int action) {
		this.action = action;
	}

	int getStatus() {
		return this.status;
	}

	int getAction() {
		return this.action;
	}

	void stop() {
		action = STOPPED;
		left = false;
		// STAND is zero, so no direction bits are set and walk or race would not move.
		direction = STAND;
	}

	void startWalk() {
		action = WALKING;
	}

	void startRace() {
		action = RUNNING;
	}

	void startFist() {
		// A held cudgel swings instead of punching. Otherwise a press that picks up a weapon does
		// nothing more.
		if (weapon != null && weapon.status == Weapon.HOLD) {
			startWeaponFist();
			return;
		}

		if (gameScreen.pickWeapon(this))
			return;

		previousAction = action;
		action = FISTING;
	}

	private void startWeaponFist() {
		previousAction = action;
		action = ATTK_CG;
	}

	void pickUp(Weapon w) {
		weapon = w;
		w.handedBy(this);
		action = PICK_CG;
	}

	void startKick() {
		// Unlike startFist, this swings for any weapon, whether or not its status is HOLD.
		if (weapon != null) {
			startWeaponFist();
			return;
		}

		if (gameScreen.pickWeapon(this))
			return;

		previousAction = action;
		action = KICKING;
	}

	void startBeingBeaten(Person hostile) {
		this.hostile = hostile;
		// hostile is always recorded, but the hit lands only when the attacker is within 20 pixels
		// on either axis. For example, dx 30 and dy 5 still counts.
		if (Math.abs(hostile.getX() - this.x) < 20 ||
				Math.abs(hostile.getY() - this.y) < 20) {
			action = BBEATEN;
		}
	}

	void setDirection(byte d) {
		direction = d;
		// Only the east/west nibble changes facing. For example, N_W (18) masked is 2, which is W,
		// while pure N or S keeps the current facing.
		if ((d & 0x0F) == W) {
			inverted = true;
		} else if ((d & 0x0F) == E) {
			inverted = false;
		}
		if (weapon != null) standWithCudgel();
	}

	byte getDirection() {
		return direction;
	}

	void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	boolean isInverted() {
		return inverted;
	}

	void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	public void run() {
		while (hp > 0) {
			try {
				// Walking and running leave action unchanged, so they repeat every pass until
				// something else sets action. While paused, the loop keeps spinning without
				// animating.
				if (!gameScreen.paused()) switch (action) {
					case WALKING:
						walk();
						break;
					case RUNNING:
						race();
						break;
					case FISTING:
						fist();
						break;
					case KICKING:
						kick();
						break;
					case BBEATEN:
						beingBeaten();
						break;
					case PICK_CG:
						pickingCudgel();
						break;
					case ATTK_CG:
						attackWithCudgel();
						break;
				}
				Thread.sleep(1L);
			} catch (InterruptedException e) {}
		}
	}

	/**
	 * Swings the cudgel over three frames of 150, 150 and 200 ms. The hit is resolved by
	 * cudgelResult in the middle frame. The swing always ends in STOPPED.
	 */
	private synchronized void attackWithCudgel() throws InterruptedException {
		status = AT_CG_1;
		Cudgel cudgel = (Cudgel) this.weapon;
		cudgel.setImageManipulation(
				DirectGraphics.ROTATE_90 |
				(!inverted ? DirectGraphics.FLIP_HORIZONTAL : 0));
		cudgel.setX(this.x + (inverted ? 15 : -12));
		cudgel.setY(this.y);
		cudgel.yOffset = -37;

		wait(150L);

		status = AT_CG_2;
		setX(x - 2);
		cudgel.setImageManipulation(
				DirectGraphics.ROTATE_90 |
				(!inverted ? DirectGraphics.FLIP_HORIZONTAL : 0));
		cudgel.setX(this.x + (inverted ? 14 : -11));
		cudgel.setY(this.y);
		cudgel.yOffset = -37;
		gameScreen.cudgelResult(this);
		if (gameScreen.soundEnabled)
			SoundPlayer.getInstance().play();

		wait(150L);

		status = AT_CG_3;
		cudgel.setImageManipulation(
				DirectGraphics.ROTATE_270 |
				(inverted ? DirectGraphics.FLIP_HORIZONTAL : 0));
		cudgel.setX(this.x + (inverted ? -14 : 22));
		cudgel.setY(this.y);
		cudgel.setOffsetY(-27);

		wait(200L);

		status = STD_CG;
		standWithCudgel();

		action = STOPPED;
	}

	/**
	 * Plays two frames, then marks the weapon as held. While its status is still PICKING, the
	 * stand, walk and run helpers leave it where it is.
	 */
	private synchronized void pickingCudgel() throws InterruptedException {
		Cudgel cudgel = (Cudgel) this.weapon;

		status = PK_CG_1;
		wait(150L);

		status = PK_CG_2;
		cudgel.setImageManipulation(
				DirectGraphics.ROTATE_90 |
				(inverted ? DirectGraphics.FLIP_HORIZONTAL : 0));
		cudgel.setX(this.x + (inverted ? -5 : 6));
		cudgel.setY(this.y);
		cudgel.setOffsetY(-12);

		wait(150L);

		status = STAND;
		// the cudgel is now held in hand
		cudgel.status = Weapon.HOLD;

		standWithCudgel();

		action = STOPPED;
	}

	/**
	 * A cudgel still being picked up is not repositioned.
	 */
	private void standWithCudgel() {
		Cudgel cudgel = (Cudgel) this.weapon;
		if (cudgel.status == Weapon.PICKING) return;
		cudgel.setImageManipulation(
				inverted ? DirectGraphics.FLIP_HORIZONTAL : 0);
		cudgel.setX(this.x + (inverted ? 8 : -1));
		cudgel.setY(this.y);
		cudgel.setOffsetY(-29);
	}

	private void walkWithCudgel() {
		Cudgel cudgel = (Cudgel) this.weapon;
		if (cudgel.status == Weapon.PICKING) return;
		cudgel.setImageManipulation(
				inverted ? DirectGraphics.FLIP_HORIZONTAL : 0);
		cudgel.setX(this.x + (inverted ? 8 : -1));
		cudgel.setY(this.y);
		cudgel.setOffsetY(-30);
	}

	private void runWithCudgel() {
		Cudgel cudgel = (Cudgel) this.weapon;
		if (cudgel.status == Weapon.PICKING) return;
		cudgel.setImageManipulation(
				inverted ? DirectGraphics.FLIP_HORIZONTAL : 0);
		cudgel.setX(this.x + (inverted ? 8 : 0));
		cudgel.setY(this.y);
		cudgel.setOffsetY(-30);
	}

	/**
	 * One cycle is four 75 ms steps. It moves 2+1+2+1 = 6 pixels horizontally and 4 vertically,
	 * and passes each horizontal step to gameScreen.move.
	 */
	private synchronized void walk() {
		byte _x = (byte) (direction & 0x0F);
		byte _y = (byte) (direction & 0xF0);

		try {
			status = STAND;
			wait(75L);
			if (_x == E) {
				setX(x + 2);
				gameScreen.move(this, 2);
			} else if (_x == W) {
				setX(x - 2);
				gameScreen.move(this, -2);
			}
			if (_y == N) {
				setY(y - 1);
			} else if (_y == S) {
				setY(y + 1);
			}
			if (weapon != null) standWithCudgel();

			wait(75L);
			status = left ? WALK_L : WALK_R;
			if (_x == E) {
				setX(x + 1);
				gameScreen.move(this, 1);
			} else if (_x == W) {
				setX(x - 1);
				gameScreen.move(this, -1);
			}
			if (_y == N) {
				setY(y - 1);
			} else if (_y == S) {
				setY(y + 1);
			}
			if (weapon != null) walkWithCudgel();

			wait(75L);
			if (_x == E) {
				setX(x + 2);
				gameScreen.move(this, 2);
			} else if (_x == W) {
				setX(x - 2);
				gameScreen.move(this, -2);
			}
			if (_y == N) {
				setY(y - 1);
			} else if (_y == S) {
				setY(y + 1);
			}
			if (weapon != null) walkWithCudgel();

			wait(75L);
			status = STAND;
			if (_x == E) {
				setX(x + 1);
				gameScreen.move(this, 1);
			} else if (_x == W) {
				setX(x - 1);
				gameScreen.move(this, -1);
			}
			if (_y == N) {
				setY(y - 1);
			} else if (_y == S) {
				setY(y + 1);
			}
			if (weapon != null) standWithCudgel();

			left = !left;
		} catch (InterruptedException e) {}
	}

	/**
	 * One cycle is five steps taking 170 ms. It moves 4+5+4+5+4 = 22 pixels horizontally and 10
	 * vertically. running is true only for the duration of the cycle.
	 */
	private synchronized void race() {
		running = true;
		byte _x = (byte) (direction & 0x0F);
		byte _y = (byte) (direction & 0xF0);

		try {
			status = STAND;
			if (weapon != null) standWithCudgel();
			wait(10L);
			if (_x == E) {
				setX(x + 4);
				gameScreen.move(this, 4);
			} else if (_x == W) {
				setX(x - 4);
				gameScreen.move(this, -4);
			}
			if (_y == N) {
				setY(y - 2);
			} else if (_y == S) {
				setY(y + 2);
			}
			if (weapon != null) standWithCudgel();

			wait(50L);
			status = RUN_RUN;
			if (_x == E) {
				setX(x + 5);
				gameScreen.move(this, 5);
			} else if (_x == W) {
				setX(x - 5);
				gameScreen.move(this, -5);
			}
			if (_y == N) {
				setY(y - 2);
			} else if (_y == S) {
				setY(y + 2);
			}
			if (weapon != null) runWithCudgel();

			wait(50L);
			if (_x == E) {
				setX(x + 4);
				gameScreen.move(this, 4);
			} else if (_x == W) {
				setX(x - 4);
				gameScreen.move(this, -4);
			}
			if (_y == N) {
				setY(y - 2);
			} else if (_y == S) {
				setY(y + 2);
			}
			if (weapon != null) runWithCudgel();

			wait(50L);
			status = STAND;
			if (_x == E) {
				setX(x + 5);
				gameScreen.move(this, 5);
			} else if (_x == W) {
				setX(x - 5);
				gameScreen.move(this, -5);
			}
			if (_y == N) {
				setY(y - 2);
			} else if (_y == S) {
				setY(y + 2);
			}
			if (weapon != null) standWithCudgel();

			wait(10L);
			if (_x == E) {
				setX(x + 4);
				gameScreen.move(this, 4);
			} else if (_x == W) {
				setX(x - 4);
				gameScreen.move(this, -4);
			}
			if (_y == N) {
				setY(y - 2);
			} else if (_y == S) {
				setY(y + 2);
			}
			if (weapon != null) standWithCudgel();

		} catch (InterruptedException e) {}

		running = false;
	}

	/**
	 * The sprite leans 4 pixels back, then forward, and the net shift over the cycle is zero. The
	 * hit is resolved at FIST_2. A repeated punch ends in STOPPED rather than punching again.
	 */
	private synchronized void fist() {
		try {
			status = STAND;
			wait(70L);
			status = FIST_1;
			setX(x + (inverted ? 4 : -4));
			wait(70L);
			status = FIST_2;
			setX(x - (inverted ? 4 : -4));
			gameScreen.fistResult(this);
			wait(70L);
			status = FIST_3;
			setX(x - (inverted ? 1 : -1));
			wait(70L);
			status = STAND;
			setX(x + (inverted ? 1 : -1));
		} catch (InterruptedException e) {}
		action = previousAction == FISTING ? STOPPED : previousAction;
	}

	/**
	 * Kicks do not move the sprite; the hit uses the same fistResult check as a punch.
	 */
	private synchronized void kick() {
		try {
			status = STAND;
			wait(70L);
			status = KICK_1;
			wait(70L);
			status = KICK_2;
			gameScreen.fistResult(this);
			if (gameScreen.soundEnabled)
				SoundPlayer.getInstance().play();
			wait(70L);
			status = KICK_3;
			wait(70L);
			status = STAND;
		} catch (InterruptedException e) {}
		action = previousAction == KICKING ? STOPPED : previousAction;
	}

	/**
	 * Knocks the sprite away from the attacker's facing by 11 pixels in total. yOffset falls by 22
	 * and rises back by 22, so the arc ends at ground level. Any weapon drops on the way. After a
	 * blink, the sprite is removed while the sprite list is locked.
	 */
	private synchronized void beDying() {
		try {
			status = STAND;
			wait(50L);
			status = BEATEN;
			setX(x + (hostile.isInverted() ? -3 : 3));
			yOffset -= 8;
			wait(100L);
			status = DYING;
			setX(x - (hostile.isInverted() ? -4 : 4));
			yOffset -= 4;
			if (weapon != null) {
				((Cudgel) weapon).falling(hostile.isInverted());
				weapon = null;
			}
			wait(50L);
			yOffset -= 3;
			wait(50L);
			setX(x + (hostile.isInverted() ? -2 : 2));
			yOffset -= 3;
			wait(50L);
			yOffset -= 2;
			wait(50L);
			setX(x + (hostile.isInverted() ? -1 : 1));
			yOffset -= 2;
			wait(100L);
			setX(x + (hostile.isInverted() ? -1 : 1));
			yOffset += 2;
			wait(50L);
			yOffset += 2;
			wait(50L);
			setX(x + (hostile.isInverted() ? -2 : 2));
			yOffset += 3;
			wait(50L);
			setX(x + (hostile.isInverted() ? -1 : 1));
			yOffset += 3;
			wait(50L);
			setX(x + (hostile.isInverted() ? -1 : 1));
			yOffset += 4;
			wait(50L);
			status = DEAD;
			setX(x + (hostile.isInverted() ? -4 : 4));
			yOffset += 8;
			wait(150L);
			visible = false;
			wait(150L);
			visible = true;
			wait(50L);
			visible = false;
			wait(250L);
			visible = true;
			wait(50L);
		} catch (InterruptedException e) {}
		action = STOPPED;

		synchronized (gameScreen.sprites) {
			gameScreen.removePerson(this);
		}
	}

	private synchronized void beingBeaten() {
		// A hit that would bring hp to zero or below plays the death instead, and hp is left
		// unchanged.
		if (hp - hostile.getPower() <= 0) {
			beDying();
			return;
		}

		try {
			status = STAND;
			wait(75L);

			// BACK_B is used when both face the same way, and BEATEN otherwise.
			status = hostile.isInverted() == inverted ? BACK_B : BEATEN;
			setX(x + (hostile.isInverted() ? -3 : 3));
			if (weapon != null) {
				((Cudgel) weapon).falling(hostile.isInverted());
				weapon = null;
			}
			// The hit sound plays only when the attacker holds a weapon.
			if (gameScreen.soundEnabled &&
				(hostile.weapon != null))
				SoundPlayer.getInstance().play();

			wait(200L);
			setX(x + (hostile.isInverted() ? -1 : 1));
			wait(75L);

			status = STAND;
			setX(x - (hostile.isInverted() ? -1 : 1));
		} catch (InterruptedException e) {}
		action = STOPPED;

		// Damage is applied only after the recoil animation has finished.
		hp -= hostile.getPower();

		// hits dealt by the player earn score
		if (hostile.getRole() == PLAYER) {
			gameScreen.getPlayer().incrementScore(10);
		}
	}

	void display(Graphics g) {
		DirectGraphics digraph = null;

		if (!visible || imagePixels == null) return;

		digraph = DirectUtils.getDirectGraphics(g);
		try {
			// When inverted, the frame is shifted left by its width minus 16; for a width of 30
			// that is 14. The frame's bottom edge sits at y plus yOffset.
			digraph.drawPixels(imagePixels[status], true, 0,
					ImageAssembler.imageDimension[status][0],
					x - (inverted ? ImageAssembler.imageDimension[status][0] - 16 : 0),
					(y + yOffset) - ImageAssembler.imageDimension[status][1],
					ImageAssembler.imageDimension[status][0],
					ImageAssembler.imageDimension[status][1],
					inverted ? 0 : DirectGraphics.FLIP_HORIZONTAL,
					digraph.getNativePixelFormat());
		} catch (IndexOutOfBoundsException e) {
			// A status without a frame skips drawing for this paint.
			return;
		} catch (NullPointerException e) {
			System.out.println(g == null);
			System.out.println(digraph == null);
			System.out.println(imagePixels == null);
			e.printStackTrace();
		}
	}

	void setWeapon(Weapon weapon) {
		this.weapon = weapon;
		// The link is kept in both directions: the weapon records its owner.
		weapon.owner = this;
	}

	boolean isBoss() {
		return false;
	}
}
