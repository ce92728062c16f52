package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotCreatedException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryDeleteException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.ExternalDictionaryNameExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.util.Set;

/**
 * External dictionary service interface
 *
 */

public interface ExternalDictionaryService {

	/**
	 * Create an external dictionary
	 * 
	 * @param externalDictionary external dictionary to create
	 * @return created external dictionary
	 * @throws ExternalDictionaryNameExistsException
	 * @throws DictionaryNotCreatedException
	 */
	public ExternalDictionary createExternalDictionary(ExternalDictionary externalDictionary) throws ExternalDictionaryNameExistsException, DictionaryNotCreatedException;
	
	/**
	 * Update an external dictionary name, description and href
	 * 
	 * @param externalDictionary - external dictionary with updated information
	 * @return external dictionary object
	 * @throws DictionaryIdNotFoundException - thrown if a dictionary id could not be found
	 * @throws ExternalDictionaryNameExistsException - thrown if an external dictionary with same short name and same version already exists
	 */
	public ExternalDictionary updateExternalDictionary(ExternalDictionary externalDictionary) throws DictionaryIdNotFoundException, ExternalDictionaryNameExistsException;
	
	/**
	 * Get external dictionary details by dictionary id
	 * 
	 * @param id- dictionary id
	 * @return external dictionary details by dictionary id
	 * @throws DictionaryNotFoundException
	 */
	public ExternalDictionary getExternalDictionaryById(String id) throws DictionaryNotFoundException;
	
	/**
	 * Get all external dictionaries
	 * 
	 * @return external dictionary collection
	 */
	public Set<ExternalDictionary> getAllExternalDictionaries();
	
	/**
	 * Get all supported data types
	 * 
	 * @return data type collection
	 */
	public Set<DataType> getSupportedDataTypes();
	
	/**
	 * Delete external dictionary by id
	 * 
	 * @param id- dictionary id
	 * @throws DictionaryIdNotFoundException
	 * @throws ExternalDictionaryDeleteException
	 */
	public void deleteExternalDictionary(String id) throws DictionaryIdNotFoundException, ExternalDictionaryDeleteException;
	
	/**
	 * Check if external dictionary exists
	 * 
	 * @param id - external dictionary ID
	 * @return true, if exists, else false
	 */
	public boolean existsById(String id);
	
	/**
	 * Check if external dictionary exists
	 * 
	 * @param shortName - external dictionary short name
	 * @return true, if exists, else false
	 */
	public boolean existsByShortName(String shortName);
	
	/**
	 * Export the external dictionaries to a dataset
	 * 
	 * @param exportFileInfo Export file location
	 * @return Export file location
	 * @throws RepositoryException 
	 * @throws ExportException 
	 * @throws WorkspaceException 
	 */
	public String exportExternalDictionariesToDataSet(ExportFileCreateInfo exportFileInfo) throws RepositoryException, ExportException, WorkspaceException;
	
	/**
	 * Get external dictionary based on dictionary name, data type and version
	 * 
	 * @param shortName of external dictionary
	 * @param dataType of external dictionary
	 * @param version of external dictionary
	 * @return external dictionary
	 */
	public ExternalDictionary getExternalDictionary(String shortName, DataType dataType, String version) throws DictionaryNotFoundException;
	
	/**
	 * Get external dictionaries based on dictionary name
	 * 
	 * @param shortName of external dictionary
	 * @return external dictionaries
	 */
	public Set<ExternalDictionary> getExternalDictionariesByShortName(String shortName);

	/**
	 * Update external dictionary from a dataset
	 * 
	 * @param params data set file
	 * @param exportFileInfo Export file location
	 * @return ExternalDictionaryUpdateResult containing the external dictionaries generated, the resulting file location and a parsing report
	 * @throws ClinicalParseException 
	 * @throws RepositoryException 
	 * @throws WorkspaceException 
	 * @throws ValidationReportException
	 * @throws ExternalDictionaryImportException
	 */
	public ExternalDictionaryUpdateResult updateExternalDictionariesFromFile(UpdateDictionaryFromFileParams params, ExportFileCreateInfo exportFileInfo) throws ClinicalParseException, RepositoryException, WorkspaceException, ValidationReportException, ExternalDictionaryImportException;
}
