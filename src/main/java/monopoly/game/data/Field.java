/*
 * One board square: its index, level, owner and mortgage flag.
 */
package monopoly.game.data;

public class Field {
	public int index;
	public int level;
	public PlayerData owner;
	public boolean mortgage;

	public PlayerData getOwner() {
		return owner;
	}

	public boolean getMortgage() {
		return mortgage;
	}
}
