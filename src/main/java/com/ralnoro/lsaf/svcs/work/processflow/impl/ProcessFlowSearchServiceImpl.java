/*
 * Runs process-flow searches and keeps their results in memory, keyed by application session and
 * then by search token, so the caller can page, re-sort and act on them later. A caller first gets
 * a query from getQuery, which mints a random token and registers an empty slot for it in the
 * current session. search then requires that slot, loads up to searchLimit items through the DAO,
 * sorts them if asked and stores them under the token. Paging, resorting, counting and owner
 * updates all read that stored list, and selective owner updates mark cached items processed. When
 * an authenticated session is destroyed, all of its searches are dropped.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowQuery;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchException;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResultItem;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchResults;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchService;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSearchToken;
import com.ralnoro.lsaf.svcs.work.processflow.client.query.ProcessFlowSort;
import com.ralnoro.lsaf.svcs.work.processflow.impl.dao.ProcessFlowDao;
import com.ralnoro.lsaf.svcs.work.processflow.server.ProcessFlowMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the {@link ProcessFlowSearchService} interface.
 */
public class ProcessFlowSearchServiceImpl implements EventListener, ProcessFlowSearchService
{
	private final static Log LOG = LogFactory.getLog(ProcessFlowSearchServiceImpl.class);
	/**
	 * Session identifier to that session's searches; an entry is created by getQuery and removed
	 * by onEvent when the session ends.
	 */
	private final Map<String,Map<ProcessFlowSearchToken,QueryResults>> searchCache = new ConcurrentHashMap<String,Map<ProcessFlowSearchToken,QueryResults>>();
	private final MessageSourceAccessor messageSource = ProcessFlowMessages.getAccessor();
	
	private ProcessFlowDao processFlowDao;
	private ProcessFlowService processFlowService;
	/**
	 * Maximum number of rows the DAO returns per search, 5000 by default; a result of exactly this
	 * size sets the limit-reached flag.
	 */
	private int searchLimit = 5000;
	
	@Required
	public void setProcessFlowDao(ProcessFlowDao processFlowDao) 
	{
		this.processFlowDao = processFlowDao;
	}
	
	@Required
	public void setprocessFlowService(ProcessFlowService processFlowService) 
	{
		this.processFlowService = processFlowService;
	}
	
