package edu.bu.labs.pitfall;

import edu.bu.labs.pitfall.utilities.Coordinate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

/**
 * Hidden pit layout for one game. It is built once in the constructor and always leaves a pit-free
 * route from src to dst.
 */
public class GroundTruth
{
	
	/**
	 * Clue per square: -1 is a pit, 0 is safe, 1 is next to at least one pit. The value is a flag,
	 * not a count.
	 */
	private Map<Coordinate, Integer>        coordinate2Clue;
	
	private final Random                    rng;
	private final Difficulty                difficulty;
	
	/**
	 * Maps a clue value to the template ID that shows it. The keys come from
	 * getIntValueFromTemplateName.
	 */
	private final Map<Integer, Integer> numNeighbors2TemplateID;
	
	public GroundTruth(final Collection<Coordinate> candidates, final Coordinate src, final Coordinate dst,
			final Random rng, final Difficulty difficulty,
			final Map<Integer, Integer> numNeighbors2TemplateID)
	{
		// Uses the rng parameter, because the field is not assigned yet.
		this.coordinate2Clue = createSolveableMap(candidates, src, dst, rng, difficulty);
		this.rng = rng;
		this.difficulty = difficulty;
		
		this.numNeighbors2TemplateID = numNeighbors2TemplateID;
		
		this.validate();
	}

	// GETTERS/SETTERS
	private final Map<Coordinate, Integer> getCoordinate2Clue()
	{
		return this.coordinate2Clue;
	}
	
	public final Random getRandom()
	{
		return this.rng;
	}
	
	public final Difficulty getDifficulty()
	{
		return this.difficulty;
	}
	
	public final Map<Integer, Integer> getNumNeighbors2TemplateID()
	{
		return this.numNeighbors2TemplateID;
	}
	
	private void setCoordinate2Clue(Map<Coordinate, Integer> m)
	{
		this.coordinate2Clue = m;
	}
	
	/**
	 * Returns null for a coordinate outside the map.
	 */
	public Integer getClue(Coordinate c)
	{
		Integer clue = null;
		
		if(this.getCoordinate2Clue().containsKey(c))
		{
			clue = this.getCoordinate2Clue().get(c);
		}
		
		return clue;
	}
	
	/**
	 * The coordinate must have a clue; a null clue fails on unboxing.
	 */
	public boolean isMine(Coordinate c)
	{
		return this.getClue(c) < 0;
	}
	
	public boolean isSafe(Coordinate c)
	{
		return !isMine(c);
	}
	
	/**
	 * Returns the first non-pit entry in HashMap iteration order, or null when every square is a
	 * pit.
	 */
	public Coordinate getRandomNonPitSquare()
	{
		for(Map.Entry<Coordinate, Integer> entry : this.getCoordinate2Clue().entrySet())
		{
			int clue = entry.getValue();
			if(clue >= 0) // not a pit!
			{
				return entry.getKey();
			}
		}
		return null;
	}
	
	// VALIDATE
	
	private void validate()
	{
		
	}
	
	// get the integer ID of the template representing the true identity of the given coordinate
	// (e.g. either a safe square, a breezed square, or pit!)
	// 'firstMove' is currently not used
	public Integer getTrueSquareTemplateID(Coordinate c, boolean firstMove)
	{
		
		Integer clue = this.getClue(c);
		if(clue == null)
		{
			System.err.println("ERROR: GroundTruth.getTrueSquareTemplateID clue is null for coordinate " + c);
			System.exit(-1);
		}
		
		Integer templateID = null;
		if(this.getNumNeighbors2TemplateID().containsKey(clue))
		{
			templateID = this.getNumNeighbors2TemplateID().get(clue);			
		}
		
		if(templateID == null)
		{
			System.err.println("ERROR: GroundTruth.getTrueSquareTemplateID cannot find template for clue [" + clue + "]");
			System.exit(-1);
		}
		
		return templateID;
	}
	
	/**
	 * Hidden and pit both give -1, so a caller must not register both or one template ID replaces
	 * the other. Unknown names end the process. difficulty is not read.
	 */
	public static int getIntValueFromTemplateName(Difficulty difficulty, String templateName)
	{
		int value = -1;
		
		if(templateName.equals("safesquare"))
		{
			value = 0;
		}
		else if(templateName.equals("breezesquare"))
		{
			value = 1;
		}
		else if(
			templateName.equals("hiddensquare") ||
			templateName.equals("pitsquare")
		)
		{
			value = -1;
		}
		else
		{
			
			System.err.println("ERROR: GroundTruth.getNumNeighborsFromTemplateName: invalid template name [" + templateName + "]");
			System.exit(-1);
		}
		
		return value;
	}
	
