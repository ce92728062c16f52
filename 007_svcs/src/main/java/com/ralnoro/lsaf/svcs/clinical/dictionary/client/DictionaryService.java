package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryCheckinException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryDeleteException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryExistsException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNameExistsException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryStateException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryUndoCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryUpdateException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.OdmParsingException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportParsingException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Dictionary service interface
 * 
 */
public interface DictionaryService {

	/**
	 * Create a dictionary from an input file
	 * 
	 * @param params ImportDictionaryParams containing dictionary import parameters
	 * @param exportFileInfo Export file location
	 * @return Result of the dictionary creation
	 * @throws OdmParsingException
	 * @throws RepositoryItemNotFoundException 
	 * @throws IOException 
	 * @throws DictionaryImportException 
	 * @throws WorkspaceItemNotFoundException 
	 * @throws DictionaryNotFoundException 
	 * @throws ValidationException 
	 * @throws ClinicalParseException 
	 * @throws ValidationReportException 
	 * @throws DictionaryNameExistsException 
	 * @throws StandardImportParsingException 
	 */
	public DictionaryDescriptorCreateResult createDictionary(ImportDictionaryParams params, ExportFileCreateInfo exportFileInfo)
			throws OdmParsingException, RepositoryItemNotFoundException, IOException,
			DictionaryImportException, WorkspaceItemNotFoundException, DictionaryNotFoundException, ValidationException,
			ClinicalParseException, ValidationReportException, DictionaryNameExistsException, StandardImportParsingException;
	
	/**
	 * Return all code list associated with a dictionary version
	 * 
	 * @param dictionaryVersionId
	 * @return Code lists associated with a dictionary version
	 * @throws DictionaryNotFoundException if the id does not match an existing dictionary
	 */		
	public Set<CodeListDescriptor> getCodeListDescriptorsByDictionaryVersionId(final String dictionaryVersionId) throws DictionaryNotFoundException;
	
	/**
	 * Return all code terms associated with a code list in a specific dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @param codeListId 
	 * @return List of terms associated with a code list and dictionary version
	 * @throws CodeListNotFoundException 
	 * @throws DictionaryVersionNotFoundException 
	 */
	public List<Term> getTermsByCodeListInDictionaryVersionId(final String dictionaryVersionId, final String codeListId) throws CodeListNotFoundException, DictionaryVersionNotFoundException;
	
	/**
	 * Return dictionary based on id
	 * 
	 * @param id 
	 * @return Dictionary with given id
	 * @throws DictionaryNotFoundException if the id does not match an existing dictionary
	 */	
	public Dictionary getDictionaryById(final String id) throws DictionaryNotFoundException;
	
	/**
	 * Return dictionary based on name
	 * 
	 * @param name 
	 * @return Dictionary with given name
	 * @throws DictionaryNotFoundException if the name does not match an existing dictionary
	 */		
	public Dictionary getDictionaryByName(final String name) throws DictionaryNotFoundException;
	
	/**
	 * Return dictionary based on version ID
	 * 
	 * @param dictionaryVersionId 
	 * @return Dictionary with requested (given) version
	 * @throws DictionaryNotFoundException 
	 */	
	public Dictionary getDictionaryByVersionId(final String dictionaryVersionId) throws DictionaryNotFoundException;	
	
	/**
	 * Check if a dictionary exists
	 * 
	 * @param name
	 * @return Boolean indicating existence of a dictionary
	 */	
	public boolean dictionaryExists(final String name);
	
	/**
	 * Delete a dictionary based on given id
	 * 
	 * @param id
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryDeleteException
	 */
	public void deleteDictionary(String id) throws DictionaryNotFoundException, DictionaryDeleteException;
	
	/**
	 * Return all dictionary descriptors
	 * 
	 * @return All dictionary descriptors
	 */	
	public List<DictionaryDescriptor> getAllDictionaryDescriptors();	
	
	/**
	 * Return dictionary descriptor based on given id
	 * 
	 * @param id
	 * @return Dictionary descriptor with given id 
	 * @throws DictionaryNotFoundException if the id does not match an existing dictionary
	 */
	public DictionaryDescriptor getDictionaryDescriptorById(final String id) throws DictionaryNotFoundException;
	
	/**
	 * Return all supported import source types
	 * 
	 * @return All supported import sources
	 */
	public List<ImportSourceType> getSupportedImportSourceTypes();
	
	/**
	 * Return all possible states that dictionaries can have 
	 * 
	 * @return Set of Dictionary States
	 */
	public Set<DictionaryState> getDictionaryStates();
	
	/**
	 * Return a specific dictionary state
	 * 
	 * @param stateId id of state
	 * @return Dictionary State associated with id
	 */
	public DictionaryState getDictionaryState(DictionaryState.DictionaryStateId stateId);
	
