package edu.bu.labs.pitfall;

public enum Difficulty
{
	EASY,
	MEDIUM,
	HARD;
	
	/**
	 * Chance that each candidate square becomes a pit. An unknown value exits the process rather
	 * than returning 0.
	 */
	public static double getPitProbability(Difficulty d)
	{
		double probability = 0.0;
		
		switch(d)
		{
			case EASY:
			{
				// ~10% of the grid will be Pit squares
				probability = 0.1;
				break;
			}
			case MEDIUM:
			{
				// ~25% of the grid will be Pit squares
				probability = 0.25;
				break;
			}
			case HARD:
			{
				// ~40% of the grid will be Pit squares
				probability = 0.4;
				break;
			}
			default:
			{
				System.err.println("ERROR: unknown difficulty value=" + d);
				System.exit(-1);
			}
		}
		
		return probability;
	}

}
