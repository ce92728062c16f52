package com.ralnoro.lsaf.svcs.content.search.client;

import com.ralnoro.lsaf.svcs.content.search.client.query.Query;

import java.io.Serializable;

/**
 * A query and the identifier of the provider to run it; a null provider means the default
 * provider.
 */
public class SearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String provider;
	private final Query query;

	public SearchRequest(String provider, Query query) {
		this.provider = provider;
		this.query = query;
	}

	public String getProvider() {
		return provider;
	}

	public Query getQuery() {
		return query;
	}
}
