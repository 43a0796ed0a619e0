/*
 * Scans every point of a compact pen pidget's coordinate grid through checkBuzzArea. That method
 * resolves a point into a group row and column and a pidget row and column, using the layout
 * tables for the pidget type, and grows one bounding rectangle per cell. The constructors run the
 * scan and throw when a point that hits no buzz pidget still lies inside a rectangle recorded so
 * far. createCompactPenPidgetXML then walks the recorded cells to write nested XML and add SVG
 * debug outlines, so a verifier must be constructed before it is used. activeAreas and
 * listOfActiveAreas hold the very same Rectangle objects, so growing one is seen through both.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadCompactPenPidget;
import com.milador.patterncore.pad.PadException;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Verifies the structure of the supplied compact pen pidget.
 * To this end it goes through the points of the pidget and checks that the active area of every buzz pidget is rectangular.
 * If an area is not rectangular the verification fails.
 * It can also generate a XML representation of the compact pen pidget
 */

public class CompactPenPidgetVerifier {
	private final static boolean 		TRUE = true;
	private final static boolean		FALSE = false;
	private final static int 			BUZZ_M = 24;
	private final static int 			MAX_GROUPS 	= 18;
	private final static int 			MAX_PIDGETS = 25;
	/**
	 * Each pidget rectangle is grown by this margin on every side before being merged into its
	 * group's bounds.
	 */
	private final static int PIDGET_GROUP_MARGIN 	= BUZZ_M;
	private final static short COMPACT_KEYBOARD_PIDGET_TYPE = 14;
	private final static String KEYBOARD_CLEAR = "clearall";
	private final static String KEYBOARD_BACKSPACE = "backspace";
	private final static int 	PT_BUZZ_FIRST		= 10;
	private final static int 	PT_BUZZ_LAST 		= 14;

	/**
	 * Maps symbol keys to word names for the keyboard XML names; keys not listed here keep their
	 * own text.
	 */
	private final static HashMap keyNameMap = new HashMap();
	/**
	 * Indexed as [groupRow][groupCol][pidgetRow][pidgetCol]; a null entry means no point of that
	 * cell was hit.
	 */
	private Rectangle activeAreas[][][][] = new Rectangle[MAX_GROUPS][MAX_GROUPS][MAX_PIDGETS][MAX_PIDGETS];
	private ArrayList listOfActiveAreas = new ArrayList();
	
	/**
	 * MAX_VALUE leaves registerPointInActiveArea unrestricted; only the (id, rows, cols)
	 * constructor narrows these limits.
	 */
	private int groupRows = Integer.MAX_VALUE; 
	private int groupCols = Integer.MAX_VALUE;
	private PadCompactPenPidget cppToVerify = null;
	private short pidgetId = 0;
	
	static {
		keyNameMap.put( "+", "plus");
		keyNameMap.put( "@", "at");
		keyNameMap.put(";", "semicolon");
		keyNameMap.put( ".", "fullstop" );
		keyNameMap.put( "-", "hyphen" );
		keyNameMap.put( "_", "underline" );		
	}
			
	/**
	 * Scans pidget-local points with x outermost and y innermost, so findArea only sees the
	 * rectangles registered before the current point.
	 */
	public CompactPenPidgetVerifier(PadCompactPenPidget cpp) throws PadException {
		cppToVerify = cpp;
		pidgetId = (short)cpp.getId();
		for(int x = 0; x < cpp.getWidth(); x++) {
			for(int y = 0; y < cpp.getHeight(); y++) {
				// A miss inside an existing rectangle means some cell's hit points do not fill
				// their bounding box, which is the non-rectangular case reported.
				if(! checkBuzzArea( pidgetId, x, y ) && (findArea( x, y ) != null)) throw new PadException("Point " + x + ", " + y + " reported as being outside of its area (i.e. area is not rectangular)." );
			}
		}
	}

