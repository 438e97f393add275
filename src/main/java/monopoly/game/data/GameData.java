/*
 * A game's turn state: the player list, the current player, the turn number and the start time.
 */
package monopoly.game.data;

import java.util.ArrayList;

public class GameData {
	public PlayerData currentPlayer;
	public ArrayList<PlayerData> playersList = new ArrayList<PlayerData>();
	public int turn;
	/** Epoch ms. */
	public long gameStartTime;
}
