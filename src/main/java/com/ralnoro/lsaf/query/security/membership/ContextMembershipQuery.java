/*
 * Query over the memberships of a context path that adds hierarchy columns to the base membership
 * columns. It also carries a scope that selects assigned, defined or all memberships.
 */
package com.ralnoro.lsaf.query.security.membership;

import com.ralnoro.lsaf.query.Column;

import java.util.ArrayList;
import java.util.List;

public class ContextMembershipQuery extends MembershipQuery {
	
	private static final long serialVersionUID = 6053478840713643944L;
	
	/**
	 * These five columns carry the CONTEXT_MEMBERSHIP table tag, while the four inherited ones are
	 * tagged MEMBERSHIP.
	 */
	public static final Column LEVEL = new Column("CONTEXT_MEMBERSHIP", "level", Column.Type.STRING); 
	public static final Column LINEAGE = new Column("CONTEXT_MEMBERSHIP", "lineage", Column.Type.STRING);
	public static final Column GROUP_CONTEXT = new Column("CONTEXT_MEMBERSHIP", "group_context", Column.Type.STRING);
	public static final Column PARENT_GROUP = new Column("CONTEXT_MEMBERSHIP", "parent_group", Column.Type.STRING);
	public static final Column PARENT_GROUP_CONTEXT = new Column("CONTEXT_MEMBERSHIP", "parent_group_context", Column.Type.STRING);	
	
	public static final List<Column> ALL = new ArrayList<Column>();
	
	static {
		// The list holds the four base membership columns first, then the five added here, in the
		// order shown.
		ALL.addAll(MembershipQuery.ALL);
		ALL.add(LEVEL);
		ALL.add(LINEAGE);
		ALL.add(GROUP_CONTEXT);
		ALL.add(PARENT_GROUP);
		ALL.add(PARENT_GROUP_CONTEXT);
	}
	
	/**
	 * Enum which show the scope of the membership query, either only show Assigned membership,
	 * Defined membership or all membership. Default scope is "ALL". 
	 *
	 */
	public enum MembershipScope {
		ASSIGNED, DEFINED, ALL;
	}
	
	/**
	 * DistinctContextMembershipQuery reuses this enum and the same ALL default.
	 */
	private MembershipScope membershipScope = MembershipScope.ALL;
	
	/**
	 * Keeps the default scope of ALL.
	 */
	public ContextMembershipQuery(String contextPath) {
		super(contextPath);
	}
	
	/**
	 * Stores the given scope as passed, with no null check.
	 */
	public ContextMembershipQuery(String contextPath, MembershipScope membershipScope) {
		super(contextPath);
		this.membershipScope = membershipScope;
	}
	
	public MembershipScope getMembershipScope() {
		return membershipScope;
	}
	
	public void setMembershipScope(MembershipScope membershipScope) {
		this.membershipScope = membershipScope;
	}
}