	/**
	 * Without a pidget object the scan size is grown on demand: each hit sets maxX to x + 144 and
	 * maxY to at least y + 144, so a hit at (100, 50) extends the scan to 244 by 194. Scanning
	 * ends 144 units past the last column that had a hit.
	 */
	public CompactPenPidgetVerifier(short pidgetId, int rows, int cols) throws PadException {
		this.pidgetId = pidgetId;
		groupRows = rows;
		groupCols = cols;
		int maxX = 144; int maxY = 144;
		for(int x = 0; x < maxX; x++) {
			for(int y = 0; y < maxY; y++) {
				if(checkBuzzArea( pidgetId, x, y )) {
					maxX = x + 144;
					maxY = Math.max( maxY, y + 144 );
				} else if(findArea( x, y ) != null) throw new PadException("Point " + x + ", " + y + " reported as being outside of its area (i.e. area is not rectangular)." );
			}
		}
	}

	/**
	 * Marks all the active areas of a compact pen pidget in the given list.
	 * An active area is denoted by its rectangle
	 * This function is intended to be used for debugging purposes
	 * @param l
	 */
	
	public void markActiveAreas( SVGViewableList l ) {
		// Areas are stored in pidget-local coordinates, so they are shifted by the pidget's left
		// and top when one was supplied.
		for(int i = 0; i < listOfActiveAreas.size(); i++) {
			Rectangle r = (Rectangle) listOfActiveAreas.get(i);
			if(cppToVerify != null) {
				l.add( new SVGArea(new Rectangle(cppToVerify.getLeft() + r.x, cppToVerify.getTop() + r.y, r.width, r.height ), Color.green, null) );
			} else {
				l.add( new SVGArea(new Rectangle(r.x, r.y, r.width, r.height ), Color.green, null) );
			}
		}
	}
	
	/**
	 * Creates an XML presentation of the compact pen pidget.
	 * The given SVG list is used for debugging purposes
	 * For keyboard pidgets the argument printName is used as prefix of the key names
	 * @param left
	 * @param top
	 * @param printName
	 * @param writer
	 * @param l
	 */
	
