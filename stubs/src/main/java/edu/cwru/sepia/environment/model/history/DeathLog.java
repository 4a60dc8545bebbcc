// Plain stand-in for the SEPIA engine: only what this project calls.
package edu.cwru.sepia.environment.model.history;

/**
 * One unit's death: the unit and the player who controlled it.
 */
public class DeathLog
{

	private final int deadUnitID;
	private final int controller;

	public DeathLog(int deadUnitID, int controller)
	{
		this.deadUnitID = deadUnitID;
		this.controller = controller;
	}

	public int getDeadUnitID()
	{
		return this.deadUnitID;
	}

	public int getController()
	{
		return this.controller;
	}

}
