// Plain stand-in for the SEPIA engine: only what this project calls.
package edu.cwru.sepia.agent;

import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * A player. initialStep runs at turn 0, middleStep at every later turn and terminalStep once the
 * game is over; a step returns the actions of this player's units by unit ID, or null for none.
 */
public abstract class Agent
{

	private final int playerNumber;

	public Agent(int playerNumber)
	{
		this.playerNumber = playerNumber;
	}

	public int getPlayerNumber()
	{
		return this.playerNumber;
	}

	public abstract Map<Integer, Action> initialStep(State.StateView state, History.HistoryView history);

	public abstract Map<Integer, Action> middleStep(State.StateView state, History.HistoryView history);

	public abstract void terminalStep(State.StateView state, History.HistoryView history);

	public abstract void savePlayerData(OutputStream outputStream);

	public abstract void loadPlayerData(InputStream inputStream);

}
