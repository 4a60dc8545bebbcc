/*
 * Gates turns by turn number: even player IDs act on multiples of 2, odd IDs on multiples of 3.
 */
package edu.bu.labs.pitfall;

import edu.cwru.sepia.environment.model.state.State;

public class Synchronizer
{
	
	public static boolean isMyTurn(int playerID, State.StateView state)
	{
		int multiplier = ((playerID % 2) == 0) ? 2 : 3;
		// Turns like 0 or 6 satisfy both, so both players act then.
		return (state.getTurnNumber() % multiplier) == 0;
	}
	
}
