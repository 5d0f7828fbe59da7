package cstreet;

import java.util.Random;

/**
 * <p>All bots act as L shape (for example, run horizontally and vertically).</p>
 */
public class BotThread implements Runnable {
  private Bot bot;
  static Random random = new Random();

  /**
   * the appearance of bot is turning, in turns
   */
  static int botSeed = Math.abs(random.nextInt())%7;

  /**
   * each bot acts in its own thread, starting after a random idle time.
   */
  BotThread(Bot bot) {
	this.bot = bot;
  }

  public void run() {
	try {
	  // bot cannot attack players immediately
	  int idle = Math.abs(random.nextInt()%1000)+GameLogic.BOT_IDLE[bot.gameScreen.getGameLogic().getStage()];
	  if (bot.isBoss()) {
		idle = 0;
	  }

	  Thread.sleep(idle);
	} catch (InterruptedException e) {
	  // ignored
	}

	// the core part of bots machine to think and act
	while (true) {
	  // HP is checked only here, so a bot that dies mid-sleep still runs one more pass, guarded by
	  // the conditions below.
	  if (bot.getHP() <= 0) {
		break;
	  }

	  // randomly do something again
	  try {
		// About one decision per second per bot.
		Thread.sleep(1000);
	  } catch (InterruptedException e) {
		// don't care
	  }

	  // Holds the bot's monitor while deciding and starting an action, so other code locking the
	  // same Bot cannot interleave with it.
	  synchronized (bot) {
		// act only if not paused, a player exists, the bot is alive
		// and the stage is still going on
		if (!bot.gameScreen.paused()
			&& bot.getPlayer() != null
			&& bot.action != Person.PICK_CG
			&& (bot.isVisible() || !bot.gameScreen.reachTheEnd() || !bot.gameScreen.getGameLogic().stageAccomplished())) {
		  // randomly get a weapon from the ground
		  if (bot.gameScreen.weapons.size() > 0 && bot.weapon == null
			  && bot.gameScreen.getNearestWeapon(bot) != null
			  && random.nextInt()%2 == 0) {
			fetchWeapon();
		  } else {
			closePlayer();
		  }
		}
	  }
	}
  }

  /**
   * the simplest way to get a weapon: walk or race to the nearest one and pick it up.
   */
  private void fetchWeapon() {
	Weapon w = bot.gameScreen.getNearestWeapon(bot);
	int startX = bot.getX();
	int startY = bot.getY();
	int endX = w.getX();
	int endY = w.getY();

	// just rush!
	if (w.canBePick(bot)) {
	  bot.pickUp(w);
	} else {
	  // Close the larger gap first, which gives the L-shaped path; W/E head toward smaller/larger
	  // x, N/S toward smaller/larger y.
	  if (Math.abs(startX-endX) > Math.abs(startY-endY)) {
		bot.setDirection((startX > endX) ? Person.W : Person.E);
		if (Math.abs(startX-endX) > 50) {
		  bot.startRace();
		} else {
		  bot.startWalk();
		}
		bot.setToggle(false);
	  } else {
		bot.setDirection((startY > endY) ? Person.N : Person.S);
		bot.startWalk();
		bot.setToggle(false);
	  }
	}
  }

  /**
   * <p>the main engine of bot: attack the player when close, otherwise move towards him.</p>
   */
  private void closePlayer() {
	int endX = bot.getPlayer().getX();
	int endY = bot.getPlayer().getY();
	int startX = bot.getX();
	int startY = bot.getY();

	// small attacking scope
	if (Math.abs(startX-endX) < 22 && Math.abs(startY-endY) <= (10+Math.abs(random.nextInt()%10))) {
	  // Face left when the player is on the left.
	  bot.setInverted(endX < startX);

	  // Mood ranges -9..9, and every negative value falls into the first branch, so in stage 1
	  // startFist comes up about 60% of the time.
	  int mood = random.nextInt()%10;

	  // the higher the stage hit, the better intelligence of bot
	  switch (bot.gameScreen.getGameLogic().getStage()) {
		case GameLogic.STAGE_1:
		  if (mood < 2) {
			bot.startFist();
		  } else if (mood < 4) {
			bot.startKick();
		  } else if (mood < 6) {
			bot.startWalk();
		  } else if (mood < 8) {
			bot.setToggle(false);
		  } else {
			bot.setToggle(true);
		  }
		  break;
		case GameLogic.STAGE_2:
		  if (mood < 4) {
			bot.startFist();
		  } else if (mood < 6) {
			bot.startKick();
		  } else if (mood < 8) {
			bot.startWalk();
		  } else if (mood < 9) {
			bot.setToggle(false);
		  } else {
			bot.setToggle(true);
		  }
		  break;
		case GameLogic.STAGE_3:
		  if (mood < 5) {
			bot.startFist();
		  } else if (mood < 7) {
			bot.startKick();
		  } else if (mood < 8) {
			bot.startWalk();
		  } else if (mood < 9) {
			bot.setToggle(false);
		  } else {
			bot.setToggle(true);
		  }

		  break;
	  }
	} else {
	  if (Math.abs(startX-endX) > Math.abs(startY-endY)) {
		bot.setDirection((startX > endX) ? Person.W : Person.E);
		// Race only when the horizontal gap exceeds 58 (50 when heading for a weapon).
		if (Math.abs(startX-endX) > 58) {
		  bot.startRace();
		} else {
	  	  bot.startWalk();
		}
		bot.setToggle(false);
	  } else {
		bot.setDirection((startY > endY) ? Person.N : Person.S);
		bot.startWalk();
		bot.setToggle(false);
	  }
	}
  }

}
