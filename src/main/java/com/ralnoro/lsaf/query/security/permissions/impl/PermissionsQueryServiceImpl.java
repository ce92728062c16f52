/*
 * Produces administrator-only extracts of repository access-control permissions in two forms: the
 * permissions set on each item now, and the default permissions stored under a 'DEFAULT_'-prefixed
 * object identity. Each public method checks its arguments and the caller, resolves type values in
 * the query, and builds an SqlQuery from a template with @SELECT and @WHERE markers. It then
 * passes the query to SqlQueryHelper.parse and hands the result to the extract helper. One flag,
 * read on every call, chooses between a materialized view and the full inline SQL. That flag sets
 * the template, the column mapping and whether two property-definition ids are bound. Column lists
 * and SQL strings are static and shared by all instances.
 */
package com.ralnoro.lsaf.query.security.permissions.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.query.Column;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.impl.ExtractHelper;
import com.ralnoro.lsaf.query.impl.SqlColumn;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.query.impl.SqlQueryHelper;
import com.ralnoro.lsaf.query.security.permissions.PermissionsQuery;
import com.ralnoro.lsaf.query.security.permissions.PermissionsQueryService;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Holds no per-call state; the two helpers and the view flag are set through the setters before
 * either execute method runs.
 */
public class PermissionsQueryServiceImpl implements PermissionsQueryService {

	/**
	 * Column mapping for the inline SQL, filled once by the static block and shared by every
	 * instance and call.
	 */
	private static final List<SqlColumn> PERMISSIONS_COLUMNS = new ArrayList<SqlColumn>();
	/**
	 * Column mapping for view mode: the same six query columns, each read from the view column of
	 * the same name with no rewriting.
	 */
	private static final List<SqlColumn> PERMISSIONS_MV_COLUMNS = new ArrayList<SqlColumn>();
	private static final String CURRENT_PERM_MV = "CURRENT_PERM_MV";
	private static final String DEFAULT_PERM_MV = "DEFAULT_PERM_MV";
	private ExtractHelper	extractHelper;
	private SqlQueryHelper	sqlQueryHelper;
	/**
	 * Stays false unless set, so the inline SQL is the default. Both execute methods and both
	 * template builders read it, so the template, column list and bound parameters switch
	 * together.
	 */
	private boolean	useMaterializedView;

	/**
	 * Wraps the view in a parenthesized derived table, so the template can append WHERE straight
	 * after it.
	 */
	private static final String currentPermissionsMvSql = " (select * from "+CURRENT_PERM_MV+" ) ";
	
