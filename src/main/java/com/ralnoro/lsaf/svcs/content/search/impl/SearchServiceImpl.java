/*
 * Sends search requests and result-token operations to the search provider registered under a
 * matching identifier. Each new search's token is linked to the current session's identifier, so
 * internalClearResults can later clear every result set of a destroyed session through
 * clearResults. setSearchProviders must run before any other call, because the lookup map is null
 * until then.
 */
package com.ralnoro.lsaf.svcs.content.search.impl;

import com.ralnoro.lsaf.svcs.content.search.client.SearchException;
import com.ralnoro.lsaf.svcs.content.search.client.SearchProviderInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchRequest;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultObject;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchService;
import com.ralnoro.lsaf.svcs.content.search.client.SearchToken;
import com.ralnoro.lsaf.svcs.content.search.server.InternalSearchService;
import com.ralnoro.lsaf.svcs.content.search.server.SearchProvider;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of search service.
 * 
 */
public class SearchServiceImpl implements SearchService, InternalSearchService {
	private static Log LOG = LogFactory.getLog(SearchServiceImpl.class.getName());

	/**
	 * Filled only by setSearchProviders and read by doLookupSearchProvider.
	 */
	private Map<String, SearchProvider> searchProvidersByIdentifier;
    private List<SearchProviderInfo> searchProviderInfos;
    //This map is used to store session and token association to enable search token to be removed when session
	//is destroyed.
	private final Map<SearchToken, String> sessionTokenMap = new ConcurrentHashMap<SearchToken, String>();
	
	/**
	 * A null provider resolves to the sole entry when exactly one provider is registered.
	 * Otherwise it resolves only if a provider was registered under a null identifier, because
	 * HashMap accepts a null key, and failing that it throws IllegalArgumentException.
	 */
	private SearchProvider doLookupSearchProvider(String provider) {
		if (provider == null && searchProvidersByIdentifier.size() == 1) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Search provider is null and provider list has 1 entry, returning it for use");
            }

            // With one entry, the first key of the key set is the only key.
            return (searchProvidersByIdentifier.get(searchProvidersByIdentifier.keySet().toArray()[0]));
        }
        SearchProvider sp = searchProvidersByIdentifier.get(provider);

        if (sp == null) {
            throw new IllegalArgumentException("Search provider does not resolve to a valid search provider: " + provider);
        }
        return sp;
	}
	
	@Required
	public void setSearchProviders(List<SearchProvider> searchProviders) {
		Assert.notNull(searchProviders, "Search providers are required");

        if (LOG.isDebugEnabled()) {
            LOG.debug("Initializing search service...");
        }

        // Both collections are rebuilt on each call, replacing any earlier registration. Providers
        // that share an identifier both stay in the info list, but lookups find only the last one.
        searchProvidersByIdentifier = new HashMap<String, SearchProvider>(searchProviders.size());
        searchProviderInfos = new ArrayList<SearchProviderInfo>(searchProviders.size());

        for (SearchProvider sp : searchProviders) {
            Assert.notNull(sp.getSearchProviderInfo(), "Search provider info is required");
            Assert.notNull(sp.getSearchProviderInfo().getName(), "Search provider name is required");

            if (LOG.isDebugEnabled()) {
                LOG.debug("Registering search provider: " + sp.getSearchProviderInfo());
            }

            searchProvidersByIdentifier.put(sp.getSearchProviderInfo().getIdentifier(), sp);
            searchProviderInfos.add(sp.getSearchProviderInfo());
        }

        // Wrapped so that callers of getSearchProviders cannot change the registration list.
        searchProviderInfos = Collections.unmodifiableList(searchProviderInfos);
		
	}

	@Override
	public List<SearchProviderInfo> getSearchProviders() {
		return searchProviderInfos;
	}

	@Override
	public SearchResultsInfo search(SearchRequest request) throws SearchException {
		Assert.notNull(request, "Search request is required");

        SearchProvider sp = doLookupSearchProvider(request.getProvider());
        SearchResultsInfo resultsInfo = sp.search(request.getQuery());
        // A search run without a session context gets no session link, so its results are not
        // cleared when a session ends.
        ApplicationSessionContext context = ApplicationSessionContextHolder.getContext();
        if (context != null) {
            ApplicationSession applicationSession = context.getSession();
            // Keyed by token, so a repeated token takes the latest session identifier.
            sessionTokenMap.put(resultsInfo.getSearchToken(), applicationSession.getIdentifier());
        }

        return resultsInfo;
	}

	@Override
	public boolean resultsExist(SearchToken token) {
		Assert.notNull(token, "Search token is required");
		Assert.hasText(token.getProvider(), "Search token provider is required");
		Assert.hasText(token.getIdentifier(), "Search token identifier is required");

		SearchProvider sp = doLookupSearchProvider(token.getProvider());
        return sp.resultsExist(token);
	}

	@Override
	public void clearResults(SearchToken token) {
		Assert.notNull(token, "Search token is required");
		Assert.hasText(token.getProvider(), "Search token provider is required");
		Assert.hasText(token.getIdentifier(), "Search token identifier is required");

		// The lookup runs first, so an unknown provider throws before the session link is removed.
		SearchProvider sp = doLookupSearchProvider(token.getProvider());
		//remove association between search token and session id.
		sessionTokenMap.remove(token);
		sp.clearResults(token);
		
	}

	@Override
	public List<SearchResultObject> getResults(SearchToken token, int fromRow, int toRow) throws SearchException {
		Assert.notNull(token, "Search token is required");
		Assert.hasText(token.getProvider(), "Search token provider is required");
		Assert.hasText(token.getIdentifier(), "Search token identifier is required");

		SearchProvider sp = doLookupSearchProvider(token.getProvider());
        return sp.getResults(token, fromRow, toRow);
	}
	/**
	 * clear all search results associated with a session when it is destroyed.
	 * 
	 * @param sessionId
	 */
	@Override
	public void internalClearResults(String sessionId) {
		// Search in session map a token associated with this session
		Collection<SearchToken> tokenIds = sessionTokenMap.keySet();
		// The map is a ConcurrentHashMap, so clearResults can remove entries during this loop
		// without a ConcurrentModificationException.
		for (SearchToken t : tokenIds) {
			// Another thread may have removed the token after it was seen in the loop, hence the
			// null check.
			String sid = sessionTokenMap.get(t);
			// if a token is found for session id clear the search associated
			// with token
			if (sid != null && sid.equals(sessionId)) {
				this.clearResults(t);
			}
		}
	}

}
