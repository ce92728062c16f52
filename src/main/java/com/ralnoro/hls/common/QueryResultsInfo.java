package com.ralnoro.hls.common;

/**
 * Summary of a query whose result rows are kept by the service and read page by page.
 */
public interface QueryResultsInfo {

	/**
	 * @return the total number of rows the query matched
	 */
	int getRowCount();
}
