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
		waitFor("the bot's attack", () -> p.hostile == b && p.getHP() < 100);
	}
}
