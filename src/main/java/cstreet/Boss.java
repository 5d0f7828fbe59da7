package cstreet;

/**
 * <p>a boss is a bot with its own sprite, power and hp, depending on the stage.</p>
 */
public class Boss extends Bot {
  /**
   * Index into the per-stage tables in GameLogic, so it must be 0, 1 or 2.
   */
  private int stage;

  Boss(GameScreen gs, int stage) {
	super(gs);

	this.stage = stage;

	// reset the sprite from common bots
	imagePixels = ImageAssembler.getInstance().getSpritePixels(8);

	// power and hp of boss differ from common bots
	setPower(GameLogic.BOSS_POWER[stage]);
	role = BOT;
	// Spawn spread is 0..29 (narrower than a common bot's 0..99), so x is 226..255 and y is
	// 120..134.
	int spread = Math.abs(BotThread.random.nextInt()%30);
	x = GameScreen.SCREEN_W+spread+50;
	y = MIN_Y+spread/2;
	direction = W;
	this.hp = GameLogic.BOSS_HP[stage];
	inverted = true;

	// Bot's constructor may already have started the thread; startThread's null check keeps it to
	// one.
	if (gs.isShown()) {
	  startThread();
	}
  }

  boolean isBoss() {
	return true;
  }
}
