package com.ralnoro.lsaf.query.audit;

import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;

/**
 * AuditQueryService defines the interface for the query service for the
 * "audit" component.
 */
public interface AuditQueryService {

	/**
	 * Execute a query of {@link AuditEntryQuery}. Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeAuditEntryQuery(AuditEntryQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;
	

	/**
	 * Execute a query of {@link AuditEntryDetailQuery}. Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeAuditEntryDetailQuery(AuditEntryDetailQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;

}
