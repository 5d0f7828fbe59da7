/*
 * Drives a real game through the emulator to check moving, fighting, cudgels, the boss and stage
 * changes: keys are pressed, then the game's state is polled with waitFor. The class setup
 * stretches every stage's bot idle time so common bots stay where they are put, and bot() strips a
 * bot's weapon so each hit's damage is exact. Several tests pause the game and call its hit
 * resolution directly, or set the map's x past its end to jump there. All tests share one
 * emulator, so each starts with newGame, and a test puts back state it changes by hand.
 */
package cstreet;

import static cstreet.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New game, moving, punch and kick, cudgels, boss and stages, and the rules they rest on, with the
 * common bots kept idle.
 */
public class FightTest {

	@BeforeClass
	public static void idleBots() {
		// Changes the game's static table for the rest of the JVM, so later test classes see idle
		// bots too; ScreensTest calls this same method.
		for (int i = 0; i < GameLogic.BOT_IDLE.length; i++) GameLogic.BOT_IDLE[i] = 600000;
	}

	/** The first common bot, standing, with no weapon. */
	static Bot bot(GameScreen gs) {
		for (int i = 0; i < gs.persons.size(); i++) {
			Person p = (Person) gs.persons.elementAt(i);
			if (p instanceof Bot && !p.isBoss()) {
				// The bot must stand before the test moves it or takes its weapon.
				waitFor("the bot to stand", () -> p.getAction() == Person.STOPPED);
				// Its cudgel is taken both out of the game and off the bot, so the bot fights
				// bare-handed.
				if (p.weapon != null) {
					gs.removeWeapon(p.weapon);
					p.weapon = null;
				}
				return (Bot) p;
			}
		}
		throw new AssertionError("no bot");
	}

	static void hold(int key, long ms) {
		// Unlike key, which presses and releases at once, this keeps the key down for ms
		// milliseconds.
		display().keyPressed(key);
		sleep(ms);
		display().keyReleased(key);
	}

	@Test
	public void newGameShowsTheStageThenPlayerBotsAndOneCudgel() {
		start();
		// start rather than newGame, so that newGame is only needed to clear a splash still up.
		// restart then always runs, so the caption awaited belongs to a fresh game.
		if (current() instanceof StartLogo) newGame();
		street.restart();
		waitFor("the caption", () -> current() instanceof SpecialEffect
				&& "ＳＴＡＧＥ １".equals(((SpecialEffect) current()).text));
		GameScreen gs = gameScreen();
		assertEquals(0, gs.getGameLogic().getStage());
		// The player starts at x 10, the same left bound that setX keeps while a stage runs.
		assertEquals(10, gs.getPlayer().getX());
		int bots = 0, lying = 0;
		for (int i = 0; i < gs.persons.size(); i++)
			if (((Person) gs.persons.elementAt(i)).getRole() == Sprite.BOT) bots++;
		for (int i = 0; i < gs.weapons.size(); i++)
			if (((Weapon) gs.weapons.elementAt(i)).owner == null) lying++;
		// Exactly as many bots as the first stage's MAX_BOT, and one cudgel lying unowned; cudgels
		// held by bots have an owner and are not counted.
		assertEquals(GameLogic.MAX_BOT[0], bots);
		assertEquals(1, lying);
		// The earlier game's cudgels have left with their threads.
		waitFor("one thread a cudgel", () -> cudgelThreads() == gs.weapons.size());
	}

	/** How many threads run a cudgel's loop. */
	static int cudgelThreads() {
		int n = 0;
		// Scans every live thread's stack for a frame in Cudgel.run, so a cudgel whose thread has
		// ended no longer counts.
		for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
			for (StackTraceElement e : trace)
				if (e.getClassName().equals("cstreet.Cudgel") && e.getMethodName().equals("run")) n++;
		return n;
	}

	@Test
	public void keysWalkRunAndScrollTheMap() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		// A 400 ms walk east from x 10 must move the player right.
		hold(Canvas.KEY_NUM6, 400);
		assertTrue(p.getX() > 10);
		waitFor("a stop", () -> p.getAction() == Person.STOPPED);

		// Two quick presses of 6 start a run, and 4 then stops it and clears running.
		key(Canvas.KEY_NUM6);
		key(Canvas.KEY_NUM6);
		waitFor("a run on the second press", () -> p.getAction() == Person.RUNNING);
		key(Canvas.KEY_NUM4);
		waitFor("a stop", () -> p.getAction() == Person.STOPPED && !p.running);

