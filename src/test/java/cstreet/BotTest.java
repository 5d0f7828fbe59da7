/*
 * Checks that a bot left to its own thread walks to the player and hits it: every cudgel is
 * removed, the last bot in persons is put 45 px east on the player's row, and the test waits up to
 * a minute for the player's hostile to name that bot with HP below 100.
 */
package cstreet;

import static cstreet.Emulator.*;

import org.junit.Test;

/** The bots, acting on their own threads. */
public class BotTest {

	@Test
	public void aBotLeftAloneComesToThePlayerAndAttacks() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Bot b = null;
		for (int i = 0; i < gs.persons.size(); i++)
			if (gs.persons.elementAt(i) instanceof Bot) b = (Bot) gs.persons.elementAt(i);
		// A final copy, because b is assigned in the loop and so cannot be captured by the lambda
		// below.
		Bot bot = b;
		// With no free cudgel to fetch, the bot keeps to the player's row, where its hits land.
		for (Weapon w; (w = gs.getNearestWeapon(p)) != null; )
			gs.removeWeapon(w);
		bot.moveTo(p.getX() + 45, p.getY());
		// A run overshoots, and other bots may knock it about: its way can be long.
		waitFor("the bot's attack", 60000, () -> p.hostile == bot && p.getHP() < 100);
	}
}
