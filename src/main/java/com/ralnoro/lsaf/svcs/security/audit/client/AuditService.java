package com.ralnoro.lsaf.svcs.security.audit.client;

import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditSearchException;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Results are server-held and keyed by id. search returns a SearchResultsInfo whose id feeds
 * getResults, getRowCount, resultsExist and clearResults. Only getResults and getRowCount declare
 * AuditSearchException; search itself declares no checked exception. getResults pages with offset
 * and count. getAuditActionInfos lists the category and action pairs that
 * getAuditActionDisplayName turns into display names.
 */
public interface AuditService {
    /**
     * Returns detailed information for a given audit entry Id.
     * 
     * @param audit_id The ID for a single audit entry
     * @return The Audit Entry Details for the given audit entry
     */
    public List<AuditEntryDetail> getAuditEntryDetails (final String audit_id);

    /**
     * Performs an Audit Search based on the given query.
     * 
     * @param query The query for the audit entries
     * @return The search results information for the corresponding search
     */
    public SearchResultsInfo search (final AuditQuery query);

    /**
     * Retrieves a paged set of Audit Entries given a results token and range
     * 
     * @param resultsId The Results Token from a SearchResultsInfo
     * @param offset The starting point of the page
     * @param count The page size
     * @return The list of Audit Entries based on the given range
     * @throws AuditSearchException Unable to read the results from the search
     */
    public List<AuditEntry> getResults (final String resultsId,
                                        final int offset,
                                        final int count) throws AuditSearchException;

    /**
     * Whether or not the given results token is known
     * 
     * @param resultsId The Results Token from a SearchResultsInfo
     * @return If the given results ID is valid
     */
    public boolean resultsExist (final String resultsId);

    /**
     * Clears the given resultsId.
     * 
     * @param resultsId The Results Token from a SearchResultsInfo
     */
    public void clearResults (final String resultsId);

    /**
     * Gets all possible Audit Actions ({@link AuditActionInfo#getCategory()} and {@link AuditActionInfo#getAction()} information
     * 
     * @return The Set of Action information
     */
    public Set<AuditActionInfo> getAuditActionInfos ();

    /**
     * @param forType Audit Type.
     * @return Set of action names
     */
    public Set<AuditActionInfo> getAuditActionInfos (final AuditEntry.AuditType forType);

    /**
     * Renders the display name for the given Audit Action
     * 
     * @param category The Audit Category
     * @param action The Audit Action
     * @return The Audit Display Name for the given category and action
     */
    public String getAuditActionDisplayName (final String category,
                                             final String action);

    /**
     * Gets the date the latest audit record was generated
     * @return The date of the latest entry
     */
    public Date getLatestAuditTimestamp ();
    
    /**
     * Returns the number of search results that were found
     * 
     * @param resultsId the results id from the search
     * @return Returns the number of search results found for the given resultsId
     */
    public int getRowCount(final String resultsId) throws AuditSearchException ;

    /**
     * Runs an audit entry query and keeps it under a token, to read its entries page by page.
     *
     * @param query the query
     * @return the token and the number of entries found
     */
    public AuditEntriesInfo getAuditEntriesInfoByQuery (final AuditEntryQuery query);

    /**
     * Drops the query kept under the token.
     *
     * @param token the token of the query
     */
    public void clearAuditEntriesInfo (final AuditToken token);

    /**
     * Returns the entries, from row fromRow to row toRow (numbered from 1), of the query kept under the token.
     *
     * @param token the token of the query
     * @throws com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditEntrySearchException if the query no longer exists
     */
    public List<AuditEntry> getAuditEntries (final AuditToken token, final int fromRow, final int toRow)
            throws com.ralnoro.lsaf.svcs.security.audit.client.exception.AuditEntrySearchException;
}
