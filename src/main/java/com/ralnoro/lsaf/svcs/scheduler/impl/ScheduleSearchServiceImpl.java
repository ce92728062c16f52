package com.ralnoro.lsaf.svcs.scheduler.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleManagementService;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleQuery;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchException;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchResultItem;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchResults;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchService;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSearchToken;
import com.ralnoro.lsaf.svcs.scheduler.client.query.ScheduleSort;
import com.ralnoro.lsaf.svcs.scheduler.server.SchedulerMessages;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Implementation of ScheduleSearchService
 */
public class ScheduleSearchServiceImpl implements EventListener,
		ScheduleSearchService {

	private static final Log LOG = LogFactory
			.getLog(ScheduleSearchServiceImpl.class.getName());
	/**
	 * Keyed by application session id, then by search token. getQuery creates the per-session map,
	 * and onEvent removes it when the session is destroyed. Both the outer map and each inner map
	 * are concurrent.
	 */
	private final Map<String, Map<ScheduleSearchToken, QueryResults>> searchCache = new ConcurrentHashMap<String, Map<ScheduleSearchToken, QueryResults>>();
	private final MessageSourceAccessor messageSource = SchedulerMessages
			.getAccessor();
	private ScheduleManagementService scheduleManagementService;
	/**
	 * Default row cap passed to the query; search reports limitReached when exactly this many rows
	 * come back.
	 */
	private int searchLimit = 5000;


	@Required
	public void setScheduleManagementService(
			ScheduleManagementService scheduleManagementService) {
		this.scheduleManagementService = scheduleManagementService;
	}

	/**
	 * Performs a sort on the results based on the sort column and direction
	 * specified.
	 * 
	 * @param queryResults
	 * @param sort
	 */
	private void doSort(QueryResults queryResults, final ScheduleSort sort) {
		// Sort a copy so the cached list is not modified while it is being sorted
		List<ScheduleSearchResultItem> sortedResults = new ArrayList<ScheduleSearchResultItem>(
				queryResults.results);
		// Collections.sort is stable, so items that compare equal keep their previous order.
		// Direction is applied inside the comparator through isAscending. A column with no
		// matching case leaves the order unchanged, though the cached list is still replaced by
		// the copy.
		switch (sort.getColumn()) {
		case LAST_MODIFIED_DATE:
			Collections.sort(sortedResults,
					new Comparator<ScheduleSearchResultItem>() {
						@Override
						public int compare(ScheduleSearchResultItem s1,
								ScheduleSearchResultItem s2) {
							return ComparableUtils.nullSafeCompareToIgnoreCase(
									s1.getLastModifiedDate(),
									s2.getLastModifiedDate(), sort.isAscending());
						}
					});
			break;
		case JOB:
			Collections.sort(sortedResults,
					new Comparator<ScheduleSearchResultItem>() {
						@Override
						public int compare(ScheduleSearchResultItem s1,
								ScheduleSearchResultItem s2) {
							return ComparableUtils.nullSafeCompareToIgnoreCase(
									s1.getJob().getUri(), s2.getJob()
											.getUri(), sort.isAscending());
						}
					});
			break;
		case NAME:
			Collections.sort(sortedResults,
					new Comparator<ScheduleSearchResultItem>() {
						@Override
						public int compare(ScheduleSearchResultItem s1,
								ScheduleSearchResultItem s2) {
							return ComparableUtils.nullSafeCompareToIgnoreCase(
									s1.getName(), s2.getName(),	
									sort.isAscending());
						}
					});
			break;
		case STATUS:
			Collections.sort(sortedResults,
					new Comparator<ScheduleSearchResultItem>() {
						@Override
						public int compare(ScheduleSearchResultItem s1,
								ScheduleSearchResultItem s2) {
							return ComparableUtils.nullSafeCompareToIgnoreCase(
									s1.getStatus(), s2.getStatus(),
									sort.isAscending());
						}
					});
			break;
		default:
			break;
		}
		queryResults.results = sortedResults;
	}

	/**
	 * Loads the cache results for a schedule search
	 * 
	 * Retrieves cached results using the given search token. If the underlying
	 * search results have been removed, e.g. due to session expiration, an
	 * exception is thrown.
	 * 
	 * @param token
	 *            - Token for this schedule search
	 * @return Query results
	 * @throws ScheduleSearchException
	 */
	private QueryResults doLoadCacheResults(ScheduleSearchToken token)
			throws ScheduleSearchException {

		// A missing session map and a missing token both raise the same exception naming the
		// token. Callers cannot tell whether the session or the individual search was cleared.
		String sessionId = ApplicationSessionContextHolder
				.getApplicationSessionId();
		Map<ScheduleSearchToken, QueryResults> results = searchCache
				.get(sessionId);
		if (results == null) {
			LOG.info("Results no longer exist for session id " + sessionId);
			LOG.info("Query cache: " + searchCache);
			throw new ScheduleSearchException(
					"Schedule search results no longer exist with id "
							+ token.getIdentifier());
		}
		QueryResults queryResults = results.get(token);
		if (queryResults == null) {
			LOG.info("Results no longer exist for search " + token);
			LOG.info("Query cache: " + searchCache);
			throw new ScheduleSearchException(
					"Schedule search results no longer exist with id "
							+ token.getIdentifier());
		}	
		return queryResults;
	}

	/**
	 * Processes list of items
	 * @param pss
	 * @param queryResults
	 * @return Set - Set of possible schedules to be processed
	 */
	private Set<ScheduleSearchResultItem> doProcessItems(
			Set<? extends ScheduleSearchResultItem> pss, QueryResults queryResults) {
		// Returns the caller's items, not the cached ones, but marks the matching cached item as
		// processed. Items absent from the cache or already processed are dropped. For example,
		// passing {A, B} after A was processed earlier returns {B}.
		Set<ScheduleSearchResultItem> toProcess = new HashSet<ScheduleSearchResultItem>(
				pss.size());
		for (ScheduleSearchResultItem ps : pss) {
			for (ScheduleSearchResultItem psri : queryResults.results) {
				if (psri.getIdentifier().equals(ps.getIdentifier())
						&& !psri.isProcessed()) {
					toProcess.add(ps);
					psri.setProcessed(true);
					break;
				}
			}
		}
		return toProcess;
	}
	
	/**
	 * The maximum number of possible schedules to return.
	 */
	public void setSearchLimit(int searchLimit) {
		this.searchLimit = searchLimit;
	}
	
	/**
	 * Executes a query to discover Schedules. The cache object that holds the results
	 * is sorted according to the sort parameters in the ScheduleQuery.
	 */
	@Transactional(readOnly = true)
	public ScheduleSearchResults search(ScheduleQuery query)
			throws ScheduleSearchException {
		// The token must already exist via getQuery. The existence check is repeated before the
		// query, after it, and after sorting, so a session destroyed or search cleared during the
		// query raises an exception instead of storing results.
		Assert.notNull(query, "Schedule query is required.");
		Assert.notNull(query.getOwner(),
				"Owner value is required in schedule query.");

		// Check if results still exist
		doLoadCacheResults(query.getToken());

		// A fresh holder replaces the one cached for this token, so processed flags from an
		// earlier search on the same token are not carried over.
		QueryResults queryResults = new QueryResults();
		queryResults.results = scheduleManagementService
				.findSearchResultItemsByQuery(query, searchLimit);

		// Check if results still exist, before storing the new results
		doLoadCacheResults(query.getToken());

		ScheduleSearchResults ret = new ScheduleSearchResults();
		ret.setQuery(query);
		ret.setRowCount(queryResults.results.size());
		// True when the result size equals the cap exactly. With the default of 5000, a query
		// matching exactly 5000 schedules also reports the limit as reached.
		ret.setLimitReached(queryResults.results.size() == searchLimit);

		LOG.info("Cached query results: " + ret);

		// Sort the results if a sort is specified
		if (query.getSort() != null && query.getSort().getColumn() != null) {
			// The sorted order is what gets cached, so later getResults pages follow it until
			// resort is called.
			doSort(queryResults, query.getSort());
		}

		// Finally check that the results still exist before returning results
		doLoadCacheResults(query.getToken());

		// Store the results in the search cache of the current session
		searchCache.get(ApplicationSessionContextHolder
				.getApplicationSessionId()).put(query.getToken(), queryResults);

		return ret;
	}

	// The client interface names a search by the identifier of its token.

	@Override
	public void resort(String searchId, ScheduleSort scheduleSort) throws ScheduleSearchException {
		resort(new ScheduleSearchToken(searchId), scheduleSort);
	}

	/**
	 * start counts from 0; the rows start+1 to start+count are returned.
	 */
	@Override
	public List<ScheduleSearchResultItem> getResults(String searchId, int start, int count) throws ScheduleSearchException {
		if (count <= 0) {
			doLoadCacheResults(new ScheduleSearchToken(searchId));
			return new ArrayList<ScheduleSearchResultItem>(0);
		}
		return getResults(new ScheduleSearchToken(searchId), start + 1, start + count);
	}

	@Override
	public void clearResults(String searchId) {
		clearResults(new ScheduleSearchToken(searchId));
	}

	@Override
	public boolean resultsExist(String searchId) {
		return resultsExist(new ScheduleSearchToken(searchId));
	}

	/**
	 * Gets a list of results for a schedule search. 
	 */
	public List<ScheduleSearchResultItem> getResults(
			ScheduleSearchToken token, int fromRow, int toRow)
			throws ScheduleSearchException {
		Assert.notNull(token, "Schedule search token is required.");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required.");
		Assert.isTrue(fromRow > 0,
				"Starting row requested must be greater than 0.");
		Assert.isTrue(toRow >= fromRow,
				"Ending row requested must be greater than or equal to the starting row requested.");
		LOG.info("Loading rows " + fromRow + " to " + toRow
				+ " for search " + token);
		QueryResults queryResults = doLoadCacheResults(token);

		// Rows are 1-based and inclusive; subList indexes from 0 with an
		// exclusive upper bound, so fromRow is shifted by one and toRow is
		// used as is
		int fromIndex = fromRow - 1;
		// A toRow past the end is clamped to the list size. For example, with 10 results, rows 11
		// to 20 give indexes 10..10 and an empty list. Rows 12 to 20 also give an empty list,
		// as the start index is clamped to the end index.
		int toIndex = toRow;
		if (queryResults.results.size() < toIndex) {
			toIndex = queryResults.results.size();
		}
		if (fromIndex > toIndex) {
			fromIndex = toIndex;
		}
		List<ScheduleSearchResultItem> ret = new ArrayList<ScheduleSearchResultItem>(
				toIndex - fromIndex);
		// The rows are copied so the caller does not hold a view backed by the cached list.
		ret.addAll(queryResults.results.subList(fromIndex, toIndex));	
		return ret;
	}

	/**
	 * A missing session map or token is a no-op rather than an error.
	 */
	public void clearResults(ScheduleSearchToken token) {
		Assert.notNull(token, "Schedule search token is required");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required");
		LOG.info("Removing Schedule search results for: " + token);
		String sessionId = ApplicationSessionContextHolder
				.getApplicationSessionId();
		Map<ScheduleSearchToken, QueryResults> results = searchCache
				.get(sessionId);
		if (results != null) {
			results.remove(token);
		}
	}

	/**
	 * Sorts the schedule search result based on the ScheduleSort parameters
	 */
	public void resort(ScheduleSearchToken token, ScheduleSort sort)
			throws ScheduleSearchException {
		Assert.notNull(token, "Schedule search token is required");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required");
		Assert.notNull(sort, "Schedule search sort is required");
		Assert.notNull(sort.getColumn(), "Schedule sort column is required");
		LOG.info("Sorting search " + token + " with " + sort);

		// doSort replaces the cached list with a sorted copy of the same item objects, so
		// processed flags survive a resort.
		QueryResults queryResults = doLoadCacheResults(token);
		doSort(queryResults, sort);
		searchCache.get(
				ApplicationSessionContextHolder.getApplicationSessionId()).put(
				token, queryResults);
	}

	/**
	 * Checks if a schedule search result exists by an identifier token
	 */
	public boolean resultsExist(ScheduleSearchToken token) {
		Assert.notNull(token, "Schedule search token is required");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required");

		String sessionId = ApplicationSessionContextHolder
				.getApplicationSessionId();
		Map<ScheduleSearchToken, QueryResults> results = searchCache
				.get(sessionId);
		if (results == null) {
			return false;
		}

		if (results.get(token) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Updates the schedule owner for existing schedule searched
	 * 
	 * @param token - Token for schedule search
	 * @param pfs - Set of possible schedule to be updated
	 * @param previousOwner - The previous owner
	 * @param newOwner - The new owner to assign to the schedules
	 * @return ActionStatus - Object containing the update status details
	 */
	public ActionStatus updateScheduleOwners(ScheduleSearchToken token,
			Set<? extends ScheduleSearchResultItem> pfs,
			String previousOwner, UserDescriptor newOwner) {
		Assert.notNull(token, "Schedule search token is required");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required");
		Assert.notEmpty(pfs, "Schedules are required");
		Assert.notNull(newOwner, "Schedule owner is required");
		ActionStatus actionStatus = null;
		try {
			LOG.info("Updating Schedule owner with search " + token);
			QueryResults queryResults = doLoadCacheResults(token);
			// Only allow items to be processed once
			Set<ScheduleSearchResultItem> toProcess = doProcessItems(
					pfs, queryResults);
			actionStatus = scheduleManagementService.batchUpdateScheduleOwners(
					toProcess, previousOwner, newOwner);
		} catch (ScheduleSearchException e) {
			// Missing cached results are reported as an error entry in the returned status rather
			// than thrown.
			ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(
					"ScheduleManagementService.updateOwner.status"));
			ash.addActionStatusEntry(token.getIdentifier(),
					"error.search.results.missing");
			actionStatus = ash.endAndGetActionStatus();
		}
		return actionStatus;
	}
	
	/**
	 * Updates all the schedule owners
	 * @param token - Token for this schedule search
	 * @param previousOwner - Previous schedule owner
	 * @param newOwner - To assign the schedule owner to
	 * @return Action status of the update
	 */
	public ActionStatus updateAllScheduleOwners(
			ScheduleSearchToken token, String previousOwner, UserDescriptor newOwner) {
		Assert.notNull(token, "Schedule search token is required");
		Assert.hasText(token.getIdentifier(),
				"Schedule search token identifier is required");
		Assert.notNull(newOwner, "Schedule owner is required");
		ActionStatus actionStatus = null;
		try {
			LOG.info("Updating schedule owner by search " + token);
			QueryResults queryResults = doLoadCacheResults(token);
			// Should only happen once
			clearResults(token);
			Set<ScheduleSearchResultItem> toProcess = new HashSet<ScheduleSearchResultItem>();
			for (ScheduleSearchResultItem asri : queryResults.results) {
				// Items already handled through updateScheduleOwners on this search are excluded.
				if (!asri.isProcessed()) {
					toProcess.add(asri);
				}
			}
			actionStatus = scheduleManagementService
					.batchUpdateScheduleOwners(
							toProcess, previousOwner, newOwner);
		} catch (ScheduleSearchException e) {
			ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus(
					"ScheduleManagementService.updateOwner.status"));
			ash.addActionStatusEntry(token.getIdentifier(),
					"error.search.results.missing");
			actionStatus = ash.endAndGetActionStatus();
		}
		return actionStatus;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.core.event.server.EventListener#onEvent(com.ralnoro.lsaf.svcs.core.event.server.Event)
	 */
	@Override
	public void onEvent(Event<?> event) {
		// Only the destruction of authenticated sessions clears results. All searches held for
		// that session are dropped at once.
		if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class
				.isAssignableFrom(event.getClass())) {			
			ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDestroyedEvent = 
					(ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent)event;
			ApplicationSession applicationSession = 
					authSessionDestroyedEvent.getSource();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Removing schedule search results for session " + applicationSession.getIdentifier());
			}
			Map<ScheduleSearchToken, QueryResults> results = searchCache.remove(applicationSession.getIdentifier());
			if (results != null) {
				LOG.info("Removing " + results.size() + " schedule search results for: " + applicationSession.getIdentifier());
			}
		}
	}
	
	/**
	 * Mutable holder so that sorting and the processed flags update the cached entry in place.
	 * results stays null until search stores a query result.
	 */
	private static class QueryResults {
		List<ScheduleSearchResultItem> results;
	}

	public int getSearchLimit() {
		return searchLimit;
	}

	/**
	 * Gets the schedule query object with search cache key.
	 */
	public ScheduleQuery getQuery() {
		ScheduleQuery query = new ScheduleQuery();
		// A random UUID gives each search a distinct token within the session.
		query.setToken(new ScheduleSearchToken(UUID.randomUUID().toString()));
		final String sessionId = ApplicationSessionContextHolder.getApplicationSessionId();
		Map<ScheduleSearchToken, QueryResults> results;
		synchronized (searchCache) {
			results = searchCache.get(sessionId);
			if (results == null) {
				results = new ConcurrentHashMap<ScheduleSearchToken, QueryResults>();
				searchCache.put(sessionId, results);
			}
		}
		results.put(
				query.getToken(),
				new QueryResults());
		// The session's map is created once and reused, so earlier search tokens of the same
		// session are kept. The empty placeholder lets search's existence checks pass.
		return query;
	}

}
