/*
 * Exports the principals that belong to a security context, directly or through nested groups,
 * into an extract file by wrapping a fixed Oracle subquery in "SELECT @SELECT FROM (...)", with "
 * WHERE @WHERE" added when the query has a constraint. Each public method validates its arguments,
 * requires an administrative-mode user, builds a SqlQuery from a column list and six positional
 * parameters, lets SqlQueryHelper fill the template, and returns what ExtractHelper.extract
 * produces. The per-path variant writes one row per membership path, while the distinct variant
 * groups rows per principal and derives EXPLICIT and IMPLICIT flags. The extract helper must be
 * injected before either method runs.
 */
package com.ralnoro.lsaf.query.security.membership.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.impl.ExtractHelper;
import com.ralnoro.lsaf.query.impl.SqlColumn;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.query.impl.SqlQueryHelper;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQuery;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQuery.MembershipScope;
import com.ralnoro.lsaf.query.security.membership.ContextMembershipQueryService;
import com.ralnoro.lsaf.query.security.membership.DistinctContextMembershipQuery;
import com.ralnoro.lsaf.query.security.membership.MembershipQuery;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Runs membership queries for a context and extracts the results to a file.
 * Where clause constraints on the meta data columns can be specified.
 */
public class ContextMembershipQueryServiceImpl implements ContextMembershipQueryService {

	/**
	 * Columns of the per-path query, each pairing a query column with the alias the subquery gives
	 * it; LEVEL is read from the alias LEV. The subquery's DEFINED alias has no entry here.
	 */
	private static final List<SqlColumn> MEMBERSHIP_COLUMNS = new ArrayList<SqlColumn>();
	
