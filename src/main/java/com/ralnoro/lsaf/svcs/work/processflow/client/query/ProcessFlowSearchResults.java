package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;

/**
 * The outcome of a process flow search, with the query it answers.
 */
public class ProcessFlowSearchResults extends SearchResultsInfo {

	private static final long serialVersionUID = 1L;

	private ProcessFlowQuery query;

	public ProcessFlowSearchResults() {
	}

	public ProcessFlowQuery getQuery() {
		return query;
	}

	/**
	 * The results are read with the token of the query they answer.
	 */
	public void setQuery(ProcessFlowQuery query) {
		this.query = query;
		setToken(query.getToken());
	}
}
