/*
 * The board as a list of squares, kept in the order they were added.
 */
package monopoly.game.data;

import java.util.ArrayList;

public class GameField {
	public ArrayList<Field> fieldsList = new ArrayList<Field>();
}