	/**
	 * Set the state of a dictionary
	 * 
	 * @param info DictionaryUpdateStateInfo describing the new dictionary state and other required parameters
	 * @throws DictionaryIdNotFoundException 
	 * @throws DictionaryStateException
	 */
	public void setDictionaryState(DictionaryUpdateStateInfo info) throws DictionaryIdNotFoundException, DictionaryStateException;
	
	/**
	 * Return dictionary name based on given id
	 * 
	 * @param id of dictionary
	 * @return Dictionary name 
	 */
	public String getDictionaryNameById(final String id) throws DictionaryIdNotFoundException;
	
	/**
	 * Return dictionary descriptor based on given id and version type
	 * 
	 * @param id
	 * @param versionType
	 * @return Dictionary descriptor with given id and version type
	 */	
	public DictionaryDescriptor getDictionaryDescriptorByIdAndVersionType(final String id, DictionaryVersionInfo.DictionaryVersionType versionType) throws DictionaryVersionNotFoundException;
	
	/**
	 * Return dictionary descriptor based on given dictionary version id
	 * 
	 * @param id
	 * @return Dictionary descriptor with given dictionary version id 
	 */	
	public DictionaryDescriptor getDictionaryDescriptorByVersionId(final String id) throws DictionaryNotFoundException;	
	
	/**
	 * Checkout an existing Dictionary Item
	 * 
	 * @param dictionaryId
	 * @return DictionaryDescriptor of checkout dictionary item 
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryCheckoutException
	 */
	public DictionaryDescriptor checkoutDictionary(final String dictionaryId) throws DictionaryNotFoundException, DictionaryCheckoutException;
	
	/**
	 * Perform dictionary checkin
	 * 
	 * @param changeLog
	 * @param dictionaryId
	 * @return DictionaryDescriptor of checkin dictionary item
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryCheckinException
	 */
	public DictionaryDescriptor checkinDictionary(final String changeLog, final String dictionaryId) throws DictionaryNotFoundException, DictionaryCheckinException;
	
	/**
	 * Undo checkout
	 * 
	 * @param dictionaryId
	 * @return DictionaryDescriptor of the dictionary item
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryUndoCheckoutException
	 */
	public DictionaryDescriptor undoCheckoutDictionary(final String dictionaryId) throws DictionaryNotFoundException, DictionaryUndoCheckoutException;
	
	/**
	 * Revert the states of a checked out dictionary item
	 * 
	 * @param changeLog
	 * @param dictionaryId
	 * @throws DictionaryStateException 
	 * @throws DictionaryNotFoundException 
	 * @throws DictionaryCheckoutException 
	 */
	public void revertDictionaryState(final String changeLog, final String dictionaryId) throws DictionaryStateException, DictionaryNotFoundException, DictionaryCheckoutException;
	
	/**
	 * Return dictionary descriptor based on given name
	 * 
	 * @param name
	 * @return Dictionary descriptor with given name
	 * @throws DictionaryNotFoundException if the name does not match an existing dictionary
	 */
	public DictionaryDescriptor getDictionaryDescriptorByName(final String name) throws DictionaryNotFoundException;
	
	/**
	 * Return dictionary descriptor based on given name and version type
	 * 
	 * @param name
	 * @param versionType
	 * @return Dictionary descriptor with given name and version type
	 */	
	public DictionaryDescriptor getDictionaryDescriptorByNameAndVersionType(final String name, DictionaryVersionInfo.DictionaryVersionType versionType) throws DictionaryNotFoundException;
	
	/**
	 * Return all version descriptors of the dictionary with given id
	 * 
	 * @param id
	 * @return List containing dictionary descriptors with that id
	 */	
	public List<DictionaryDescriptor> getVersionsByDictionaryId(final String id) throws DictionaryIdNotFoundException;		
	
	/**
	 * Return dictionary descriptor based on given id and version 
	 * 
	 * @param id
	 * @param version
	 * @return Dictionary descriptor with given id and version
	 */	
	public DictionaryDescriptor getDictionaryDescriptorByIdAndVersion(final String id, final String version) throws DictionaryNotFoundException;

	/**
	 * Check if a dictionary version exists
	 * 
	 * @param dictionaryVersionId
	 * @return Boolean indicating existence of a dictionary version
	 */	
	public boolean dictionaryVersionExists(final String dictionaryVersionId);
	
