package cstreet;

import static cstreet.Emulator.*;

import org.junit.Test;

/** Job 6, with the bots acting on their own threads. */
public class BotTest {

	@Test
	public void aBotLeftAloneComesToThePlayerAndAttacks() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Bot b = null;
		for (int i = 0; i < gs.persons.size(); i++)
			if (gs.persons.elementAt(i) instanceof Bot) b = (Bot) gs.persons.elementAt(i);
		Bot bot = b;
		bot.moveTo(p.getX() + 45, p.getY());
		// The bot may fetch a cudgel first, and a run overshoots: its way is long.
		waitFor("the bot's attack", 60000, () -> p.hostile == bot && p.getHP() < 100);
	}
}
