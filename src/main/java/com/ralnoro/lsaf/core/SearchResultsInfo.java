package com.ralnoro.lsaf.core;

import java.io.Serializable;

/**
 * Result of a search that the server keeps: the token to fetch the rows with, the row count and whether the
 * row limit was reached.
 */
public class SearchResultsInfo implements Serializable {

	private static final long serialVersionUID = 3841944991145454457L;

	private final String token;
	private final int rowCount;
	private final boolean limitReached;

	public SearchResultsInfo(String token, int rowCount, boolean limitReached) {
		this.token = token;
		this.rowCount = rowCount;
		this.limitReached = limitReached;
	}

	public String getToken() {
		return token;
	}

	public int getRowCount() {
		return rowCount;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	@Override
	public String toString() {
		return "SearchResultsInfo [token=" + token + ", rowCount=" + rowCount + ", limitReached=" + limitReached + "]";
	}
}
