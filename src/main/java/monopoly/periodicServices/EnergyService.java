package monopoly.periodicServices;

public class EnergyService {
	/** Milliseconds between two energy regenerations. */
	public static long energyRegenerationRate = 10 * 60 * 1000;
}
