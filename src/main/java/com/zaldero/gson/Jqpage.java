package com.zaldero.gson;

/**
 * The paging part of every list reply; each model names its own subclass, as its callers do.
 */
public class Jqpage {
	public int totalRecords;
	public int page;
	public int rows;
	public int getTotalRecords() {
		return totalRecords;
	}
	public int getPage() {
		return page;
	}
	public int getRows() {
		return rows;
	}
}
