package cstreet;

/**
 * <p>Game logic, decoupled from the Canvas.</p>
 */
public class GameLogic {
  // the game has three stages
  static final int STAGE_1 = 0;
  static final int STAGE_2 = 1;
  static final int STAGE_3 = 2;

  // state of bots per stage
  static final int[] MAX_BOT = new int[]{2,2,3};
  static final int[] STAGE_BOT_NUM = new int[]{1,2,3};
  static final int[] BOT_HP = new int[]{50,70,90};
  static final int[] BOT_POWER = new int[]{5,8,12};
  static final int[] BOSS_HP = new int[]{100,150,200};
  static final int[] BOSS_POWER = new int[]{10,20,30};

  // set the rhythm of battle
  static final int[] BOT_IDLE = new int[]{4,2,0};

  private GameScreen gameScreen;
  private Map map;

  // current stage of the game
  private int stage;
  private boolean accomplished;

  // for a certain stage, how many bots have been killed
  private int killedBots;
  private boolean bossAnnihilated;
  private boolean bossThrown;

  public GameLogic(GameScreen gs, Map m) {
	this.gameScreen = gs;
	this.map = m;

	// Two-way link, so the map can reach this logic.
	this.map.setGameLogic(this);
  }

  /**
   * <p>startNewStage is used to load map and start a new stage.</p>
   * @throws Exception if the map cannot be loaded
   */
  void startNewStage() throws Exception {
	// beyond the last stage, the whole game is accomplished
	if (stage > STAGE_3) {
	  // The stage is now 3, past every per-stage table, so nothing may index them with getStage()
	  // after this.
	  accomplished = true;
	  gameScreen.specialEffect.showContinue();
	} else {
	  // Per-stage state is reset before the map reloads.
	  killedBots = 0;
	  bossAnnihilated = false;
	  bossThrown = false;

	  map.reload(stage);

	  // all background has been set, activate the game
	  gameScreen.newStage();
	}
  }

  void startNewStage(int stage) throws Exception {
	this.stage = stage;

	startNewStage();
  }

  /**
   * <p>Once stage 1 is accomplished, stage 2 begins.</p>
   */
  void nextStage() {
	try {
	  stage++;
	  // Stage advances before loading, so a failed load leaves it advanced; the exception is only
	  // printed.
	  startNewStage();
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * <p>the current stage.</p>
   * @return stage 0, 1 or 2
   */
  int getStage() {
	return stage;
  }

  /**
   * Has the whole game been accomplished?
   * @return has game been accomplished
   */
  boolean gameAccomplished() {
	return accomplished;
  }

  /**
   * a stage is that, kill some bots and then kill the boss
   * @return has the current stage been accomplished
   */
  boolean stageAccomplished() {
	// Only the boss's death counts, and killedBots plays no part.
	return bossAnnihilated;
  }

  /**
   * how many bots have been killed, so far?
   */
  void increaseKilled() {
	killedBots++;
  }

  /**
   * <p>Throw out the boss, only once per stage.</p>
   */
  void throwBoss() {
	// bossThrown is cleared only in startNewStage, so it allows one boss per stage.
	if (bossThrown) {
	  return;
	}

	bossThrown = true;

	// The caller returns before the Boss is built, and stage is read when the thread runs.
	new Thread(new Runnable() {
	  public void run() {
		// add a boss
		gameScreen.addPerson(new Boss(gameScreen, stage));
	  }
	}).start();
  }

  /**
   * <p>when boss died, bossAnnihilated will be set to true.</p>
   * @param b boss is dead or not
   */
  void setBossAnnihilated(boolean b) {
	this.bossAnnihilated = b;
  }

}