	public void createCompactPenPidgetXML( final int left, final int top, final String printName, PrintStream writer, SVGViewableList l ) {
		// Pads the hex id to four digits for ids below 0x1000, e.g. 0x0e20 gives "0x0" + "e20" =
		// "0x0e20".
		String pidgetIdStr = (pidgetId < 0x1000 ? "0x0" : "0x") + Integer.toHexString( pidgetId );
		StringBuffer pidgetsStr = new StringBuffer();
		Rectangle overAreaVector = null;

		// Visits groups and then their pidgets in row-major order, which fixes the order of
		// elements in the XML output; empty cells contribute nothing.
		for(int groupRow = 0; groupRow < MAX_GROUPS; groupRow++) {
			for(int groupCol = 0; groupCol < MAX_GROUPS; groupCol++) {
				
				StringBuffer groupStr = new StringBuffer();
				Rectangle areaVector = null;
				
				for(int pidgetRow = 0; pidgetRow < MAX_PIDGETS; pidgetRow++) {
					for(int pidgetCol = 0; pidgetCol < MAX_PIDGETS; pidgetCol++) {
						Rectangle area = activeAreas[groupRow][groupCol][pidgetRow][pidgetCol];
						if(area != null) {
							String name = "Buzz_gr" + groupRow + "gc" + groupCol + "pr" + pidgetRow + "pc" + pidgetCol;
							
							String k = null;
							// For keyboard pidgets a cell with no key is skipped entirely, so it
							// appears neither in the XML nor in the group bounds.
							if(Pidget.getType( pidgetId ) == COMPACT_KEYBOARD_PIDGET_TYPE) {
								k = kthGetKeyboardKey( groupRow, groupCol, pidgetRow, pidgetCol );
								if(k == null) continue;
								String newName = (String) keyNameMap.get( k );
								if(newName == null) {
									// Single letters are upper-cased and multi-character names are
									// not, so with prefix "SK_" the key q becomes "SK_Q",
									// backspace stays "SK_backspace" and "+" becomes "SK_plus".
									if(k.length() == 1) k = k.toUpperCase();
									name = printName + k;
								} else {
									name = printName + newName;
								}
							}

							// Works on a copy so the stored area is left unchanged. A cell
							// spanning x 24..37 is stored with width 13; grow(1, 1) turns it into
							// x 23, width 15 before the left/top offset is added.
							Rectangle r = (Rectangle) area.clone();
							r.grow( 1, 1 );
							r.translate( left, top );
							// Cloned again because r is grown further by the group margin below.
							l.add( new SVGArea((Rectangle)r.clone(), Color.blue, k ) );
							groupStr.append( "\t\t\t<pidget id=\"" + pidgetIdStr + "\" " + "name=\"" + name + "\" " + "left=\"" + r.x + "\" top=\"" + r.y + "\" " + "width=\"" + r.width + "\" height=\"" + r.height + "\" />\n" );

							// The group bounds are the union of its pidget rectangles, each
							// widened by 24 units on every side.
							r.grow( PIDGET_GROUP_MARGIN, PIDGET_GROUP_MARGIN );
							if(areaVector == null) areaVector = (Rectangle) r.clone();
							else areaVector.add( r );
						}
					}
				}
				
				// The outer compactpenpidget bounds are the union of all group bounds written so
				// far.
				if(areaVector != null) {
					if(overAreaVector == null) overAreaVector = (Rectangle) areaVector.clone();
					else overAreaVector.add( areaVector );
					pidgetsStr.append( "\t\t<pidgetgroup name=\"" + "Buzz_gr" + groupRow + "gc" + groupCol + "\" " + "left=\"" + areaVector.x + "\" top=\"" + areaVector.y + "\" " + "width=\"" + areaVector.width + "\" height=\"" + areaVector.height + "\">\n" );
					pidgetsStr.append( groupStr );
					pidgetsStr.append( "\t\t</pidgetgroup>\n\n" );
					l.add( new SVGArea(areaVector, Color.blue, null) );
				}
			}
		}
		
		writer.print( "\t<compactpenpidget xmlns=\"com.milador.pagetemplate.compactpenpidget\" ");
		writer.println( "id=\"" + pidgetIdStr + "\" " + "name=\"" + "Buzz" + "\" " + "left=\"" + overAreaVector.x + "\" top=\"" + overAreaVector.y + "\" " + "width=\"" + overAreaVector.width + "\" height=\"" + overAreaVector.height + "\">\n");
		writer.print( pidgetsStr );
		writer.println( "\t</compactpenpidget>" );
		l.add( new SVGArea(overAreaVector, Color.magenta, null) );
	}


	/**
	 * Draws a rectangle as a closed path with 30% stroke opacity and an optional text label.
	 */
	private class SVGArea extends SVGViewable {
		private Rectangle r;
		private String text;
		
		public SVGArea( Rectangle r, Color c, String text ) {
			this.r = r;
			setLineColor( c );	
			this.text = text;
		}
		
		public String toSVG(SVGRenderingDirective directive) {
			StringBuffer s = new StringBuffer();
			s.append("<path id='");
			s.append(getId());
			s.append("' style='stroke-opacity: 0.3; stroke:#");
			s.append(getLineColorAsRGB());
			s.append("; stroke-width:");
			s.append(getLineWidth());
			s.append("'");
			s.append(" d='M " + r.x + " " + r.y + " L " + (r.x + r.width) + " " + r.y + " L " + (r.x + r.width) + " " + (r.y + r.height) + " L " + r.x + " " + (r.y + r.height) + " Z ");
			s.append(" '/> \r\n ");
			if(text != null) {
				
				s.append( (new SVGText( text, r.x + 1, r.y + r.width / 2 )).toSVG() );
			}
			return s.toString();
		}
	}

	
	/**
	 * Cells beyond the groupRows/groupCols limits are dropped silently. The first hit creates a
	 * zero-size rectangle at the point and later hits widen it with Rectangle.add, so width and
	 * height are the span between the extreme hit coordinates, one less than the number of points
	 * covered.
	 */
	private void registerPointInActiveArea(int groupRow, int groupCol, int pidgetRow, int pidgetCol, int x, int y) {
		if((groupRow >= groupRows) || (groupCol >= groupCols)) return;
		Rectangle r = activeAreas[groupRow][groupCol][pidgetRow][pidgetCol];
   		if(r == null) {
   			Rectangle a = new Rectangle(x, y, 0, 0);
   			activeAreas[groupRow][groupCol][pidgetRow][pidgetCol] = a; 
   			listOfActiveAreas.add( a );
   		} else {
	   		r.add( x, y );
   		}
	}


