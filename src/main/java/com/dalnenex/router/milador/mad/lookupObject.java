/*
 * Plain holder pairing an index with a string. The two start as 0 and null until set, and no link
 * between them is enforced.
 */
package com.dalnenex.router.milador.mad;

public class lookupObject {

	private int lookupIndex;
	private String lookupString;

	public int getLookupIndex() {
		return lookupIndex;
	}
	public void setLookupIndex(int lookupIndex) {
		this.lookupIndex = lookupIndex;
	}
	public String getLookupString() {
		return lookupString;
	}
	public void setLookupString(String lookupString) {
		this.lookupString = lookupString;
	}

}
