package com.ralnoro.lsaf.svcs.execution.session.client.query;

import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionSearchException;

/**
 * The SessionSearchService allows queries/searches to be executed against the session data.
 * Any sessions matching the search criteria are returned.
 */
public interface SessionSearchService {
  
  /**
   * Returns the maximum number of sessions that can be returned from the search() method.
   */
  public int getSearchLimit();
  
  /**
   * Searches for Sessions that meet the search parameters:
   * 
   * <ul>
   * <li> started between two specific dates </li>
   * <li> ended between two specific dates </li>
   * <li> user/owner </li>
   * <li> session/sas type</li>
   * <li> session state</li>
   * <li> whether or not the session contains a submission with a certain name </li>
   * </ul>
   * 
   * A maximum limit for the number of sessions returned is specified as
   * part of the query, but this is constrained by the search limit
   * (use getSearchLimit() to access the limit).
   * 
   * @param query
   *        session query parameters
   * @return session search results
   * @throws SessionSearchException
   */
  public SessionSearchResults search(
      SessionQuery query) throws SessionSearchException;
}
