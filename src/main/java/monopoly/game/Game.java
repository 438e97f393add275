package monopoly.game;

import core.net.Session;

import monopoly.game.data.GameData;
import monopoly.game.data.GameField;

/**
 * A running game: a session whose id is the game's id. Game play, which fills it, is not part of
 * this code.
 */
public class Game extends Session {
	public boolean isExit;
	public boolean isEnd;
	public boolean isClose;
	public int size;
	public int stake;
	public int stakeType;
	public GameData gameData = new GameData();
	public GameField gameField = new GameField();
	public TurnTimer turnTimer = new TurnTimer();

	public Game(String name, int id) {
		super(name, id);
	}

	public boolean getIsExit() {
		return isExit;
	}
}
