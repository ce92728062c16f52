/*
 * Searches audit entries in steps. search takes the query and returns summary info, then
 * getSearchResults pages through results by offset and limit without the query being passed again.
 * clearSearchResults drops those results, and getDetails fetches the attribute changes for one
 * entry.
 */
package com.ralnoro.lsaf.security.audit;

import com.ralnoro.lsaf.core.SearchResultsInfo;

import java.util.List;
import java.util.Set;

public interface AuditService {
    
    public SearchResultsInfo search(AuditQuery query);

    public List<AuditEntry> getSearchResults(int offset, int limit) throws AuditSearchException;
    
    public List<AuditEntryDetail> getDetails(String auditEntryId);
    
    public void clearSearchResults();

    public int getSearchPageSizeLimit();
    
    public Set<AuditAction> getAuditActions();
}
