package com.ralnoro.lsaf.query.repository;

import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;

/**
 * RepositoryQueryService defines the interface for the query service for the
 * "repository" component.
 */
public interface RepositoryQueryService {

	/**
	 * Execute a query of {@link RepositoryItemQuery}.  Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeRepositoryItemQuery(RepositoryItemQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;
	
	/**
	 * Execute a query of {@link RepositoryContainerQuery}.  Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeRepositoryContainerQuery(RepositoryContainerQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;
	
	/**
	 * Execute a query of {@link RepositoryFileQuery}.  Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeRepositoryFileQuery(RepositoryFileQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;

	/**
	 * Execute a query of {@link RepositoryFileVersionQuery}.  Result is returned in an extract file.
	 * 
	 * @param query The query object to execute
	 * @param fileInfo The object that contains the information for creating the extract file
	 * @return The extract file path
	 * @throws QueryException if the query fails
	 */
	public String executeRepositoryFileVersionQuery(RepositoryFileVersionQuery query, ExtractFileCreateInfo fileInfo)throws QueryException;

}