	/*
	 * Columns of the distinct query. EXPLICIT and IMPLICIT are derived from the
	 * sum of the EXIMPLICIT flags of the grouped rows.
	 */
	private static final List<SqlColumn> DISTINCT_MEMBERSHIP_COLUMNS = new ArrayList<SqlColumn>();
	static {

		MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.CONTEXT_QUERIED, Types.VARCHAR, "CONTEXT_QUERIED")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.PRINCIPAL_NAME, Types.VARCHAR, "PRINCIPAL_NAME")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(ContextMembershipQuery.LINEAGE, Types.VARCHAR, "LINEAGE")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(ContextMembershipQuery.LEVEL, Types.VARCHAR, "LEV")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.PRINCIPAL_TYPE, Types.VARCHAR, "PRINCIPAL_TYPE")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.EXPLICIT, Types.VARCHAR, "EXPLICIT")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(ContextMembershipQuery.GROUP_CONTEXT, Types.VARCHAR, "GROUP_CONTEXT")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(ContextMembershipQuery.PARENT_GROUP, Types.VARCHAR, "PARENT_GROUP")); 
		MEMBERSHIP_COLUMNS.add(new SqlColumn(ContextMembershipQuery.PARENT_GROUP_CONTEXT, Types.VARCHAR, "PARENT_GROUP_CONTEXT")); 

		// The three plain columns carry the same names as the GROUP BY list built in
		// executeDistinctContextMembershipQuery, so they are the grouping keys.
		DISTINCT_MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.CONTEXT_QUERIED, Types.VARCHAR, "CONTEXT_QUERIED")); 
		DISTINCT_MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.PRINCIPAL_NAME, Types.VARCHAR, "PRINCIPAL_NAME")); 
		DISTINCT_MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.PRINCIPAL_TYPE, Types.VARCHAR, "PRINCIPAL_TYPE")); 
		// The subquery tags direct rows 2 and nested rows 1, and its UNION leaves at most one of
		// each per principal, so the sum is 1, 2 or 3. A principal reached only through groups
		// sums to 1 and gets EXPLICIT 'N', IMPLICIT 'Y'; one assigned only directly sums to 2 and
		// gets 'Y', 'N'; one reached both ways sums to 3 and gets 'Y' for both.
		DISTINCT_MEMBERSHIP_COLUMNS.add(new SqlColumn(MembershipQuery.EXPLICIT, Types.VARCHAR, 
				"CASE sum(EXIMPLICIT) when 1 then 'N' else 'Y' end ", "EXPLICIT")); 
		DISTINCT_MEMBERSHIP_COLUMNS.add(new SqlColumn(DistinctContextMembershipQuery.IMPLICIT, Types.VARCHAR, 
				"CASE sum(EXIMPLICIT) when 2 then 'N' else 'Y' end ", "IMPLICIT")); 
	}

	private ExtractHelper extractHelper;
	
	@Required
	public void setExtractHelper(ExtractHelper extractHelper) {
		this.extractHelper = extractHelper;
	}

	/**
	 * Writes one row per membership path: direct members at level 0, plus each principal found by
	 * walking nested groups down from the context's members. The argument assertions run outside
	 * the try, so their IllegalArgumentException reaches the caller unchanged; a QueryException is
	 * rethrown as is, and any other throwable is passed to CoreHelper.handleThrowable, whose
	 * result is thrown.
	 */
	@Transactional(rollbackFor=QueryException.class)
	public String executeContextMembershipQuery(ContextMembershipQuery query, ExtractFileCreateInfo file) throws QueryException {
		Assert.notNull(query, "Query is required.");
		Assert.hasText(query.getContextPath(),"Context path is required on the query.");
		Assert.notNull(file, "File information is required.");
		Assert.notNull(file.getLocation(), "Source location is required.");
		Assert.hasText(file.getPath(), "Path is required.");		

		extractHelper.checkCurrentUserIsAdministrativeModeUser();
		SqlQueryHelper.assertValidQuery(query, false);
		try {
			String contextPath = query.getContextPath();
			// Without a constraint no WHERE is added, so every row of the subquery is extracted.
			String sqlTemplate = "SELECT @SELECT FROM " + contextMembershipSql + (query.getConstraint() == null ? "" : " WHERE @WHERE");
			SqlQuery sqlQuery = new SqlQuery("createMembershipByContextExtract", query, sqlTemplate);
			sqlQuery.addSqlColumns(MEMBERSHIP_COLUMNS);
			// The six values fill the subquery's placeholders by position, so their order must
			// follow the SQL text.
			sqlQuery.getParameters().addAll(getSqlParameterValues(contextPath, query.getMembershipScope()));
			SqlQueryHelper.parse(sqlQuery);
			return extractHelper.extract(sqlQuery, file);
		} catch (QueryException qe) {
			throw qe;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}				
	}

	/**
	 * Same flow as the per-path method, but over distinctContextMembershipSql grouped per
	 * principal, so each principal appears once for the context, with two derived flags.
	 */
	@Transactional(rollbackFor=QueryException.class)
	public String executeDistinctContextMembershipQuery(DistinctContextMembershipQuery query, ExtractFileCreateInfo file) throws QueryException {
		Assert.notNull(query, "Query is required.");
		Assert.hasText(query.getContextPath(),"Context path is required on the query.");
		Assert.notNull(file, "File information is required.");
		Assert.notNull(file.getLocation(), "Source location is required.");
		Assert.hasText(file.getPath(), "Path is required.");	
		
		/*
		 * The distinct context membership query cannot be constrained on the implicit and explicit columns
		 */
		Set<Column> constraintColumns = SqlQueryHelper.getColumnsFromConstraints(query.getConstraint());
		// The subquery exposes only EXIMPLICIT; EXPLICIT and IMPLICIT exist only as sum
		// expressions over the grouped rows, so a constraint on either is rejected before any SQL
		// is built.
		Assert.isTrue(!constraintColumns.contains(MembershipQuery.EXPLICIT)
				&& !constraintColumns.contains(DistinctContextMembershipQuery.IMPLICIT),
				"Distinct context membership query cannot be subset by the IMPLICIT or EXPLICIT column.");		

		extractHelper.checkCurrentUserIsAdministrativeModeUser();
		SqlQueryHelper.assertValidQuery(query, false);
		try {
			String contextPath = query.getContextPath();
			String sqlTemplate = "SELECT @SELECT FROM " + distinctContextMembershipSql + (query.getConstraint() == null ? "" : " WHERE @WHERE");
			SqlQuery sqlQuery = new SqlQuery("createMembershipByContextExtract", query, sqlTemplate);
			sqlQuery.addSqlColumns(DISTINCT_MEMBERSHIP_COLUMNS);
			sqlQuery.getParameters().addAll(getSqlParameterValues(contextPath, query.getMembershipScope()));
			// These match the non-aggregated entries of DISTINCT_MEMBERSHIP_COLUMNS; the two CASE
			// sum(...) columns are the only aggregates.
			String groupBy="CONTEXT_QUERIED, PRINCIPAL_NAME, PRINCIPAL_TYPE";
			SqlQueryHelper.parse(sqlQuery, groupBy);
			return extractHelper.extract(sqlQuery, file);
		} catch (QueryException qe) {
			throw qe;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}				
	}
	
	/**
	 * Builds the placeholder values in SQL order, three for each UNION branch: the path echoed as
	 * CONTEXT_QUERIED, the scope code for "smm.assigned <> ?", and the path with "/root" prepended
	 * for the full_path match. Example: path /a/b with scope ASSIGNED gives '/a/b', 0,
	 * '/root/a/b', then the same three again.
	 */
	private List<SqlParameterValue> getSqlParameterValues(String contextPath, MembershipScope membershipScope) {
		List<SqlParameterValue> sqlParmValues = new ArrayList<SqlParameterValue>();
		
		sqlParmValues.add(new SqlParameterValue(Types.VARCHAR, contextPath));
		sqlParmValues.add(new SqlParameterValue(Types.NUMERIC, getAssignedScope(membershipScope)));
		// The SQL matches xu_context.full_path against this value, and its output columns drop the
		// same five characters with substr(full_path, 6).
		sqlParmValues.add(new SqlParameterValue(Types.VARCHAR, "/root" + contextPath));
		sqlParmValues.add(new SqlParameterValue(Types.VARCHAR, contextPath));
		sqlParmValues.add(new SqlParameterValue(Types.NUMERIC, getAssignedScope(membershipScope)));
		sqlParmValues.add(new SqlParameterValue(Types.VARCHAR, "/root" + contextPath));
		
		return sqlParmValues;
	}
	
	/**
	 * Maps the scope to the smm.assigned value to exclude: ASSIGNED excludes rows with assigned 0,
	 * DEFINED excludes rows with assigned 1, and any other scope yields -1, excluding only rows
	 * whose value is -1. A null scope throws NullPointerException at the first equals call.
	 */
	private int getAssignedScope(MembershipScope membershipScope) {
		int assignedSql = -1;
		if (membershipScope.equals(MembershipScope.ASSIGNED)){
			assignedSql = 0;
		}else if (membershipScope.equals(MembershipScope.DEFINED)){
			assignedSql = 1;
		}
		return assignedSql;		
	}
	
	/**
	 * Per-path Oracle subquery. The first branch lists principals assigned directly to the
	 * context, with LEV '0' and EXPLICIT 'Y'; the second starts CONNECT BY at those principals and
	 * walks each group's members downward, taking LEV from LEVEL. SYS_CONNECT_BY_PATH prefixes
	 * every step with ' -> ', so SUBSTR(..., 5) strips the leading four characters: group A
	 * holding group B holding user u gives 'A(ctx) -> B(ctx)' at level 1 and 'A(ctx) -> B(ctx) ->
	 * u' at level 2. Outer joins to both sas_group and sas_user let || yield whichever name
	 * matched.
	 */
	private static String contextMembershipSql =  " (select ? as context_queried, \r\n" + 
			"       sg.name || su.userid as \"PRINCIPAL_NAME\",\r\n" + 
			"       '0' as \"LEV\",\r\n" + 
			"       case smm.principal_type when 'sas:user' then TO_NCHAR(su.userid) else (sg.name || '(' || substr(xu_context.full_path, 6) || ')') end as \"LINEAGE\", \r\n" + 
			"       case smm.principal_type when 'sas:user' then 'User' else 'Group' end as \"PRINCIPAL_TYPE\",\r\n" + 
			"       'Y' as \"EXPLICIT\",\r\n" + 
			"     CASE WHEN smm.assigned = 0 THEN 'Y' ELSE 'N' END as DEFINED,\r\n" + 
			"       substr(xu.full_path, 6) \"GROUP_CONTEXT\",\r\n" + 
			"       null as \"PARENT_GROUP\",\r\n" + 
			"       null \"PARENT_GROUP_CONTEXT\"\r\n" + 
			"  from sas_membership sm,\r\n" + 
			"       sas_membership_member smm,\r\n" + 
			"       sas_group sg,\r\n" + 
			"       sas_user su,\r\n" + 
			"       xyf_properties xp,\r\n" + 
			"       xyf_urls xu,\r\n" + 
			"       xyf_properties xp_context,\r\n" + 
			"       xyf_urls xu_context\r\n" + 
			"where sm.context_id = smm.membership_id\r\n" + 
			"   and smm.assigned <>  ? \r\n" + 
			"   and sg.id (+)= smm.principal_id\r\n" + 
			"   and su.id (+)= smm.principal_id\r\n" + 
			"   and xp.string_value (+)= sg.context_id\r\n" + 
			"   and xu.file_id (+)= xp.property_owner_id\r\n" + 
			"   and xp_context.string_value = sm.context_id\r\n" + 
			"   and xu_context.file_id = xp_context.property_owner_id\r\n" + 
			"   and xu_context.full_path = ? \r\n" + 
			"UNION ALL\r\n" + 
			"select --group_member.name || user_member.userid as \"PRINCIPAL_NAME\",\r\n" + 
			"? as context_queried, \r\n" + 
			"       group_member.name || user_member.userid \"PRINCIPAL_NAME\", \r\n" + 
			"       TO_CHAR(LEVEL) as \"LEV\", \r\n" + 
			"SUBSTR(SYS_CONNECT_BY_PATH(sg.name || '(' || substr(xu_group.full_path, 6) || ')', ' -> '), 5) || ' -> ' ||  case sgm.principal_type \r\n" + 
			" when 'sas:user' then TO_NCHAR(user_member.userid) \r\n" + 
			"  else group_member.name || '(' || substr(xu_group_member.full_path, 6) || ')' \r\n" + 
			" end \"LINEAGE\",\r\n" + 
			"        case sgm.principal_type when 'sas:user' then 'User' else 'Group' end as \"PRINCIPAL_TYPE\",\r\n" + 
			"       'N' as \"EXPLICIT\",\r\n" + 
			"       'N' as \"DEFINED\",\r\n" + 
			"       substr(xu_group_member.full_path, 6) \"GROUP_CONTEXT\",\r\n" + 
			"       sg.name as \"PARENT_GROUP\",\r\n" + 
			"       substr(xu_group.full_path, 6) \"PARENT_GROUP_CONTEXT\"\r\n" + 
			"  from sas_group sg, \r\n" + 
			"       sas_group_member sgm,\r\n" + 
			"       sas_group group_member,\r\n" + 
			"       sas_user user_member,\r\n" + 
			"       xyf_properties xp_group_member,\r\n" + 
			"       xyf_urls xu_group_member,\r\n" + 
			"       xyf_properties xp_group,\r\n" + 
			"       xyf_urls xu_group\r\n" + 
			"where sg.id = sgm.group_id\r\n" + 
			"   and group_member.id (+)= sgm.principal_id\r\n" + 
			"   and user_member.id (+)= sgm.principal_id\r\n" + 
			"   and xp_group_member.string_value (+)= group_member.context_id\r\n" + 
			"   and xu_group_member.file_id (+)= xp_group_member.property_owner_id\r\n" + 
			"   and xp_group.string_value (+)= sg.context_id\r\n" + 
			"   and xu_group.file_id (+)= xp_group.property_owner_id\r\n" + 
			"start with sg.id in\r\n" + 
			"    (select smm.principal_id\r\n" + 
			"       from sas_membership sm,\r\n" + 
			"            sas_membership_member smm,\r\n" + 
			"            xyf_properties xp_context,\r\n" + 
			"            xyf_urls xu_context\r\n" + 
			"      where sm.context_id = smm.membership_id \r\n" + 
			"   and smm.assigned <>  ? \r\n" + 
			"        and xp_context.string_value = sm.context_id\r\n" + 
			"        and xu_context.file_id = xp_context.property_owner_id\r\n" + 
			"        and xu_context.full_path = ? )\r\n" + 
			" connect by prior sgm.principal_id = sg.id) ";
	
	/**
	 * Distinct variant of the subquery, returning only name, type and an EXIMPLICIT tag: 2 for
	 * direct members, 1 for those reached through nested groups, with the walk starting only from
	 * groups assigned to the context. UNION rather than UNION ALL removes duplicate rows, which
	 * keeps the tag sum exact: a user reached through two nested paths would otherwise sum 1 + 1 =
	 * 2 and read as explicit only.
	 */
	private static String distinctContextMembershipSql =  " (select ? as context_queried, \r\n" + 
			"       sg.name || su.userid as \"PRINCIPAL_NAME\",\r\n" + 
			"       case smm.principal_type when 'sas:user' then 'User' else 'Group' end as \"PRINCIPAL_TYPE\",\r\n" + 
			" 2 as \"EXIMPLICIT\"\r\n" + 
			"  from sas_membership sm,\r\n" + 
			"       sas_membership_member smm,\r\n" + 
			"       sas_group sg,\r\n" + 
			"       sas_user su,\r\n" + 
			"       xyf_properties xp,\r\n" + 
			"       xyf_urls xu,\r\n" + 
			"       xyf_properties xp_context,\r\n" + 
			"       xyf_urls xu_context\r\n" + 
			"where sm.context_id = smm.membership_id\r\n" + 
			"   and smm.assigned <>  ? \r\n" + 
			"   and sg.id (+)= smm.principal_id\r\n" + 
			"   and su.id (+)= smm.principal_id\r\n" + 
			"   and xp.string_value (+)= sg.context_id\r\n" + 
			"   and xu.file_id (+)= xp.property_owner_id\r\n" + 
			"   and xp_context.string_value = sm.context_id\r\n" + 
			"   and xu_context.file_id = xp_context.property_owner_id\r\n" + 
			"   and xu_context.full_path = ? \r\n" + 
			"UNION \r\n" + 
			"select --group_member.name || user_member.userid as \"PRINCIPAL_NAME\",\r\n" + 
			"? as context_queried, \r\n" + 
			"       group_member.name || user_member.userid \"PRINCIPAL_NAME\", \r\n" + 
			"       case sgm.principal_type when 'sas:user' then 'User' else 'Group' end as \"PRINCIPAL_TYPE\",\r\n" + 
			" 1 as \"EXIMPLICIT\"\r\n" + 
			"  from sas_group sg, \r\n" + 
			"       sas_group_member sgm,\r\n" + 
			"       sas_group group_member,\r\n" + 
			"       sas_user user_member,\r\n" + 
			"       xyf_properties xp_group_member,\r\n" + 
			"       xyf_urls xu_group_member,\r\n" + 
			"       xyf_properties xp_group,\r\n" + 
			"       xyf_urls xu_group\r\n" + 
			"where sg.id = sgm.group_id\r\n" + 
			"   and group_member.id (+)= sgm.principal_id\r\n" + 
			"   and user_member.id (+)= sgm.principal_id\r\n" + 
			"   and xp_group_member.string_value (+)= group_member.context_id\r\n" + 
			"   and xu_group_member.file_id (+)= xp_group_member.property_owner_id\r\n" + 
			"   and xp_group.string_value (+)= sg.context_id\r\n" + 
			"   and xu_group.file_id (+)= xp_group.property_owner_id\r\n" + 
			"start with sg.id in\r\n" + 
			"    (select smm.principal_id\r\n" + 
			"       from sas_membership sm,\r\n" + 
			"            sas_membership_member smm,\r\n" + 
			"            xyf_properties xp_context,\r\n" + 
			"            xyf_urls xu_context\r\n" + 
			"      where sm.context_id = smm.membership_id\r\n" + 
			"   and smm.assigned <>  ? \r\n" + 
			"        and smm.principal_type = 'sas:group'\r\n" + 
			"        and xp_context.string_value = sm.context_id\r\n" + 
			"        and xu_context.file_id = xp_context.property_owner_id\r\n" + 
			"        and xu_context.full_path = ? )\r\n" + 
			" connect by prior sgm.principal_id = sg.id) ";

} // ContextMembershipQueryServiceImpl.java
