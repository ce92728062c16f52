package com.ralnoro.lsaf.svcs.core.search.client;

import java.io.Serializable;

/**
 * The outcome of a search whose results are kept on the server: the token that reads them, the number of rows and whether the search limit was reached.
 */
public class SearchResultsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

	private int rowCount;

	private boolean limitReached;

	public SearchResultsInfo() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(final int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public void setLimitReached(final boolean limitReached) {
		this.limitReached = limitReached;
	}
}
