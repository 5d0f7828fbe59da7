package cstreet;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts cstreet.Street in MicroEmulator with no window, once per test JVM, with the game's
 * classes loaded as the test's own, and drives it through the emulator's display.
 */
class Emulator {
	static Street street;

	static synchronized Street start() {
		if (street == null) {
			Thread t = new Thread(() -> Headless.main(new String[] {
					"--appclassloader", "system", "cstreet.Street" }));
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

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
