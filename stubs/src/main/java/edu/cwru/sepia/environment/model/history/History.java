// Plain stand-in for the SEPIA engine: only what this project calls.
package edu.cwru.sepia.environment.model.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What happened in earlier turns: the deaths of each turn.
 */
public class History
{

	private final Map<Integer, List<DeathLog>> turn2DeathLogs = new HashMap<Integer, List<DeathLog>>();
	private final HistoryView                  view = new HistoryView();

	public HistoryView getView()
	{
		return this.view;
	}

	public void addDeathLog(int turn, DeathLog deathLog)
	{
		this.turn2DeathLogs.computeIfAbsent(turn, t -> new ArrayList<DeathLog>()).add(deathLog);
	}

	public class HistoryView
	{

		/**
		 * The deaths of the given turn, an empty list when there were none.
		 */
		public List<DeathLog> getDeathLogs(int turn)
		{
			return turn2DeathLogs.getOrDefault(turn, new ArrayList<DeathLog>());
		}

	}

}
