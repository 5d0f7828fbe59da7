/*
 * Checks screens and drawing around the fight by reading pixels of frames painted off-screen, with
 * the common bots kept idle through FightTest's setup. Most tests pause with # so nothing moves
 * while a frame is painted or a sprite is placed. Colours are compared as 0xRRGGBB, as
 * Emulator.rgb returns them. Sound is checked by counting clips started on the SoundDevice test
 * mixer.
 */
package cstreet;

import static cstreet.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pause and game over, HUD, settings, manual, hit sound and images, and the rules they rest on, with
 * the common bots kept idle.
 */
public class ScreensTest {
	static final int WHITE = 0xffffff, BLACK = 0, GREEN = 0x00ff00;

	@BeforeClass
	public static void idleBots() {
		FightTest.idleBots();
	}

	@Test
	public void pauseFreezesTheGameAndTheDeathShowsGameOver() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		// 6 stays held through the pause, so the walk goes on by itself once # lifts it.
		display().keyPressed(Canvas.KEY_NUM6);
		waitFor("a walk", () -> p.getX() > 12);
		key(Canvas.KEY_POUND);
		waitFor("the pause", () -> gs.paused());
		// The player is given 300 ms to settle, then must not move in the next 400 ms.
		sleep(300);
		int x = p.getX();
		sleep(400);
		assertEquals("the player stands still", x, p.getX());
		Image paused = frame(gs);
		// White inside the box, and black 3 px down and right of it for the shadow.
		assertEquals("PAUSED! box", WHITE, rgb(paused, 106, 105));
		assertEquals("its shadow", BLACK, rgb(paused, 109, 108));
		key(Canvas.KEY_POUND);
		waitFor("the walk to go on", () -> p.getX() > x);
		display().keyReleased(Canvas.KEY_NUM6);

