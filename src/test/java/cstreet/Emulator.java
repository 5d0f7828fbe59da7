/*
 * Runs the game's MIDlet headless in MicroEmulator and lets tests reach it through the emulator's
 * display. start boots the emulator once and caches the Street, and every other helper reads the
 * display through that field, so start must run first; newGame calls it. Input goes in as key
 * presses or list selections, painted frames come out as images whose pixels rgb reads, and
 * waitFor polls a condition every 5 ms until a deadline.
 */
package cstreet;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts cstreet.Street in MicroEmulator with no window, once per test JVM, with the game's
 * classes loaded as the test's own, and drives it through the emulator's display.
 */
class Emulator {
	/**
	 * Set once by start under the class lock and never reset, so one emulator and one MIDlet serve
	 * every test in the JVM.
	 */
	static Street street;

	static synchronized Street start() {
		if (street == null) {
			// The emulator runs on its own daemon thread, so this thread can go on to poll for the
			// MIDlet, and the emulator does not keep the JVM from exiting.
			Thread t = new Thread(() -> Headless.main(new String[] {
					"--quiet", "--appclassloader", "system", "cstreet.Street" }));
			t.setDaemon(true);
			t.start();
			// The display is only read here, never created, so the MIDlet's own stays the one.
			waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Street
					&& MIDletBridge.getMIDletAccess().getDisplayAccess() != null
					&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != null);
			street = (Street) MIDletBridge.getCurrentMIDlet();
		}
		return street;
	}

	/** Starts the emulator if needed, and a new game as the player does: a key on the splash. */
	static GameScreen newGame() {
		start();
		// Only the first game in a JVM finds the splash: the test waits for its fade, then presses
		// 5 as a player would. Later games call restart instead, and both paths end on the stage
		// caption.
		if (current() instanceof StartLogo) {
			StartLogo logo = (StartLogo) current();
			waitFor("the splash", () -> logo.accomplished);
			key('5');
		} else {
			street.restart();
		}
		waitFor("the stage caption", () -> current() instanceof SpecialEffect);
		return gameScreen();
	}

	/** Waits for the game screen to be shown, and returns it. */
	static GameScreen gameScreen() {
		// isShown is required too, so a GameScreen that is current but not yet visible is not
		// handed out.
		waitFor("the game screen", () -> current() instanceof GameScreen && current().isShown());
		return (GameScreen) current();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(street).getDisplayAccess();
	}

	/** Presses and releases a key on the current screen. */
	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** Chooses an entry of a list, as the select key does. */
	static void choose(List list, int index) {
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
	}

	/** Paints the canvas into a new 176x208 image, as the phone would show it. */
	static Image frame(GameScreen gs) {
		Image image = Image.createImage(176, 208);
		gs.paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte so results compare with plain 0xRRGGBB constants; opaque white,
		// 0xffffffff, gives 0xffffff.
		return pixel[0] & 0xffffff;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// The default deadline is 15 s.
		waitFor(what, 15000, condition);
	}

	static void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the clock, so a condition already true never times
			// out. The AssertionError makes JUnit report a failure rather than an error.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
