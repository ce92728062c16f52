package com.ralnoro.lsaf.svcs.security.acl.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

/**
 * The outcome of an access control list search, with the query that was run.
 */
public class AclSearchResults extends SearchResultsInfo {

	private static final long serialVersionUID = 1L;

	private AclQuery query;

	public AclSearchResults() {
	}

	public AclQuery getQuery() {
		return query;
	}

	public void setQuery(final AclQuery query) {
		this.query = query;
	}
}
