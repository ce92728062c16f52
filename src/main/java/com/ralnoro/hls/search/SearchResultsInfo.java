/*
 * Carries the token that identifies a search together with the number of rows that search
 * produced. Both values are fixed by the constructor and are only read afterwards.
 */
package com.ralnoro.hls.search;

import com.ralnoro.hls.common.QueryResultsInfo;

import java.io.Serializable;

/**
 * Represents a set of search results.
 * 
 */
public class SearchResultsInfo implements Serializable, QueryResultsInfo
{

    private static final long serialVersionUID = 1L;

    // immutable fields
    private SearchToken searchToken;
    /**
     * The -1 initializer is always replaced, since the only constructor assigns rowCount.
     */
    private int rowCount = -1;

    public SearchResultsInfo(SearchToken searchToken, int rowCount)
    {
        super();
        this.searchToken = searchToken;
        this.rowCount = rowCount;
    }

    
    /* (non-Javadoc)
     * @see com.ralnoro.hls.common.QueryResultsInfo#getRowCount()
     */
    @Override
    public int getRowCount()
    {
        return rowCount;
    }

    public SearchToken getSearchToken()
    {
        return searchToken;
    }


    @Override
    public String toString()
    {
        return "SearchResultsInfo [searchToken=" + searchToken + ", rowCount=" + rowCount + "]";
    }


}
