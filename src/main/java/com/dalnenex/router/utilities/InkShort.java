package com.dalnenex.router.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.ArrayList;

/**
 * Ink made up of strokes, each stroke a list of points with short coordinates.
 */
public class InkShort
{
	private ArrayList<InkStroke>	strokes	= new ArrayList<InkStroke>();

	public InkShort()
	{
	}

	public InkShort(int numberOfStrokes)
	{
		this.ensureCapacity(numberOfStrokes);
	}
	
	/**
	 * Creates an InkShort from an input stream holding the number of strokes,
	 * then for each stroke its number of points followed by the x and y of each point.
	 * @param ink_file
	 * 
	 * @return the ink read, or null if reading failed
	 */
	public static final InkShort fromInkFile(InputStream ink_file)
	{
		StreamTokenizer tk = new StreamTokenizer(ink_file);
		// Line breaks count as plain whitespace, so counts and coordinates may be laid out across
		// lines in any way.
		tk.eolIsSignificant(false);
		tk.parseNumbers();
		
		try
		{
			// Any token that is not a number, including the end of the stream, aborts the whole
			// read with null, so a partly read ink is never returned.
			if (tk.nextToken() != StreamTokenizer.TT_NUMBER) return null;
			// nval is a double and the cast truncates, e.g. 2.7 gives 2. A zero or negative count
			// runs no loop and yields an ink with no strokes.
			int strokeCount = (int) tk.nval;
			InkShort newInk = new InkShort(strokeCount);
			
			for (int k = 0; k < strokeCount; k++)
			{
				if (tk.nextToken() != StreamTokenizer.TT_NUMBER) return null;
				int pointCount = (int) tk.nval;
				InkStroke newStroke = new InkStroke(pointCount);
				
				for (int m = 0; m < pointCount; m++)
				{
					if (tk.nextToken() != StreamTokenizer.TT_NUMBER) return null;
					// The narrowing cast keeps only the low 16 bits, so a coordinate outside the
					// short range wraps, e.g. 40000 becomes -25536.
					short x = (short) (int) tk.nval;
					if (tk.nextToken() != StreamTokenizer.TT_NUMBER) return null;
					short y = (short) (int) tk.nval;
					InkPoint newPoint = new InkPoint(x, y);
					newStroke.addPoint(newPoint);
				}
				newInk.addStroke(newStroke);
			}
			return newInk;
		}
		catch (IOException ex)
		{
			// An I/O failure gives the same null as malformed data, so callers cannot tell the two
			// apart.
			return null;
		}
	}

	/**
	 * @categ Methods
	 * @param size
	 */
	public final void ensureCapacity(int size)
	{
		strokes.ensureCapacity(size);
	}

	/**
	 * @categ Methods
	 * @param path
	 */
	public final void addStroke(InkStroke path)
	{
		strokes.add(path);
	}

	/**
	 * @categ Accessors
	 */
	public final int getNumStrokes()
	{
		return strokes.size();
	}

	/**
	 * @categ Accessors
	 * @param nth
	 * @return
	 */
	public final InkStroke getStroke(int nth)
	{
		// Valid indexes run from 0 to getNumStrokes() - 1. Any other index throws
		// IndexOutOfBoundsException.
		return strokes.get(nth);
	}
	
	
	
	public static class InkStroke
	{
		private ArrayList<InkPoint>		points	= new ArrayList<InkPoint>();

		public InkStroke()
		{
		}

		public InkStroke(int size)
		{
			this.ensureCapacity(size);
		}

		/**
		 * @categ Initialization
		 * @param points
		 */
		public InkStroke(InkPoint[] points)
		{
			this.ensureCapacity(points.length);
			for (InkPoint point : points)
			{
				this.addPoint(point);
			}
		}

		/**
		 * @categ Methods
		 * @param nsize
		 */
		public final void ensureCapacity(int nsize)
		{
			points.ensureCapacity(nsize);
		}

		/**
		 * @categ Methods
		 * @param curPoint
		 */
		public final void addPoint(InkPoint curPoint)
		{
			points.add(curPoint);
		}
	}
	
	public static class InkPoint
	{
		private short	x;
		private short	y;

		/**
		 * @param x The X value
		 * @param y The Y value
		 */
		public InkPoint(short x, short y)
		{
			this.x = x;
			this.y = y;
		}

		/**
		 * @categ Methods
		 * @param x The new X value
		 */
		public final void setX(short x)
		{
			this.x = x;
		}

		/**
		 * @categ Accessors
		 */
		public final short getX()
		{
			return x;
		}

		/**
		 * @categ Methods
		 * @param y The new Y value
		 */
		public final void setY(short y)
		{
			this.y = y;
		}

		/**
		 * @categ Accessors
		 */
		public final short getY()
		{
			return y;
		}
	}
	
	public static final class InkFromFileException extends Exception
	{
		private static final long	serialVersionUID	= 1L;

		public InkFromFileException(String message)
		{
			super("Error while reading ink file " + message);
		}
	}
}
