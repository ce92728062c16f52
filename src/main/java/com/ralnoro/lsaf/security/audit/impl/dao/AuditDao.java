package com.ralnoro.lsaf.security.audit.impl.dao;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditQuery;

import java.util.List;

/**
 * The "auditDao" interface.
 *
 */
public interface AuditDao
{
    /**
     * Return a list of audit entries matching the query
     *
     * @param aq - Audit sql query
     * @param fromRow - index in the result list of firstRow
     * @param toRow - index in the result list of lastRow
     * @return a list of audit entries
     */
    public List<AuditEntry> findByQueryAndRows(AuditQuery aq, int fromRow, int toRow);

    /**
     * Retrieve the list of details of an audit entry given id
     *
     * @param id - the entry id
     * @return the list of audit entry details
     */
    public List<AuditEntryDetail> findAuditEntryDetails(String id);

    /**
     * Retrieve the row count of an audit Query
     *
     * @param aq - the audit query
     * @return the total number of rows matching the query
     */
    public int findRowCountByQuery(AuditQuery aq);
}
