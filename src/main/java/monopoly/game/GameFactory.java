/*
 * Lists running games; lookup by id scans the list and returns null when no game matches.
 */
package monopoly.game;

import java.util.Vector;

public class GameFactory {
	public Vector<Game> activeGames = new Vector<Game>();

	public Game getGameById(int id) {
		for (Game game : activeGames) {
			if (game.id == id) return game;
		}
		return null;
	}
}
