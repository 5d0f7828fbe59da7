package cstreet;

import static cstreet.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6, with the bots acting on their own threads. */
public class BotTest {

	@Test
	public void aBotLeftAloneComesToThePlayerAndAttacks() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Bot b = FightTest.bot(gs);
		b.moveTo(p.getX() + 45, p.getY());
		// The bot may fetch a cudgel first, and a run overshoots: its way is long.
		waitFor("the bot's attack", 60000, () -> p.hostile == b && p.getHP() < 100);
	}
}
