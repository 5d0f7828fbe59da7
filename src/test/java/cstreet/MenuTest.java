/*
 * Walks the menu opened by the left soft key. Entry 0 returns to the same game with the score
 * kept, entry 1 starts over at stage 0 with score 0, and entry 4 ends the MIDlet, after which
 * MicroEmulator holds no context for it.
 */
package cstreet;

import static cstreet.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu, ending with quit. */
public class MenuTest {

	@Test
	public void menuGoesBackStartsOverAndQuits() throws Exception {
		GameScreen gs = newGame();
		gs.getPlayer().incrementScore(50);
		key(-6);
		waitFor("the menu", () -> current() instanceof Menu);
		Menu menu = (Menu) current();
		choose(menu, 0);
		assertSame(gs, gameScreen());
		assertEquals(50, gs.getPlayer().getScore());

		// Moving to stage 1 first shows that starting over goes back to stage 0.
		gs.getGameLogic().startNewStage(1);
		gameScreen();
		key(-6);
		waitFor("the menu", () -> current() == menu);
		choose(menu, 1);
		waitFor("the stage caption", () -> current() instanceof SpecialEffect);
		gameScreen();
		assertEquals(0, gs.getGameLogic().getStage());
		assertEquals(0, gs.getPlayer().getScore());

		key(-6);
		waitFor("the menu", () -> current() == menu);
		choose(menu, 4);
		waitFor("the MIDlet's end", () -> MIDletBridge.getMIDletContext(street) == null);
	}
}