	/**
	 * Sorts a copy of the cached list and swaps it into the holder, so the stored list is replaced
	 * rather than reordered in place.
	 */
	private void doSort(final QueryResults queryResults, final ProcessFlowSort sort)
	{
		List<ProcessFlowSearchResultItem> sortedResults = new ArrayList<ProcessFlowSearchResultItem>(queryResults.results);
		
		// Every column compares through the null-safe, case-insensitive helper, reading the
		// direction from the sort on each comparison; a column with no case here keeps the current
		// order.
		switch(sort.getColumn())
		{
			case LAST_MODIFIED_BY:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getLastModifiedBy(), s2.getLastModifiedBy(), sort.isAscending());
						}
					}
				);
				
				break;
			case LAST_MODIFIED_BY_DISPLAY_NAME:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getLastModifiedByDisplayName(), s2.getLastModifiedByDisplayName(), sort.isAscending());
						}
					}
				);
				break;
			case LAST_MODIFIED_DATE:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getLastModifiedDate(), s2.getLastModifiedDate(), sort.isAscending());
						}
					}
				);
				break;
			case LOCATION:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getLocation(), s2.getLocation(), sort.isAscending());
						}
					}
				);
				break;
			case NAME:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getName(), s2.getName(), sort.isAscending());
						}
					}
				);
				break;
			case STATUS:
				Collections.sort(sortedResults, new Comparator<ProcessFlowSearchResultItem>() 
					{
						public int compare(ProcessFlowSearchResultItem s1, ProcessFlowSearchResultItem s2) 
						{
							return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getStatus(), s2.getStatus(), sort.isAscending());
						}
					}
				);
				break;
		}
		queryResults.results = sortedResults;
	}
	
	/**
	 * Checks the session's map first and then the token; a session with no searches and an unknown
	 * or cleared token both throw the same search exception naming the token.
	 */
	private QueryResults doLoadCacheResults(final ProcessFlowSearchToken token) throws ProcessFlowSearchException
	{
		final String sessionId 							= ApplicationSessionContextHolder.getApplicationSessionId();
		final Map<ProcessFlowSearchToken,QueryResults> results 	= searchCache.get(sessionId);
		
		if(results == null)
		{
			LOG.info("Results no longer exist for session id " + sessionId);
			LOG.info("Query cache: " + searchCache);
			
			throw new ProcessFlowSearchException("Process flow search results no longer exist with id " + token.getIdentifier());
		}
		
		QueryResults queryResults = results.get(token);
		
		if(queryResults == null)
		{
			LOG.info("Results no longer exist for search " + token);
			LOG.info("Query cache: " + searchCache);
			
			throw new ProcessFlowSearchException("Process flow search results no longer exist with id " + token.getIdentifier());
		}
		
		return queryResults;
	}
	
	/**
	 * For each requested item, finds the first cached entry with the same identifier that is not
	 * yet processed, marks that cached entry processed and collects the requested item rather than
	 * the cached one. Example: if A was handed over by an earlier update on this search, a new
	 * request for A yields nothing. Requested items with no cached match are dropped.
	 */
	private Set<ProcessFlowSearchResultItem> doProcessItems(Set<? extends ProcessFlowSearchResultItem> pss,QueryResults queryResults)
	{
		Set<ProcessFlowSearchResultItem> toProcess = new HashSet<ProcessFlowSearchResultItem>(pss.size());
		
		for(ProcessFlowSearchResultItem ps : pss)
		{
			for(ProcessFlowSearchResultItem psri : queryResults.results)
			{
				if(psri.getIdentifier().equals(ps.getIdentifier()))
				{
					if(!psri.isProcessed())
					{
						toProcess.add(ps);
						psri.setProcessed(true);
						
						break;
					}
				}
			}
		}
		
		return toProcess;
	}

	/**
	 * Also the threshold for the limit-reached flag, since search compares the row count to it
	 * exactly.
	 */
	public void setSearchLimit(int searchLimit) 
	{
		this.searchLimit = searchLimit;
	}



	@Transactional(readOnly=true)
	public ProcessFlowSearchResults search(ProcessFlowQuery in) throws ProcessFlowSearchException
	{
		Assert.notNull(in,"ProcessFlow query is required.");
		Assert.notNull(in.getOwner(),"Owner value is required in ProcessFlow query.");
		
		//load to ensure still exists
		doLoadCacheResults(new ProcessFlowSearchToken(in.getToken()));
		
		//load query results
		QueryResults queryResults = new QueryResults();
		// The slot is checked just before this query, again after it and again after sorting, so a
		// search cleared in the meantime throws instead of being stored again.
		queryResults.results = processFlowDao.findSearchResultItemsByQuery(in,searchLimit);

		//ensure results didn't go away
		doLoadCacheResults(new ProcessFlowSearchToken(in.getToken()));
		
		//return results
		ProcessFlowSearchResults ret = new ProcessFlowSearchResults();
		ret.setQuery(in);
		ret.setRowCount(queryResults.results.size());
		// Example: with the default limit, exactly 5000 rows counts as limit reached even if no
		// more rows matched.
		ret.setLimitReached(queryResults.results.size() == searchLimit);
		
		LOG.info("Cached query results: " + ret);
		
		//do the initial sort
		if(in.getSort() != null && in.getSort().getColumn() != null)
		{
			// Sorting is optional; with no sort or no column the DAO order is kept.
			doSort(queryResults,in.getSort());
		}
		
		//ensure results didn't go away
		doLoadCacheResults(new ProcessFlowSearchToken(in.getToken()));
				
		//store results in cache
		searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId()).put(new ProcessFlowSearchToken(in.getToken()),queryResults);
		
		// The caller gets only the query and the counts; the rows are read later through
		// getResults with the same token.
		return ret;
	}
	
	/**
	 * Rows are 1-based and inclusive, and a toRow past the end is cut to the result size. Example:
	 * rows 1 to 50 of 30 results give indices 0 to 30, so 30 items. A fromRow past the end gives
	 * an empty list, as the start index is clamped to the end index.
	 */
	public List<ProcessFlowSearchResultItem> getResults(ProcessFlowSearchToken t,int fromRow,int toRow) throws ProcessFlowSearchException
	{
		Assert.notNull(t,"ProcessFlow search token is required.");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required.");
		// Row 0 or a reversed range fails at once with IllegalArgumentException from Assert.
		Assert.isTrue(fromRow > 0,"Starting row requested must be greater than 0.");
		Assert.isTrue(toRow >= fromRow,"Ending row requested must be greater than or equal to the starting row requested.");
		
		LOG.info("Loading rows " + fromRow + " to " + toRow + " for search " + t);
		
		QueryResults queryResults = doLoadCacheResults(t);
		
		//convert row offsets to (0 - based) array offsets
		int fromIndex = fromRow - 1; 
		int toIndex = toRow;
		
		if(queryResults.results.size() < toIndex)
		{
			toIndex = queryResults.results.size();
		}
		if(fromIndex > toIndex)
		{
			fromIndex = toIndex;
		}
		
		List<ProcessFlowSearchResultItem> ret = new ArrayList<ProcessFlowSearchResultItem>(toIndex - fromIndex);
		// subList is a view of the cached list, so the rows are copied out; a later resort swaps
		// in a new list and leaves the returned one unchanged.
		ret.addAll(queryResults.results.subList(fromIndex,toIndex));
		
		return ret;
	}


	/**
	 * Removes only this token within the current session; an unknown token or session does
	 * nothing, and later reads of the token throw.
	 */
	public void clearResults(ProcessFlowSearchToken t) 
	{
		Assert.notNull(t,"ProcessFlow search token is required");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required");
		
		LOG.info("Removing ProcessFlow search results for: " + t);
		
		String sessionId                                 = ApplicationSessionContextHolder.getApplicationSessionId();
		Map<ProcessFlowSearchToken,QueryResults> results = searchCache.get(sessionId);
		
		if(results != null)
		{
			results.remove(t);
		}
	}

	// The client interface names a search by the identifier of its token.

	@Override
	public void resort(String token, ProcessFlowSort sort) throws ProcessFlowSearchException
	{
		resort(new ProcessFlowSearchToken(token), sort);
	}

	/**
	 * The rows are numbered from 1, both inclusive (as the macros page them through the API adapter).
	 */
	@Override
	public List<ProcessFlowSearchResultItem> getResults(String token, int firstRow, int lastRow) throws ProcessFlowSearchException
	{
		return getResults(new ProcessFlowSearchToken(token), firstRow, lastRow);
	}

	@Override
	public void clearResults(String token)
	{
		clearResults(new ProcessFlowSearchToken(token));
	}

	/**
	 * The number of results the search stored.
	 */
	@Override
	public int getRowCount(String token) throws ProcessFlowSearchException
	{
		QueryResults queryResults = doLoadCacheResults(new ProcessFlowSearchToken(token));
		// A slot registered by getQuery but never searched holds a null list, which is counted
		// here as 0 rows.
		return queryResults.results == null ? 0 : queryResults.results.size();
	}

	/**
	 * Fails like the other readers when the search is gone; doSort replaces the list inside the
	 * same holder, so the put stores the same holder again.
	 */
	public void resort(ProcessFlowSearchToken t, ProcessFlowSort sort) throws ProcessFlowSearchException
	{
		Assert.notNull(t,"ProcessFlow search token is required");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required");
		Assert.notNull(sort,"ProcessFlow search sort is required");
		Assert.notNull(sort.getColumn(),"ProcessFlow sort column is required");
		
		LOG.info("Sorting search " + t + " with " + sort);
		
		//load query results
		QueryResults queryResults = doLoadCacheResults(t);
		
		//sort
		doSort(queryResults,sort);
		
		//re-cache
		searchCache.get(ApplicationSessionContextHolder.getApplicationSessionId()).put(t,queryResults);
	}
	
	/**
	 * Unlike the readers, reports a missing session or token as false instead of throwing; a token
	 * from getQuery that was never searched still counts as existing.
	 */
	public boolean resultsExist(ProcessFlowSearchToken t)
	{
		Assert.notNull(t,"ProcessFlow search token is required");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required");
		
		String sessionId                                 = ApplicationSessionContextHolder.getApplicationSessionId();
		Map<ProcessFlowSearchToken,QueryResults> results = searchCache.get(sessionId);
		
		if(results == null)
		{
			return false;
		}
		
		if(results.get(t) == null)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Only items from pfs that match cached entries not yet processed reach the batch update; a
	 * vanished search becomes an error entry under the token instead of an exception.
	 */
	public ActionStatus updateProcessFlowOwners(ProcessFlowSearchToken t,Set<? extends ProcessFlowSearchResultItem> pfs,String previousOwner,UserDescriptor newOwner,boolean ensureMembership) 
	{
		Assert.notNull(t,"ProcessFlow search token is required");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required");
		Assert.notEmpty(pfs,"ProcessFlow securables are required");
		Assert.notNull(newOwner,"ProcessFlow owner is required");
		
		try
		{
			LOG.info("Updating ProcessFlow owner with search " + t);
			
			//load search results
			QueryResults queryResults = doLoadCacheResults(t);
			
			//do the update
			Set<ProcessFlowSearchResultItem> toProcess = doProcessItems(pfs,queryResults);
			
			return processFlowService.batchUpdateProcessFlowOwners(toProcess,previousOwner,newOwner,ensureMembership);
		}
		catch(ProcessFlowSearchException e)
		{
			// The status key and the message key are resolved through the process-flow message
			// source.
			ActionStatusHelper ash = new ActionStatusHelper(messageSource,new ActionStatus("ProcessFlowService.updateOwner.status"));
			ash.addActionStatusEntry(t.getIdentifier(),"error.search.results.missing");
			
			return ash.endAndGetActionStatus();
		}
	}
	
	/**
	 * Updates every cached item not already handed over by a selective update on this search. The
	 * search is removed from the cache right after loading, so the token can't be used again and
	 * the local list is the only copy; this loop does not mark items processed.
	 */
	public ActionStatus updateAllProcessFlowOwners(ProcessFlowSearchToken t,String previousOwner, UserDescriptor newOwner,boolean ensureMembership) 
	{
		Assert.notNull(t,"ProcessFlow search token is required");
		Assert.hasText(t.getIdentifier(),"ProcessFlow search token identifier is required");
		Assert.notNull(newOwner,"ProcessFlow owner is required");
		
		try
		{
			LOG.info("Updating ProcessFlow owner by search " + t);
			
			//load search results
			QueryResults queryResults = doLoadCacheResults(t);
			clearResults(t); //clear now instead of dealing with final cleanup
			
			//do the update
			Set<ProcessFlowSearchResultItem> toProcess = new HashSet<ProcessFlowSearchResultItem>();
			
			for(ProcessFlowSearchResultItem asri : queryResults.results)
			{
				if(!asri.isProcessed())
				{
					toProcess.add(asri);
				}
			}
			
			return processFlowService.batchUpdateProcessFlowOwners(toProcess,previousOwner,newOwner,ensureMembership);
		}
		catch(ProcessFlowSearchException e)
		{
			ActionStatusHelper ash = new ActionStatusHelper(messageSource,new ActionStatus("ProcessFlowService.updateOwner.status"));
			ash.addActionStatusEntry(t.getIdentifier(),"error.search.results.missing");
			
			return ash.endAndGetActionStatus();
		}
	}

	@Override
	public void onEvent(Event<?> event) 
	{
		// Handles only authenticated-session-destroyed events, matched by class so subclasses
		// count too; every other event is ignored.
		if(ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass()))
		{
			ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent)event;
			ApplicationSession applicationSession                                   = authSessionDestroyedEvent.getSource();
			
			if(LOG.isDebugEnabled())
			{
				LOG.debug("Removing ProcessFlow search results for session " + applicationSession.getIdentifier());
			}
			
			// Removes the session's whole search map in one step; a session that never searched
			// returns null and logs nothing.
			Map<ProcessFlowSearchToken,QueryResults> results = searchCache.remove(applicationSession.getIdentifier());
			
			if(results != null)
			{
				LOG.info("Removing " + results.size() + " acl search results for: " + applicationSession.getIdentifier());
			}
		}
	}
	
	/**
	 * Mutable holder, so doSort can swap in a sorted list while the cache keeps the same holder;
	 * results stays null until search fills it.
	 */
	private static class QueryResults
	{
		List<ProcessFlowSearchResultItem> results;
	}

	public int getSearchLimit() 
	{
		return searchLimit;
	}
	
	/**
	 * Must be called in the same session before search, since search throws unless the token's
	 * slot exists. Each call mints a fresh random token with an empty holder and creates the
	 * session's map on first use.
	 */
	public ProcessFlowQuery getQuery()
	{
		ProcessFlowQuery query = new ProcessFlowQuery();
		query.setToken(UUID.randomUUID().toString());
		
		String sessionId                                 = ApplicationSessionContextHolder.getApplicationSessionId();
		Map<ProcessFlowSearchToken,QueryResults> results = searchCache.get(sessionId);
		
		if(results == null)
		{
			results = new HashMap<ProcessFlowSearchToken,QueryResults>();
			searchCache.put(sessionId,results);
		}
		results.put(new ProcessFlowSearchToken(query.getToken()),new QueryResults());
		return query;
	}
}
