/*
 * Runs repository searches for the generic search service and keeps each result set in memory
 * under a random token so callers can page through it later. Search converts repository nodes into
 * SearchResultObjects and stores the list. resultsExist, getResults and clearResults then look the
 * list up by the token's identifier. In this class a stored result set is removed only by
 * clearResults for its token.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySearchResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.search.client.SearchException;
import com.ralnoro.lsaf.svcs.content.search.client.SearchProviderInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultObject;
import com.ralnoro.lsaf.svcs.content.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.search.client.SearchToken;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.content.search.server.SearchProvider;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of a search provider that searches for items located in the
 * repository.
 */
public class RepositorySearchProvider implements SearchProvider {
	public static final SearchProviderInfo SEARCH_PROVIDER_INFO = new SearchProviderInfo("repo", "Repository", "Repository search provider");

	private RepositoryService repositoryService;
	/**
	 * Keyed by the random UUID carried in each token; entries leave the map only through
	 * clearResults.
	 */
	private final Map<String, List<SearchResultObject>> resultsById = new ConcurrentHashMap<String, List<SearchResultObject>>();

	/**
	 * The location is the node's parent path. Size and version are filled in only for files, and
	 * the version only when version info is present.
	 */
	private SearchResultObject toSearchResultObject(RepositoryNode rn) {
		SearchResultObject sro = new SearchResultObject();
		sro.setIdentifier(rn.getIdentifier());
		sro.setLocation(PathUtils.getParentPath(rn.getPath()));
		sro.setPath(rn.getPath());
		sro.setName(rn.getName());
		sro.setObjectType(rn.getObjectType());
		sro.setCreatedDate(rn.getAttributeAsDate("created"));
		sro.setLastModifiedBy(rn.getAttributeAsString("lastModifiedBy"));
		sro.setLastModifiedDate(rn.getAttributeAsDate("lastModified"));
		if (rn instanceof RepositoryFile) {
			RepositoryFile rf = (RepositoryFile) rn;
			if (rf.getVersionInfo() != null) {
				sro.setVersion(rf.getVersionInfo().getName());
			}
			sro.setSize(rn.getAttributeAsLong("size"));
		}
		return sro;
	}

	/**
	 * Sets the repository service.
	 * @param repositoryService the repository service
	 */
	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Override
	public SearchProviderInfo getSearchProviderInfo() {
		return SEARCH_PROVIDER_INFO;
	}

	@Override
	public SearchResultsInfo search(Query q) throws SearchException {
		Assert.notNull(q, "Query is required");
		try {
			RepositorySearchResults rsr = repositoryService.search(q, false);
			// A fresh UUID is generated for every search, so running the same query twice stores
			// two separate result sets.
			SearchToken token = new SearchToken(SEARCH_PROVIDER_INFO.getIdentifier(), UUID.randomUUID().toString());
			List<SearchResultObject> sros = new ArrayList<SearchResultObject>(rsr.getResults().size());
			for (RepositoryNode rn : rsr.getResults()) {
				sros.add(toSearchResultObject(rn));
			}
			resultsById.put(token.getIdentifier(), sros);
			// The row count is the number of converted nodes, and the limit flag is passed through
			// unchanged from the repository results.
			return new SearchResultsInfo(token, sros.size(), rsr.isLimitReached());
		} catch (RepositorySearchException e) {
			throw new SearchException(e.getMessage(), e);
		}
	}

	@Override
	public boolean resultsExist(SearchToken token) {
		Assert.notNull(token, "Search token is required");
		return resultsById.containsKey(token.getIdentifier());
	}

	@Override
	public List<SearchResultObject> getResults(SearchToken token, int fromRow, int toRow) throws SearchException {
		Assert.notNull(token, "Search token is required");
		Assert.hasText(token.getIdentifier(), "Search token identifier is required");
		// Rows are 1-based and inclusive. For example, fromRow 1 and toRow 10 on 25 results
		// becomes subList(0, 10), which is the first ten items.
		Assert.isTrue(fromRow > 0, "Starting row requested must be greater than 0");
		Assert.isTrue(toRow >= fromRow, "Ending row requested must be greater than or equal to the starting row requested");
		List<SearchResultObject> sros = resultsById.get(token.getIdentifier());
		if (sros == null) {
			throw new SearchException("Search results no longer exist with id " + token.getIdentifier());
		}
		// toRow < size + 1 means toRow must not exceed the result count. With 25 results, toRow 25
		// is accepted and toRow 26 fails with IllegalArgumentException.
		Assert.isTrue(toRow < (sros.size() + 1), "Ending row requested is greater than search results, requested " + toRow + " but results size is " + sros.size());
		if (fromRow == toRow) {
			// A single-row request such as 3 to 3 becomes subList(2, 3), which holds exactly one
			// element.
			return sros.subList(fromRow - 1, toRow);
		}
		// subList returns a view backed by the stored list rather than a separate list.
		return sros.subList(fromRow - 1, toRow);
	}

	@Override
	public void clearResults(SearchToken token) {
		Assert.notNull(token, "Search token is required");
		// Removing an unknown token does nothing. After removal, getResults with this token throws
		// SearchException and resultsExist returns false.
		resultsById.remove(token.getIdentifier());
	}

}
