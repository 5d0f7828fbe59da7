/*
 * Runs the street-fighting game screen on a full-screen canvas. A repaint thread started in
 * showNotify requests paint about every 10 ms until hideNotify clears it. newGame builds the
 * player, and newStage refills the persons, weapons and sprites lists that the other methods
 * share; the add and remove methods keep sprites as the union of persons and weapons. Key events
 * become player actions, and the three attack-result methods test reach between persons and start
 * the target's being-beaten state. The sprites Vector is the lock for list changes, scrolling and
 * painting.
 */
package cstreet;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画面类，完成游戏画面中的一切绘制和操作。
 */
public class GameScreen extends FullCanvas implements Runnable {
	/** 重绘循环间隔，单位milliseconds */
	final static int IDLE_TIME = 10;
	/** 双击判定最大间隔，单位milliseconds */
	final static int DOUBLE_CLICK = 300;
	/** 屏幕横向象素数 */
	final static int SCREEN_W = 176;
	/** 屏幕纵向象素数 */
	final static int SCREEN_H = 208;
	/** 装载游戏主界面 */
	private Street street;
	/** 主程循环线程 */
	private Thread thread;
	/** 持有一指向游戏玩家的引用 */
	private Player player;
	/** 地图管理类，游戏背景图片的装入，移动，滚屏部分代码在此。 */
	private Map map;
	/** 记录上一次向前行走时键的按下时间 */
	private long aheadLastClick;
	/** 记录上一次向后行走时键的按下时间 */
	private long backLastClick;
	/** 记录当前键被按下的时间 */
	private long currentClick;
	/** 游戏所用的数字，由0-9的画面构成。 */
	private ImageFont imageFont = ImageFont.getInstance();
	/** 游戏是否暂停标志 */
	private boolean paused;
	/** 游戏是否结束标志 */
	private boolean gameOver;
	/** 游戏逻辑类，对游戏逻辑的一切操作大多数通过此类中的函数来调用 */
	private GameLogic gameLogic;
	/** 特殊效果的显示 */
	SpecialEffect specialEffect;
	/**
	 * 游戏中的所有人，用一个Vector容器将他们保存。
	 * 通过遍历 person 中的各个 Person 来实现人与人之间的操作。
	 */
	Vector persons = new Vector();
	/**
	 * 游戏中所有的精灵。实质是人与武器的集合，
	 * 排序后通过一次循环绘制出来。
	 */
	Vector sprites = new Vector();
	/** 武器 */
	Vector weapons = new Vector();
	/** 一个全屏大小的象素数组，供各处重复利用 */
	short[] pxls = new short[SCREEN_W * SCREEN_H];
	/** 是否友伤 */
	boolean friendAttack;
	/** 是否开启音乐 */
	boolean soundEnabled;
	
	/**
	 * 构造器
	 * @param street 装载游戏主界面
	 */
	GameScreen(Street street) throws Exception {
		this.street = street;
		map = new Map();
        // GameLogic receives map, so map must be built before it.
        gameLogic = new GameLogic(this, map);
    	specialEffect = new SpecialEffect(this, street);
	}
	
	/**
	 * 开始一个新游戏。
	 */
	void newGame() throws Exception {
		// 释放一次内存。
		if (player != null) {
			// The previous player's resources are disposed and the reference dropped before gc, so
			// only one player is held at a time.
			player.dispose();
			player = null;
			System.gc();
		}
		player = new Player(this);
		addPerson(player);

		// Sound and friendly fire are switched on for every new game, overriding any earlier
		// switchSound or switchFriendAttack choice.
		soundEnabled = true;
		friendAttack = true;
        
		// Stages are numbered from 0; stage-specific setup is left to GameLogic.
		gameLogic.startNewStage(0);
	}

