package edu.bu.labs.pitfall.agents;

import edu.bu.labs.pitfall.Difficulty;
import edu.bu.labs.pitfall.GroundTruth;
import edu.bu.labs.pitfall.utilities.Coordinate;
import edu.cwru.sepia.action.Action;
import edu.cwru.sepia.agent.Agent;
import edu.cwru.sepia.environment.model.history.DeathLog;
import edu.cwru.sepia.environment.model.history.History;
import edu.cwru.sepia.environment.model.state.State;
import edu.cwru.sepia.environment.model.state.Template;
import edu.cwru.sepia.environment.model.state.Unit;
import edu.cwru.sepia.util.Direction;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

/**
 * Hidden player: it owns the HiddenSquare units and the GroundTruth. When the opponent's move
 * kills one of these units, it builds a replacement showing that square's true identity and then
 * judges win or loss.
 */
public class GameAgent extends Agent
{

	private Set<Integer>             myUnitIDs;
	
	private Map<Integer, Coordinate> myUnit2Coordinate;
	private int                      enemyPlayerNumber;
	private int                      enemyUnitID;
	
	private final Random             rng;
	private final Difficulty         difficulty;
	private GroundTruth              groundTruth;
	private int                      numEnemyMovesTaken;
	private Coordinate               srcCoordinate;
	private Coordinate               dstCoordinate;
	private Boolean                  didIWin;
	

	public GameAgent(
		int                 playerNum,
		String[]            args
	)
	{
		super(playerNum);

		// Expects args[1] as the integer seed and args[2] as a difficulty name. args[0] is not
		// read here, and a wrong count is only reported.
		if(args.length != 3)
		{
			System.err.println("[ERROR] GameAgent.GameAgent: need to provide args <playerID> <seed> <difficulty>");
		}
		
		this.myUnitIDs = null;
		this.myUnit2Coordinate = null;
		this.enemyPlayerNumber = -1;
		this.enemyUnitID = -1;
		
		// The same seed gives the same pit layout.
		this.rng = new Random(Integer.parseInt(args[1]));
		// Case is ignored, so "hard" and "HARD" both work. Any other name makes valueOf throw.
		this.difficulty = Difficulty.valueOf(args[2].toUpperCase());
		this.groundTruth = null;
		this.numEnemyMovesTaken = 0;
		this.srcCoordinate = null;
		this.dstCoordinate = null;
		this.didIWin = null;

		
		System.out.println("Constructed GameAgent");
	}
	
	// GETTERS
	public Set<Integer> getMyUnitIDs()
	{
		return this.myUnitIDs;
	}

	public Map<Integer, Coordinate> getMyUnit2Coordinate()
	{
		return this.myUnit2Coordinate;
	}
	
	public int getEnemyPlayerNumber()
	{
		return this.enemyPlayerNumber;
	}

	public int getEnemyUnitID()
	{
		return this.enemyUnitID;
	}
	
	public final Random getRandom()
	{
		return this.rng;
	}
	
	public final Difficulty getDifficulty()
	{
		return this.difficulty;
	}
	
	public final GroundTruth getGroundTruth()
	{
		return this.groundTruth;
	}
	
	public int getNumEnemyMovesTaken()
	{
		return this.numEnemyMovesTaken;
	}
	
	public final Coordinate getSrcCoordinate()
	{
		return this.srcCoordinate;
	}
	
	public final Coordinate getDstCoordinate()
	{
		return this.dstCoordinate;
	}
	
	public final Boolean getDidIWin()
	{
		return this.didIWin;
	}
	
	// SETTERS
	protected void setMyUnitIDs(Set<Integer> m)
	{
		this.myUnitIDs = m;
	}

	protected void setMyUnit2Coordinate(Map<Integer, Coordinate> m)
	{
		this.myUnit2Coordinate = m;
	}

	protected void setEnemyPlayerNumber(int playerNum)
	{
		this.enemyPlayerNumber = playerNum;
	}

	protected void setEnemyUnitID(int unitID)
	{
		this.enemyUnitID = unitID;
	}
	
	protected void setGroundTruth(GroundTruth gt)
	{
		this.groundTruth = gt;
	}
	
	protected void setNumEnemyMovesTaken(int num)
	{
		this.numEnemyMovesTaken = num;
	}
	
	protected void setSrcCoordinate(Coordinate c)
	{
		this.srcCoordinate = c;
	}
	
	protected void setDstCoordinate(Coordinate c)
	{
		this.dstCoordinate = c;
	}

	private void setDidIWin(boolean m)
	{
		this.didIWin = m;
	}
	