	/**
	 * Both edges are inclusive, matching the zero-size start in registerPointInActiveArea where
	 * width is the span and not the point count.
	 */
	private Rectangle findArea(int x, int y) {
		for(int i = 0; i < listOfActiveAreas.size(); i++) {
			Rectangle r = (Rectangle) listOfActiveAreas.get(i);
			if((x >= r.x) && (x <= r.x + r.width)) {
				if((y >= r.y) && (y <= r.y + r.height)) {
					return (Rectangle) listOfActiveAreas.get(i);
				}
			}
		}
		return null;
	}

	
/***************************************************************************************************************************************

	Testing Stuff

****************************************************************************************************************************************/ 
	public static void main(String[] args) throws Exception {
		Thread.currentThread().setPriority( Thread.MIN_PRIORITY );


		// Id 0x0e20 gives type 0x0e = 14 (keyboard, table row 4) and id byte 0x20, so size index 2
		// and gap index 0: pidgets of 14 by 14 with gaps of 3. One group row and two group columns
		// match the numeric and letter key blocks looked up by kthGetKeyboardKey.
		CompactPenPidgetVerifier v = new CompactPenPidgetVerifier((short)0x0e20, 1, 2);
		SVGViewableList l0 = new SVGViewableList();
		PrintStream out = null;
		out = new PrintStream(new FileOutputStream("C:/TEMP/GeneratedXML.xml"));
		// params:  left, top, prefix for SK keynames, outputstream, svglist
		v.createCompactPenPidgetXML( 32, 1256, "SK_", out, l0 );
		out.close();
		PageTemplateViewer.output( l0, new File("C:/TEMP/GenerateTest.svg"), 8192, 8192 );
	}

	/**
	 * Replaces the buffer's content rather than appending to it.
	 */
	private void setBufferText(StringBuffer s, String str) {
		s.setLength( 0 );
		s.append( str );
	}
    
