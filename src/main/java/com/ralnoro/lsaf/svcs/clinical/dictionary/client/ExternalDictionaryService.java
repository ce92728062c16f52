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
 * Service for accessing Dictionary data
 * 
 */
public interface ExternalDictionaryService {

	/**
	 * Create a new dictionary
	 * 
	 * @param dictionary
	 * @return
	 */
	public ExternalDictionary createExternalDictionary(ExternalDictionary dictionary) throws ExternalDictionaryNameExistsException, DictionaryNotCreatedException;

	/**
	 * Update changes to an existing dictionary
	 * 
	 * @param dictionary
	 * @return
	 */
	public ExternalDictionary updateExternalDictionary(ExternalDictionary dictionary) throws DictionaryIdNotFoundException, ExternalDictionaryNameExistsException;

	/**
	 * Get a dictionary by id
	 * 
	 * @param id
	 * @return
	 */
	public ExternalDictionary getExternalDictionaryById(String id) throws  DictionaryNotFoundException;

	/**
	 * Get all registered external dictionaries
	 * 
	 * @return
	 */
	public Set<ExternalDictionary> getAllExternalDictionaries();

	/**
	 * Get the supported {@link DataType}s
	 * 
	 * @return
	 */
	public Set<DataType> getSupportedDataTypes();

	/**
	 * Get a dictionary by short name
	 * 
	 * @param shortName
	 * @return
	 */
	public ExternalDictionary getExternalDictionaryByShortName(String shortName) throws DictionaryNotFoundException;

	/**
	 * Deletes a selected dictionary
	 * 
	 * @param id
	 */
	public void deleteExternalDictionary(String id) throws  DictionaryIdNotFoundException, ExternalDictionaryDeleteException;

	/**
	 * Checks if a dictionary exists by id
	 * 
	 * @param id
	 * @return
	 */
	public boolean existsById(String id);

	/**
	 * Checks if a dictionary exists by short name
	 * 
	 * @param shortName
	 * @return
	 */
	public boolean existsByShortName(String shortName);

	/**
	 * Exports dictionaries to SAS dataset
	 * 
	 * @param exportInfo
	 * @return
	 * @throws RepositoryException
	 * @throws ExportException
	 * @throws WorkspaceException
	 */
	public String exportExternalDictionariesToDataSet(ExportFileCreateInfo exportInfo) throws RepositoryException, ExportException, WorkspaceException;

	/**
	 * Get an external dictionary by short name, data type and version.
	 * 
	 * @param shortName
	 *            dictionary short name
	 * @param dataType
	 * @param version
	 *            dictionary version
	 * @return
	 */
	public ExternalDictionary getExternalDictionary(String shortName, DataType dataType, String version) throws DictionaryNotFoundException;

	/**
	 * Get all external dictionaries by short name
	 * 
	 * @param shortName
	 *            dictionary short name
	 * @return
	 */
	public Set<ExternalDictionary> getExternalDictionariesByShortName(String shortName);

	/**
	 * Update dictionaries from an input file.
	 * 
	 * @param updateDictionaryFromFileParams
	 *            {@link UpdateDictionaryFromFileParams}
	 * @param exportFileCreateInfo
	 *            {@link ExportFileCreateInfo}
	 * @return
	 * @throws RepositoryException
	 * @throws WorkspaceException
	 * @throws ValidationReportException
	 * @throws ClinicalParseException 
	 * @throws ExternalDictionaryImportException
	 */
	public ExternalDictionaryUpdateResult updateExternalDictionariesFromFile(UpdateDictionaryFromFileParams updateDictionaryFromFileParams, ExportFileCreateInfo exportFileCreateInfo) throws ClinicalParseException, RepositoryException, WorkspaceException, ValidationReportException, ExternalDictionaryImportException ;
}