	/**
	 * 装载一张新地图，设置玩家位置。
	 */
	void newStage() throws Exception {
		// Any exception during stage setup ends the application through street.quit rather than
		// leaving a half-built stage.
		try {
			// 卸载除玩家外的其他人物图片，清空各Vector，释放一次内存。
			int size = persons.size();
			// The player is kept across stages; only the other persons release their images here.
			for (int i = 0; i < size; i++) {
				Person person = (Person) persons.elementAt(i);
				if (person.getRole() != Sprite.PLAYER)
					person.dispose();
			}
			persons.removeAllElements();
			sprites.removeAllElements();
			// Flagging each weapon as removed before the list is cleared lets anything still
			// holding it see that it is gone.
			for (int i = 0; i < weapons.size(); i++) {
				((Weapon) weapons.elementAt(i)).removed = true;
			}
			weapons.removeAllElements();
			System.gc();
			// 玩家回到出生位
			player.setAction(Person.STOPPED);
			// The player loses any carried weapon and restarts at x = 10. Re-adding puts it back
			// into both lists, and because its role is PLAYER, addPerson gives it no weapon.
			player.weapon = null;
			player.setX(10);
			addPerson(player);
			// 新的stage
			int stage = gameLogic.getStage();
			// 产生敌人
			for (int i = 0; i < GameLogic.MAX_BOT[stage]; i++) {
				// MAX_BOT is indexed by stage, so the stage must lie within its length; each Bot
				// goes through addPerson and may be armed there.
				addPerson(new Bot(this));
			}
			// 设置第一个棍棒
			addWeapon(new Cudgel(this));
			// 归零
			gameOver = false;
			paused = false;
			// 卷轴停在最左边
			map.setX(0);
	
			specialEffect.showStage(stage);
		} catch (Exception e) {
			// 停止运行。
			street.quit();
		}
	}

	/**
	 * 增加一个武器
	 * 
	 * @param weapon
	 */
	void addWeapon(Weapon weapon) {
		// weapons serves pickup and distance queries and sprites serves drawing. Both change under
		// the sprites lock, so paint never sees a weapon in one list only.
		synchronized (sprites) {
			weapons.addElement(weapon);
			sprites.addElement(weapon);
		}
	}

	/**
	 * 移除一个武器
	 */
	void removeWeapon(Weapon weapon) {
		synchronized (sprites) {
			// removed is set inside the lock, so holders see the weapon gone at the same moment it
			// leaves both lists.
			weapon.removed = true;
			weapons.removeElement(weapon);
			sprites.removeElement(weapon);
		}
	}

	/**
	 * 增加一个人物
	 * 
	 * @param person
	 */
	void addPerson(Person person) {
		// The monitor is reentrant, so the nested addWeapon calls below take the same lock again
		// without blocking.
		synchronized (sprites) {
			persons.addElement(person);
			sprites.addElement(person);
			if (person.getRole() == Sprite.BOT) {
				// 第3关的敌人及所有BOSS都持有武器。
				if (gameLogic.getStage() == GameLogic.STAGE_3 || person.isBoss()) {
					// This cudgel starts at the bot's own coordinates and is picked up at once, so
					// it is owned from the start.
					Weapon weapon = new Cudgel(this);
					weapon.setX(person.getX());
					weapon.setY(person.getY());
					addWeapon(weapon);
					person.pickUp(weapon);
				} else if (gameLogic.getStage() <= GameLogic.STAGE_2) {
					// 50%概率持棍
					if (BotThread.random.nextInt() % 2 == 0) {
						// nextInt may be negative, so the remainder is -1, 0 or 1. Only 0 leaves
						// the bot unarmed; 1 and -1 both arm it.
						return;
					} else {
						Weapon weapon = new Cudgel(this);
						// This cudgel is placed at x = 352 with no Y set, not at the bot's
						// position.
						weapon.setX(352);
						addWeapon(weapon);
						person.pickUp(weapon);
					}
				}
			}
		}
	}

	/**
	 * 根据人物的不同，做不同的事情
	 * 
	 * @param person
	 */
	void removePerson(Person person) {
		// Removal and the spawning of a replacement happen under the sprites lock, so paint and
		// scrolling see a consistent list.
		synchronized (sprites) {
			try {
				// A dead player ends the game. It leaves persons and is disposed, gameOver is set,
				// and no kill or score is counted.
				if (person.getRole() == Sprite.PLAYER) {
					// 角色死亡 game over.
					persons.removeElement(player);
					person.dispose();
					gameOver = true;
					return;
				}
				// A boss death only flags the boss as beaten. Any other kill is counted and a
				// fresh Bot is added, so the bot count stays level.
				if (person.isBoss()) {
					gameLogic.setBossAnnihilated(true);
				} else {
					gameLogic.increaseKilled();
					addPerson(new Bot(this));
				}
				persons.removeElement(person);
				sprites.removeElement(person);
				person.dispose();
				System.gc();
				// Every non-player death, boss or not, adds 100 to the score.
				player.incrementScore(100);
	        } catch (Exception e) {
	        	// Exceptions are printed and swallowed, so the calling thread continues.
	        	System.out.println("here! " + e.toString());
	        }				
		}
	}

