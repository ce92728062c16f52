/*
 * Runs audit queries and writes their results to an extract file, returning the string that
 * ExtractHelper produces. Each execute method asserts its inputs and checks that the caller holds
 * the audit reporting privilege on the repository root. It then passes the query through
 * resolveTypesInQuery for the source-type field and builds a SqlQuery from a SQL template and
 * column lists. Finally it parses that query and hands it to ExtractHelper. The templates union
 * the regular and security audit tables, and the detail variant left-joins each to its detail
 * table. A QueryException propagates unchanged and triggers rollback; any other Throwable is
 * converted by CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.query.audit.impl;

import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.audit.AuditEntryDetailQuery;
import com.ralnoro.lsaf.query.audit.AuditEntryQuery;
import com.ralnoro.lsaf.query.audit.AuditQueryService;
import com.ralnoro.lsaf.query.impl.ExtractHelper;
import com.ralnoro.lsaf.query.impl.SqlColumn;
import com.ralnoro.lsaf.query.impl.SqlQuery;
import com.ralnoro.lsaf.query.impl.SqlQueryHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditPrivileges;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the AuditQueryService
 * 
 */
public class AuditQueryServiceImpl implements AuditQueryService {

    /**
     * Pairs each query field constant with its SQL type and column expression. Filled once in the
     * static block and read by both execute methods.
     */
    public static final List<SqlColumn> AUDIT_ENTRY_COLUMNS;
    public static final List<SqlColumn> AUDIT_ENTRY_DETAIL_COLUMNS;

    private ExtractHelper extractHelper;
    private SqlQueryHelper sqlQueryHelper;
    private AuthorizationService authorizationService;
    private InternalRepositoryService internalRepositoryService;

    public static final String AUDIT_ENTRY_SQL = "SELECT @SELECT FROM (" + "(SELECT * FROM SAS_AUDIT WHERE @WHERE) UNION (SELECT * FROM SAS_SEC_AUDIT WHERE @WHERE))";

    /**
     * Because the joins are left outer joins, an entry with no detail rows still appears once,
     * with the detail columns null. An entry with three detail rows appears three times.
     */
    public static final String AUDIT_ENTRY_DETAIL_SQL = "SELECT @SELECT FROM (" + "(SELECT * FROM SAS_AUDIT SA  LEFT OUTER JOIN SAS_AUDIT_DETAIL SAD ON SA.ID=SAD.AUDIT_ID WHERE @WHERE) UNION (SELECT * FROM SAS_SEC_AUDIT SSA  LEFT OUTER JOIN SAS_SEC_AUDIT_DETAIL SSAD ON SSA.ID=SSAD.AUDIT_ID WHERE @WHERE))";

    @Required
    public void setExtractHelper(ExtractHelper extractHelper) {
        this.extractHelper = extractHelper;
    }

