// Plain stand-in for the SEPIA engine: only what this project calls, and what a host needs to lay
// out a board.
package edu.cwru.sepia.environment.model.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The board: its size, the turn number, the players' templates and the units on it. Agents read it
 * through its StateView.
 */
public class State
{

	private final int                                xExtent;
	private final int                                yExtent;
	private int                                      turnNumber;
	private int                                      nextID;
	private final Map<Integer, Template.TemplateView> templates = new LinkedHashMap<Integer, Template.TemplateView>();
	private final Map<Integer, Unit.UnitView>        units = new LinkedHashMap<Integer, Unit.UnitView>();
	private final StateView                          view = new StateView();

	public State(int xExtent, int yExtent)
	{
		this.xExtent = xExtent;
		this.yExtent = yExtent;
	}

	public StateView getView()
	{
		return this.view;
	}

	public Template.TemplateView addTemplate(int player, String name)
	{
		Template.TemplateView templateView = new Template.TemplateView(this.nextID++, name, player);
		this.templates.put(templateView.getID(), templateView);
		return templateView;
	}

	public Unit.UnitView addUnit(int templateID, int x, int y)
	{
		Unit.UnitView unitView = new Unit.UnitView(this.nextID++, this.templates.get(templateID), x, y);
		this.units.put(unitView.getID(), unitView);
		return unitView;
	}

	public void removeUnit(int unitID)
	{
		this.units.remove(unitID);
	}

	public void nextTurn()
	{
		this.turnNumber++;
	}

	public class StateView
	{

		public int getXExtent()
		{
			return xExtent;
		}

		public int getYExtent()
		{
			return yExtent;
		}

		public int getTurnNumber()
		{
			return turnNumber;
		}

		/**
		 * Every player who owns a template, in ascending order.
		 */
		public Integer[] getPlayerNumbers()
		{
			TreeSet<Integer> players = new TreeSet<Integer>();
			for(Template.TemplateView templateView : templates.values())
			{
				players.add(templateView.getPlayer());
			}
			return players.toArray(new Integer[0]);
		}

		public List<Integer> getUnitIds(int player)
		{
			List<Integer> unitIDs = new ArrayList<Integer>();
			for(Unit.UnitView unitView : units.values())
			{
				if(unitView.getTemplateView().getPlayer() == player)
				{
					unitIDs.add(unitView.getID());
				}
			}
			return unitIDs;
		}

		/**
		 * Returns null once the unit is gone.
		 */
		public Unit.UnitView getUnit(int unitID)
		{
			return units.get(unitID);
		}

		public List<Template.TemplateView> getTemplates(int player)
		{
			List<Template.TemplateView> playerTemplates = new ArrayList<Template.TemplateView>();
			for(Template.TemplateView templateView : templates.values())
			{
				if(templateView.getPlayer() == player)
				{
					playerTemplates.add(templateView);
				}
			}
			return playerTemplates;
		}

		public boolean isUnitAt(int x, int y)
		{
			return this.unitAt(x, y) != null;
		}

		/**
		 * The ID of the unit on the square, or null when it is empty.
		 */
		public Integer unitAt(int x, int y)
		{
			for(Unit.UnitView unitView : units.values())
			{
				if(unitView.getXPosition() == x && unitView.getYPosition() == y)
				{
					return unitView.getID();
				}
			}
			return null;
		}

	}

}