	/**
	 * Returns null for a unit not recorded in the coordinate map.
	 */
	public Coordinate getUnitCoordinate(int unitID)
	{
		Coordinate result = null;
		if(this.getMyUnit2Coordinate().containsKey(unitID))
		{
			result = this.getMyUnit2Coordinate().get(unitID);
		}
		return result;
	}
	
	/**
	 * Only the coordinate entry goes; myUnitIDs keeps the ID.
	 */
	public void removeDeadUnit(int unitID)
	{
		if(this.getMyUnit2Coordinate().containsKey(unitID))
		{
			this.getMyUnit2Coordinate().remove(unitID);
		}
	}
	
	@Override
	public Map<Integer, Action> initialStep(
		State.StateView                          state,
		History.HistoryView                      history
	)
	{
		Set<Integer> myUnitIDs = new HashSet<Integer>();
		for(Integer id : state.getUnitIds(this.getPlayerNumber()))
		{
			myUnitIDs.add(id);
		}

		for(Integer id : myUnitIDs)
		{
			Unit.UnitView unitView = state.getUnit(id);
			// Every starting unit must be a HiddenSquare, or the process exits.
			if(!unitView.getTemplateView().getName().toLowerCase().equals("hiddensquare"))
			{
				System.err.println("[ERROR] GameAgent.initialStep: GameAgent should control only HiddenSquare units");
				System.exit(1);
			}
		}
		
		Map<Integer, Integer> numNeighbors2TemplateID = new HashMap<Integer, Integer>();
		for(Template.TemplateView templateView : state.getTemplates(this.getPlayerNumber()))
		{
			// should omit hidden square probs!
			if(!templateView.getName().toLowerCase().equals("hiddensquare"))
			{
				// Hidden squares are skipped because they share the value -1 with pitsquare and
				// would replace its template ID.
				numNeighbors2TemplateID.put(
					GroundTruth.getIntValueFromTemplateName(this.getDifficulty(), templateView.getName().toLowerCase()),
					templateView.getID()
				);
			}
		}
		
		Map<Integer, Coordinate> myUnit2Coordinate = new HashMap<Integer, Coordinate>();
		for(Integer id : myUnitIDs)
		{
			Unit.UnitView unitView = state.getUnit(id);
			myUnit2Coordinate.put(id, new Coordinate(unitView.getXPosition(), unitView.getYPosition())); 
		}
		
		// generate ground truth over a grid
		Set<Coordinate> candidateSquares = new HashSet<Coordinate>(myUnit2Coordinate.values());
	
		// make sure you REMOVE the starting positions so they do NOT show up in the candidates!
		candidateSquares.remove(new Coordinate(1              , state.getYExtent() - 2));
		// src (1, Y-2) and dst (X-2, 1) are left out so they can never be pits. On a 10 by 10
		// state these are (1, 8) and (8, 1).
		candidateSquares.remove(new Coordinate(state.getXExtent() - 2, 1              ));


		Integer[] playerNumbers = state.getPlayerNumbers();
		if(playerNumbers.length != 2)
		{
			System.err.println("ERROR: Should only be two players in the game");
			System.exit(1);
		}
		
		Integer enemyPlayer = null;
		
		// With exactly two players, whichever entry is not ours is the enemy.
		if(playerNumbers[0] != this.getPlayerNumber())
		{
			enemyPlayer = playerNumbers[0];
		}
		else
		{
			enemyPlayer = playerNumbers[1];
		}

		// get the enemy player
		Set<Integer> enemyUnitIDs = new HashSet<Integer>();
		for(Integer id : state.getUnitIds(enemyPlayer))
		{
			enemyUnitIDs.add(id);
		}
		// The enemy's single unit is the target of the winning attack in middleStep.
		if(enemyUnitIDs.size() != 1)
		{
			System.err.println("ERROR: GameAgent.initialStep: enemy player should only have 1 unit");
			System.exit(1);
		}
		

		// SET OUR VARIABLES!

		this.setMyUnitIDs(myUnitIDs);
		this.setMyUnit2Coordinate(myUnit2Coordinate);
		this.setEnemyPlayerNumber(enemyPlayer);
		this.setEnemyUnitID(enemyUnitIDs.iterator().next());
		
		// These must match the coordinates removed from the candidates above. They must also be
		// set before GroundTruth reads them through the getters.
		this.setSrcCoordinate(new Coordinate(1              , state.getYExtent() - 2));
		this.setDstCoordinate(new Coordinate(state.getXExtent() - 2, 1              ));
		
		this.setGroundTruth(
			new GroundTruth(
				candidateSquares,
				this.getSrcCoordinate(),
				this.getDstCoordinate(),
				this.getRandom(),
				this.getDifficulty(),
				numNeighbors2TemplateID
			)
		);

		// No actions on the first turn.
		return null;
	}

