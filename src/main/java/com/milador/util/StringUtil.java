/*
 * Static string helpers for capitalizing and for literal, non-regex replacement of all, the first
 * or the last occurrence. A null input string comes back null, a null search string leaves the
 * input unchanged, and a null replacement deletes the matched text.
 */
package com.milador.util;

public final class StringUtil {

	/**
	 * E.g. "hELLO" becomes "Hello"; null and empty strings are returned as they are.
	 */
	public static String capitalize(String value) {
		if (value == null || value.length() == 0) {
			return value;
		}
		return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
	}

	/**
	 * Lower-cases everything, then upper-cases the first character and each one after a space or
	 * underscore, e.g. "MY_big name" becomes "My_Big Name".
	 */
	public static String capitalizeWords(String value) {
		if (value == null) {
			return null;
		}
		char[] values = value.toLowerCase().toCharArray();
		boolean capLast = true;
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			out.append(capLast ? Character.toUpperCase(values[i]) : values[i]);
			capLast = ((values[i] == ' ') || (values[i] == '_')) ? true : false;
		}

		return out.toString();
	}

	public static String replace(final String searchFor, final String replaceWith, final String stringRef) {
		return replace(searchFor, replaceWith, stringRef, 0);
	}

	public static String replace(String searchFor, final String replaceWith, String stringRef, int fromIndex) {
		if (searchFor == null)
			return stringRef;
		if (stringRef == null)
			return null;

		int index = stringRef.indexOf(searchFor, fromIndex);
		while (index > -1) {
			stringRef = replaceFirst(searchFor, replaceWith, stringRef, index);
			if (replaceWith != null) {
				// Searching resumes past the inserted text so it is not matched again:
				// replace("a", "xa", "aaa") gives "xaxaxa"; for an empty search the extra 1 steps
				// past one character, so replace("", "-", "ab") gives "-a-b-".
				fromIndex = index + replaceWith.length() + (searchFor.length() == 0 ? 1 : 0);
				index = fromIndex > stringRef.length() ? -1 : stringRef.indexOf(searchFor, fromIndex);
			} else if (index > stringRef.length()) {
				index = -1;
			} else {
				// without a replacement, step forward one position at a time
				index++;
			}
		}
		return stringRef;
	}
	
	public static String replaceFirst(final String searchFor, final String replaceWith, final String stringRef) {
		return replaceFirst(searchFor, replaceWith, stringRef, 0);
	}
	/**
	 * Builds text before the match, the replacement, then text after it; with no match last stays
	 * 0 and the whole string is copied.
	 */
	public static String replaceFirst(final String searchFor, final String replaceWith, final String stringRef, final int fromIndex) {
		if (searchFor == null)
			return stringRef;
		if (stringRef == null)
			return null;

		final StringBuffer out = new StringBuffer();
		int index = 0, last = 0;
		index = stringRef.indexOf(searchFor, fromIndex);
		if (index > -1) {
			out.append(stringRef.substring(0, index));
			if (replaceWith != null)
				out.append(replaceWith);
			last = index + searchFor.length();
		}
		out.append(stringRef.substring(last));
		return out.toString();
	}

	public static String replaceLast(final String searchFor, final String replaceWith, final String stringRef) {
		// If searchFor is absent, -1 is passed as fromIndex, which indexOf treats as 0, finding
		// nothing, so the string returns unchanged.
		return replaceFirst(searchFor, replaceWith, stringRef, stringRef.lastIndexOf(searchFor));
	}

}
