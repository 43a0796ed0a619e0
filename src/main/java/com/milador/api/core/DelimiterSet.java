package com.milador.api.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Represents a set of delimiters which may be used to
 * split a stroke set into parts.
 */
public class DelimiterSet {

	/**
	 * Constructor.
	 */
	public DelimiterSet() {
	}

	/**
	 * Ordered by start time only. A stroke with the same start time as a stroke already present is
	 * treated as a duplicate and dropped.
	 */
	private SortedSet delimiterSet = new TreeSet(gPenStrokeTimeStampComparator);
	/**
	 * Sorted snapshot of delimiterSet used for binary search. It is rebuilt on first use after
	 * each add.
	 */
	private List delimiterList = null;

	private List getDelimiterList() {
		if (delimiterList == null) {
			delimiterList = new ArrayList(delimiterSet);
		}
		return delimiterList;
	}

	private int getIndex(PenStroke ps) {
		// A miss returns -(insertion point) - 1, which is turned back into the insertion point. An
		// exact start-time match goes to the part after that delimiter. Example: with delimiters
		// at 10 and 20, times 5, 15 and 20 go to parts 0, 1 and 2.
		int i = Collections.binarySearch(getDelimiterList(), ps);
		if (i < 0) {
			return -i - 1;
		} else {
			return ++i;
		}
	}

	/**
	 * Adds the delimiters assiciated with the provided area.
	 */
	public DelimiterSet add(Page page, int id) throws PageAreaException, IllegalValueException {
		for (Iterator iter = page.getPageAreas(id); iter.hasNext();) {
			add((PageArea)iter.next());
		}
		return this;
	}

	/**
	 * Adds the delimiters assiciated with the provided area.
	 */
	public DelimiterSet add(Page page, String name) throws PageAreaException, NoSuchAreaException {
		return add(page.getPageArea(name));
	}

	/**
	 * Adds the delimiters assiciated with the provided pidgets.
	 */
	public DelimiterSet add(Page page, int[] pidgetIds) throws PageAreaException {
		// Sorted on a copy, so the caller's array keeps its order. The binary search below needs
		// sorted ids.
		int[] ids = new int[pidgetIds.length];
		System.arraycopy(pidgetIds, 0, ids, 0, pidgetIds.length);
		Arrays.sort(ids);
		for (Iterator iter = page.getPidgetAreas(); iter.hasNext();) {
			PageArea pa = (PageArea)iter.next();
			int i = Arrays.binarySearch(ids, pa.getId());
			if (i >= 0) {
				add(pa);
			}
		}
		return this;
	}

	/**
	 * Adds the pen strokes of the provided area as delimiters, kept sorted
	 * by starting time.
	 */
	public DelimiterSet add(PageArea pageArea) throws PageAreaException {
		if (pageArea.hasPenStrokes()) {
			for (Iterator iter = pageArea.getPenStrokes().getIterator(); iter.hasNext();) {
				PenStroke ps = (PenStroke)iter.next();
				delimiterSet.add(ps);
				delimiterList = null;
			}
		}
		return this;
	}

	/**
	 * Get the number of delimiters in this set.
	 */
	public int size() {
		return delimiterSet.size();
	}

	/**
	 * Splits the provided <code>PenStrokes</code> using the
	 * <code>PenStroke</code>s in this set as delimiters.
	 *
	 * @return An array of <code>PenStrokes</code> representing parts from
	 *         the  split. First and last part can be empty. If this
	 *         <code>DelimiterSet</code> is empty return <code>null</code>.
	 */
	public PenStrokes[] split(PenStrokes allStrokes) throws PageException {

		if (delimiterSet.isEmpty()) {
			return null;
		}

		// n delimiters give n + 1 parts. Strokes before the first delimiter go to part 0.
		PenStrokes[] result = new PenStrokes[delimiterSet.size() + 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = PenStrokesFactory.create();
		}

		Iterator it = allStrokes.getIterator();
		while (it.hasNext()) {
			PenStroke ds = (PenStroke)it.next();
			result[getIndex(ds)].addPenStroke(ds);
		}

		return result;
	}

	private static final Comparator gPenStrokeTimeStampComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			PenStroke ps1 = (PenStroke)o1;
			PenStroke ps2 = (PenStroke)o2;
			// The long difference is reduced to its sign, so large time gaps cannot overflow the
			// int result.
			long l = ps1.getStartTime(false) - ps2.getStartTime(false);
			int i = 0;
			if (l < 0) {
				i = -1;
			} else if (l > 0) {
				i = 1;
			}
			return i;
		}
	};
}
