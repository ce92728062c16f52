package com.ralnoro.lsaf.svcs.security.audit.impl.dao;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryDetail;
import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntryQuery;

import java.util.List;

/**
 * Interface for auditing data access.
 */
public interface AuditDao {
	
	/**
	 * Creates a new entry, but without details.
	 * @param ae The audit entry.
	 * @return The entry+identifier.
	 */
	AuditEntry create(AuditEntry ae);
	
	/**
	 * Creates a new entry and optionally the accompanying detail entries.
	 * @param ae The audit entry.
	 * @param aeds The detail entries, may be null.
	 * @return The entry+identifier.
	 */
	AuditEntry createWithDetails(AuditEntry ae, List<AuditEntryDetail> aeds);
	
	/**
	 * Retrieves an audit entry by id.
	 * @param id The entry identifier.
	 * @return The entry.
	 */
	AuditEntry findByIdentifier(String id);
	
	/**
	 * Retrieves all detail entries for a given audit entry.
	 * @param id The audit entry id.
	 * @return The list of audit-detail entries.
	 */
	List<AuditEntryDetail> findAuditEntryDetails(String id);
	
	/**
	 * Retrieves the number of rows for the provided query (will do a count)
	 * @param aq The query.
	 * @return The audit query row count.
	 */
	int findRowCountByQuery(AuditEntryQuery aq);
	
	/**
	 * Retrieves data for the provided query bounded by the specified rows.
	 * Does not select detail data, ie. {@link AuditEntryDetail} instances.
	 * @param aq The query to execute.
	 * @param fromRow The from row (after ORDER BY).
	 * @param toRow The to row (after ORDER BY).
	 * @return The list of audit entries.
	 */
	List<AuditEntry> findByQueryAndRows(AuditEntryQuery aq, int fromRow, int toRow);
	
	/**
	 * Retrieves the timestamp for the latest audit entry.
	 * @return The latest entry timestamp.
	 */
	long findLatestEntryTimestamp();

}