	/**
	 * Update a dictionary's attributes from an updated source document
	 * 
	 * @param dictionaryId
	 * @param params UpdateDictionaryFromFileParams containing dictionary update parameters
	 * @param exportFileInfo Export file location
	 * @return DictionaryDescriptorUpdateResult
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException
	 * @throws DictionaryUpdateException
	 * @throws DictionaryNotFoundException
	 * @throws OdmParsingException
	 * @throws DictionaryExistsException
	 * @throws DictionaryImportException 
	 * @throws WorkspaceItemNotFoundException 
	 * @throws ClinicalParseException 
	 * @throws ValidationReportException 
	 * @throws StandardImportParsingException 
	 */
	public DictionaryDescriptorUpdateResult updateDictionaryFromFile(final String dictionaryId, UpdateDictionaryFromFileParams params, ExportFileCreateInfo exportFileInfo)
			throws IOException, RepositoryItemNotFoundException, DictionaryUpdateException, DictionaryNotFoundException,
			OdmParsingException, DictionaryExistsException, DictionaryImportException, WorkspaceItemNotFoundException,
			ClinicalParseException, ValidationReportException, StandardImportParsingException;	
	
	/**
	 * Return all code lists associated with a dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @return Set of code lists associated with a dictionary version; contain code list data (descriptor + terms)
	 */
	public Set<CodeList> getCodeListsByDictionaryVersionId(String dictionaryVersionId) throws DictionaryNotFoundException;
	
	/**
	 * Return dictionary based on id and type
	 * 
	 * @param id
	 * @param versionType 
	 * @return Dictionary with given id and version type
	 */	
	public Dictionary getDictionaryByIdAndVersionType(final String id, DictionaryVersionInfo.DictionaryVersionType versionType) throws DictionaryNotFoundException;	
	
	/**
	 * Return the latest version of dictionary descriptors of a version type
	 * 
	 * @param versionType
	 * @return List of dictionary descriptors of a specific version type
	 */
	public List<DictionaryDescriptor> getLatestVersionOfDictionaryDescriptorsByType(final DictionaryVersionInfo.DictionaryVersionType versionType);
	
	/**
	 * Update a dictionary's name and/or description
	 * 
	 * @param dictionaryUpdateInfo DictionaryUpdateInfo containing dictionary update parameters
	 * @return DictionaryDescriptor
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryUpdateException
	 * @throws DictionaryNameExistsException
	 */
	public DictionaryDescriptor updateDictionary(DictionaryUpdateInfo dictionaryUpdateInfo)
			throws DictionaryNotFoundException, DictionaryUpdateException, DictionaryNameExistsException;
	
	/**
	 * Update a dictionary descriptor's name and/or description
	 * 
	 * @param descriptor dictionary descriptor to update
	 * @return Updated dictionary descriptor
	 * @throws DictionaryNotFoundException
	 * @throws DictionaryNameExistsException
	 */
	public DictionaryDescriptor updateDictionaryProperties(final DictionaryDescriptor descriptor) throws DictionaryNotFoundException, DictionaryNameExistsException;
	
	/**
	 * Return a code list descriptor based on given code list short name in a dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @param codeListShortName 
	 * @return Code list descriptor 
	 * @throws CodeListNotFoundException if the code list name does not match an existing code list in the dictionary version
	 * @throws DictionaryVersionNotFoundException 
	 */
	public CodeListDescriptor getCodeListDescriptorByNameInDictionaryVersion(final String dictionaryVersionId, final String codeListShortName) throws CodeListNotFoundException, DictionaryVersionNotFoundException;
	
	/**
	 * Return a code list based on given code list short name in a dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @param codeListShortName 
	 * @return Code list
	 * @throws CodeListNotFoundException if the code list name does not match an existing code list in the dictionary version
	 * @throws DictionaryVersionNotFoundException 
	 */
	public CodeList getCodeListByNameInDictionaryVersion(final String dictionaryVersionId, final String codeListShortName) throws CodeListNotFoundException, DictionaryVersionNotFoundException;	
	
	/**
	 * Return dictionary info based on given id
	 * 
	 * @param id of dictionary
	 * @return Dictionary info of dictionary with given id 
	 */
	public DictionaryInfo getDictionaryInfoById(final String id) throws DictionaryNotFoundException;
	
	
	/**
	 * Return dictionary item based on given dictionary version id, state and state version
	 * 
	 * @param dictionaryVersionId id of dictionary version
	 * @return Dictionary entity of dictionary with given version id 
	 */	
	public Dictionary getDictionaryWithVersionStateByVersionId(final String dictionaryVersionId) throws DictionaryVersionNotFoundException;
	
	/**
	 * Return list of all model variable attributes from dictionary
	 * 
	 * @param dictionaryVersionId
	 * @return List containing model variable attributes
	 */
	public List<DictionaryAttributeMetadata> getModelVariableAttributes(String dictionaryVersionId);
	
	/**
	 * Return the latest published descriptors by standard type
	 * 
	 * @param standardType
	 * @return List of dictionary descriptors of a certain standard type
	 */
	public List<DictionaryDescriptor> getLatestPublishedVersionOfDictionaryDescriptorsByStandardType(String standardType);
	
