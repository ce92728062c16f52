/*
 * Carries the same search criteria as AuditEntryQuery plus a list of sort orders. search in
 * AuditServiceImpl copies each criterion across one by one, turning sourceId into
 * sourceIdentifier, and returns the new token as the results id. addOrder builds each order from a
 * Column name.
 */
package com.ralnoro.lsaf.svcs.security.audit.client;

import com.ralnoro.lsaf.svcs.core.search.client.query.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Criteria of a search of audit entries, and the order of the results (orders whose operands are column names).
 */
public class AuditQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private List<String> actions;

	private List<String> sourceTypes;

	/**
	 * Copied into sourceIdentifier, so leaving it null makes the search require reporting or
	 * administrative privilege.
	 */
	private String sourceId;

	private String sourceName;

	private String sourceLocation;

	private Date fromDate;

	private Date toDate;

	private AuditEntry.Mode mode;

	/**
	 * Starts as an empty list so addOrder works on a new query. getSort returns this live list and
	 * setSort replaces it, and after setSort(null) addOrder throws NullPointerException.
	 */
	private List<Order> sort = new ArrayList<Order>();

	/**
	 * addOrder passes the constant's name() as the operand, so Column.USERID becomes the string
	 * USERID, and renaming a constant changes the operand sent.
	 */
	public static enum Column {
		TIMESTAMP, USERID, MODE, ACTION, SOURCETYPE, SOURCENAME, SOURCELOCATION
	}

	public AuditQuery() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(final List<String> actions) {
		this.actions = actions;
	}

	public List<String> getSourceTypes() {
		return sourceTypes;
	}

	public void setSourceTypes(final List<String> sourceTypes) {
		this.sourceTypes = sourceTypes;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(final String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(final String sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(final Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(final Date toDate) {
		this.toDate = toDate;
	}

	public AuditEntry.Mode getMode() {
		return mode;
	}

	public void setMode(final AuditEntry.Mode mode) {
		this.mode = mode;
	}

	public List<Order> getSort() {
		return sort;
	}

	public void setSort(final List<Order> sort) {
		this.sort = sort;
	}

	/**
	 * Add an order on the column to the sort.
	 */
	public void addOrder(final Column column, final boolean ascending, final boolean caseSensitive) {
		// Appends without checking for an earlier order on the same column, so repeated calls
		// accumulate.
		sort.add(new Order(column.name(), ascending, caseSensitive));
	}
}
