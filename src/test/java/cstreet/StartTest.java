package cstreet;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashFadesInThenAKeyStartsANewGame() {
		Emulator.start();
		assertTrue(Emulator.current() instanceof StartLogo);
		StartLogo logo = (StartLogo) Emulator.current();
		Emulator.waitFor("the first fade step", () -> logo.fadedPixels != null);
		Emulator.key(Canvas.KEY_NUM5);
		assertFalse("a key during the fade is ignored", logo.accomplished);
		assertSame(logo, Emulator.current());

		Emulator.waitFor("the fade", () -> logo.accomplished);
		Emulator.key(Canvas.KEY_NUM5);
		Emulator.waitFor("the stage caption", () -> Emulator.current() instanceof SpecialEffect);
		Emulator.waitFor("the game screen", () -> Emulator.current() instanceof GameScreen);
		assertNotNull(((GameScreen) Emulator.current()).getPlayer());
	}
}