	/**
	 * Exports a dictionary to a dataset.
	 * 
	 * @param dictionaryId
	 * @param exportFileInfo
	 * @return A report of the operation
	 * @throws DictionaryNotFoundException
	 * @throws RepositoryException
	 * @throws WorkspaceException 
	 * @throws ExportException 
	 */
	public String exportDictionaryToDataSet(final String dictionaryId, ExportFileCreateInfo exportFileInfo)
			throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException;
	
	/**
	 * Exports a dictionary version to a dataset.
	 * 
	 * @param dictionaryId
	 * @param versionId
	 * @param exportFileInfo
	 * @return A report of the operation
	 * @throws DictionaryNotFoundException
	 * @throws RepositoryException
	 * @throws WorkspaceException 
	 * @throws ExportException 
	 */
	public String exportDictionaryToDataSet(final String dictionaryId, final String versionId, ExportFileCreateInfo exportFileInfo)
			throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException;

	/**
	 * Exports a dictionary version to a dataset.
	 * 
	 * @param dictionaryId
	 * @param versionType
	 * @param exportFileInfo
	 * @return A report of the operation
	 * @throws DictionaryNotFoundException
	 * @throws RepositoryException
	 * @throws WorkspaceException 
	 * @throws ExportException 
	 */
	public String exportDictionaryToDataSet(final String dictionaryId, final DictionaryVersionInfo.DictionaryVersionType versionType, ExportFileCreateInfo exportFileInfo)
			throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException;
	
	/**
	 * Return dictionary based on id and version
	 * 
	 * @param dictionaryId
	 * @param versionId 
	 * @return Dictionary with given id and version
	 */	
	public Dictionary getDictionaryByIdAndVersion(final String dictionaryId, String versionId) throws DictionaryNotFoundException;
	
	/**
	 * Return all terms associated with code lists in a specific dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @param codeListIds
	 * @return List of terms associated with code lists and dictionary version
	 * @throws DictionaryVersionNotFoundException 
	 */
	public List<Term> getTermsForCodeListsInDictionaryVersionId(final String dictionaryVersionId, final Collection<String> codeListIds) throws DictionaryVersionNotFoundException;
	
	/**
	 * Update code list descriptors from codeListUpdateInfo to a dictionary
	 * 
	 * @param codeListUpdateInfo CodeListUpdateInfo containing parameters
	 * @throws DictionaryIdNotFoundException
	 * @throws DictionaryUpdateException
	 * @throws DictionaryVersionNotFoundException
	 */
	public void updateCodeListDescriptors(final DictionaryComponentUpdateInfo<CodeListUpdateInfo<CodeListDescriptor>, String> codeListUpdateInfo) throws DictionaryIdNotFoundException, DictionaryUpdateException, DictionaryVersionNotFoundException;
	
	/**
	 * Update terms from termsUpdateInfo to a dictionary
	 * 
	 * @param termsUpdateInfo update info containing the terms
	 * @throws DictionaryIdNotFoundException
	 * @throws DictionaryUpdateException
	 * @throws DictionaryVersionNotFoundException
	 */
	public void updateTerms(final DictionaryComponentUpdateInfo<Term, String> termsUpdateInfo) throws DictionaryIdNotFoundException, DictionaryUpdateException, DictionaryVersionNotFoundException;
	
	/**
	 * Check if a codelist within a dictionary version exists
	 * 
	 * @param dictionaryVersionId - string of the dictionary version id
	 * @param codelistName - string of codelist short name
	 * @return Boolean indicating existence of a codelist in a dictionary version
	 */	
	public boolean codelistExists(String dictionaryVersionId, String codelistName);
	
	/**
	 * Return a code list inside a dictionary version
	 * 
	 * @param dictionaryVersionId
	 * @param codeListId
	 * @return CodeList
	 * @throws CodeListIdNotFoundException
	 * @throws DictionaryVersionNotFoundException
	 */
	public CodeList getCodeListInDictionaryVersion(final String dictionaryVersionId, final String codeListId) throws CodeListIdNotFoundException, DictionaryVersionNotFoundException;	
	
	/**
	 * Return all code lists associated with a dictionary version
	 * 
	 * @param dictionaryVersionId 
	 * @param codeListIds 
	 * @return Set of CodeList associated with a dictionary version; contain code list data (descriptor + terms)
	 * @throws DictionaryVersionNotFoundException 
	 */
	public Set<CodeList> getCodeListsByDictionaryVersionId(String dictionaryVersionId, Set<String> codeListIds) throws DictionaryVersionNotFoundException;

	/**
	 * Return all possible states that the dictionaries can have
	 * 
	 * @return all dictionary states
	 */		
	public Set<DictionaryState> getAllDictionaryStates();
	
	/**
	 * Return all dictionary descriptors that can be associated with a study
	 * 
	 * @return List of dictionary descriptors
	 */
	public List<DictionaryDescriptor> getLatestVersionOfStudyAssociableDictionaryDescriptors();
}