	/**
	 * 返回玩家
	 */
	Player getPlayer() {
		return player;
	}

	/**
	 * 返回行人
	 */
	Vector getPersons() {
		return persons;
	}

	/**
	 * 玩家到达屏幕边界时卷动地图，并使所有精灵反向移动
	 * 
	 * @param person
	 * @param distance
	 *            卷动距离
	 */
	void move(Person person, int distance) {
		/** 如果此person是玩家并且没有到地图的尽头，地图就开始移动 */
		if (person == player) {
			// Scrolling starts only near the edge the player faces: x >= 126 when not inverted, or
			// x <= 30 when inverted. For example, x = 130 not inverted scrolls, while x = 130
			// inverted does not.
			if ((player.getX() >= 126 && !player.isInverted())
					|| (player.getX() <= 30 && player
							.isInverted())) {// 边界条件
				// map.move decides whether the map can still scroll by distance; when it returns
				// false, nothing is shifted.
				if (map.move(distance)) {
					// Under the sprites lock, as in paint: a new stage may clear the list meanwhile.
					if (map.getX() != 0) synchronized (sprites) {
						int size = sprites.size();
						// 所有精灵对象都向反方向运动
						for (int j = 0; j < size; j++) {
							Sprite sprite = (Sprite) sprites.elementAt(j);
							// Every sprite, the player included, moves back by distance, so
							// sprites stay fixed against the scrolled background. For example,
							// distance 3 takes a sprite at x = 140 to 137.
							sprite.setX(sprite.getX() - distance);
						}
					}
				}
			} // end of 是否已到达边界
		}
	}

	boolean paused() {
		return paused;
	}

	/**
	 * 游戏事件监听，程序响应用户输入
	 */
	protected void keyPressed(int keyCode) {
		// 左软键
		if (keyCode == KEY_SOFTKEY1) {
			// The left soft key opens the menu and consumes the key, so no game action runs for
			// it.
			street.showMenu();
			return;
		}
		// #键为暂停，再次按下恢复运行
		if (keyCode == Canvas.KEY_POUND && gameOver == false) {
			// Pause toggles only while the game is not over. Pausing repaints once so the PAUSED
			// box shows, because the repaint loop skips frames while paused.
			paused = !paused;
			if (paused) {
				repaint();
				return;
			}
		}

		// Every press handled past this point is time-stamped. The direction handlers compare the
		// stamp with their last-press times for double clicks, and the release handlers use it to
		// tell whether another key was pressed since.
		currentClick = System.currentTimeMillis();
		/** 按键处理 */
		switch (keyCode) {// 中键或*键出拳，0键踢腿，方向键（及2468、5）向各方向移动
		case -5:
		case KEY_STAR:
			player.startFist();
			break;
		case -4:
		case KEY_NUM6:
			aheadPressed();
			break;
		case -3:
		case KEY_NUM4:
			backPressed();
			break;
		case -2:
		case KEY_NUM5:
		case KEY_NUM8:
			downPressed();
			break;
		case -1:
		case KEY_NUM2:
			upPressed();
			break;
		case KEY_NUM0:
			player.startKick();
			break;
		default:
			break;
		}
	}

	/**
	 * 游戏事件监听，通过监听键盘放开来判断停止运动。
	 */
	protected void keyReleased(int keyCode) {
		if (keyCode == Canvas.KEY_POUND && paused)
			return;
		switch (keyCode) {
		case -4:
		case KEY_NUM6:
			aheadReleased();
			break;
		case -3:
		case KEY_NUM4:
			backReleased();
			break;
		case -2:
		case KEY_NUM5:
		case KEY_NUM8:
			downReleased();
			break;
		case -1:
		case KEY_NUM2:
			upReleased();
			break;
		default:
			break;
		}
	}

