/*
 * Full-screen canvas that plays three transitions: a stage title sliding in over the game map, an
 * end-of-stage fade over the map, and a closing logo screen. showStage and showEnd set the action
 * field and start a thread on this Runnable. run makes this canvas current, animates, then either
 * hands the display back to the game screen or asks the game logic for the next stage. paint picks
 * what to draw from the same action field. showContinue only sets the action and repaints, and the
 * left soft key then opens the menu.
 */
package cstreet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SpecialEffect extends FullCanvas implements Runnable {
	
	final static int STAGE_BGN = 0;
	final static int STAGE_END = 1;
	final static int CONTINUE = 2;
		
	final static String[] NUMBER = {"１", "２", "３"};
	
	
	private GameScreen gameScreen;
	private Street street;
	private int action;
	private int stage;
	
	/**
	 * The constructor replaces this array with the game screen's own buffer, so stageEnd writes
	 * into a buffer shared with the game screen.
	 */
	private short[] pxls = new short[GameScreen.SCREEN_W * GameScreen.SCREEN_H];
	
	// For STAGE_BGN
	String text = "";
	int x;
	
	public SpecialEffect(GameScreen gameScreen, Street street) {
		this.gameScreen = gameScreen;
		this.street = street;
		pxls = gameScreen.pxls;
	}
	
	protected void paint(Graphics g) {
		if (action == STAGE_BGN) {
			gameScreen.getMap().display(g);
			
			g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
			
			// Five white copies one pixel apart make a thick shadow; the red copies start two
			// pixels left and one pixel higher, so the red title sits on a white edge.
			for (int i = 0; i < 5; i++) {
				g.drawString(text, x + i, 105, Graphics.BASELINE | Graphics.HCENTER);
			}
			
			g.setColor(0xFF0000);
			for (int i = 0; i < 5; i++) {
				g.drawString(text, x - 2 + i, 104, Graphics.BASELINE | Graphics.HCENTER);
			}
		} else if (action == STAGE_END) {
			gameScreen.getMap().display(g);
			
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// Draws the whole buffer filled by stageEnd over the map, with transparency enabled.
			dg.drawPixels(pxls, true, 0, GameScreen.SCREEN_W, 0, 0, GameScreen.SCREEN_W, GameScreen.SCREEN_H, 0, 
						dg.getNativePixelFormat());
			
		} else if (action == CONTINUE) {
			g.drawImage(Street.loadImage("/CStreet_LOGO.png"), 0, 0, Graphics.TOP | Graphics.LEFT); 
			g.setColor(0xFFFFFF);
			// White band behind the message line.
			g.fillRect(0, 115, GameScreen.SCREEN_W, 60);
			g.setColor( 0x445544 );
			g.drawString("精彩新版本 热切期待中", 88, 145, Graphics.BASELINE | Graphics.HCENTER);
		}
	}
	
	public void run() {
		try {
			Display.getDisplay(street).setCurrent(this);
			switch (action){
				case STAGE_BGN:
					stageBegin();
					// The finished title stays up for one second before the game screen becomes
					// current again.
					Thread.sleep(1000);
					Display.getDisplay(street).setCurrent(gameScreen);
					break;
				case STAGE_END:
					stageEnd();
					// The display is not switched here.
					gameScreen.getGameLogic().nextStage();
					break;
			}
		} catch (Exception e) {}
	}
	
	void showStage(int stage) {
		action = STAGE_BGN;
		this.stage = stage;
		new Thread(this).start();
	}
	
	private synchronized void stageBegin() throws InterruptedException {
		text = "ＳＴＡＧＥ " + NUMBER[stage];
			
		// Each frame sets x to 5x + 5, so x runs 0, 5, 30, 155, 780 and the slide speeds up.
		for (x = 0; x < GameScreen.SCREEN_W; x += 5 + x * 4) { 
			repaint();
			serviceRepaints();
			Thread.sleep(5);
		}
		
		// The loop can stop at any of those values, so the title is pinned at x 88 for its last
		// frame.
		x = 88;
		repaint();
		serviceRepaints();
	}
	
	private synchronized void stageEnd() throws InterruptedException {
		// Five frames with c = 7, 9, 11, 13, 15; c << 12 puts c in the top four bits of every
		// pixel and clears the rest.
		for (int c = 0x7; c <= 0xF; c+=2) {
			for (int y = 0; y < GameScreen.SCREEN_H; y++) {
				for (int x = 0; x < GameScreen.SCREEN_W; x++) {
					pxls[y * GameScreen.SCREEN_W + x] = (short)(c << 12);
				}
			}
			repaint();
			serviceRepaints();
			Thread.sleep(5);
		}
	}
	
	protected void keyPressed(int keyCode) {
		// The soft key does nothing except on the closing screen.
		if (keyCode == FullCanvas.KEY_SOFTKEY1 && action == CONTINUE) {
			street.showMenu();
		}
	}
	
	void showEnd(int stage) {
		// GameScreen.paint calls this on every frame until the display switches: one end a stage.
		if (action == STAGE_END) return;
		this.stage = stage;
		action = STAGE_END;
		new Thread(this).start();
	}
	
	void showContinue() {
		action = CONTINUE;
		repaint();
		serviceRepaints();
	}
	

} // end class
