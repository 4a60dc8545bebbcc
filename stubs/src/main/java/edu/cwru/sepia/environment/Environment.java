// Plain stand-in for the SEPIA engine: the small run loop that a host needs.
package edu.cwru.sepia.environment;

import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Unit;
import edu.cwru.sepia.util.Direction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays agents against each other on a state. Each turn every agent sees the same state, then
 * their actions are carried out in the order of the agents; the game ends after a turn in which a
 * player has no units left, or when turnLimit turns have been played.
 */
public class Environment
{

	public static void run(State state, Agent[] agents, int turnLimit)
	{
		State.StateView view = state.getView();
		History history = new History();
		boolean isOver = false;
		while(!isOver)
		{
			List<Map<Integer, Action>> turnActions = new ArrayList<Map<Integer, Action>>();
			for(Agent agent : agents)
			{
				turnActions.add(view.getTurnNumber() == 0
					? agent.initialStep(view, history.getView())
					: agent.middleStep(view, history.getView()));
			}
			for(Map<Integer, Action> actions : turnActions)
			{
				if(actions != null)
				{
					for(Action action : actions.values())
					{
						execute(state, history, action);
					}
				}
			}
			isOver = view.getTurnNumber() + 1 >= turnLimit;
			for(Integer player : view.getPlayerNumbers())
			{
				isOver = isOver || view.getUnitIds(player).isEmpty();
			}
			state.nextTurn();
		}
		for(Agent agent : agents)
		{
			agent.terminalStep(view, history.getView());
		}
	}

	/**
	 * An attack removes its target if both still stand; a build puts a unit of the template on the
	 * first free square next to the builder.
	 */
	private static void execute(State state, History history, Action action)
	{
		State.StateView view = state.getView();
		Unit.UnitView unit = view.getUnit(action.getUnitID());
		if(unit == null)
		{
			return;
		}
		if(action.isAttack())
		{
			Unit.UnitView target = view.getUnit(action.getTargetID());
			if(target != null)
			{
				state.removeUnit(target.getID());
				history.addDeathLog(view.getTurnNumber(), new DeathLog(target.getID(), target.getTemplateView().getPlayer()));
			}
			return;
		}
		for(Direction direction : Direction.values())
		{
			int x = unit.getXPosition() + direction.xComponent();
			int y = unit.getYPosition() + direction.yComponent();
			if(x >= 0 && y >= 0 && x < view.getXExtent() && y < view.getYExtent() && !view.isUnitAt(x, y))
			{
				state.addUnit(action.getTargetID(), x, y);
				return;
			}
		}
	}

}
