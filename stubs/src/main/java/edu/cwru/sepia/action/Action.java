// Plain stand-in for the SEPIA engine: only what this project calls.
package edu.cwru.sepia.action;

/**
 * What one unit does in a turn: attack a unit, or build a unit of a template next to itself.
 */
public class Action
{

	private final int     unitID;
	private final int     targetID;
	private final boolean attack;

	private Action(int unitID, int targetID, boolean attack)
	{
		this.unitID = unitID;
		this.targetID = targetID;
		this.attack = attack;
	}

	public static Action createPrimitiveAttack(int unitID, int targetUnitID)
	{
		return new Action(unitID, targetUnitID, true);
	}

	public static Action createPrimitiveBuild(int builderID, int templateID)
	{
		return new Action(builderID, templateID, false);
	}

	public int getUnitID()
	{
		return this.unitID;
	}

	/**
	 * The target unit's ID for an attack, the template's ID for a build.
	 */
	public int getTargetID()
	{
		return this.targetID;
	}

	public boolean isAttack()
	{
		return this.attack;
	}

}
