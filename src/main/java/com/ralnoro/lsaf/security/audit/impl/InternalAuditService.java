package com.ralnoro.lsaf.security.audit.impl;

import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.security.audit.AuditSearchException;

import java.util.List;

/**
 * Internally used when retrieving and clearing audit log search results.
 */
public interface InternalAuditService {
  
  /**
   * Gets searched audit log entries. The search method must be called before executing this method.
   *
   * @param searchResultsToken
   *          the token representing the search operation.
   * @param fromRow
   *          index to start from
   * @param toRow
   *          index to end at
   * @return a list of audit log entries.
   * @throws AuditSearchException
   *           if the search results could not be retrieved.
   */
  List<AuditEntry> internalGetSearchResults(String searchResultsToken, int fromRow, int toRow)
      throws AuditSearchException;
  
  /**
   * Clears previous search results. This method is recommended to be called when search results are no longer needed.
   *
   * @param searchResultsToken
   *          the token representing the search operation.
   */
  void internalClearSearchResults(String searchResultsToken);
  
}
