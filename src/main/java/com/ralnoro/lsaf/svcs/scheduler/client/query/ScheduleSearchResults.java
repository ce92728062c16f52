package com.ralnoro.lsaf.svcs.scheduler.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

/**
 * The outcome of a schedule search, with the query that was run.
 */
public class ScheduleSearchResults extends SearchResultsInfo {

	private static final long serialVersionUID = 1L;

	private ScheduleQuery query;

	public ScheduleSearchResults() {
	}

	public ScheduleQuery getQuery() {
		return query;
	}

	public void setQuery(final ScheduleQuery query) {
		this.query = query;
	}
}