    static {
        // The static block runs once at class load, so both lists are complete before any instance
        // can read them.
        AUDIT_ENTRY_COLUMNS = new ArrayList<SqlColumn>();
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_ID, Types.VARCHAR, "ID"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_TIMESTAMP, Types.NUMERIC, "STAMP"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_USERID, Types.VARCHAR, "USERID"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_ACTION, Types.VARCHAR, "ACTION"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID, Types.VARCHAR, "SOURCE_TYPE"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_SOURCE_ID, Types.VARCHAR, "SOURCE_ID"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_SOURCE_NAME, Types.VARCHAR, "SOURCE_NAME"));
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_SOURCE_LOCATION, Types.VARCHAR, "SOURCE_LOCATION"));
        // The mode is derived in SQL: UMODE 0 gives 'USER' and 1 gives 'SYSTEM'. Any other value,
        // including NULL, falls to ELSE and gives 'ADMIN'.
        AUDIT_ENTRY_COLUMNS.add(new SqlColumn(AuditEntryQuery.AUDIT_ENTRY_MODE, Types.VARCHAR, "CASE UMODE WHEN 0 THEN 'USER' WHEN 1 THEN 'SYSTEM' ELSE 'ADMIN' END"));

        AUDIT_ENTRY_DETAIL_COLUMNS = new ArrayList<SqlColumn>();
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ID, Types.NUMERIC, "DETAIL_ID"));
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_ID, Types.VARCHAR, "ATTRIBUTE_ID"));
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_TYPE, Types.VARCHAR, "ATTRIBUTE_TYPE"));
        // The attribute-name field maps to the column ATTRIBUTE, not ATTRIBUTE_NAME.
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_ATTRIBUTE_NAME, Types.VARCHAR, "ATTRIBUTE"));
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_OLD_VALUE, Types.VARCHAR, "OLD_VALUE"));
        AUDIT_ENTRY_DETAIL_COLUMNS.add(new SqlColumn(AuditEntryDetailQuery.AUDIT_ENTRY_DETAIL_NEW_VALUE, Types.VARCHAR, "NEW_VALUE"));
    }

    @Required
    public void setSqlQueryHelper(SqlQueryHelper sqlQueryHelper) {
        this.sqlQueryHelper = sqlQueryHelper;
    }

    @Required
    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeAuditEntryQuery(AuditEntryQuery query, ExtractFileCreateInfo file) throws QueryException {
        // These asserts sit outside the try block. A caller who lacks the privilege but passes bad
        // input therefore gets Spring's IllegalArgumentException, unconverted, before any
        // privilege check runs.
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");

        // Also outside the try, so whatever it throws is not routed through
        // CoreHelper.handleThrowable.
        SqlQueryHelper.assertValidQuery(query);

        try {
            // Runs before any SQL is built, so a caller without the privilege never triggers a
            // query.
            checkAuditPrivilege();

            // The returned query replaces the local variable, and every later step works on that
            // returned object.
            query = sqlQueryHelper.resolveTypesInQuery(query, AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID);

            SqlQuery sqlQuery = new SqlQuery("createAuditEntryExtract", query, AUDIT_ENTRY_SQL);

            sqlQuery.addSqlColumns(AUDIT_ENTRY_COLUMNS);

            SqlQueryHelper.parse(sqlQuery, true);

            // The string returned by ExtractHelper becomes this method's result.
            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            // Rethrown as is so the caller sees the same QueryException and, through rollbackFor,
            // the transaction rolls back. Without this clause the Throwable catch would pass it to
            // handleThrowable.
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    @Transactional(rollbackFor = QueryException.class)
    public String executeAuditEntryDetailQuery(AuditEntryDetailQuery query, ExtractFileCreateInfo file) throws QueryException {
        Assert.notNull(query, "Query is required.");
        Assert.notNull(file, "File information is required.");
        Assert.notNull(file.getLocation(), "Source location is required.");
        Assert.hasText(file.getPath(), "Path is required.");

        SqlQueryHelper.assertValidQuery(query);

        try {
            checkAuditPrivilege();

            // Resolves the same source-type field as the entry query does, since every detail row
            // also carries the entry columns.
            query = sqlQueryHelper.resolveTypesInQuery(query, AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID);

            SqlQuery sqlQuery = new SqlQuery("createAuditEntryDetailExtract", query, AUDIT_ENTRY_DETAIL_SQL);

            // Entry columns are registered before detail columns, matching joined rows that
            // contain both sets.
            sqlQuery.addSqlColumns(AUDIT_ENTRY_COLUMNS);
            sqlQuery.addSqlColumns(AUDIT_ENTRY_DETAIL_COLUMNS);

            SqlQueryHelper.parse(sqlQuery, true);

            return extractHelper.extract(sqlQuery, file);
        } catch (QueryException e) {
            throw e;
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    // The audit reporting privilege is checked against the root context.
    private void checkAuditPrivilege() throws RepositoryItemNotFoundException {
        RepositoryContext tenant = internalRepositoryService.internalGetContextByPath("/");
        // On failure, throws AccessDeniedException with a message naming the privilege, and the
        // caller's query stops there.
        if (!authorizationService.hasPrivilege(tenant, AuditPrivileges.PRIVILEGE_AUDIT_REPORTING)) {
            throw new AccessDeniedException("You cannot perform this action. You have not been granted the privilege " + AuditPrivileges.PRIVILEGE_AUDIT_REPORTING.getName()
                    + ".");
        }
    }
}