	/**
	 * Finds an adjacent unit to build the replacement for the square at c. Returns the first match
	 * in Direction order, or null.
	 */
	protected Integer getUnitToReplaceDeadOne(State.StateView state, Coordinate c)
	{
		// ensure that we don't generate moves that go outside the boundaries of the grid!
		int xStart  = 1;
		int yStart  = 1;
		int xEnd    = state.getXExtent() - 2;
		int yEnd    = state.getYExtent() - 2;
		
		for(Direction direction: Direction.values())
		{
			int newX = c.getXCoordinate() + direction.xComponent();
			int newY = c.getYCoordinate() + direction.yComponent();
			
			// Strict bounds: only squares with 1 < x < X-2 and 1 < y < Y-2 qualify. So no builder
			// is taken from the first or last playable row or column.
			boolean isInBounds = (
				(newX > xStart) && (newX < xEnd) && (newY > yStart) && (newY < yEnd)
			);
			
			if(isInBounds && state.isUnitAt(newX, newY)) // only return a move for an adjacent square that has a unit on it to produce a child unit!
			{
				return state.unitAt(newX, newY);
			}
		}
		
		return null;
	}
	
	/**
	 * Records units built since the last call. This relies on the collections from initialStep
	 * being mutable.
	 */
	protected void discoverNewUnits(State.StateView state)
	{
		for(Integer unitID : state.getUnitIds(this.getPlayerNumber()))
		{
			if(!this.getMyUnit2Coordinate().containsKey(unitID))
			{
				
				// we got ourselves a new unit!
				this.getMyUnit2Coordinate().put(
					unitID,
					new Coordinate(
						state.getUnit(unitID).getXPosition(),
						state.getUnit(unitID).getYPosition()
					)
				);
				this.getMyUnitIDs().add(unitID);
			}
		}
	}

	// Return the coordinates directly adjacent to Coordinate who correspond to non-HiddenSquares
	public Set<Coordinate> getObservedNonHiddenNeighbors(Coordinate c, State.StateView state)
	{
		// Counts any revealed template, pits included, within the inclusive range 1..extent-2 on
		// each axis.
		Set<Coordinate> neighbors = new HashSet<Coordinate>();
		int xCoordinate = c.getXCoordinate();
		int yCoordinate = c.getYCoordinate();
		int newX, newY;
		
		for(int[] adjacentCoordinateOffsets : new int[][]{ {-1,0},{+1,0}, {0,-1},{0,+1}})
		{
			newX = xCoordinate + adjacentCoordinateOffsets[0];
			newY = yCoordinate + adjacentCoordinateOffsets[1];
			

			// you cannot get info outside of this region!
			boolean isInBounds = (
				(newX <= state.getXExtent() - 2) && (newY <= state.getYExtent() - 2) && (newX >= 1) && (newY >= 1)
			);
			// The null check must stay before the name lookup; && keeps getUnit from being called
			// for an empty square.
			if(
				// are we in bounds of the map?
				isInBounds &&
				// is there a unit here?
				(state.unitAt(newX, newY) != null) &&
				// is this NOT a hidden square (= pit or breezy or safe)?
				!state.getUnit(state.unitAt(newX, newY)).getTemplateView().getName().toLowerCase().equals("hiddensquare")
			)
			{
				neighbors.add(new Coordinate(newX, newY));
			}
				
		}
		
		return neighbors;
	}
	
	// true if the revealed squares form a path from the source to the destination
	protected boolean isSolved(State.StateView state)
	{
		// perform a DFS
		Stack<Coordinate> stack = new Stack<Coordinate>();
		// The search starts at src whatever stands there and walks only revealed squares. Reaching
		// a square next to dst is enough.
		Set<Coordinate> visited = new HashSet<Coordinate>();
		
		
		stack.push(this.getSrcCoordinate());
		while(!stack.isEmpty())
		{
			Coordinate parent = stack.pop();
			// A square can be pushed more than once, so repeats are skipped on pop.
			if(visited.contains(parent)) // already seen, no need to process this child again!
			{
				continue;
			}
			
			// at this point we haven't visited parent and are just about to...
			visited.add(parent);

			// now we process the children and add them to the stack so they can be processed...
			Set<Coordinate> siblings = this.getObservedNonHiddenNeighbors(parent, state);
			
			// expand and send all children back up to stack...
			for(Coordinate sibling: siblings)
			{
				boolean isSolved = (
					sibling.equals(this.getDstCoordinate())
				);
				// was our sibling the end target? then WE'RE DONE!
				if(isSolved)
				{
					return true;
				}
				else
				{
					// add the sibling to a frontier that we can further process!
					stack.push(sibling);
				}
			}
		}
		
		// we couldn't find the solution
		return false;

	}
	
