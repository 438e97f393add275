package monopoly.lobby.matchMaker;

import monopoly.data.UserData;

/**
 * Matchmaking is not part of this code: no player waits in it, so a player's part leaves it as it is.
 */
public class GameMatchController {
	public void onPlayerPart(UserData userData) {
	}
}
