package com.ralnoro.lsaf.rest.dashboard.reps;

public class RecentItemRep {

	private String _uri;

	public RecentItemRep() {
	}

	/**
	 * Holds the URI of a recently used item as the recent item service stores it.
	 */
	public void toRecentItemRep(String item) {
		setUri(item);
	}

	public String getUri() {
		return _uri;
	}

	public void setUri(String uri) {
		_uri = uri;
	}
}