	/**
	 * 向前按键
	 */
	private void aheadPressed() {
		// From a stop, an inverted player only turns to E. Otherwise the player turns to E and
		// walks, or runs if the previous ahead press came under DOUBLE_CLICK ms earlier; for
		// example, presses at 1000 and 1250 ms differ by 250 < 300, so startRace is called.
		switch (player.getAction()) {
		case Person.STOPPED:
			if (player.isInverted())
				player.setDirection(Person.E);
			else {
				player.setDirection(Person.E);
				if (aheadLastClick > 0)
					if (currentClick - aheadLastClick < DOUBLE_CLICK) {
						player.startRace();
						break;
					}
				player.startWalk();
			}
			break;
		// An ahead press while walking or running inverted stops the player instead of reversing.
		case Person.WALKING:
			if (player.isInverted())
				player.stop();
			break;
		case Person.RUNNING:
			if (player.isInverted())
				player.stop();
			break;
		default:
			break;
		}
		// Zeroing backLastClick means a back press followed by an ahead press never counts as a
		// double click.
		aheadLastClick = currentClick;
		backLastClick = 0;
	}

	/**
	 * A release stops the player only if no other key was pressed since this ahead press and the
	 * player is walking; running continues after release.
	 */
	private void aheadReleased() {
		// 单击
		if (aheadLastClick == currentClick)
			// 如果是走动中释放
			if (player.getAction() == Person.WALKING)
				player.stop();
	}

	/**
	 * 向后按键
	 */
	private void backPressed() {
		// Mirror of aheadPressed, using W, the non-inverted case and backLastClick.
		switch (player.getAction()) {
		case Person.STOPPED:
			if (!player.isInverted())
				player.setDirection(Person.W);
			else {
				player.setDirection(Person.W);
				if (backLastClick > 0)
					if (currentClick - backLastClick < DOUBLE_CLICK) {
						player.startRace();
						break;
					}
				player.startWalk();
			}
			break;
		case Person.WALKING:
			if (!player.isInverted())
				player.stop();
			break;
		case Person.RUNNING:
			if (!player.isInverted())
				player.stop();
			break;
		default:
			break;
		}
		backLastClick = currentClick;
		aheadLastClick = 0;
	}

	/**
	 * Same release rule as aheadReleased, for the back key.
	 */
	private void backReleased() {
		// 单击
		if (backLastClick == currentClick)
			// 如果是走动中释放
			if (player.getAction() == Person.WALKING)
				player.stop();
	}

