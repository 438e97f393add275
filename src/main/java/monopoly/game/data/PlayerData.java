package monopoly.game.data;

import core.net.PlayerConnection;

public class PlayerData {
	/** The player's connection; its connectionId is the player's uid. */
	public PlayerConnection userData;
	public int money;
	public int currentField;
	public int sittingPlace;
	public boolean isPlay;
}
