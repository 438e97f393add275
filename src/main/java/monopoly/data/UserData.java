/*
 * Holds one user row as DBManager.getUsers fills it by reflection, so every field name must match
 * a column of table user and every field type must accept the driver's value for it.
 */
package monopoly.data;

/**
 * One row of table user; each field is the column of the same name.
 */
public class UserData {
	public int uid;
	public String name;
	public int money_real;
	/**
	 * Private unlike the other fields and read through getMoney_game; reflection sets it anyway.
	 */
	private int money_game;
	public int level;
	public int currentExp;
	public int expToLevel;
	public int energy;
	public int energyMax;
	public int gamesPlayed;
	public int winCount;
	public int weeklyWinCount;
	public int loseCount;
	public int drawCount;
	public int money_earn;
	public int rankWinRate;
	public int rankMoneyGame;
	public int rankWeeklyWinRate;
	public boolean vipBonusActive;
	public boolean mafiaBonusActive;
	public boolean bonusBonusActive;
	public long lastEnergyRegenTime;
	public String photo_url;
	public int rightsLevel;
	public int avatarIndex;
	public boolean isUseAvatar;
	public int typingColor;

	public int getMoney_game() {
		return money_game;
	}
}