	// CREATE MAP
	private static Set<Coordinate> getNonPitNeighbors(Coordinate c, Map<Coordinate, Integer> map)
	{
		// Return the neighbors of 'Coordinate' who are:
		//    safe (not a pit)
		Set<Coordinate> neighbors = new HashSet<Coordinate>();
		int xCoordinate = c.getXCoordinate();
		int yCoordinate = c.getYCoordinate();
		
		// Four orthogonal neighbours only; diagonal squares never link.
		for(int[] adjacentCoordinateOffsets : new int[][]{ {-1,0},{+1,0}, {0,-1},{0,+1}})
		{
			Coordinate adjacentCoordinate =
				new Coordinate(
					xCoordinate + adjacentCoordinateOffsets[0],
					yCoordinate + adjacentCoordinateOffsets[1]
				);
			if(map.containsKey(adjacentCoordinate))
			{
				int clue = map.get(adjacentCoordinate);
				
				boolean isValid = (
					clue >= 0
				);

				if(isValid)
				{
					neighbors.add(adjacentCoordinate);
				}
			}
		}
		
		return neighbors;
	}
	
	// searches the underlying grid to see if a path exists from src to dst
	private static boolean doesPathExist(Coordinate src, Coordinate dst, Map<Coordinate, Integer> map)
	{
		// perform a DFS
		Stack<Coordinate> stack = new Stack<Coordinate>();
		Set<Coordinate> visited = new HashSet<Coordinate>();
		
		
		stack.push(src);
		while(!stack.isEmpty())
		{
			Coordinate parent = stack.pop();
			// A square can be pushed several times before it is popped, so repeats are dropped
			// here.
			if(visited.contains(parent)) // already seen, no need to process this child again!
			{
				continue;
			}
			
			// at this point we haven't visited parent and are just about to...
			visited.add(parent);

			// now we process the children and add them to the stack so they can be processed...
			Set<Coordinate> siblings = getNonPitNeighbors(parent, map);
			
			// expand ans send all children back up to stack...
			for(Coordinate sibling: siblings)
			{
				// was our sibling the end target? then WE'RE DONE!
				if(sibling.equals(dst))
				{
					// Stops as soon as dst is adjacent to a reached square; dst itself is never
					// expanded.
					return true;
				}
				
				// add the sibling to a frontier that we can further process!
				stack.push(sibling);
			}
		}
		
		return false;
	}
	
	private static Map<Coordinate, Integer> createSolveableMap(Collection<Coordinate> coordinates,
			Coordinate src, Coordinate dst, Random rng, Difficulty difficulty)
	{

		// make a map; if we can find a path from src to dst, we're done! Otherwise, keep trying to create maps
		// until we find one that's solveable! NOTE: if one cannot be found easily the simulator will just run forever!
		Map<Coordinate,Integer> map = createMap(coordinates, src, dst, rng, difficulty);
		// Every retry draws fresh numbers from the same rng, so a fixed seed still yields the same
		// final map.
		while(!doesPathExist(src, dst, map))
		{
			map = createMap(coordinates, src, dst, rng, difficulty);
		}
		
		System.out.println("INFO GroundTruth.createMap: created map for difficulty [" + difficulty + "]");
		
		return map;
	}
	
	
	// make a map representing where the pits and breezes are based on a probability of pit occurrences
	private static Map<Coordinate, Integer> createMap(Collection<Coordinate> coordinates,
			Coordinate src, Coordinate dst, Random rng, Difficulty difficulty)
	{
		Map<Coordinate, Integer> coordinate2Clue = new HashMap<Coordinate, Integer>();
		
		// default all the clues to 0 (we'll be filling in our knowledge in a 2nd pass!)
		for(Coordinate c: coordinates)
		{
			coordinate2Clue.put(c, 0);
		}
		// Written after the defaults so src and dst exist even if absent from coordinates. They
		// can become pits only if coordinates contains them.
		coordinate2Clue.put(src, 0); // source/target are always safe
		coordinate2Clue.put(dst, 0);
		
		
		// 2nd pass: place pits at random and mark their non-pit neighbors as breezy
		double probability = Difficulty.getPitProbability(difficulty);
		System.out.println("INFO GroundTruth.createMap: creating map for difficulty [" + difficulty + "]");
		for(Coordinate c: coordinates)
		{
			double r = rng.nextDouble();
			// nextDouble is in [0, 1), so each square is a pit with chance close to probability.
			// For example, 100 squares on MEDIUM give about 25 pits.
			if(r <= probability)
			{
				
				// Overwrites any breeze set by an earlier pit.
				coordinate2Clue.put(c, -1); // a pit at this coordinate!
				
				// now mark the adjacent empty spots as a breeze!
				for(int[] adjacentCoordinateOffsets : new int[][]{ {-1,0},{+1,0}, {0,-1},{0,+1}})
				{
					Coordinate adjacentCoordinate =
						new Coordinate(
							c.getXCoordinate() + adjacentCoordinateOffsets[0],
							c.getYCoordinate() + adjacentCoordinateOffsets[1]
						);
					if(coordinate2Clue.containsKey(adjacentCoordinate))
					{
						// be sure to not clobber a pit!
						if(coordinate2Clue.get(adjacentCoordinate) >= 0)
						{
							coordinate2Clue.put(adjacentCoordinate, 1);
						}
					}
				}
				
			}
			
		}

		return coordinate2Clue;
	}
		
}
