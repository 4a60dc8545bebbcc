// Plain stand-in for the SEPIA engine: only what this project calls.
package edu.cwru.sepia.environment.model.state;

/**
 * A kind of unit that a player may own and build.
 */
public class Template
{

	public static class TemplateView
	{

		private final int    id;
		private final String name;
		private final int    player;

		public TemplateView(int id, String name, int player)
		{
			this.id = id;
			this.name = name;
			this.player = player;
		}

		public int getID()
		{
			return this.id;
		}

		public String getName()
		{
			return this.name;
		}

		/**
		 * The player who owns this template and every unit made of it.
		 */
		public int getPlayer()
		{
			return this.player;
		}

	}

}