    /** Checks if pen down occurs in buzz area and registers the point in the active area of the pidget hit
     *	@param	pidgetId			Id of pidget
     *	@param	x					X-coordinate of point
     *	@param	y					Y-coordinate of point
     *	@return 					TRUE for pen down in the buzz area or FALSE for pen down outside the buzz area
     */
    private boolean checkBuzzArea( int pidgetId, int x, int y ) {

	    // The same row of this table serves both axes: entry g is the pidget count of group row g
	    // on the y pass and of group column g on the x pass. A zero ends the list of groups.
	    final int buzzGroupRows[][] = {				// Number of pidgets within each buzz group
	    	{ 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
    		{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 0, 0, 0, 0, 0, 0, 0 },
    		{ 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 7, 10, 12, 13, 15, 25 },
    		{ 1, 1, 1, 1, 1, 2, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
    		{ 4, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } 
	    };

	    // Shifts a group along x by entry * pidgetRow * size / 7; for the keyboard type with size
	    // 14, group column 1 moves right by 6 units per pidget row, so pidget row 2 starts 12
	    // units later.
	    final int buzzGroupRowFirst[][] = {			// Estimation of the number of free pidgets in front of a row in a buzz group
	    	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	    	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	    	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	    	{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	    	{ 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } 
	    };

	    final int PIDGET_SIZES[][] = { 				// Size of pidgets in x and y direction
	    	{ 0x07, 0x0e, 0x0e, 0x1c },
			{ 0x07, 0x07, 0x0e, 0x1c }
	    };
    
	    final int PIDGET_GAPS[] = 					// Gap between pidgets
	    { 0x03, 0x07, 0x0e, 0x1c };

	    int type = P_GET_TYPE( pidgetId ) - PT_BUZZ_FIRST;
	    // Only types 10 to 14 have table rows; any other type counts as outside the buzz area.
	    if((type < 0) || (type > PT_BUZZ_LAST - PT_BUZZ_FIRST)) return FALSE;
	    
	    // Bits 4-5 of the id byte choose the pidget size and bits 6-7 the gap.
	    int sizeIdx = (P_GET_ID( pidgetId ) >> 4 ) & 0x3;	//Pidget size
	    int gapIdx = (P_GET_ID( pidgetId ) >> 6 ) & 0x3;	//Pidget gap
	    
	    final int[] xyPos = {x, y};
	    
		// The y coordinate is resolved first into group row and pidget row, then the x coordinate into group column and pidget column
		
    	int groupRow = -1, pidgetRow = 0;
    	
		// y must be resolved first because the x offset in buzzGroupRowFirst depends on the pidget
		// row found on the y pass.
		for (int i = 1; i >= 0; i--) {
			boolean	foundVicinity = FALSE;
	    	int group = 0;
	    	int offset;
	    	// The first group starts at 24; each following group starts 72 units after the end of
	    	// the previous group's last pidget, because offset already includes one trailing gap
	    	// that is subtracted back out. The loop stops once a group would start beyond the
	    	// coordinate, after MAX_GROUPS groups, or at a zero count.
	    	for (int groupStart = BUZZ_M; groupStart <= xyPos[i] && group < MAX_GROUPS && buzzGroupRows[type][group] != 0; groupStart = offset + (3 * BUZZ_M - PIDGET_GAPS[gapIdx]), group++)
	    	{
	    	   offset = groupStart + buzzGroupRowFirst[type][group] * pidgetRow * PIDGET_SIZES[i][sizeIdx] / 7; // Empty rows in front
	    	   
	    	   int pidget = 0;
			   for (; offset < xyPos[i] && pidget < buzzGroupRows[type][group]; offset += PIDGET_SIZES[i][sizeIdx] + PIDGET_GAPS[gapIdx], pidget++)
			   {	   
			   	  // A pidget covers offset up to offset + size - 1. With size 14 and gap 3, group
			   	  // row 0 has rows at 24..37, 41..54, 58..71 and 75..88, so y = 40 falls in a gap
			   	  // and the method returns FALSE.
			   	  if(xyPos[i] < offset + PIDGET_SIZES[i][sizeIdx]) // Pen down inside a pidget
			   	  {
				  	if(i == 0) 
					{
		   		    	// groupRow and pidgetRow were set on the y pass, which must have found a
		   		    	// hit to reach this point, so groupRow is never -1 here.
		   		    	registerPointInActiveArea(groupRow, group, pidgetRow, pidget, x, y);
		   		    	return TRUE;
					}
					groupRow = group;
					pidgetRow = pidget;
					foundVicinity = TRUE;
			  	 }
		      }
	    	}

	    	// A coordinate that falls in no pidget on either pass means the point is outside every
	    	// buzz pidget.
	    	if(!foundVicinity) return FALSE; // Outside the pidget area
		}
		return FALSE;
    }

    /******************
     * kthGetKeyboardKey
     ****************/
    /**
     * Returns the keyboard key at the specified pidget position.
     * @param groupRow Pidget group row number (0 ..)
     * @param groupColumn Pidget group column number (0 ..)
     * @param pidgetRow Pidget row (0 ..)
     * @param pidgetColumn Pidget column (0 ..)
     * @return The key name, or <code>null</code> if none is defined.
     */
    String kthGetKeyboardKey(int groupRow, int groupColumn,
							 int pidgetRow, int pidgetColumn) 
	{
		// Only group row 0 has keys. Group column 0 holds the digit pad, three keys per row, with
		// "+" and "0" in the last row; group column 1 holds the letter rows, whose fourth row has
		// only column 9. Any other combination leaves the buffer empty and yields null.
		StringBuffer keyName = new StringBuffer();
    	switch(groupRow) {
       		case 0:
           		switch(groupColumn) {
           			case 0:
          				switch(pidgetRow) {
		           			case 0:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "1");
               						break;
		               			case 1:
               						setBufferText(keyName, "2");
               						break;
		               			case 2:
               						setBufferText(keyName, "3");
               						break;
		           				}
		           				break;

		           			case 1:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "4");
               						break;
		               			case 1:
               						setBufferText(keyName, "5");
               						break;
		               			case 2:
               						setBufferText(keyName, "6");
               						break;
		           				}
		           				break;

		           			case 2:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "7");
               						break;
		               			case 1:
               						setBufferText(keyName, "8");
               						break;
		               			case 2:
               						setBufferText(keyName, "9");
               						break;
		           				}
		           				break;

		           			case 3:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "+");
               						break;
		               			case 1:
               						setBufferText(keyName, "0");
               						break;
		           				}
		           				break;
		           			}
		           			break;

           			case 1:
          				switch(pidgetRow) {
		           			case 0:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "q");
               						break;

		               			case 1:
               						setBufferText(keyName, "w");
               						break;

		               			case 2:
               						setBufferText(keyName, "e");
               						break;

		               			case 3:
               						setBufferText(keyName, "r");
               						break;

		               			case 4:
               						setBufferText(keyName, "t");
               						break;

		               			case 5:
               						setBufferText(keyName, "y");
               						break;

		               			case 6:
               						setBufferText(keyName, "u");
               						break;

		               			case 7:
               						setBufferText(keyName, "i");
               						break;

		               			case 8:
               						setBufferText(keyName, "o");
               						break;

		               			case 9:
               						setBufferText(keyName, "p");
               						break;

		               			case 10:
               						setBufferText(keyName, KEYBOARD_BACKSPACE);
               						break;
		           				}
		           				break;

		           			case 1:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "a");
               						break;

		               			case 1:
               						setBufferText(keyName, "s");
               						break;

		               			case 2:
               						setBufferText(keyName, "d");
               						break;

		               			case 3:
               						setBufferText(keyName, "f");
               						break;

		               			case 4:
               						setBufferText(keyName, "g");
               						break;

		               			case 5:
               						setBufferText(keyName, "h");
               						break;

		               			case 6:
               						setBufferText(keyName, "j");
               						break;

		               			case 7:
               						setBufferText(keyName, "k");
               						break;

		               			case 8:
               						setBufferText(keyName, "l");
               						break;

		               			case 9:
               						setBufferText(keyName,"@");
               						break;

		               			case 10:
               						setBufferText(keyName, ";");
               						break;
		           				}
		           				break;

		           			case 2:
          						switch(pidgetColumn) {
               					case 0:
               						setBufferText(keyName, "z");
               						break;

		               			case 1:
               						setBufferText(keyName, "x");
               						break;

		               			case 2:
               						setBufferText(keyName, "c");
               						break;

		               			case 3:
               						setBufferText(keyName, "v");
               						break;

		               			case 4:
               						setBufferText(keyName, "b");
               						break;

		               			case 5:
               						setBufferText(keyName, "n");
               						break;

		               			case 6:
               						setBufferText(keyName, "m");
               						break;

		               			case 7:
               						setBufferText(keyName, ".");
               						break;

		               			case 8:
               						setBufferText(keyName, "-");
               						break;

		               			case 9:
               						setBufferText(keyName, "_");
               						break;
		           				}
		           				break;

		           			case 3:
          						switch(pidgetColumn) {
               					case 9:
               						setBufferText(keyName, KEYBOARD_CLEAR);
               						break;
		           				}
		           				break;
		           			}
		           			break;

           			// Group columns other than 0 and 1 have no keys.
           			default:
           			       return null;
           			}
           			break;
    		}
    		return ((keyName.length() == 0) ? null : keyName.toString());
    }


    /**
     * The low byte is the id part, e.g. 0x0e20 gives 0x20.
     */
    private int P_GET_ID( final int pidgetId ) {
		return pidgetId & 0xff;
	}

    /**
     * The bits above the low byte are the type, e.g. 0x0e20 gives 14.
     */
    private int P_GET_TYPE( final int pidgetId ) {
		return pidgetId >> 8;
	}
	
}
