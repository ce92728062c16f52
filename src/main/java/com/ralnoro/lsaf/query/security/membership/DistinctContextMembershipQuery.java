/*
 * Distinct variant of the context membership query that adds a single implicit flag column to the
 * base membership columns. It carries the same kind of scope as ContextMembershipQuery.
 */
package com.ralnoro.lsaf.query.security.membership;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

public class DistinctContextMembershipQuery extends MembershipQuery {
	
	private static final long serialVersionUID = 6053478840713643944L;
	
	public static final Column IMPLICIT = new Column("DISTINCT_CONTEXT_MEMBERSHIP", "implicit", Column.Type.BOOLEAN);
	
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		// ALL holds the four base membership columns followed by IMPLICIT, with none of
		// ContextMembershipQuery's hierarchy columns.
		ALL.addAll(MembershipQuery.ALL);
		ALL.add(IMPLICIT);
	}
	
	/**
	 * The scope type comes from ContextMembershipQuery, so both query types share one set of
	 * values.
	 */
	private ContextMembershipQuery.MembershipScope membershipScope = ContextMembershipQuery.MembershipScope.ALL;
	
	public DistinctContextMembershipQuery(String contextPath) {
		super(contextPath);
	}
	
	public DistinctContextMembershipQuery(String contextPath, ContextMembershipQuery.MembershipScope membershipScope) {
		super(contextPath);
		this.membershipScope = membershipScope;
	}
	
	public ContextMembershipQuery.MembershipScope getMembershipScope() {
		return membershipScope;
	}
	
	public void setMembershipScope(ContextMembershipQuery.MembershipScope membershipScope) {
		this.membershipScope = membershipScope;
	}
}