	@Override
	public Map<Integer, Action> middleStep(
		State.StateView                          state,
		History.HistoryView                      history
	)
	{
		
		Map<Integer, Action> actionResults = new HashMap<Integer, Action>();
		
		// let's collect any new HiddenSquares that were created just now (caused by a move last turn)!
		this.discoverNewUnits(state);
		
		// let's check our death logs to see if our units have died recently!
		Integer deadUnitID = null;
		// Deaths are read from the previous turn, the one in which the enemy moved.
		List<DeathLog> turnDeathLogs = history.getDeathLogs(state.getTurnNumber() - 1);
		for(DeathLog deathLog : turnDeathLogs)
		{
			if(deathLog.getController() == this.getPlayerNumber())
			{
				if(deadUnitID == null) // DeathLogs are stored by controller's player number so if one of my units died, I was notified!
				{
					deadUnitID = deathLog.getDeadUnitID();
					this.setNumEnemyMovesTaken(this.getNumEnemyMovesTaken() + 1); // assumption: one enemy move = one death of my units!
				}
				else
				{
					// Only the first death per turn is replaced and counted.
					System.err.println("WARNING: GameAgent.middleStep: more than one of my units was killed last turn");
				}
			}
		}

		
		// replace the dead unit with a square showing its true identity
		if(deadUnitID != null)
		{
			// find the coordinate of the dead unit
			Coordinate unitCoordinate = this.getUnitCoordinate(deadUnitID);
			// The coordinate is read before removal, since afterwards it is no longer in the map.
			this.removeDeadUnit(deadUnitID); // clear it from the coordinate map!
			
			// The process exits if no adjacent unit can build.
			Integer builderID = this.getUnitToReplaceDeadOne(state, unitCoordinate);
			if(builderID == null)
			{
				System.err.println("ERROR: GameAgent.middleStep: could not find a unit to produce a replacement!");
				System.exit(-1);
			}
			
			boolean assertOnNotPit = (this.getNumEnemyMovesTaken() == 1);

			Integer templateID = this.getGroundTruth().getTrueSquareTemplateID(unitCoordinate, assertOnNotPit);
			
			// finally, produce an action
			actionResults.put(builderID, Action.createPrimitiveBuild(builderID, templateID));
		}
		

		// A revealed pitsquare means this side wins, so that unit attacks the enemy unit.
		for(Integer unitID: state.getUnitIds(this.getPlayerNumber()))
		{
			// if one of my units are on top of a pit, attack into it!
			if(
				state.getUnit(unitID).getTemplateView().getName().toLowerCase().equals("pitsquare")
			)
			{
				this.setDidIWin(true);
				actionResults.put(unitID, Action.createPrimitiveAttack(unitID, this.getEnemyUnitID()));
			}
		}
		
		// otherwise, if the map is solved, all of my units attack themselves
		if(!Boolean.TRUE.equals(this.getDidIWin()) && this.isSolved(state))
		{
			// Skipped when a pit was shown, so the pit's win stands. Each self-attack replaces any
			// build already queued for that unit.
			this.setDidIWin(false);
			for(Integer unitID: state.getUnitIds(this.getPlayerNumber()))
			{
				actionResults.put(unitID, Action.createPrimitiveAttack(unitID, unitID));
			}
		}
		
				
		return actionResults;
	}

	@Override
	public void terminalStep(
		State.StateView                          state,
		History.HistoryView                      history
	)
	{
		// null means neither outcome branch of middleStep ever ran.
		if(this.getDidIWin() == null)
		{
			System.out.println("[INFO] GameAgent.terminalStep: tie game, mustve run out of turns or something");
		}
		else
		{
			// Reports the opponent's result, hence the negation.
			System.out.println("[INFO] GameAgent.terminalStep: did the BayesianAgent win=" + !this.getDidIWin());
		}
	}
	
	@Override
	public void loadPlayerData(
		InputStream                              inputStream
	)
	{}
	

	@Override
	public void savePlayerData(
		OutputStream                             outputStream
	)
	{}

	/**
	 * Filters only myUnitIDs; myUnit2Coordinate keeps entries for units that are gone.
	 */
	private void removeDeadUnits(State.StateView state)
	{
		// keep only the ids of my units that still exist in the state
		Set<Integer> survivors = new HashSet<Integer>();
		for(Integer unitID : this.getMyUnitIDs())
		{
			if(state.getUnit(unitID) != null)
			{
				survivors.add(unitID);
			}
		}
		this.setMyUnitIDs(survivors); // get ready for future iterations!
	}
	
}
