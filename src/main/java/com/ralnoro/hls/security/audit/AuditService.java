package com.ralnoro.hls.security.audit;

import com.ralnoro.hls.security.audit.exception.AuditEntrySearchException;

import java.util.List;

/**
 * Service for reading the audit trail. A query stores its results in the service; they are read
 * page by page with the token of the query and released with clearAuditEntriesInfo.
 */
public interface AuditService {

	/**
	 * @return the attribute changes recorded by the audit entry with this identifier
	 */
	List<AuditEntryDetail> getAuditEntryDetails(String identifier);

	AuditEntriesInfo getAuditEntriesInfoByQuery(AuditEntryQuery query);

	/**
	 * @throws AuditEntrySearchException if more rows are asked for than getPageSizeLimit allows,
	 *             or the entries cannot be read
	 */
	List<AuditEntry> getAuditEntries(AuditToken token, int fromRow, int toRow) throws AuditEntrySearchException;

	void clearAuditEntriesInfo(AuditToken token);

	/**
	 * @return the largest number of rows one getAuditEntries call may return
	 */
	int getPageSizeLimit();
}
