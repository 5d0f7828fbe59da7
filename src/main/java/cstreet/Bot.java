package cstreet;

/**
 * <p>definition of regular bots.</p>
 */
public class Bot extends Person {
  Thread thread;

  Bot(GameScreen gs) {
	this(gs, BotThread.botSeed);
  }

  Bot(GameScreen gs, int botSeed) {
	super(gs);

	// bot might get different sprite
	imagePixels = ImageAssembler.getInstance().getSpritePixels(botSeed+1);

	// adjust power according to game progress
	setPower(GameLogic.BOT_POWER[gs.getGameLogic().getStage()]);
	role = BOT;
	// Cycles 0..6, so regular sprites are 1..7; sprite 8 is left for the boss.
	BotThread.botSeed = (BotThread.botSeed+1)%7;
	// Spread 0..99 gives x 226..325 and y 120..169.
	int spread = Math.abs(BotThread.random.nextInt()%100);
	x = GameScreen.SCREEN_W+spread+50;
	y = MIN_Y+spread/2;
	direction = W;
	this.hp = GameLogic.BOT_HP[gs.getGameLogic().getStage()];
	inverted = true;

	// only start acting when the screen is shown
	if (gs.isShown()) {
	  startThread();
	}
  }

  void startThread() {
	// Calling startThread more than once never starts a second BotThread for the same bot.
	if (thread == null) {
	  thread = new Thread(new BotThread(this));
	  thread.start();
	}
  }

  void setX(int x) {
	this.x = x;
  }

  Player getPlayer() {
	return gameScreen.getPlayer();
  }
}
