/*
 * Declares one execution method for each recycle bin query type. Each method takes the query and
 * an ExtractFileCreateInfo, returns a String, and reports failure through QueryException.
 */
package com.ralnoro.lsaf.query.repository.recyclebin;

import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;

/**
 * Interface defining method signatures used to retrieve recycle bin information
 *
 */
public interface RecycleBinQueryService {
	
	/**
	 * The other three query types extend RecycleBinItemQuery, so their instances also type-check
	 * here.
	 */
	public String executeRecycleBinItemQuery(RecycleBinItemQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;

	public String executeRecycleBinContainerQuery(RecycleBinContainerQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
	
	public String executeRecycleBinFileQuery(RecycleBinFileQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
	
	public String executeRecycleBinFileVersionQuery(RecycleBinFileVersionQuery query, ExtractFileCreateInfo fileProperties) throws QueryException;
}
