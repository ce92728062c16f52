package com.ralnoro.hls.search;

import java.io.Serializable;

/**
 * Handle to search results stored in the service layer. Pass it to getSearchResults and clearSearchResultsInfo.
 */
public class SearchToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identifier;

	public SearchToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return "SearchToken [identifier=" + identifier + "]";
	}
}
