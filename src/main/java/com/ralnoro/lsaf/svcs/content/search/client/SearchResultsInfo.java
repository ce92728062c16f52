package com.ralnoro.lsaf.svcs.content.search.client;

import java.io.Serializable;

/**
 * The outcome of a search: the token to read the cached results with, the row count and whether
 * the search limit cut the results.
 */
public class SearchResultsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SearchToken searchToken;
	private final int rowCount;
	private final boolean limitReached;

	public SearchResultsInfo(SearchToken searchToken, int rowCount, boolean limitReached) {
		this.searchToken = searchToken;
		this.rowCount = rowCount;
		this.limitReached = limitReached;
	}

	public SearchToken getSearchToken() {
		return searchToken;
	}

	public int getRowCount() {
		return rowCount;
	}

	public boolean isLimitReached() {
		return limitReached;
	}
}
