package com.ralnoro.lsaf.security.audit.impl;

import com.ralnoro.lsaf.core.SearchResultsInfo;
import com.ralnoro.lsaf.security.audit.AuditAction;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.security.audit.AuditEntryDetail;
import com.ralnoro.lsaf.security.audit.AuditQuery;
import com.ralnoro.lsaf.security.audit.AuditSearchException;
import com.ralnoro.lsaf.security.audit.AuditService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Client implementation of {@link AuditService}. Searches are delegated to the actual {@link AuditService}, while
 * paging and clearing of the search results go through the {@link InternalAuditService} using the stored search token.
 */
public class ClientAuditServiceImpl implements AuditService {
  
  private AuditService auditService;
  private InternalAuditService internalAuditService;
  /**
   * Null whenever no search results are held; search sets it and clearSearchResults resets it, so
   * each instance tracks one search at a time.
   */
  private String token = null;
  
  /**
   * Sets the {@link AuditService} implementation that calls are delegated to.
   * 
   * @param auditService
   *          the {@link AuditService} implementation that calls are delegated to
   */
  @Required
  public void setAuditService(AuditService auditService) {
    this.auditService = auditService;
  }
  
  /**
   * Sets the {@link InternalAuditService} used for retrieving and clearing search results.
   * 
   * @param internalAuditService
   *          the {@link InternalAuditService} used for retrieving and clearing search results.
   */
  @Required
  public void setInternalAuditService(InternalAuditService internalAuditService) {
    this.internalAuditService = internalAuditService;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public SearchResultsInfo search(AuditQuery query) {
    
    // Checked before clearing, so a null query leaves the previous results and token untouched.
    Assert.notNull(query, "Audit query is required.");
    
    // Clear previous search results, if exist, and set query to the new search parameters.
    clearSearchResults();
    
    // Search using the audit service
    SearchResultsInfo info = auditService.search(query);
    
    // Store the token that identifies the search results
    token = info.getToken();
    
    return info;
  }
  
  @Override
  public List<AuditEntry> getSearchResults(int fromRow, int toRow) throws AuditSearchException {
    // Throws IllegalArgumentException before any search, or after the results were cleared.
    Assert.notNull(token,
        "Current search results do not exist, please call search method before calling this method.");
    
    return internalAuditService.internalGetSearchResults(token, fromRow, toRow);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public List<AuditEntryDetail> getDetails(String id) {
    // Rejects null, empty and whitespace-only identifiers.
    Assert.hasText(id, "Audit entry identifier is required.");
    
    // Details do not use the token, so they work without a prior search.
    return auditService.getDetails(id);
  }
  
  @Override
  public void clearSearchResults() {
    // Nothing is held, so repeated calls are harmless.
    if (token == null) {
      return;
    }
    
    // Clear previous search results
    internalAuditService.internalClearSearchResults(token);
    
    // Reset only after the internal clear returns; if that call throws, the token is kept.
    token = null;
  }
  
  @Override
  public int getSearchPageSizeLimit() {
    return auditService.getSearchPageSizeLimit();
  }
  
  @Override
  public Set<AuditAction> getAuditActions() {
    return auditService.getAuditActions();
  }
  
}
