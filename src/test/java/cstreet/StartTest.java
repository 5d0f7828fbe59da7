/*
 * Checks the splash on a fresh emulator. A second StartLogo may paint before its fade thread has
 * built a frame; a key pressed during the fade leaves the splash current; and a key after the fade
 * starts the game through the stage caption.
 */
package cstreet;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashFadesInThenAKeyStartsANewGame() {
		Emulator.start();
		assertTrue(Emulator.current() instanceof StartLogo);
		StartLogo logo = (StartLogo) Emulator.current();
		// A logo paints before its fade thread has built the first frame.
		new StartLogo(Emulator.street).paint(Image.createImage(176, 208).getGraphics());
		Emulator.waitFor("the first fade step", () -> logo.fadedPixels != null);
		// The fade may already be over by the time its first step is seen, so the ignored-key
		// check runs only while it is not.
		if (!logo.accomplished) {
			Emulator.key('5');
			assertSame("a key during the fade is ignored", logo, Emulator.current());
		}
		Emulator.waitFor("the fade", () -> logo.accomplished);
		Emulator.key('5');
		Emulator.waitFor("the stage caption", () -> Emulator.current() instanceof SpecialEffect);
		assertNotNull(Emulator.gameScreen().getPlayer());
	}
}
