package com.ralnoro.lsaf.svcs.security.audit.client;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditSearchException;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This service is used to query the audit table.
 *
 */
public interface AuditService {

	/**
	 * Gets the details of a given audit entry if it exists.
	 * <p>Return null if no audit details exist for the given {@code auditEntryId} (ie, if the id is not valid)
	 * 
	 * @param auditEntryId the id to search for
	 * @return the details of the given audit entry
	 */
	List<AuditEntryDetail> getAuditEntryDetails(String auditEntryId);

	/**
	 * Gets the details of a given audit entry if it exists but also check auditType first.
	 * <p>Return null if no audit details exist for the given {@code auditEntryId} (ie, if the id is not valid)
	 * 
	 * @param auditEntryId the id to search for
	 * @param auditType the type of the audit entry
	 * @return the details of the given audit entry. Will be null if audit id type does not match {@code auditType} 
	 */
	List<AuditEntryDetail> getAuditEntryDetails(String auditEntryId, AuditEntry.AuditType auditType);

	/**
	 * Returns search id in SearchResultsInfo object so SearchResultsInfo.getHandle() will allow to retrieve results
	 *
	 * @param query Query accepting all the possibilities (AuditType, date range, search action type, etc)
	 * @return SearchResultsInfo object in which search id is stored in handle property
	 */
	SearchResultsInfo search(AuditQuery query);

	/**
	 * @return List of audit results
	 */
	List<AuditEntry> getResults(String searchId, int firstRow, int lastRow) throws AuditSearchException;

	/**
	 * Query if search results exist for the given search id.
	 * 
	 * @param searchId A string represented by a unique search result.
	 * @return true if the search results exists, otherwise false. false is also returned if the searchId is invalid.
	 */
	boolean resultsExist(String searchId);

	/**
	 * Remove search result from cache.
	 * 
	 * @param searchId A string represented by a unique search result.
	 */
	void clearResults(String searchId);

	/**
	 * @return Set of action names
	 */
	Set<AuditActionInfo> getAuditActionInfos();

	/**
	 * @param forType Audit Type.
	 * @return Set of action names
	 */
	Set<AuditActionInfo> getAuditActionInfos(AuditEntry.AuditType forType);

	/**
	 * Returns Action message
	 *
	 * @param actionCode Action message
	 * @param locale Locale
	 * @return Action message
	 */
	String getAuditActionDisplayName(String actionCode, String locale);

	/**
	 * Returns Action message
	 *
	 * @param actionCode Action message
	 * @param forType Audit Type.
	 * @param locale Locale
	 * @return Action message
	 */
	String getAuditActionDisplayName(String actionCode, AuditEntry.AuditType forType, String locale);

	/**
	 * Get the most recent timestamp of all audit entries.
	 * <p>Return the most recent timestamp of audit entries ordered by date descending.
	 * 
	 * @return latest date of type Date
	 */
	Date getLatestAuditTimestamp();

	/**
	 * Get the most recent timestamp of audit entries for a given type.
	 * <p>Return the most recent timestamp of audit entries ordered by date descending.
	 * 
	 * @param auditType the type of audit entry
	 * @return latest date of type Date. if auditType is null, will use all types
	 */
	Date getLatestAuditTimestamp(AuditEntry.AuditType auditType);
	
	/**
	 * Number of rows held under searchId, used to bound firstRow and lastRow for getResults. Like
	 * getResults, it declares AuditSearchException, whereas resultsExist and clearResults declare
	 * no exception.
	 */
	public int getRowCount(String searchId) throws AuditSearchException;

}
