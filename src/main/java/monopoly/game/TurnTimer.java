package monopoly.game;

public class TurnTimer {
	/** When the current turn ends, in epoch ms. */
	public long endTime;

	public long getEndTime() {
		return endTime;
	}
}