	/**
	 * 向上按键
	 */
	private void upPressed() {
		// The low four bits of the direction are kept and Person.N is ORed in, so an up press
		// replaces anything held above those bits while keeping the horizontal part. Only from a
		// stop does it also start walking.
		switch (player.getAction()) {
		case Person.STOPPED:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.N));
			player.startWalk();
			break;
		case Person.WALKING:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.N));
			break;
		case Person.RUNNING:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.N));
			break;
		default:
			break;
		}
	}

	/**
	 * Release drops everything above the low four bits, returning the direction to its horizontal
	 * part before the stop test.
	 */
	private void upReleased() {
		player.setDirection((byte) (player.getDirection() & 0xf));
		if ((player.getDirection() & 0xf0) == 0)
			player.stop();
	}

	/**
	 * 向下按键
	 */
	private void downPressed() {
		// Same as upPressed, with Person.S.
		switch (player.getAction()) {
		case Person.STOPPED:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.S));
			player.startWalk();
			break;
		case Person.WALKING:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.S));
			break;
		case Person.RUNNING:
			player
					.setDirection((byte) (player.getDirection()
							& 0xf | Person.S));
			break;
		default:
			break;
		}
	}

	private void downReleased() {
		player.setDirection((byte) (player.getDirection() & 0xf));// 保留低四位
		if ((player.getDirection() & 0xf0) == 0)
			player.stop();
	}

	/**
	 * 游戏精灵重现排序
	 */
	private int[] sortSprites() {
		// Builds a drawing order rather than reordering sprites. order holds indices into sprites,
		// and each pass swaps any later entry with a smaller Y into slot i.
		synchronized (sprites) {
			// 从sprites中重新排序
			int[] order = new int[sprites.size()];
			int[] yPos = new int[sprites.size()];
			for (int i = 0; i < order.length; i++) {
				order[i] = i;
				yPos[i] = ((Sprite) sprites.elementAt(i)).getY();
			}
			for (int i = 0; i < order.length; i++) {
				for (int j = i + 1; j < order.length; j++) {
					// 排序顺序
					// Y坐标小的先绘制，Y坐标相同时武器后绘制
					if (yPos[order[j]] < yPos[order[i]]
							|| (yPos[order[j]] == yPos[order[i]] && ((Sprite) sprites
									.elementAt(order[i])).getRole() == Sprite.CUDGEL)) {
						// A tie swaps only when the entry at slot i is a cudgel, which draws
						// weapons after persons at the same Y. For example, Y values [50, 40, 40]
						// with sprite 2 a cudgel give order [1, 2, 0].
						int temp = order[j];
						order[j] = order[i];
						order[i] = temp;
					}
				}
			}
			return order;
		}
	}

	/**
	 * 游戏主画面绘制函数
	 * 
	 * @param g
	 */
	protected void paint(Graphics g) {
		// The lock is held for the whole frame, so adds, removals and scrolling wait until all
		// sprites are drawn.
		synchronized (sprites) {
			try {
				map.display(g);
				// 循环地图上的各精灵Sprites
				int[] order = sortSprites();
				for (int i = 0; i < order.length; i++) {
					Sprite sprite = (Sprite) sprites.elementAt(order[i]);
					if (sprite.isVisible()) {
						sprite.display(g);
					}
				}
				// 显示结束关的画面
				if (gameLogic.stageAccomplished() && !player.isVisible() && player.getHP() > 0) {
					specialEffect.showEnd(gameLogic.getStage());
				} else {
					drawHP(g);
					drawScore(g);
					drawAlert(g);
				}
			} catch (Exception e) {
				// 显示异常
				Display.getDisplay(street).setCurrent(
	      	            new Alert(
	      	                    "出错", 
	      	                    "系统出错，敬请反馈出错信息（" + e.getMessage() 
		      	                    + "）至feedback@mail.example，谢谢！", 
	      	                    null, 
	      	                    AlertType.ERROR));
			}
		}
	}

	/**
	 * GameOver画面显示
	 */
	private void drawAlert(Graphics g) {
		// Game over takes precedence over pause. Each box is a black rectangle offset 3 px right
		// and down under a white one, drawn as a shadow.
		if (gameOver) {
			g.setColor(0x000000);
			g.fillRect(60, 94, 60, 16);
			g.setColor(0xffffff);
			g.fillRect(57, 91, 60, 16);
			g.setColor(0x000000);
			g.drawString("Game Over!", 58, 94, Graphics.LEFT | Graphics.TOP);
		}
		// 暂停提示
		else if (paused) {
			g.setColor(0x000000);
			g.fillRect(68, 94, 43, 16);
			g.setColor(0xffffff);
			g.fillRect(65, 91, 43, 16);
			g.setColor(0x000000);
			g.drawString("PAUSED!", 67, 94, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * 玩家血量显示
	 */
	private void drawHP(Graphics g) {
		// Nothing is drawn before a player exists.
		if (player == null) return;

		// Bar width is HP / 3 * 2 in integer math. For example, HP 99 gives 66, the width of the
		// outline, and HP 10 gives 6.
		int hpWidth = player.getHP()/3*2;
		int barHeight = 7;
		
		g.setColor(0x80008800);
		g.drawRect(1, 0, 66, barHeight - 1); 
		g.setColor(0x8000ff00);
		g.fillRect(2, 1, hpWidth - 1, barHeight - 2);
	}

	/**
	 * 得分显示
	 */
	private void drawScore(Graphics g) {
		if (player == null) return;
		/** 构造一个字符串，通过遍历转换为数字图片，然后绘制在屏幕上 */
		g.setColor(0xffffff);

		// The decimal string gives the digit count; each digit takes a 4 px slot, right-aligned to
		// the screen edge.
		String score = player.getScore() + "";
		int length = score.length();
		// getNumbers must return at least one image per digit, in the same order as the string.
		Image[] number = imageFont.getNumbers(player
				.getScore());
		// For example, score 300 has length 3: the background starts at x = 163 with width 18, and
		// the digits are drawn at x = 164, 168 and 172.
		g.fillRect(SCREEN_W - 1 - 4 * length, 0, 4 * length + 6, 6);

		g.setColor(0x000000);

		for (byte i = 0; i < length; i++)
			g.drawImage(number[i], SCREEN_W - 4 * length + 3 * i + i, 0,
					Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * 线程运行
	 */
	public synchronized void run() {
		// 当循环时间后，重绘屏幕
		Thread thread = Thread.currentThread();
		// The loop runs only while this thread is the one stored in this.thread. When hideNotify
		// sets it to null, or showNotify starts a new thread, the old loop ends.
		while (this.thread == thread) {
			try {
				// wait releases this object's monitor for up to IDLE_TIME ms, which requires run
				// to be synchronized; no repaint is requested while paused.
				this.wait(IDLE_TIME);
				if (!paused) {
					repaint();
					// serviceRepaints blocks until paint has finished, so frames do not pile up.
					serviceRepaints();
				}
			} catch (InterruptedException ie) {
			}
		}
	}

	/**
	 * 界面程序显示运行
	 */
	protected void showNotify() {
		// A new repaint thread starts on each show and pause is cleared, so returning to the
		// screen resumes play.
		thread = new Thread(this);
		thread.start();
		paused = false;

		for (int i = 0; i < persons.size(); i++) {
			Person person = (Person) persons.elementAt(i);

			// Every non-player person is cast to Bot and its thread started, so persons may hold
			// only the player and Bots.
			if (person.getRole() != Sprite.PLAYER) {
				Bot bot = (Bot) person;
				bot.startThread();
			}
		}
	}

	/**
	 * 界面程序后台运行
	 */
	protected void hideNotify() {
		// Clearing thread ends run's loop at its next check; bot threads are not touched here.
		thread = null;
		paused = true;
	}

	/**
	 * 出拳结果检测
	 * @param person 出拳角色
	 * 
	 * 判断方向 判断位置 击中，扣血,对方转移到beingBeaten
	 */
	void fistResult(Person person) {
		// Every other person with HP above 0 is hit if within reach in front of the attacker.
		// Bot-on-bot hits are skipped when friendAttack is off, and an attacker with HP 0 or less
		// hits nobody.
		for (int i = 0; i < persons.size(); i++) {
			Person dst = (Person) persons.elementAt(i);
			if (dst == person || dst.getHP() <= 0)
				continue;

			if ((dst.getRole() == Sprite.BOT && person.getRole() == Sprite.BOT)
					&& !friendAttack)
				continue;

			if (person.getHP() <= 0)
				continue;
			
			// When inverted, attacker.x minus target.x must lie in -3..22 and attacker.y minus
			// target.y in -10..7; facing right, the X test is mirrored. For example, an attacker
			// at 100 and a target at 85 give 15 - 17 = -2, a hit.
			if (person.isInverted()
					&& person.getX() - dst.getX()
							- 17 >= -20
					&& person.getX() - dst.getX()
							- 17 <= 5
					&& person.getY() - dst.getY() >= -10
					&& person.getY() - dst.getY() <= 7) {
				dst.startBeingBeaten(person);
				
			} else if (!person.isInverted()
							&& dst.getX() 
									- person.getX() 
									- 17
										   >= -20
							&& dst.getX()
									- person.getX()
									- 17
											<= 5
							&& person.getY() - dst.getY() >= -10
							&& person.getY() - dst.getY() <= 7) {

				dst.startBeingBeaten(person);
			}
		}
	}

	/**
	 * 踢腿结果检测。判定范围与出拳相同，但不检查对方是否已倒下。
	 * @param person 踢腿角色
	 * 
	 * 判断方向 判断位置 击中，扣血,对方转移到beingBeaten
	 */
	void kickResult(Person person) {
		// Same reach and filters as fistResult, except that targets with HP 0 or less can still be
		// hit.
		for (int i = 0; i < persons.size(); i++) {
			Person dst = (Person) persons.elementAt(i);

			if (dst == person)
				continue;

			if ((dst.getRole() == Sprite.BOT && person.getRole() == Sprite.BOT)
					&& !friendAttack)
				continue;
			
			if (person.getHP() <= 0)
				continue;

			if (person.isInverted()
					&& person.getX() - dst.getX()
							- 17 >= -20
					&& person.getX() - dst.getX()
							- 17 <= 5
					&& person.getY() - dst.getY() >= -10
					&& person.getY() - dst.getY() <= 7) {
				dst.startBeingBeaten(person);
			} else if (!person.isInverted()
							&& dst.getX() 
									- person.getX() 
									- 17
										   >= -20
							&& dst.getX() 
									- person.getX() 
									- 17 
											<= 5
							&& person.getY() - dst.getY() >= -10
					   	 	&& person.getY() - dst.getY() <= 7) {
				dst.startBeingBeaten(person);
			}
		}
	}

	/**
	 * 出棍结果检测。水平有效范围为-30至15，大于出拳和踢腿。
	 *
	 * @param person 出棍角色
	 * 
	 * 判断方向 判断位置 击中，扣血,对方转移到beingBeaten
	 */
	void cudgelResult(Person person) {
		for (int i = 0; i < persons.size(); i++) {
			Person dst = (Person) persons.elementAt(i);
			if (dst == person || dst.getHP() <= 0)
				continue;

			if ((dst.getRole() == Sprite.BOT && person.getRole() == Sprite.BOT)
					&& !friendAttack)
				continue;

			if (person.getHP() <= 0)
				continue;

			// Reach widens so that the X gap, attacker.x minus target.x, or the mirror when facing
			// right, lies in -13..32, with Y still -10..7. For example, a gap of 30 gives 13,
			// within 15: a hit here but out of fist reach.
			if (person.isInverted()
					&& person.getX() - dst.getX()
							- 17 >= -30
					&& person.getX() - dst.getX()
							- 17 <= 15
					&& person.getY() - dst.getY() >= -10
					&& person.getY() - dst.getY() <= 7) {
				dst.startBeingBeaten(person);
			} else if (!person.isInverted()
							&& dst.getX() 
									- person.getX() 
									- 17
										   >= -30
							&& dst.getX()
									- person.getX()
									- 17
											<= 15
							&& person.getY() - dst.getY() >= -10
							&& person.getY() - dst.getY() <= 7) {
				dst.startBeingBeaten(person);
			}
		}
	}

	/**
	 * 检查武器，判断能否拾取
	 */
	boolean pickWeapon(Person person) {
		// Returns after the first weapon in list order that canBePick accepts, so at most one
		// weapon is picked per call.
		int size = weapons.size();
		for (int i = 0; i < size; i++) {
			Weapon weapon = (Weapon) weapons.elementAt(i);

			if (weapon.canBePick(person)) {
				person.pickUp(weapon);
				return true;
			}
		}
		return false;
	}

	boolean reachTheEnd() {
		return map.reachTheEnd();
	}

	GameLogic getGameLogic() {
		return gameLogic;
	}

	/**
	 * 获取离指定人物最近的无主武器
	 * 
	 * @param person
	 * @return Weapon
	 */
	Weapon getNearestWeapon(Person person) {
		// Only unowned weapons count, and distance is |dx| + |dy|. Ties keep the earlier weapon
		// because the test is strictly less; null comes back when the list is empty or every
		// weapon is owned.
		int size = weapons.size();
		Weapon weapon;
		int minDistance = Integer.MAX_VALUE;
		int index = -1;
		int distance = 0;
		for (int i = 0; i < size; i++) {
			weapon = (Weapon) weapons.elementAt(i);
			if (weapon.owner != null)
				continue;
			distance = Math.abs(weapon.getX() - person.getX())
					+ Math.abs(weapon.getY() - person.getY());
			if (distance < minDistance) {
				minDistance = distance;
				index = i;
			}
		}
		return index == -1 ? null : (Weapon) weapons.elementAt(index);
	}

	Map getMap() {
		return map;
	}

	void switchSound(boolean enable) {
		soundEnabled = enable;
	}

	void switchFriendAttack(boolean enable) {
		friendAttack = enable;
	}
}
