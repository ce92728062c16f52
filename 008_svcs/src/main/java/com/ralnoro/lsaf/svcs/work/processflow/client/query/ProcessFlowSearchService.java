package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.List;
import java.util.Set;

/**
 * Defines the interface for the process flow search APIs.
 */
public interface ProcessFlowSearchService
{
   /**
    * Return the implemented limit of the service.
    * @return The maximum limit of the service.
    */
   public int getSearchLimit();
      
   /**
    * Return the user's default query. This can
    * be used to populate the search page with default search parameters.
    * @return The type specific query object.
    */ 
   public ProcessFlowQuery getQuery();
      
   /**
    * Search based on the provided user query.
    * @param query The query object containing the parameters of the search.
    * @return The results filter information including the identifier and total number of results.
    * @throws ProcessFlowSearchException Unable to search based on the provided parameters.
    */   
   public SearchResultsInfo search(ProcessFlowQuery query) throws ProcessFlowSearchException;
   
   /**
    * Re-sort the search results. Previous sort is lost.
    * @param identifier The search results identifier.
    * @param sort The sort column and direction.
    * @throws ProcessFlowSearchException Unable to perform the specified operation.
    */
   public void resort(String identifier, ProcessFlowSort sort) throws ProcessFlowSearchException;
   
   /**
    * Returns the queried search results.
    * @param identifier The search results identifier.
    * @param curPage The page of search results to return.
    * @param rowsPerPage The number of result items per page.
    * @return The search result items.
    * @throws ProcessFlowSearchException Unable to perform the specified operation.
    */
   public List<ProcessFlowSearchResultItem> getResults(String identifier, int curPage, int rowsPerPage) throws ProcessFlowSearchException;
  
   /**
    * Clear the search results from the service.
    * @param identifier The search results identifier.
    */
   public void clearResults(String identifier);
   
   /**
    * Whether the search results still exist.
    * @param identifier The search results identifier.
    * @return true if the results exist.
    */ 
   public boolean resultsExist(String identifier);

   /**
    * Changes the owner of the given process flows. Returns a status token for monitoring the operation.
    * @param identifier The search results identifier.
    * @param items Set of process flow items to be modified
    * @param newOwner the name of the new owner
    * @param recipientUser the user to notify
    * @param sendMail whether to send mail
    * @return The action status token to watch progress.
    */ 
   ActionStatusToken batchUpdateProcessFlowOwners(String identifier, Set<? extends ProcessFlowSearchResultItem> items, String newOwner, UserDescriptor recipientUser, boolean sendMail);
   
   /**
    * Changes the owner of all process flows in the search results. Returns a status token for monitoring the operation.
    * @param identifier The search results identifier.
    * @param newOwner the name of the new owner
    * @param recipientUser the user to notify
    * @param sendMail whether to send mail
    * @return The action status token to watch progress.
    */ 
   ActionStatusToken batchUpdateAllProcessFlowOwners(String identifier, String newOwner, UserDescriptor recipientUser, boolean sendMail);
}
