/*
 * Wraps a page index and orders instances by it in ascending order; toString gives just the index.
 */
package com.miravex.autohome.common.bean;

public class PageBodyHtml implements Comparable<PageBodyHtml> {
	private int pageindex;
	
	public PageBodyHtml(int pgIndex) {
		this.pageindex = pgIndex;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}
	
	public int compareTo(PageBodyHtml another){
		
		// Returns 1, 0 or -1 by comparing indexes directly, so page 3 against page 5 gives -1.
		return this.pageindex > another.getPageindex() ? 1 : this.pageindex == another.getPageindex() ? 0 : -1;

	}

	@Override
	public String toString() {
		return String.valueOf(this.pageindex);
	}
	
}