		Bot b = FightTest.bot(gs);
		// At HP 1 one punch from a bot 12 px east and facing west kills the player, who then
		// leaves persons.
		p.setHP(1);
		b.moveTo(p.getX() + 12, p.getY());
		b.setInverted(true);
		b.startFist();
		waitFor("the player's death", () -> !gs.persons.contains(p));
		// Once the game is over, # no longer pauses.
		key(Canvas.KEY_POUND);
		assertFalse("no pause after game over", gs.paused());
		Image over = frame(gs);
		assertEquals("Game Over! box", WHITE, rgb(over, 114, 105));
		assertEquals("its shadow", BLACK, rgb(over, 118, 108));
	}

	@Test
	public void hpBarFollowsHpAndScoreIsDrawnInDigits() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		key(Canvas.KEY_POUND);
		// At full HP the green bar reaches x 66; at HP 50 it reaches x 32 but not 33; at HP 1
		// there is no green even at x 2.
		assertEquals(GREEN, rgb(frame(gs), 66, 3));
		p.setHP(50);
		Image half = frame(gs);
		assertEquals(GREEN, rgb(half, 32, 3));
		assertNotEquals(GREEN, rgb(half, 33, 3));
		p.setHP(1);
		assertNotEquals("hp 1 draws no bar", GREEN, rgb(frame(gs), 2, 3));

		// Score 305 is drawn up to the right edge: along row 2 from x 163, every fourth column is
		// white and the rest are black.
		p.incrementScore(305);
		Image score = frame(gs);
		for (int x = 163; x < 176; x++)
			assertEquals("column " + x, (x - 163) % 4 == 0 ? WHITE : BLACK, rgb(score, x, 2));
		// getNumbers gives one image per digit, most significant first, and reuses one Image per
		// digit: the 0 and 5 of 305 are the same objects that getNumbers(0) and getNumbers(5)
		// return.
		Image[] digits = ImageFont.getInstance().getNumbers(305);
		assertEquals(3, digits.length);
		assertSame(ImageFont.getInstance().getNumbers(0)[0], digits[1]);
		assertSame(ImageFont.getInstance().getNumbers(5)[0], digits[2]);
	}

	@Test
	public void settingsTurnSoundAndFriendAttackOff() {
		GameScreen gs = newGame();
		key(-6);
		waitFor("the menu", () -> current() instanceof Menu);
		choose((Menu) current(), 2);
		waitFor("the settings", () -> current() instanceof Config);
		Config config = (Config) current();
		// Selecting an entry is not enough: itemStateChanged applies it, as the form's listener
		// would. Index 1 turns an option off and 0 turns it back on.
		config.soundChoice.setSelectedIndex(1, true);
		config.itemStateChanged(config.soundChoice);
		assertFalse(gs.soundEnabled);
		assertTrue(gs.friendAttack);
		config.friendAttackChoice.setSelectedIndex(1, true);
		config.itemStateChanged(config.friendAttackChoice);
		assertFalse(gs.friendAttack);
		config.soundChoice.setSelectedIndex(0, true);
		config.itemStateChanged(config.soundChoice);
		assertTrue(gs.soundEnabled);
		// An OK command made here and sent to Config brings back the menu.
		display().commandAction(new Command("确定", Command.OK, 1), config);
		waitFor("the menu", () -> current() instanceof Menu);
	}

	@Test
	public void manualShowsTheInstructions() {
		newGame();
		key(-6);
		waitFor("the menu", () -> current() instanceof Menu);
		// Entry 3 shows the manual as an Alert, checked against the game's own title and text.
		choose((Menu) current(), 3);
		waitFor("the manual", () -> current() instanceof Alert);
		Alert manual = (Alert) current();
		assertEquals("说明", manual.getTitle());
		assertTrue(manual.getString().contains("0 - 脚/武器"));
	}

	@Test
	public void kickPlaysTheHitSoundOnlyWhenSoundIsOn() {
		GameScreen gs = newGame();
		Player p = gs.getPlayer();
		// started counts Clip.start calls on the test mixer, and a kick with sound on adds exactly
		// one.
		int before = SoundDevice.started.get();
		key(Canvas.KEY_NUM0);
		waitFor("the hit sound", () -> SoundDevice.started.get() == before + 1);
		waitFor("the player to stand", () -> p.getAction() == Person.STOPPED);

		// With sound off, a kick run through to KICK_3 and 500 ms more adds none.
		gs.switchSound(false);
		key(Canvas.KEY_NUM0);
		waitFor("the kick", () -> p.getStatus() == Person.KICK_3);
		sleep(500);
		assertEquals(before + 1, SoundDevice.started.get());
	}

	@Test
	public void spritesAreAssembledAndDrawnWhereTheyStand() {
		GameScreen gs = newGame();
		ImageAssembler assembler = ImageAssembler.getInstance();
		// Head 0's sprite has 19 frames, each holding width × height pixels from imageDimension.
		short[][] frames = assembler.getSpritePixels(0);
		assertEquals(19, frames.length);
		for (int i = 0; i < frames.length; i++)
			assertEquals(ImageAssembler.imageDimension[i][0] * ImageAssembler.imageDimension[i][1], frames[i].length);
		// Both the cudgel's pixel 75 and the first pixel of head 0's first frame hold the sheet's
		// colour.
		short sheet = (short) 0xf4cf;
		// 150 pixels, the 10 × 15 box that is drawn at the end.
		assertEquals(150, assembler.getCudgelPixels()[0].length);
		assertEquals(sheet, assembler.getCudgelPixels()[0][75]);
		assertEquals(sheet, frames[0][0]);
		// The sheet's colour is a skin placeholder: a bot's head makes it one of the skins.
		short skin = assembler.getSpritePixels(1)[0][16 * 20];
		assertTrue(Integer.toHexString(skin), java.util.Arrays.asList((short) 0xf390, (short) 0xffc0,
				(short) 0xf099, (short) 0xf609, (short) 0xf808).contains(skin));
		// Heads 0 to 8 are accepted; -1 and 9 throw IllegalArgumentException.
		assembler.getSpritePixels(8);
		for (int head : new int[] { -1, 9 }) {
			try {
				assembler.getSpritePixels(head);
				fail("head " + head);
			} catch (IllegalArgumentException e) {
			}
		}

		key(Canvas.KEY_POUND);
		Player p = gs.getPlayer();
		// At x 50 facing east, the RUN_RUN frame spans columns 50 to 71 with its top row at 117;
		// facing west, it is drawn 6 px further left, at 44 to 65.
		p.moveTo(50, 150);
		p.setStatus(Person.RUN_RUN);
		assertDrawn(new int[] { 50, 71, 117 }, p, false);
		assertDrawn(new int[] { 44, 65, 117 }, p, true);

		Cudgel c = new Cudgel(gs);
		c.setX(80);
		c.setY(150);
		// 0x005a is 90, the ROTATE_90 bits of the DirectGraphics stub: the 10 × 15 cudgel is drawn
		// 15 wide and 10 high, at 80 to 94 by 150 to 159.
		c.setImageManipulation(0x005a);
		assertDrawn(new int[] { 80, 94, 150, 159 }, c);
		c.setImageManipulation(0);
		assertDrawn(new int[] { 80, 89, 150, 164 }, c);
	}

	/** Checks the columns and top row of the person's frame, drawn facing either way. */
	static void assertDrawn(int[] box, Person p, boolean inverted) {
		p.setInverted(inverted);
		Image image = Image.createImage(176, 208);
		p.display(image.getGraphics());
		// The left column is sampled at the top row and the right column at y 149. Each must be
		// painted, with white just outside it, and white above the top row.
		assertNotEquals(WHITE, rgb(image, box[0], box[2]));
		assertNotEquals(WHITE, rgb(image, box[1], 149));
		assertEquals(WHITE, rgb(image, box[0] - 1, box[2]));
		assertEquals(WHITE, rgb(image, box[1] + 1, 149));
		assertEquals(WHITE, rgb(image, box[0], box[2] - 1));
	}

	/** Checks the corners of the cudgel as drawn. */
	static void assertDrawn(int[] box, Cudgel c) {
		Image image = Image.createImage(176, 208);
		c.display(image.getGraphics());
		// The top-left and bottom-right corners must be painted, and the pixels right of the
		// top-right corner and below the bottom-left corner must be white.
		assertNotEquals(WHITE, rgb(image, box[0], box[2]));
		assertNotEquals(WHITE, rgb(image, box[1], box[3]));
		assertEquals(WHITE, rgb(image, box[1] + 1, box[2]));
		assertEquals(WHITE, rgb(image, box[0], box[3] + 1));
	}
}
