/*
 * Abstract base for membership queries that defines the four columns every membership result
 * shares and holds the context path being queried. Both subclasses copy its ALL before appending
 * their own columns.
 */
package com.ralnoro.lsaf.query.security.membership;

import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.Query;

import java.util.ArrayList;
import java.util.List;

public abstract class MembershipQuery extends Query {
	private static final long serialVersionUID = 5692790853361074149L;
	
	public static final Column CONTEXT_QUERIED = new Column("MEMBERSHIP", "context_queried", Column.Type.STRING);
	public static final Column PRINCIPAL_NAME = new Column("MEMBERSHIP", "principal_name", Column.Type.STRING);
	public static final Column PRINCIPAL_TYPE = new Column("MEMBERSHIP", "principal_type", Column.Type.STRING);
	public static final Column EXPLICIT = new Column("MEMBERSHIP", "explicit", Column.Type.BOOLEAN);
	
	/**
	 * Subclasses take this order as the head of their own lists.
	 */
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		ALL.add(CONTEXT_QUERIED);
		ALL.add(PRINCIPAL_NAME);
		ALL.add(PRINCIPAL_TYPE);
		ALL.add(EXPLICIT);
	}
	
	/**
	 * Final and set only by the constructor, so the path cannot change after construction.
	 */
	private final String contextPath;
	
	public MembershipQuery(String contextPath) {
		this.contextPath = contextPath;
	}
	
	public String getContextPath() {
		return contextPath;
	}
}
