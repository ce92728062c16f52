/*
 * Serializable schedule search request: name and owner filters, a ScheduleSort for the result
 * order and a ScheduleSearchToken naming a result set. The no-argument constructor leaves all four
 * null. As a result, sort is null until it is set, even though a new ScheduleSort starts as NAME
 * ascending.
 */
package com.ralnoro.lsaf.svcs.scheduler.client.query;

import java.io.Serializable;

/**
 * Criteria of a schedule search: name and owner, and the order of the results.
 */
public class ScheduleQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private ScheduleSearchToken token;

	private String name;

	private String owner;

	private ScheduleSort sort;

	public ScheduleQuery() {
	}

	public ScheduleSearchToken getToken() {
		return token;
	}

	public void setToken(final ScheduleSearchToken token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public ScheduleSort getSort() {
		return sort;
	}

	public void setSort(final ScheduleSort sort) {
		this.sort = sort;
	}
}
