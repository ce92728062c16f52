package com.ralnoro.lsaf.svcs.execution.session.client.query;

import java.io.Serializable;

/**
 * How session search results are sorted; a new sort keeps the order of the search.
 */
public class SessionSort implements Serializable {

	private static final long serialVersionUID = 1L;

	public SessionSort() {
	}
}
