package com.ralnoro.lsaf.svcs.content.search.client;

import java.util.List;

/**
 * Runs searches through the registered search providers and keeps the results per session until
 * they are cleared. Rows are counted from 0; toRow is exclusive.
 */
public interface SearchService {

	List<SearchProviderInfo> getSearchProviders();

	SearchResultsInfo search(SearchRequest request) throws SearchException;

	boolean resultsExist(SearchToken token);

	List<SearchResultObject> getResults(SearchToken token, int fromRow, int toRow) throws SearchException;

	void clearResults(SearchToken token);
}
