package edu.bu.labs.pitfall;

import edu.bu.labs.pitfall.agents.GameAgent;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.Environment;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the engine's part for one game: lays out the board, loads GameAgent as player 1 with the
 * command-line arguments <playerID> <seed> <difficulty>, and plays player 0 from squares "x y"
 * typed on standard input.
 */
public class Main
{

	public static final int TURN_LIMIT = 200;

	public static void main(String[] args)
	{
		play(createState(), new GameAgent(1, args), new BufferedReader(new InputStreamReader(System.in)), TURN_LIMIT);
	}

	/**
	 * A 10 by 10 board: player 1 owns the four square templates and a HiddenSquare on every square
	 * from (1, 1) to (8, 8); player 0 owns one unit at (0, 0).
	 */
	public static State createState()
	{
		State state = new State(10, 10);
		Template.TemplateView hiddenSquare = state.addTemplate(1, "HiddenSquare");
		state.addTemplate(1, "SafeSquare");
		state.addTemplate(1, "BreezeSquare");
		state.addTemplate(1, "PitSquare");
		for(int y = 1; y <= 8; y++)
		{
			for(int x = 1; x <= 8; x++)
			{
				state.addUnit(hiddenSquare.getID(), x, y);
			}
		}
		state.addUnit(state.addTemplate(0, "Explorer").getID(), 0, 0);
		return state;
	}

	public static void play(State state, GameAgent gameAgent, BufferedReader input, int turnLimit)
	{
		Environment.run(state, new Agent[]{ new Opponent(0, input), gameAgent }, turnLimit);
	}

	/**
	 * Player 0: on its turns it prints the board and destroys the square read from its input.
	 */
	public static class Opponent extends Agent
	{

		private final BufferedReader input;
		private boolean              isInputOver;

		public Opponent(int playerNum, BufferedReader input)
		{
			super(playerNum);
			this.input = input;
			this.isInputOver = false;
		}

		public BufferedReader getInput()
		{
			return this.input;
		}

		public boolean getIsInputOver()
		{
			return this.isInputOver;
		}

		@Override
		public Map<Integer, Action> initialStep(State.StateView state, History.HistoryView history)
		{
			return this.middleStep(state, history);
		}

		@Override
		public Map<Integer, Action> middleStep(State.StateView state, History.HistoryView history)
		{
			Map<Integer, Action> actions = new HashMap<Integer, Action>();
			if(this.getIsInputOver() || !Synchronizer.isMyTurn(this.getPlayerNumber(), state))
			{
				return actions;
			}
			this.printBoard(state);
			Integer targetID = this.readTarget(state);
			if(targetID != null)
			{
				Integer myUnitID = state.getUnitIds(this.getPlayerNumber()).get(0);
				actions.put(myUnitID, Action.createPrimitiveAttack(myUnitID, targetID));
			}
			return actions;
		}

		/**
		 * Reads lines until one names an occupied square "x y"; other lines are passed over. At the
		 * end of the input it returns null and moves no more.
		 */
		private Integer readTarget(State.StateView state)
		{
			System.out.println("square to destroy (x y):");
			try
			{
				for(String line = this.getInput().readLine(); line != null; line = this.getInput().readLine())
				{
					String[] parts = line.trim().split("\\s+");
					if(parts.length == 2 && parts[0].matches("-?\\d+") && parts[1].matches("-?\\d+"))
					{
						Integer targetID = state.unitAt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
						if(targetID != null)
						{
							return targetID;
						}
					}
				}
			}
			catch(IOException e)
			{
				throw new UncheckedIOException(e);
			}
			this.isInputOver = true;
			return null;
		}

		private void printBoard(State.StateView state)
		{
			StringBuilder board = new StringBuilder("turn " + state.getTurnNumber() + "\n  ");
			for(int x = 0; x < state.getXExtent(); x++)
			{
				board.append(x);
			}
			for(int y = 0; y < state.getYExtent(); y++)
			{
				board.append("\n").append(y).append(" ");
				for(int x = 0; x < state.getXExtent(); x++)
				{
					Integer unitID = state.unitAt(x, y);
					board.append(unitID == null ? ' ' : this.getSymbol(state.getUnit(unitID).getTemplateView().getName()));
				}
			}
			System.out.println(board.append("\n# hidden  . safe  b breeze  P pit  @ you  (blank) empty"));
		}

		private char getSymbol(String templateName)
		{
			switch(templateName.toLowerCase())
			{
				case "hiddensquare":
					return '#';
				case "safesquare":
					return '.';
				case "breezesquare":
					return 'b';
				case "pitsquare":
					return 'P';
				default:
					return '@';
			}
		}

		@Override
		public void terminalStep(State.StateView state, History.HistoryView history)
		{
			this.printBoard(state);
		}

		@Override
		public void savePlayerData(OutputStream outputStream)
		{}

		@Override
		public void loadPlayerData(InputStream inputStream)
		{}

	}

}
