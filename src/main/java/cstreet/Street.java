/*
 * MIDlet that owns the game's screens and switches the display among them. The constructor starts
 * a thread that builds the game screen and the sound player in the background. startApp shows the
 * splash logo the first time and brings back the current screen on later resumes. Menu,
 * configuration and manual screens are made on first request and then reused. restart begins a new
 * game, and showGameScreen frees the splash once play is shown.
 */
package cstreet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Street extends MIDlet implements Runnable{
	
	private GameScreen gameScreen;
	private Person person;
	private StartLogo startLogo = new StartLogo(this);
	private Menu menu;
	private Alert alert;
	private Config config;
	
	public Street() {
		new Thread(this).start();
	}
	
	private void init() throws Exception {
		
		gameScreen = new GameScreen(this);
		
		// 创建音乐播放器
		SoundPlayer.getInstance();
	}
	
	public void run() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Reached only when init succeeded.
		System.gc();
	}

	public void startApp() {
		// No current screen means a first start; otherwise this is a resume after a pause.
		Displayable d = Display.getDisplay(this).getCurrent();
		if (d == null) {
			Display.getDisplay(this).setCurrent(startLogo);
		} else {
			Display.getDisplay(this).setCurrent(d);
		}
	}
	
	public void destroyApp(boolean unconditional) {
		 
	}
	
	public void pauseApp() {
		
	}
	
	void quit(){
		gameScreen.hideNotify();
		destroyApp(false);
		this.notifyDestroyed();
	}
	
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("Load image `" + path + "' failed! ");
			// Returns null instead of throwing when the resource can't be read.
			return null;
		}
	}
	
	void restart() {
		try {
			gameScreen.newGame();
		} catch (Exception e) {
			e.printStackTrace();
			// showMenu runs first so that menu exists before its title is set to the exception
			// text.
			showMenu();
			menu.setTitle("+" + e.toString() + "+");
			return;
		}
		// The display switches to the effect canvas only when the game screen is not already
		// showing.
		if (Display.getDisplay(this).getCurrent() != gameScreen) {
			Display.getDisplay(this).setCurrent(gameScreen.specialEffect);
		}
	}
	
	void showMenu() {
		if (menu == null) {
			menu = new Menu(this);
		}
		Display.getDisplay(this).setCurrent(menu);
	}
	
	void showGameScreen() {
		// Past the last stage, the effect canvas is shown instead of the game and the splash is
		// kept.
		if (gameScreen.getGameLogic().getStage() > GameLogic.STAGE_3) {
			Display.getDisplay(this).setCurrent(gameScreen.specialEffect);
			return;
		}
		Display.getDisplay(this).setCurrent(gameScreen);
		// The splash is disposed only once; dropping the reference lets gc reclaim its buffers.
		if (startLogo != null) {
			startLogo.dispose();
			startLogo = null;
			System.gc();
		}
	}
	
	void showManual() {
		if (alert == null) {
			alert = new Alert("说明");
			alert.setString("您可以使用操纵杆或按键来控制主角的动作。\n\n您还可以设置敌方是否互相伤害、音效开启与否。\n\n操作键：\n　* - 拳/武器\n　0 - 脚/武器\n　# - 暂停\n\n方向键：\n　2 - 向上\n　8 - 向下\n　4 - 向左\n　6 - 向右\n\n本游戏为1.0版本，更多精彩，敬请期待新版本……\nhttp://www.studio.example\n\n欢迎反馈：\nfeedback@studio.example");
		}
		Display.getDisplay(this).setCurrent(alert);
	}
	
	void config() {
		if (config == null) {
			config = new Config(this);
		}
		Display.getDisplay(this).setCurrent(config);
	}
	
	void switchSound(boolean on) {
		gameScreen.switchSound(on);
	}
	
	void switchFriendAttack(boolean on) {
		gameScreen.switchFriendAttack(on);
	}
}
