/*
 * Builds the player fighter from sprite set 0 with power 10 and hp 100, placed at (10, 140), and
 * keeps a running score.
 */
package cstreet;

public class Player extends Person {
	private int score = 0;

	Player(GameScreen gs) {
		super(gs);
		this.imagePixels =
			ImageAssembler.getInstance().getSpritePixels(0);
		setPower(10);
		this.role = PLAYER;
		this.hp = 100;
		this.x = 10;
		this.y = 140;
	}

	void setX(int x) {
		// Positions past 226 are ignored. Until the stage is accomplished and the map has reached
		// its end, x is capped at 146; for example, 150 becomes 146. x is never below 10.
		if (toggle || x > 226)
			return;
		if (x > 146 &&
			!(gameScreen.getGameLogic().stageAccomplished() &&
			gameScreen.reachTheEnd()))
			this.x = 146;
		else
			this.x = x;
		this.x = this.x < 10 ? 10 : this.x;
	}

	int getScore() {
		return score;
	}

	void incrementScore(int score) {
		this.score += score;
	}
}
