/*
 * Iterates the given stroke arrays and reports the single wrapped PageImpl as the parent of every
 * index.
 */
package com.milador.api.core;

class PageImplClosure extends AbstractPageIterator {
	private final PageImpl page;

	PageImplClosure(PageImpl page, PenStrokes[] strokes) {
	  super(strokes);
	  this.page = page;
	}
		              	
	@Override
	public Page getParent(int index) {
		return page;  	
	}  
}