		int y = p.getY();
		// 2 moves the player up, so y falls; 8 moves it down.
		hold(Canvas.KEY_NUM2, 400);
		waitFor("a stop", () -> p.getAction() == Person.STOPPED);
		assertTrue(p.getY() < y);
		y = p.getY();
		hold(Canvas.KEY_NUM8, 400);
		waitFor("a stop", () -> p.getAction() == Person.STOPPED);
		assertTrue(p.getY() > y);

		sleep(400);
		// At x 126 the player is held still on screen: the map scrolls by the stride instead, and
		// every other sprite, here the nearest cudgel, shifts left by as much. With a stride of
		// 20, a cudgel at 100 ends at 80.
		p.setX(126);
		Sprite other = gs.getNearestWeapon(p);
		int mapX = gs.getMap().getX(), otherX = other.getX();
		hold(Canvas.KEY_NUM6, 400);
		waitFor("a stop", () -> p.getAction() == Person.STOPPED);
		sleep(400);
		int stride = gs.getMap().getX() - mapX;
		assertTrue(stride > 0);
		assertEquals(otherX - stride, other.getX());
		assertEquals(126, p.getX());
	}

	@Test
	public void punchAndKickHurtABotAndAKillReplacesIt() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Bot b = bot(gs);
		// 12 px east on the same row lies inside the fist's reach of 22 px.
		b.moveTo(p.getX() + 12, p.getY());
		key('*');
		// A punch takes 10 HP and scores 10; the kick below takes 10 more, leaving BOT_HP[0] - 20
		// and a score of 20.
		waitFor("the punch", () -> b.getHP() == GameLogic.BOT_HP[0] - 10 && p.getScore() == 10);
		waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);
		b.moveTo(p.getX() + 12, p.getY());
		key(Canvas.KEY_NUM0);
		waitFor("the kick", () -> b.getHP() == GameLogic.BOT_HP[0] - 20 && p.getScore() == 20);
		waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);

		int persons = gs.persons.size();
		// At HP 10 the next punch kills, and the score rises from 20 to 120, 100 in all.
		b.setHP(10);
		b.moveTo(p.getX() + 12, p.getY());
		key('*');
		waitFor("the kill's score", () -> p.getScore() == 120);
		// The dead bot leaves persons while the count stays the same, so another bot has taken its
		// place.
		assertFalse(gs.persons.contains(b));
		assertEquals(persons, gs.persons.size());
	}

	@Test
	public void cudgelIsPickedSwungDroppedAndRemoved() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Weapon c = gs.getNearestWeapon(p);
		// The nearest cudgel is put 5 px ahead, where the fist key picks it up rather than
		// punching.
		c.setX(p.getX() + 5);
		c.setY(p.getY());
		key('*');
		waitFor("the pick", () -> p.weapon == c && c.status == Weapon.HOLD && p.getAction() == Person.STOPPED);

		Bot b = bot(gs);
		// 30 px lies beyond the fist's 22 but within the cudgel's 32, and a cudgel hit takes 15
		// HP.
		b.moveTo(p.getX() + 30, p.getY());
		key('*');
		waitFor("the swing", () -> b.getHP() == GameLogic.BOT_HP[0] - 15);
		waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);

		// The bot, facing west toward the player, punches; the player loses the cudgel, which
		// falls to LYING with no owner and must still be in weapons 9 s later.
		b.moveTo(p.getX() + 12, p.getY());
		b.setInverted(true);
		b.startFist();
		waitFor("the drop", () -> p.weapon == null);
		waitFor("the fall", () -> c.owner == null && c.status == Weapon.LYING);
		long dropped = System.currentTimeMillis();
		waitFor("the removal", () -> !gs.weapons.contains(c));
		long after = System.currentTimeMillis() - dropped;
		assertTrue(after + " ms", after > 9000);
	}

	@Test
	public void bossAtTheEndThenExactlyOneStageAtATimeThenTheFinalScreen() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		// HP 1000 keeps the boss's blows from ending the game during the run east from x 140,
		// which is retried for up to 15 s.
		p.setHP(1000);
		p.setX(140);
		// The boss's blows stop the run: the player runs on.
		for (int i = 0; i < 150 && !gs.reachTheEnd(); i++) {
			if (p.getAction() == Person.STOPPED) {
				key(Canvas.KEY_NUM6);
				key(Canvas.KEY_NUM6);
			}
			sleep(100);
		}
		assertTrue("the map's end", gs.reachTheEnd());
		// 4 stops the run at the map's end.
		key(Canvas.KEY_NUM4);
		assertEquals(1, bosses(gs));
		Person boss = null;
		for (int i = 0; i < gs.persons.size(); i++)
			if (((Person) gs.persons.elementAt(i)).isBoss()) boss = (Person) gs.persons.elementAt(i);
		assertNotNull("an armed boss", boss.weapon);
		// The boss holds a weapon, and its power is BOSS_POWER[0] times 3/2 in integer arithmetic:
		// 20 gives 30, and 15 gives 22 because the half is dropped.
		assertEquals(GameLogic.BOSS_POWER[0] * 3 / 2, boss.getPower());

		// The boss fights back: the player keeps punching until it falls.
		boss.setHP(1);
		for (int i = 0; i < 20 && !gs.getGameLogic().stageAccomplished(); i++) {
			waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);
			p.setDirection(Person.E);
			boss.moveTo(p.getX() + 10, p.getY());
			key('*');
			sleep(700);
		}
		assertTrue("the boss's death ends the stage", gs.getGameLogic().stageAccomplished());
		walkOff(gs, 1);

		// Later stages skip the fight: the boss flag alone, with the map at its end, lets the
		// player walk off.
		gs.getGameLogic().setBossAnnihilated(true);
		walkOff(gs, 2);
		gs.getGameLogic().setBossAnnihilated(true);
		walkOff(gs, 3);
		assertTrue(current() instanceof SpecialEffect);
		// After the third stage the game ends on a SpecialEffect, and the left soft key, -6, then
		// brings up the menu, a List.
		key(-6);
		waitFor("the menu", () -> current() instanceof javax.microedition.lcdui.List);
	}

	/** Places the target at dx, dy from the attacker, resolves the hit, and tells if it landed. */
	static boolean lands(Runnable hit, Person attacker, Person target, int dx, int dy) {
		// hostile is cleared first, so only the hit itself can set it to the attacker; the hit
		// runs on the caller's thread.
		target.hostile = null;
		target.moveTo(attacker.getX() + dx, attacker.getY() + dy);
		hit.run();
		return target.hostile == attacker;
	}

	@Test
	public void reachWindowsOfFistKickAndCudgelAndFriendAttack() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		Bot b = bot(gs);
		// The pause keeps player and bots where they are put while hits are resolved by hand.
		key('#');
		waitFor("the pause", () -> gs.paused());
		p.moveTo(40, 150);
		Runnable fist = () -> gs.fistResult(p), cudgel = () -> gs.cudgelResult(p);
		// Facing east, the fist lands from 3 px behind to 22 px ahead and from 7 px above to 10 px
		// below; the cudgel reaches from 13 px behind to 32 px ahead.
		assertTrue(lands(fist, p, b, 22, 0) && lands(fist, p, b, -3, 0));
		assertFalse(lands(fist, p, b, 23, 0) || lands(fist, p, b, -4, 0));
		assertTrue(lands(fist, p, b, 0, 10) && lands(fist, p, b, 0, -7));
		assertFalse(lands(fist, p, b, 0, 11) || lands(fist, p, b, 0, -8));
		assertTrue(lands(cudgel, p, b, 32, 0) && lands(cudgel, p, b, -13, 0));
		assertFalse(lands(cudgel, p, b, 33, 0) || lands(cudgel, p, b, -14, 0));
		// Inverted, the player faces west and every window mirrors: the fist covers -22 to 3, the
		// cudgel -32 to 13.
		p.setInverted(true);
		assertTrue(lands(fist, p, b, -22, 0) && lands(fist, p, b, 3, 0));
		assertFalse(lands(fist, p, b, -23, 0) || lands(fist, p, b, 4, 0));
		assertTrue(lands(cudgel, p, b, -32, 0) && lands(cudgel, p, b, 13, 0));
		assertFalse(lands(cudgel, p, b, -33, 0) || lands(cudgel, p, b, 14, 0));

		Bot a = null;
		for (int i = 0; i < gs.persons.size(); i++)
			if (gs.persons.elementAt(i) instanceof Bot && gs.persons.elementAt(i) != b) a = (Bot) gs.persons.elementAt(i);
		Bot friend = a;
		// Another bot faces east with b 10 px ahead; its punch lands on b only while friend attack
		// is on.
		friend.setInverted(false);
		gs.switchFriendAttack(false);
		assertFalse("no friend attack", lands(() -> gs.fistResult(friend), friend, b, 10, 0));
		gs.switchFriendAttack(true);
		assertTrue("friend attack", lands(() -> gs.fistResult(friend), friend, b, 10, 0));
		b.stop();

		p.setInverted(false);
		// # resumes the game, because the kick is driven by a key and must play through its
		// frames.
		key('#');
		Runnable kick = () -> {
			key(Canvas.KEY_NUM0);
			// The kick has reached its last frame KICK_3, and the player stands again, before
			// hostile is read.
			waitFor("the kick", () -> p.getStatus() == Person.KICK_3);
			waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);
		};
		// A kick has the same 22 px reach as the fist.
		assertFalse("a kick misses past 22", lands(kick, p, b, 23, 0));
		assertTrue("a kick lands at 22", lands(kick, p, b, 22, 0));
	}

	@Test
	public void playerStaysInTheStreetUntilTheStageIsDone() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		key('#');
		waitFor("the pause", () -> gs.paused());
		// While the stage runs, setX keeps the player between 10 and 146: 5 gives 10 and 200 gives
		// 146.
		p.setX(5);
		assertEquals(10, p.getX());
		p.setX(200);
		assertEquals(146, p.getX());
		// The boss's death alone does not lift the right bound.
		gs.getGameLogic().setBossAnnihilated(true);
		p.setX(200);
		assertEquals("the map's end is not reached", 146, p.getX());
		// x 10000 is past the end, and move(1) then leaves the map at its end; the bound becomes
		// 226, so 227 is held to 226.
		gs.getMap().setX(10000);
		gs.getMap().move(1);
		p.setX(226);
		assertEquals(226, p.getX());
		p.setX(227);
		assertEquals(226, p.getX());
		// While toggle is set, setX keeps the old x: 100 leaves 226.
		p.setToggle(true);
		p.setX(100);
		assertEquals(226, p.getX());
		// Toggle and the boss flag are put back so this state does not carry into later tests.
		p.setToggle(false);
		p.setX(100);
		gs.getGameLogic().setBossAnnihilated(false);
	}

	@Test
	public void mapStopsAtItsEndAndThrowsTheBossOnce() {
		GameScreen gs = newGame();
		Map m = gs.getMap();
		// w is the first stage's map width; the map's x runs from 0 to w - 191.
		int w = Street.loadImage("/m1.png").getWidth();
		// A move left at 0 still returns true and leaves x at 0.
		assertTrue(m.move(-5));
		assertEquals(0, m.getX());

		// One step from w - 353, to w - 352, throws no boss; the next, to w - 351, throws one; a
		// third throws no second.
		m.setX(w - 353);
		m.move(1);
		sleep(300);
		assertEquals(0, bosses(gs));
		m.move(1);
		waitFor("the boss", () -> bosses(gs) == 1);
		m.move(1);
		sleep(300);
		assertEquals(1, bosses(gs));

		// From w - 192 one step reaches w - 191 without reaching the end. The next step is
		// refused, and only then does reachTheEnd turn true; a step back clears it.
		m.setX(w - 192);
		assertTrue(m.move(1));
		assertFalse(m.reachTheEnd());
		assertFalse(m.move(1));
		assertTrue(m.reachTheEnd());
		assertEquals(w - 191, m.getX());
		assertTrue(m.move(-1));
		assertFalse(m.reachTheEnd());
	}

	static int bosses(GameScreen gs) {
		int n = 0;
		for (int i = 0; i < gs.persons.size(); i++)
			if (((Person) gs.persons.elementAt(i)).isBoss()) n++;
		return n;
	}

	/** Walks the player off the right edge of the map's end, and checks the stage that follows. */
	static void walkOff(GameScreen gs, int next) {
		Player p = gs.getPlayer();
		// The map is put at its end and the player at the right bound, then 6 is held until the
		// fade's SpecialEffect appears. Stages 1 and 2 come back to the game screen with the
		// player near the left, while after the third the stage becomes 3 and no game screen
		// follows.
		gs.getMap().setX(10000);
		p.setX(146);
		display().keyPressed(Canvas.KEY_NUM6);
		waitFor("the fade", () -> current() instanceof SpecialEffect);
		display().keyReleased(Canvas.KEY_NUM6);
		if (next < 3) {
			gameScreen();
			assertTrue("the player starts at the left", p.getX() < 30);
		} else {
			waitFor("the final screen", () -> gs.getGameLogic().getStage() == 3);
		}
		sleep(500);
		assertEquals(next, gs.getGameLogic().getStage());
	}
}
