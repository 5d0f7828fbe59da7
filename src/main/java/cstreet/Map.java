/*
 * Holds the scrolling background of the current stage and its horizontal offset x. reload picks
 * the image by stage, and move advances x while reporting the end of the map and asking GameLogic
 * for the boss. fadeV counts up to a stage change. setGameLogic must be called before display,
 * move or increaseFadeV, since they use gameLogic.
 */
package cstreet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
	final static int[] BG_COLOR = new int[] {0x445544, 0x5B6B72, 0xCCCCCC};
	private int x;
	private int fadeV;
	private Image map;
	private int stage = 0;
	private boolean ended;
	private GameLogic gameLogic;
	
	public Map() {
		reload();
	}
	
	void setGameLogic(GameLogic gameLogic) {
		this.gameLogic = gameLogic;
	}

	void reload() {
		map = null;
		// Dropping the old image and collecting garbage before loading frees its memory first, so
		// two full maps are never held at once.
		System.gc();
		map = Street.loadImage("/m" + (stage + 1) + ".png");
		x = 0;
		ended = false;
		fadeV = 0;
		
		if (stage == GameLogic.STAGE_3) {
			// The third stage's map is four copies of the image placed side by side, so that stage
			// scrolls four times the image width.
			Image img = Image.createImage(map.getWidth() * 4, map.getHeight());
			Graphics g = img.getGraphics();
			
			for (int i = 0; i < 4; ++i) {
				g.drawImage(map, map.getWidth() * i, 0, Graphics.LEFT |
						Graphics.TOP);
			}
			map = img;
		}
	}

	void reload(int stage) {
		this.stage = stage;
		reload();
	}
	
	void display(Graphics g) {
		// BG_COLOR has three entries, so stages beyond the third draw nothing at all.
		if (gameLogic.getStage() > GameLogic.STAGE_3) return;
		g.setColor(BG_COLOR[gameLogic.getStage()]);
		g.fillRect(0, 0, GameScreen.SCREEN_W, GameScreen.SCREEN_H);
		g.drawImage(map, -x, 0, Graphics.LEFT | Graphics.TOP);
	}

	void setX(int x) {
		this.x = x;
	}

	int getFadeV() {
		return fadeV;
	}
	
	int getX() {
		return x;
	}

	boolean move(int stride) {
		// A step taken while reload has dropped the image moves nothing.
		if (map == null) return false;
		// A forward step is refused once x comes within 15 pixels of the last full screen. This
		// sets ended and returns false; backward steps are still allowed and clear ended.
		if (stride > 0 && x + 15 >= (map.getWidth() - GameScreen.SCREEN_W)) {
			return !(ended = true);
		}
		x += stride;
		x = x < 0 ? 0 : x;
		ended = false;
		// Within the last two screen widths, every further step calls throwBoss again.
		if (x > map.getWidth() - 2 * GameScreen.SCREEN_W) {
			gameLogic.throwBoss();
		}
		return true;
	}
	
	/**
	 * Division rounded up. For example, ceilDiv(7,3) is 3 and ceilDiv(6,3) is 2.
	 */
	static int ceilDiv(int a, int b) {
		return a % b == 0 ? a / b : (a / b) + 1;
	}
	
	void increaseFadeV() {
		// fadeV goes 3, 6, 9, so the third call exceeds 7 and moves to the next stage. Any failure
		// there is rethrown as a CStreetException.
		fadeV += 3;
		if (fadeV > 7)
			try {
				gameLogic.nextStage();
			} catch (Exception e) {
				throw new CStreetException("faint!");
			}
	}

	boolean reachTheEnd() {
		return ended;
	}
}
