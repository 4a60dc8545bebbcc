/*
 * Runs whole games through Main.play, with the opponent's moves scripted as "x y" lines in a
 * string and standard output captured, then checks GameAgent's ground truth, the units left on the
 * board and the printed result. layout plays a single turn with empty input, so the opponent
 * destroys nothing and only the agent's layout is kept. findRoute searches that layout
 * breadth-first for a pit-free path, and moves turns squares into opponent input. The turn
 * schedule and the layout rules are also checked directly.
 */
package edu.bu.labs.pitfall;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.labs.pitfall.agents.GameAgent;
import edu.bu.labs.pitfall.utilities.Coordinate;
import edu.cwru.sepia.environment.model.state.State;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each game runs as Main joins it: Main's board, GameAgent as player 1 and Main's opponent reading
 * its moves from a string.
 */
public class PitfallTest
{

	/**
	 * The route runs between these opposite corners of the hidden 8 by 8 area that createState
	 * lays out.
	 */
	private static final Coordinate SRC = new Coordinate(1, 8);
	private static final Coordinate DST = new Coordinate(8, 1);

	private static GameAgent newAgent(String seed, String difficulty)
	{
		// The same argument order Main passes on: player ID, seed, difficulty.
		return new GameAgent(1, new String[]{ "1", seed, difficulty });
	}