	static {
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.ID, Types.VARCHAR, "ID"));
		// Drops the first five characters of the stored path and maps an empty remainder to root,
		// e.g. "/root/a/b" becomes "/a/b" and "/root" becomes "/".
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.PATH, Types.VARCHAR, "nvl(substr(path, 6), '/')", "PATH"));
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.USERID, Types.VARCHAR, "USERID"));
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.PERMISSIONS, Types.VARCHAR, "PERMISSIONS"));
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.TYPE, Types.VARCHAR, "TYPE"));
		PERMISSIONS_COLUMNS.add(new SqlColumn(PermissionsQuery.OWNER, Types.VARCHAR, "OWNER"));

		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.ID, Types.VARCHAR, "ID"));
		// The view's PATH is returned as stored; unlike the inline mapping, no substr or nvl is
		// applied.
		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.PATH, Types.VARCHAR, "PATH"));
		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.USERID, Types.VARCHAR, "USERID"));
		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.PERMISSIONS, Types.VARCHAR, "PERMISSIONS"));
		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.TYPE, Types.VARCHAR, "TYPE"));
		PERMISSIONS_MV_COLUMNS.add(new SqlColumn(PermissionsQuery.OWNER, Types.VARCHAR, "OWNER"));

	}

	@Required
	public void setExtractHelper(ExtractHelper extractHelper) {
		this.extractHelper = extractHelper;
	}

	@Required
	public void setSqlQueryHelper(SqlQueryHelper sqlQueryHelper) {
		this.sqlQueryHelper = sqlQueryHelper;
	}
	
	/**
	 * Optional, unlike the helpers; leaving it unset keeps the inline-SQL path.
	 */
	public void setUseMaterializedView(boolean useMaterializedView) {
		this.useMaterializedView = useMaterializedView;
	}	

	/**
	 * Rolls back on QueryException as well as on the unchecked exceptions Spring rolls back for by
	 * default.
	 */
	@Transactional(rollbackFor = QueryException.class)
	@Override
	public String executeCurrentPermissionsQuery(PermissionsQuery query, ExtractFileCreateInfo file) throws QueryException {
		// Argument, caller and query checks run before the try block, so their exceptions
		// propagate unchanged and are not passed to CoreHelper.handleThrowable.
		assertPermissionsQueryArguments(query, file);
		extractHelper.checkCurrentUserIsAdministrativeModeUser();
		// Validates the query as passed in; the copy with resolved types is only used to build the
		// SQL.
		SqlQueryHelper.assertValidQuery(query, true);

		try {
			// From here on the query returned by resolveTypesInQuery, not the caller's object,
			// feeds the SqlQuery.
			PermissionsQuery q = sqlQueryHelper.resolveTypesInQuery(query, PermissionsQuery.TYPE);
			SqlQuery sqlQuery = new SqlQuery("createCurrentPermissionsExtract", q, getCurrentPermSqlTemplate());
			// Must agree with the template chosen above: the view exposes PATH directly, while the
			// inline SQL needs the path rewrite.
			sqlQuery.addSqlColumns(useMaterializedView ? PERMISSIONS_MV_COLUMNS : PERMISSIONS_COLUMNS);
			if(!useMaterializedView){
				// Only the inline SQL has placeholders. The first filters the identifier property
				// row and the second the type property row, and both appear in the text before
				// @WHERE, so this order must be kept.
				sqlQuery.getParameters().add(new SqlParameterValue(Types.CHAR, sqlQueryHelper.getPropertyDefinitionId("identifier")));
				sqlQuery.getParameters().add(new SqlParameterValue(Types.CHAR, sqlQueryHelper.getPropertyDefinitionId("type")));
			}			
			// Runs only after the columns and inline parameters are in place on the query.
			SqlQueryHelper.parse(sqlQuery);

			// Returns whatever the extract helper produces for this query and file.
			return extractHelper.extract(sqlQuery, file);
		} catch (QueryException e) {
			// Rethrown as is, so a QueryException is neither wrapped nor passed through
			// handleThrowable.
			throw e;
		} catch (Throwable t) {
			// Any other failure inside the try, including runtime exceptions from the helpers, is
			// passed to handleThrowable, and the exception it returns is thrown.
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Default permissions are extracted the same way as current ones; only the template and the
	 * query name differ.
	 */
	@Transactional(rollbackFor = QueryException.class)
	@Override
	public String executeDefaultPermissionsQuery(PermissionsQuery query, ExtractFileCreateInfo file) throws QueryException {
		assertPermissionsQueryArguments(query, file);
		extractHelper.checkCurrentUserIsAdministrativeModeUser();
		SqlQueryHelper.assertValidQuery(query, true);

		try {
			PermissionsQuery q = sqlQueryHelper.resolveTypesInQuery(query, PermissionsQuery.TYPE);
			// The default template matches ACL object identities formed as 'DEFAULT_' plus the
			// item id. For OWNER_ entries it credits the object owner's full sid, instead of the
			// text after the six-character OWNER_ prefix.
			SqlQuery sqlQuery = new SqlQuery("createDefaultPermissionsExtract", q, getDefaultPermSqlTemplate());
			sqlQuery.addSqlColumns(useMaterializedView ? PERMISSIONS_MV_COLUMNS : PERMISSIONS_COLUMNS);
			// Same ordering rule as for current permissions: identifier id first, type id second,
			// matching the two placeholders in the default SQL.
			if(!useMaterializedView){
				sqlQuery.getParameters().add(new SqlParameterValue(Types.CHAR, sqlQueryHelper.getPropertyDefinitionId("identifier")));
				sqlQuery.getParameters().add(new SqlParameterValue(Types.CHAR, sqlQueryHelper.getPropertyDefinitionId("type")));
			}
				SqlQueryHelper.parse(sqlQuery);

			return extractHelper.extract(sqlQuery, file);
		} catch (QueryException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Spring Assert throws IllegalArgumentException on each failed check, before any database work
	 * begins.
	 */
	private void assertPermissionsQueryArguments(PermissionsQuery query, ExtractFileCreateInfo file) {
		Assert.notNull(query, "Query is required.");
		Assert.notNull(file, "File information is required.");
		Assert.notNull(file.getLocation(), "Source location is required.");
		// hasText rejects null, empty and whitespace-only paths.
		Assert.hasText(file.getPath(), "Path is required.");

		// Collects every column referenced anywhere in the query's constraint tree.
		Set<Column> constraintColumns = SqlQueryHelper.getColumnsFromConstraints(query.getConstraint());
		// An unconstrained query skips the column rule and extracts every row the SQL yields.
		if (!constraintColumns.isEmpty()) {
			// Only one permitted column has to appear. A constraint on ID alone fails, while ID
			// combined with USERID passes.
			Assert.isTrue(constraintColumns.contains(PermissionsQuery.PATH) || constraintColumns.contains(PermissionsQuery.USERID)
					|| constraintColumns.contains(PermissionsQuery.TYPE) || constraintColumns.contains(PermissionsQuery.OWNER),
					"Permissions query can only be subset by path, type, owner or user column.");
		}
	}

//CURRENT PERMISSIONS START	
	/*--  CURRENT perms -pivot the summary ACE records to path, userid and concatenated permission flags
	 */

	private static String currentPermissionsSql = "--  CURRENT perms -pivot the summary ACE records to path, userid and concatenated permission flags\r\n"
			+ "( select sace.id, sace.path, sace.type, sace.owner, sace.userid,\r\n"
			+ "    decode(nvl(sace.DA, 0) + nvl(sace.A, 0), -16, 'x', 0, '-', 16, 'A') ||\r\n"
			+ "    decode(nvl(sace.DR, 0) + nvl(sace.R, 0), -1, 'x', 0, '-', 1, 'R') ||\r\n"
			+ "    decode(nvl(sace.DP, 0) + nvl(sace.P, 0), -2, 'x', 0, '-', 2, 'P') ||\r\n"
			+ "    decode(nvl(sace.DC, 0) + nvl(sace.C, 0), -4, 'x', 0, '-', 4, 'C') ||\r\n"
			+ "    decode(nvl(sace.DD, 0) + nvl(sace.D, 0), -8, 'x', 0, '-', 8, 'D') as permissions\r\n"
			+ "  from (\r\n" + "    \r\n"
			+ "    -- build summary ACE records by path, userid which enforces weighted permission scheme values for O/U/G/M ACES\r\n"
			+ "    select wace.id id, wace.path path, wace.type type, wace.owner owner, wace.userid userid, decode(mod(max(wace.wmask),2), 0, wace.mask, 0 - wace.mask) mask\r\n"
			+ "      from (\r\n" + "        \r\n"
			+ "        -- build ACE records per userid by concatenating the userids found from individual O/U/G/M ACES\r\n"
			+ "        select ace.id, ace.path, ace.type, ace.owner, ace.o_uid || svg.userid || svm.userid || ace.u_uid userid, ace.mask, ace.wmask\r\n"
			+ "          from\r\n" + "            -- recursive group resolution\r\n"
			+ "           (select connect_by_root group_id group_id, su.userid \r\n"
			+ "              from sas_group_member sgm, sas_user su \r\n"
			+ "             where principal_type = 'sas:user' \r\n" + "               and su.id (+)= principal_id \r\n"
			+ "               and su.userid is not null \r\n" + "           connect by prior sgm.principal_id = sgm.group_id) svg,\r\n" + "            \r\n"
			+ "            -- membership resolution\r\n"
			+ "           (select distinct smm.membership_id membership_id, svg.userid || su.userid userid\r\n"
			+ "              from sas_membership_member smm, sas_user su, (\r\n" + "              \r\n"
			+ "                -- recursive group resolution for membership\r\n"
			+ "                select connect_by_root group_id group_id, su.userid \r\n"
			+ "                  from sas_group_member sgm, sas_user su \r\n"
			+ "                 where principal_type = 'sas:user' \r\n" + "                   and su.id (+)= principal_id \r\n"
			+ "                   and su.userid is not null \r\n" + "               connect by prior sgm.principal_id = sgm.group_id) svg\r\n"
			+ "               \r\n" + "             where su.id (+)= smm.principal_id\r\n"
			+ "               and svg.group_id (+)= smm.principal_id                and (svg.userid || su.userid) is not null) svm, (\r\n"
			+ "            -- core SQL which pulls id, path and raw ACE data\r\n"
			+ "            select svp.id id, o_asid.sid owner, svp.path path, svp.type type, \r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', substr(asid.sid, 7), null) o_uid, -- parse owner userid (no lookup)\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'GROUP_', substr(asid.sid, 7), null) gid, -- parse group ids \r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'MEMBER', substr(asid.sid, 9), null) mid, -- parse membership id\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', null, 'GROUP_', null, 'MEMBER', null, asid.sid) u_uid, -- not owner, group or membership so explicit user id\r\n"
			+ "                   mask, granting,\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', decode(granting, 1, 6, 7), 'GROUP_', decode(granting, 1, 2, 3), 'MEMBER', decode(granting, 1, 0, 1), decode(granting, 1, 4, 5)) wmask -- determine weighted mask values based on O/U/G/M ACES\r\n"
			+ "              from acl_object_identity aoi, acl_entry ae, acl_sid asid, acl_sid o_asid,\r\n"
			+ "              \r\n"
			+ "                   -- maps repository ids with paths\r\n"
			+ "                   (select xp_id.string_value id,\r\n"
			+ "                           xu.full_path path,\r\n"
			+ "                           xp_typeid.string_value type \r\n"
			+ "                      from xyf_urls xu,\r\n" + "                           xyf_files xf,\r\n"
			+ "                           xyf_properties xp_id, \r\n"
			+ "                           xyf_properties xp_typeid \r\n"
			+ "                     where xu.file_id = xf.file_id\r\n"
			+ "                       AND XU.FULL_PATH NOT LIKE '%/.trashcan%' \r\n"
			+ "                       AND XU.FULL_PATH NOT LIKE '/root/Users/%' \r\n"
			+ "                       -- idx2/3 use all columns from UK index \r\n"
			+ "                       AND   xp_id.property_owner_type (+) = 0 \r\n"
			+ "                       AND   xp_id.property_owner_id (+) = xf.file_id  \r\n"
			+ "                       AND   xp_id.version_number (+) = 1 \r\n"
			+ "                       AND   xp_id.property_definition_id (+) = ? \r\n"
			+ "                       AND   xp_id.value_position (+) = 0  \r\n"
			+ "                        -- idx2/3 use all columns from UK index \r\n"
			+ "                       AND   xp_typeid.property_owner_type (+) = 0 \r\n"
			+ "                       AND   xp_typeid.property_owner_id (+) = xf.file_id \r\n"
			+ "                       AND   xp_typeid.version_number (+) = 1 \r\n"
			+ "                        AND   xp_typeid.property_definition_id (+) = ? \r\n"
			+ "                       AND   xp_typeid.value_position (+) = 0) svp  \r\n"
			+ "             where to_char(svp.id) = aoi.object_id_identity\r\n"
			+ "               and ae.acl_object_identity = aoi.id\r\n" + "               and ae.mask <> 256\r\n"
			+ "               and ae.sid = asid.id\r\n" + "               and aoi.owner_sid = o_asid.id \r\n"
			+ "               ) ace -- raw ACEs\r\n" + "               \r\n" + "         where svg.group_id (+)= gid\r\n"
			+ "           and svm.membership_id (+)= mid\r\n" + "           ) wace -- weighted ACEs \r\n"
			+ "           \r\n"
			+ "     group by wace.id, wace.path, wace.type, wace.owner, wace.userid, wace.mask order by wace.userid, wace.mask\r\n"
			+ "\r\n" + "    ) pivot ( \r\n" + "      max(mask)\r\n"
			+ "      for mask in ( -1 DR, 1 R, -2 DP, 2 P, -4 DC, 4 C, -8 DD, 8 D, -16 DA, 16 A)\r\n"
			+ "    ) sace -- summary ACEs\r\n";
	
	
//------------CURRENT PERMISSIONS END	
	
//------------DEFAULT PERMISSIONS START	
	/* -- DEFAULT perms - pivot the summary ACE records to path, userid and concatenated permission flags
	 */
	private static String defaultPermissionsSql = "-- DEFAULT perms - pivot the summary ACE records to path, userid and concatenated permission flags\r\n"
			+ "( select sace.id, sace.path, sace.type, sace.owner, sace.userid,\r\n"
			+ "    decode(nvl(sace.DA, 0) + nvl(sace.A, 0), -16, 'x', 0, '-', 16, 'A') ||\r\n"
			+ "    decode(nvl(sace.DR, 0) + nvl(sace.R, 0), -1, 'x', 0, '-', 1, 'R') ||\r\n"
			+ "    decode(nvl(sace.DP, 0) + nvl(sace.P, 0), -2, 'x', 0, '-', 2, 'P') ||\r\n"
			+ "    decode(nvl(sace.DC, 0) + nvl(sace.C, 0), -4, 'x', 0, '-', 4, 'C') ||\r\n"
			+ "    decode(nvl(sace.DD, 0) + nvl(sace.D, 0), -8, 'x', 0, '-', 8, 'D') as permissions \r\n"
			+ "  from (\r\n" + "    \r\n"
			+ "    -- build summary ACE records by path, userid which enforces weighted permission scheme values for O/U/G/M ACES\r\n"
			+ "    select wace.id id, wace.path path, wace.type type, wace.owner owner, wace.userid userid, decode(mod(max(wace.wmask),2), 0, wace.mask, 0 - wace.mask) mask\r\n"
			+ "      from (\r\n" + "        \r\n"
			+ "        -- build ACE records per userid by concatenating the userids found from individual O/U/G/M ACES\r\n"
			+ "        select ace.id, ace.path, ace.type, ace.owner, ace.o_uid || svg.userid || svm.userid || ace.u_uid userid, ace.mask, ace.wmask\r\n"
			+ "          from\r\n" + "            -- recursive group resolution\r\n"
			+ "           (select connect_by_root group_id group_id, su.userid \r\n"
			+ "              from sas_group_member sgm, sas_user su \r\n"
			+ "             where principal_type = 'sas:user' \r\n" + "               and su.id (+)= principal_id \r\n"
			+ "               and su.userid is not null \r\n" + "           connect by prior sgm.principal_id = sgm.group_id) svg,\r\n"
			+ "            \r\n" + "            -- membership resolution\r\n"
			+ "           (select distinct smm.membership_id membership_id, svg.userid || su.userid userid\r\n"
			+ "              from sas_membership_member smm, sas_user su, (\r\n" + "              \r\n"
			+ "                -- recursive group resolution for membership\r\n"
			+ "                select connect_by_root group_id group_id, su.userid \r\n"
			+ "                  from sas_group_member sgm, sas_user su \r\n"
			+ "                 where principal_type = 'sas:user' \r\n" + "                   and su.id (+)= principal_id \r\n"
			+ "                   and su.userid IS NOT NULL \r\n" + "               connect by prior sgm.principal_id = sgm.group_id) svg\r\n"
			+ "               \r\n" + "             where su.id (+)= smm.principal_id\r\n"
			+ "               and svg.group_id (+)= smm.principal_id                and (svg.userid || su.userid) is not null) svm, (\r\n"
			+ "            -- core SQL which pulls id, path and raw ACE data\r\n"
			+ "            select svp.id id, o_asid.sid owner, svp.path path, svp.type type, \r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', o_asid.sid, null) o_uid, -- owner userid (no lookup)\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'GROUP_', substr(asid.sid, 7), null) gid, -- parse group ids \r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'MEMBER', substr(asid.sid, 9), null) mid, -- parse membership id\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', null, 'GROUP_', null, 'MEMBER', null, asid.sid) u_uid, -- not owner, group or membership so explicit user id\r\n"
			+ "                   mask, granting,\r\n"
			+ "                   decode(substr(asid.sid, 1, 6), 'OWNER_', decode(granting, 1, 6, 7), 'GROUP_', decode(granting, 1, 2, 3), 'MEMBER', decode(granting, 1, 0, 1), decode(granting, 1, 4, 5)) wmask -- determine weighted mask values based on O/U/G/M ACES\r\n"
			+ "              from acl_object_identity aoi, acl_entry ae, acl_sid asid, acl_sid o_asid,\r\n"
			+ "              \r\n"
			+ "                   -- maps repository ids with paths\r\n"
			+ "                   (select xp_id.string_value id,\r\n"
			+ "                           xu.full_path path,\r\n"
			+ "                           xp_typeid.string_value type \r\n"
			+ "                      from xyf_urls xu,\r\n" + "                           xyf_files xf,\r\n"
			+ "                           xyf_properties xp_id, \r\n"
			+ "                           xyf_properties xp_typeid \r\n"
			+ "                     where xu.file_id = xf.file_id\r\n"
			+ "                       AND XU.FULL_PATH NOT LIKE '%/.trashcan%' \r\n"
			+ "                       AND XU.FULL_PATH NOT LIKE '/root/Users/%' \r\n"
			+ "                       -- idx2/3 use all columns from UK index \r\n"
			+ "                       AND   xp_id.property_owner_type (+) = 0 \r\n"
			+ "                       AND   xp_id.property_owner_id (+) = xf.file_id  \r\n"
			+ "                       AND   xp_id.version_number (+) = 1 \r\n"
			+ "                       AND   xp_id.property_definition_id (+) = ? \r\n"
			+ "                       AND   xp_id.value_position (+) = 0  \r\n"
			+ "                        -- idx2/3 use all columns from UK index \r\n"
			+ "                       AND   xp_typeid.property_owner_type (+) = 0 \r\n"
			+ "                       AND   xp_typeid.property_owner_id (+) = xf.file_id \r\n"
			+ "                       AND   xp_typeid.version_number (+) = 1 \r\n"
			+ "                        AND   xp_typeid.property_definition_id (+) = ? \r\n"
			+ "                       AND   xp_typeid.value_position (+) = 0) svp  \r\n"
			+ "             -- idx4 cast nvarchar2 column to varchar \r\n"
			+ "             where ('DEFAULT_' || to_char(svp.id)) = aoi.object_id_identity\r\n"
			+ "               and ae.acl_object_identity = aoi.id\r\n" + "               and ae.mask <> 256\r\n"
			+ "               and ae.sid = asid.id\r\n" + "               and aoi.owner_sid = o_asid.id\r\n"
			+ "               ) ace -- raw ACEs\r\n" + "               \r\n" + "         where svg.group_id (+)= gid\r\n"
			+ "           and svm.membership_id (+)= mid\r\n" + "           ) wace -- weighted ACEs \r\n"
			+ "           \r\n"
			+ "     group by wace.id, wace.path, wace.type, wace.owner, wace.userid, wace.mask order by wace.userid, wace.mask\r\n"
			+ "\r\n" + "    ) pivot ( \r\n" + "      max(mask)\r\n"
			+ "      for mask in ( -1 DR, 1 R, -2 DP, 2 P, -4 DC, 4 C, -8 DD, 8 D, -16 DA, 16 A)\r\n"
			+ "    ) sace -- summary ACEs\r\n";
//-------DEFAULT PERMISSIONS END		

	private String getCurrentPermSqlTemplate() {
		// In the inline SQL, each ACE sid is classified by prefix: OWNER_, GROUP_, MEMBER (id from
		// character 9), or a plain user id. Groups expand recursively to users through connect by,
		// and memberships expand to users directly or through groups. Trashcan paths, paths under
		// /root/Users/ and entries with mask 256 are excluded.
		String sqlTemplate = null;
		// The view branch relies on the view already exposing ID, PATH, USERID, PERMISSIONS, TYPE
		// and OWNER.
		if (useMaterializedView) {
			sqlTemplate = "SELECT @SELECT FROM " + currentPermissionsMvSql+"WHERE @WHERE ";
		} else {
			// Each ACE is weighted: owner 6/7, user 4/5, group 2/3, membership 0/1, with the odd
			// value used when granting is not 1. Per user and mask the highest weight wins, and an
			// odd winner negates the mask. For example, an explicit read grant (4) against a group
			// read deny (3) gives +1 and the letter R, while an explicit deny (5) against a group
			// grant (2) gives -1 and 'x'. The pivot then builds five letters in the order A, R, P,
			// C, D, with '-' where neither is set.
			sqlTemplate = "SELECT @SELECT FROM " + currentPermissionsSql + "WHERE @WHERE )";
		}
		// The trailing ")" in the inline branch closes the parenthesis that opens the inline SQL.
		// The @WHERE filter therefore applies to the pivoted columns id, path, type, owner, userid
		// and permissions.
		return sqlTemplate;
	}
	
	private String getDefaultPermSqlTemplate() {
		String sqlTemplate = null;
		if (useMaterializedView) {
			// Refers to a constant declared further down; it is a compile-time constant, so its
			// position in the class does not matter.
			sqlTemplate = "SELECT @SELECT FROM " + defaultPermissionsMvSql+"WHERE @WHERE ";
		} else {
			// As in the current template, the closing parenthesis ends the inline SQL's outer
			// subquery, so @WHERE filters its pivoted output.
			sqlTemplate = "SELECT @SELECT FROM " + defaultPermissionsSql + "WHERE @WHERE ) ";
		}
		return sqlTemplate;
	}

	/**
	 * Same derived-table wrapper as the current view, applied to the default-permissions view.
	 */
	private static final String defaultPermissionsMvSql = " (select * from "+DEFAULT_PERM_MV+" ) ";	

}
