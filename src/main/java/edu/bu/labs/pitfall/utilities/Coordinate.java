package edu.bu.labs.pitfall.utilities;

/**
 * A square of the board. Two coordinates with the same x and y are equal, so they serve as map
 * and set keys.
 */
public class Coordinate
{

	private final int xCoordinate;
	private final int yCoordinate;

	public Coordinate(int xCoordinate, int yCoordinate)
	{
		this.xCoordinate = xCoordinate;
		this.yCoordinate = yCoordinate;
	}

	public int getXCoordinate()
	{
		return this.xCoordinate;
	}

	public int getYCoordinate()
	{
		return this.yCoordinate;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Coordinate))
		{
			return false;
		}
		Coordinate c = (Coordinate)other;
		return this.getXCoordinate() == c.getXCoordinate() && this.getYCoordinate() == c.getYCoordinate();
	}

	@Override
	public int hashCode()
	{
		return 31 * this.getXCoordinate() + this.getYCoordinate();
	}

	@Override
	public String toString()
	{
		return "(" + this.getXCoordinate() + ", " + this.getYCoordinate() + ")";
	}

}