	/**
	 * Plays a game and returns what it printed.
	 */
	private static String play(State state, GameAgent agent, String moves, int turnLimit)
	{
		// System.out is restored in the finally block, so a game that throws does not leave later
		// output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			Main.play(state, agent, new BufferedReader(new StringReader(moves)), turnLimit);
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	private static GroundTruth layout(String seed, String difficulty)
	{
		GameAgent agent = newAgent(seed, difficulty);
		// With turnLimit 1 the game ends after turn 0, because 0 + 1 >= 1, and empty input sends
		// readTarget straight to end of input.
		play(Main.createState(), agent, "", 1);
		return agent.getGroundTruth();
	}

	/**
	 * A shortest pit-free route of squares from src to dst, or null.
	 */
	private static List<Coordinate> findRoute(GroundTruth truth)
	{
		// parents also serves as the visited set; SRC maps to itself so the walk back knows where
		// to stop.
		Map<Coordinate, Coordinate> parents = new HashMap<Coordinate, Coordinate>();
		Deque<Coordinate> queue = new ArrayDeque<Coordinate>(List.of(SRC));
		parents.put(SRC, SRC);
		while(!queue.isEmpty())
		{
			Coordinate c = queue.poll();
			if(c.equals(DST))
			{
				List<Coordinate> route = new ArrayList<Coordinate>(List.of(c));
				// Walks parents back from DST, putting each parent in front, so the list runs SRC
				// first and DST last, SRC included once.
				for(; !c.equals(SRC); c = parents.get(c))
				{
					route.add(0, parents.get(c));
				}
				return route;
			}
			for(int[] offset : new int[][]{ {-1,0},{+1,0}, {0,-1},{0,+1}})
			{
				Coordinate next = new Coordinate(c.getXCoordinate() + offset[0], c.getYCoordinate() + offset[1]);
				// Squares outside the layout have no clue (layoutRules sees null at (0, 0) and (9,
				// 5)), so the search stays on the board; a clue of -1 marks a pit and is skipped.
				Integer clue = truth.getClue(next);
				// putIfAbsent returns null only on the first visit, so each square is queued once
				// and the first path to reach DST is a shortest one.
				if(clue != null && clue >= 0 && parents.putIfAbsent(next, c) == null)
				{
					queue.add(next);
				}
			}
		}
		return null;
	}

	private static String moves(List<Coordinate> squares)
	{
		StringBuilder moves = new StringBuilder();
		for(Coordinate c : squares)
		{
			// One "x y" line per square, the shape readTarget accepts.
			moves.append(c.getXCoordinate()).append(' ').append(c.getYCoordinate()).append('\n');
		}
		return moves.toString();
	}

	@Test
	public void startMakesTheSameSolvableLayoutForTheSameSeed()
	{
		// seed 2 draws 14 HARD layouts before one is solvable
		GroundTruth truth = layout("2", "hard");
		GroundTruth again = layout("2", "HARD");
		int pits = 0;
		for(int x = 0; x < 10; x++)
		{
			for(int y = 0; y < 10; y++)
			{
				Coordinate c = new Coordinate(x, y);
				assertEquals(truth.getClue(c), again.getClue(c), "square " + c);
				// Squares without a clue lie off the layout and are not counted.
				pits += (truth.getClue(c) != null && truth.isMine(c)) ? 1 : 0;
			}
		}
		assertTrue(pits > 10 && pits < 32, "pits on HARD: " + pits);
		assertTrue(truth.isSafe(SRC) && truth.isSafe(DST));
		assertNotNull(findRoute(truth));
		// "hard" and "HARD" give the same layout, but an unknown difficulty name is rejected when
		// the agent is built.
		assertThrows(IllegalArgumentException.class, () -> newAgent("2", "nightmare"));
	}

	@Test
	public void destroyedSquaresComeBackAsTheirTrueKind()
	{
		GameAgent agent = newAgent("42", "medium");
		State state = Main.createState();
		// corners and a breeze square of seed 42's MEDIUM layout, none of them a pit
		List<Coordinate> squares = List.of(new Coordinate(1, 1), new Coordinate(8, 8), new Coordinate(8, 5));
		play(state, agent, moves(squares), 10);
		for(Coordinate c : squares)
		{
			// clue + 1 picks the name: -1 gives PitSquare, 0 SafeSquare, 1 BreezeSquare; (8, 5)
			// has clue 1, so index 2.
			String expected = new String[]{ "PitSquare", "SafeSquare", "BreezeSquare" }[agent.getGroundTruth().getClue(c) + 1];
			Integer unitID = state.getView().unitAt(c.getXCoordinate(), c.getYCoordinate());
			assertEquals(expected, state.getView().getUnit(unitID).getTemplateView().getName(), "square " + c);
		}
		assertEquals(1, agent.getGroundTruth().getClue(new Coordinate(8, 5)));
	}

	@Test
	public void shownPitEndsTheGameWithTheOpponentsLoss()
	{
		GroundTruth truth = layout("42", "medium");
		Coordinate pit = new Coordinate(1, 3);
		assertTrue(truth.isMine(pit));
		GameAgent agent = newAgent("42", "medium");
		State state = Main.createState();
		String printed = play(state, agent, moves(List.of(pit)), 50);
		assertEquals(Boolean.TRUE, agent.getDidIWin());
		// The opponent's only unit is gone, so the engine ends the game after that turn.
		assertTrue(state.getView().getUnitIds(0).isEmpty());
		assertTrue(printed.contains("did the BayesianAgent win=false"));

		// the pit at (3, 4) is shown last and joins the shown squares to a route in the same turn
		String route = "1 8\n2 8\n3 8\n3 7\n3 6\n3 5\n3 3\n3 2\n3 1\n4 1\n5 1\n6 1\n7 1\n8 1\n3 4\n";
		agent = newAgent("42", "medium");
		// Player 0 moves only every second turn, so these 15 moves need turns 0 to 28, well within
		// TURN_LIMIT.
		printed = play(Main.createState(), agent, route, Main.TURN_LIMIT);
		assertEquals(Boolean.TRUE, agent.getDidIWin());
		assertTrue(printed.contains("did the BayesianAgent win=false"));
	}

	@Test
	public void shownRouteEndsTheGameWithTheOpponentsWin()
	{
		List<Coordinate> route = findRoute(layout("42", "medium"));
		GameAgent agent = newAgent("42", "medium");
		State state = Main.createState();
		String printed = play(state, agent, moves(route), Main.TURN_LIMIT);
		assertEquals(Boolean.FALSE, agent.getDidIWin());
		// All of player 1's squares are gone while the opponent's unit stands.
		assertTrue(state.getView().getUnitIds(1).isEmpty());
		assertFalse(state.getView().getUnitIds(0).isEmpty());
		assertTrue(printed.contains("did the BayesianAgent win=true"));
	}

	@Test
	public void noMovesUntilTheTurnLimitIsATie()
	{
		GameAgent agent = newAgent("42", "easy");
		// With no moves, nothing is removed and the game stops only at the turn limit; a tie
		// leaves getDidIWin null.
		String printed = play(Main.createState(), agent, "", 10);
		assertNull(agent.getDidIWin());
		assertTrue(printed.contains("tie game"));
	}

	@Test
	public void evenPlayersMoveEverySecondTurnAndOddOnesEveryThird()
	{
		State state = new State(10, 10);
		boolean[] even = new boolean[7];
		boolean[] odd = new boolean[7];
		// turn and the state's turn number advance together, so index turn holds the answer for
		// that turn.
		for(int turn = 0; turn < 7; turn++, state.nextTurn())
		{
			even[turn] = Synchronizer.isMyTurn(2, state.getView());
			odd[turn] = Synchronizer.isMyTurn(1, state.getView());
		}
		assertArrayEquals(new boolean[]{ true, false, true, false, true, false, true }, even);
		// Player 2 moves on turns 0, 2, 4 and 6; player 1 moves on turns 0, 3 and 6.
		assertArrayEquals(new boolean[]{ true, false, false, true, false, false, true }, odd);
	}

	@Test
	public void layoutRules()
	{
		assertEquals(0, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "safesquare"));
		assertEquals(1, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "breezesquare"));
		assertEquals(-1, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "pitsquare"));
		assertEquals(-1, GroundTruth.getIntValueFromTemplateName(Difficulty.EASY, "hiddensquare"));
		assertEquals(0.1, Difficulty.getPitProbability(Difficulty.EASY));
		assertEquals(0.25, Difficulty.getPitProbability(Difficulty.MEDIUM));
		assertEquals(0.4, Difficulty.getPitProbability(Difficulty.HARD));
		GroundTruth truth = layout("42", "hard");
		assertNull(truth.getClue(new Coordinate(0, 0)));
		assertNull(truth.getClue(new Coordinate(9, 5)));
		assertTrue(truth.isSafe(truth.getRandomNonPitSquare()));
	}

}
