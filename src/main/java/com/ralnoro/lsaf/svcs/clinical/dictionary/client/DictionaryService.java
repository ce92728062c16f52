package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalComponentUpdateInfo;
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

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Client contract for dictionaries. It uses three kinds of key, and they are not interchangeable.
 * dictionaryId names a dictionary across all its versions. dictionaryVersionId names one stored
 * version. A version string or a DictionaryVersionType picks one version of a given dictionaryId.
 * Different methods report a missing target through different checked exceptions:
 * DictionaryNotFoundException, DictionaryIdNotFoundException or
 * DictionaryVersionNotFoundException. A caller has to catch the one each signature declares. The
 * existence checks (dictionaryExists, dictionaryVersionExists, codelistExists) declare no checked
 * exception, so absence comes back as false. createDictionary and updateDictionaryFromFile write
 * warning and error files only when the ExportFileCreateInfo carries a non-empty directory path.
 * The UnusedDeclaration suppression is an IDE inspection name; javac ignores warning names it does
 * not recognise.
 */
@SuppressWarnings("UnusedDeclaration")
public interface DictionaryService {

    /**
     * create a new dictionary based on the provided parameters, e.g. content of import file.
     *
     * @param params     ImportDictionaryParams to identify the dictionary
     * @param exportInfo ExportFileCreateInfo to identify the created warning and error File in the repository (if the exportInfo contained
     *                   a non-empty directoryPath param). These files are required by control, but can be deleted.
     * @return a {@link DictionaryDescriptorCreateResult} holding information of the created dictionary and warning- and errorFiles if warnings/errors occurred during import
     * @throws OdmParsingException         in case the parsing fails
     * @throws IOException                 in case errorFile and warningFile cant be created
     * @throws RepositoryItemNotFoundException
     *                                     in case the given sourceRepositoryItem could not been retrieved from the repository
     * @throws DictionaryImportException   in case the import itself fails
     * @throws DictionaryNotFoundException in case a referenced dictionary could not been found
     * @throws ClinicalParseException      in case the import content fails to be parsed
     * @throws DictionaryNameExistsException
     *                                     in case the name is already used
     */
    DictionaryDescriptorCreateResult createDictionary(ImportDictionaryParams params, ExportFileCreateInfo exportInfo)
            throws OdmParsingException, RepositoryItemNotFoundException, IOException, DictionaryImportException,
            WorkspaceItemNotFoundException, DictionaryNotFoundException, ClinicalParseException, ValidationReportException,
            DictionaryNameExistsException, StandardImportParsingException;

    /**
     * Get {@link CodeListDescriptor}s for a specified dictionaryVersionId
     *
     * @param dictionaryVersionId
     *     The unique version id of the dictionary
     * @return the codeListDescriptors belonging to the dictionary
     * @throws DictionaryNotFoundException
     *     if the dictionary could not have been found
     */
    Set<CodeListDescriptor> getCodeListDescriptorsByDictionaryVersionId(String dictionaryVersionId)
            throws DictionaryNotFoundException;

    /**
     * Get {@link Term}s for the given {@link CodeList} in the specified dictionary version.
     *
     * @param dictionaryVersionId
     *     The unique version id of the dictionary
     * @param codeListId
     *     The id of the code list
     * @return the terms belonging to the dictionaryVersion and codeList
     * @throws CodeListNotFoundException
     *     if the code list could not have been found
     * @throws DictionaryVersionNotFoundException
     *     if the given dictionary version could not have been found
     */
    List<Term> getTermsByCodeListInDictionaryVersionId(String dictionaryVersionId, String codeListId)
            throws CodeListNotFoundException, DictionaryVersionNotFoundException;

    /**
     * Returns the published {@link Dictionary} with the given dictionaryId
     *
     * @param dictionaryId
     *     The id of the dictionary
     * @return The dictionary
     * @throws DictionaryNotFoundException
     *     if the given dictionary could not have been found
     */
    Dictionary getDictionaryById(String dictionaryId) throws DictionaryNotFoundException;

    /**
     * Looks up a dictionary by its name and returns the full Dictionary, not the
     * DictionaryDescriptor that getDictionaryDescriptorByName returns. createDictionary and
     * updateDictionary throw DictionaryNameExistsException when a name is already used, so a name
     * is meant to pick out a single dictionary. An unknown name raises
     * DictionaryNotFoundException. dictionaryExists answers the same question without an
     * exception.
     */
    Dictionary getDictionaryByName(String dictionaryName) throws DictionaryNotFoundException;

    /**
     * Returns a specific {@link Dictionary} by its version id
     *
     * @param versionId
     *     the id of the dictionary to be retrieved
     * @return the dictionary
     * @throws DictionaryNotFoundException
     *     if the given dictionary could not be found
     */
    Dictionary getDictionaryByVersionId(String versionId) throws DictionaryNotFoundException;

    /**
     * Checks if Dictionary with name exists
     *
     * @param name the name of the Dictionary
     * @return exists or not
     */
    boolean dictionaryExists(String name);

    /**
     * delete dictionary with given dictionaryId.
     *
     * @param dictionaryId the Id of the Dictionary to delete.
     * @throws DictionaryNotFoundException in case dictionary with dictionaryId not exists
     * @throws DictionaryDeleteException   in case it was not possible to delete the dictionary
     */
    void deleteDictionary(String dictionaryId) throws DictionaryNotFoundException, DictionaryDeleteException;

    /**
     * Returns a {@link List} of all published {@link DictionaryDescriptor}s.
     *
     * @return see brief
     */
    List<DictionaryDescriptor> getAllDictionaryDescriptors();

    /**
     * Returns a published {@link DictionaryDescriptor} with the given id.
     *
     * @param dictionaryId
     *     The id of the dictionary
     * @return The dictionary
     * @throws DictionaryNotFoundException
     *     if the dictionary could not have been found
     */
    DictionaryDescriptor getDictionaryDescriptorById(String dictionaryId) throws DictionaryNotFoundException;

    /**
     * Returns the list of supported import source types.
     *
     * @return list of {@link ImportSourceType} for supported import source types
     */
    List<ImportSourceType> getSupportedImportSourceTypes();

    /**
     * Get the list of dictionary states in ascending added state order.
     *
     * @return a Set of dictionary states
     */
    Set<DictionaryState> getDictionaryStates();

    /**
     * Gets a DictionaryState.
     *
     * @param dictionaryStateId
     *     id
     * @return DictionaryState
     */
    DictionaryState getDictionaryState(DictionaryState.DictionaryStateId dictionaryStateId);

    /**
     * Changes the state from the current dictionary
     *
     * @param dictionaryUpdateStateInfo
     *     info object containing information related to the dictionary state update
     * @throws DictionaryIdNotFoundException
     *     if the version of the dictionary does not exist
     * @throws DictionaryStateException
     *     if the state of the dictionary is not specified
     */
    void setDictionaryState(DictionaryUpdateStateInfo dictionaryUpdateStateInfo)
            throws DictionaryIdNotFoundException, DictionaryStateException;

    /**
     * Get the name of a dictionary with specific ID
     *
     * @param dictionaryId
     *     identifier of requested dictionary
     * @return name of a dictionary
     * @throws DictionaryIdNotFoundException
     *     if the requested dictionary not exists
     */
    String getDictionaryNameById(String dictionaryId) throws DictionaryIdNotFoundException;

    /**
     * Gets the dictionary with specific dictionary ID and version type
     *
     * @param dictionaryId
     *     ID of requested dictionary
     * @param versionType
     *     version type of requested dictionary
     * @return the dictionary descriptor
     * @throws DictionaryVersionNotFoundException
     *     if the version of the dictionary does not exist
     */
    DictionaryDescriptor getDictionaryDescriptorByIdAndVersionType(String dictionaryId,
            DictionaryVersionInfo.DictionaryVersionType versionType) throws DictionaryVersionNotFoundException;

    /**
     * Gets the dictionary with specific dictionary version ID
     *
     * @param dictionaryVersionId
     *     identifier of requested dictionary
     * @return dictionary with the requested version
     * @throws DictionaryNotFoundException
     *     if the requested dictionary version not exists
     */
    DictionaryDescriptor getDictionaryDescriptorByVersionId(String dictionaryVersionId)
            throws DictionaryNotFoundException;

    /**
     * Checks out the dictionary with given dictionaryId.
     *
     * @param dictionaryId
     *     the dictionary's id
     * @return checkedOutDictionary the dictionary that is checked out
     * @throws DictionaryNotFoundException
     *     in case dictionary with dictionaryId not exists
     * @throws DictionaryCheckoutException
     *     if dictionary cannot be checked out
     */
    DictionaryDescriptor checkoutDictionary(String dictionaryId) throws DictionaryNotFoundException,
                                                                        DictionaryCheckoutException;

    /**
     * Checks in the latest checked out stored dictionary.
     *
     * @param dictionaryId
     *     the dictionary's id
     * @param checkinComment
     *     the comment for this checkin operation
     * @return checkedInDictionary the checked in dictionary
     * @throws DictionaryNotFoundException
     *     in case dictionary with dictionaryId not exists
     * @throws DictionaryCheckinException
     *     if dictionary cannot be checked in
     */
    DictionaryDescriptor checkinDictionary(String dictionaryId, String checkinComment)
            throws DictionaryNotFoundException, DictionaryCheckinException;

    /**
     * Undo checkout of the dictionary with given id.
     *
     * @param dictionaryId
     *     the dictionary's id
     * @return checkedInDictionary the dictionary that is in PUBLISHED state
     * @throws DictionaryNotFoundException
     *     in case dictionary with dictionaryId not exists
     * @throws DictionaryUndoCheckoutException
     *     if checkout cannot be undone
     */
    DictionaryDescriptor undoCheckoutDictionary(String dictionaryId)
            throws DictionaryNotFoundException, DictionaryUndoCheckoutException;

    /**
     * Reverts the state of a dictionary to the given state
     *
     * @param dictionaryId
     *     the id of the dictionary to revert
     * @param dictionaryStateId
     *     to be applied
     * @throws DictionaryStateException
     *     if the state of the dictionary is not specified
     * @throws DictionaryNotFoundException
     *     if the dictionary does not exist
     * @throws DictionaryCheckoutException
     *     if the dictionary has not been checked out already
     */
    void revertDictionaryState(String dictionaryId, String dictionaryStateId)
            throws DictionaryStateException, DictionaryNotFoundException, DictionaryCheckoutException;

    /**
     * Gets a dictionary with specific dictionary name
     *
     * @param dictionaryName
     *     requested dictionary's name
     * @return {@link DictionaryDescriptor} with the requested name
     * @throws DictionaryNotFoundException
     *     if the requested dictionary not exists
     */
    DictionaryDescriptor getDictionaryDescriptorByName(String dictionaryName) throws DictionaryNotFoundException;

    /**
     * Get the dictionary descriptor with given dictionary name
     *
     * @param dictionaryName as a name
     * @param versionType for the dictionary
     *
     * @return the DictionaryDescriptor
     * @throws DictionaryNotFoundException if the given dictionary could not have been found
     */
    DictionaryDescriptor getDictionaryDescriptorByNameAndVersionType(String dictionaryName, DictionaryVersionInfo.DictionaryVersionType versionType) throws DictionaryNotFoundException;

    /**
     * Gets all versions of the dictionary with given dictionary ID
     *
     * @param dictionaryId
     *     The id of the dictionary
     * @return list of dictionary versions
     * @throws DictionaryIdNotFoundException
     *     if version number of dictionary is not valid
     */
    List<DictionaryDescriptor> getVersionsByDictionaryId(String dictionaryId) throws DictionaryIdNotFoundException;

    /**
     * Gets specific version of the dictionary with given dictionary ID
     *
     * @param dictionaryId
     *     The id of the dictionary
     * @param version
     *     The version of the dictionary
     * @return The dictionary
     * @throws DictionaryNotFoundException
     *     if specific version of the dictionary is not valid
     */
    DictionaryDescriptor getDictionaryDescriptorByIdAndVersion(String dictionaryId, String version)
            throws DictionaryNotFoundException;

    /**
     * Checks if a dictionary with given version exists
     *
     * @param version
     *     The version to check for
     * @return dictionary exists or not
     */
    boolean dictionaryVersionExists(String version);

    /**
     * Updates the dictionary metadata and creates new dictionary of given dictionaryId from file of given importDataInfo
     * Previous content of the dictionary will be lost.
     * Minor version will be increased when major version stays the same.
     * <p>
     * In case a exportInfo instance with non-empty export path ({@link ExportFileCreateInfo#getDirectoryPath()}) is given, after update the dictionary, warning and error files will be created.
     *
     * @param dictionaryId
     *     the target dictionaryId
     * @param updateDictionaryFromFileParams
     *     for input file and import metadata
     * @param exportInfo
     *     to identify the created warning and error File in the repository (if the exportInfo contained
     *     a non-empty directoryPath param). These files are required by control, but can be deleted
     *
     * @return a {@link DictionaryDescriptorUpdateResult} holding information of the updated dictionary and warning- and errorFiles if warnings/errors occurred during import
     * @throws IOException
     *     in case errorFile and warningFile cant be created
     * @throws RepositoryItemNotFoundException
     *     in case the given sourceRepositoryItem could not been retrieved from the repository
     * @throws DictionaryUpdateException
     *     in case of invalid parameters or in case the update itself fails
     * @throws OdmParsingException
     *     in case parsing the content of the file will be failed
     * @throws DictionaryExistsException
     *     in case the given dictionaryId is invalid
     * @throws DictionaryNotFoundException
     *     in case no dictionary hat been found for the given dictionaryId
     * @throws DictionaryImportException
     *     in case the import itself fails
     * @throws WorkspaceItemNotFoundException
     *     in case the importInfo references a workspace item that could not be found
     * @throws ClinicalParseException
     *     in case a error during parsing of the dictionary occurred
     */
    DictionaryDescriptorUpdateResult updateDictionaryFromFile(String dictionaryId,
            UpdateDictionaryFromFileParams updateDictionaryFromFileParams, ExportFileCreateInfo exportInfo)
            throws IOException, RepositoryItemNotFoundException, DictionaryUpdateException,
            DictionaryNotFoundException, OdmParsingException, DictionaryExistsException, DictionaryImportException,
            WorkspaceItemNotFoundException, ClinicalParseException, ValidationReportException,
            StandardImportParsingException;

    /**
     * Get the codelists for a specific dictionary version id
     *
     * @param dictionaryVersionId
     *     the id of the dictionary
     * @return a set of code lists
     * @throws DictionaryNotFoundException
     *     if a dictionary for the given version id does not exist
     */
    Set<CodeList> getCodeListsByDictionaryVersionId(String dictionaryVersionId) throws DictionaryNotFoundException;

    /**
     * Gets the dictionary with specific id and version type
     *
     * @param dictionaryId
     *     id of dictionary
     * @param versionType
     *     the dictionary version type
     * @return dictionary
     * @throws DictionaryNotFoundException
     *     in case no dictionary could been found for the given data.
     */
    Dictionary getDictionaryByIdAndVersionType(String dictionaryId, DictionaryVersionInfo.DictionaryVersionType versionType)
            throws DictionaryNotFoundException;

    /**
     * Returns a {@link List} of the latest public {@link DictionaryDescriptor}s for specific version type.
     *
     * @param versionType
     *     the dictionary version type
     * @return see brief
     */
    List<DictionaryDescriptor> getLatestVersionOfDictionaryDescriptorsByType(DictionaryVersionInfo.DictionaryVersionType versionType);

    /**
     * Updates a dictionary with the given information. Creates a new minor version for the given dictionary.
     *
     * @param dictionaryUpdateInfo
     *     info object holding information related to the update process.
     * @return the updated dictionary
     * @throws DictionaryNotFoundException
     *     if no dictionary with the given id can be found
     * @throws DictionaryUpdateException
     *     in case of invalid parameters, e.g. the given dictionaryId is invalid
     * @throws DictionaryNameExistsException
     *     in case the name is already used
     */
    DictionaryDescriptor updateDictionary(DictionaryUpdateInfo dictionaryUpdateInfo)
            throws DictionaryNotFoundException, DictionaryUpdateException, DictionaryNameExistsException;

    /**
     * Updates a dictionary with the given dictionary. Even the properties of the terms, attributes, namespaces and code lists will be updated.
     *
     * @param dictionaryDescriptor
     *     the data which holds information related to the update process.
     * @return the updated dictionary
     * @throws DictionaryNotFoundException
     *     if no dictionary with the given id can be found
     * @throws DictionaryNameExistsException
     *     in case the name is already used
     */
    DictionaryDescriptor updateDictionaryProperties(DictionaryDescriptor dictionaryDescriptor) throws DictionaryNotFoundException, DictionaryNameExistsException;

    /**
     * Returns a {@link CodeListDescriptor} with the given codeListName in the dictionary with given id version.
     *
     * @param dictionaryVersionId
     *     version identifier of the dictionary
     * @param codeListName
     *     the code list name
     * @return The requested {@link CodeListDescriptor}
     * @throws CodeListNotFoundException
     *     if no code list with the given name can be found in the given dictionary
     * @throws DictionaryVersionNotFoundException
     *     if no dictionary for the given version id exists
     */
    CodeListDescriptor getCodeListDescriptorByNameInDictionaryVersion(String dictionaryVersionId, String codeListName)
            throws CodeListNotFoundException, DictionaryVersionNotFoundException;

    /**
     * Returns a {@link CodeList} with the given codeListName from the dictionary with given id and version .
     *
     * @param dictionaryVersionId
     *     version id of the dictionary
     * @param codeListName
     *     the code list name
     * @return the requested code list
     * @throws CodeListNotFoundException
     *     if no code list with the given name can be found in the given dictionary
     * @throws DictionaryVersionNotFoundException
     *     if no dictionary for the given version id exists
     */
    CodeList getCodeListByNameInDictionaryVersion(String dictionaryVersionId, String codeListName)
            throws CodeListNotFoundException, DictionaryVersionNotFoundException;

    /**
     * Returns a published {@link DictionaryInfo} with the given id.
     *
     * @param dictionaryId
     *     The id of the dictionary
     * @return The dictionary information
     * @throws DictionaryNotFoundException
     *     if the dictionary could not have been found
     */
    DictionaryInfo getDictionaryInfoById(String dictionaryId) throws DictionaryNotFoundException;

    /**
     * Returns a published {@link Dictionary} with the given dictionary version id including its DictionaryState
     *
     * @param dictionaryVersionId
     *     The id of the dictionary version
     * @return The dictionary
     * @throws DictionaryVersionNotFoundException
     *         If the dictionary version could not be found
     */
    Dictionary getDictionaryWithVersionStateByVersionId(String dictionaryVersionId)
            throws DictionaryVersionNotFoundException;

    /**
     * Get a collection of model variable properties.
     * <p>
     * The collection will contain the attributeDefinitionId, name and dataTypeName for the variable properties within the dictionary with the given version ID.
     *
     * @param dictionaryVersionId
     *     version identifier of the dictionary
     *
     * @return the requested  model variable properties
     */
    List<DictionaryAttributeMetadata> getModelVariableAttributes(String dictionaryVersionId);

    /**
     * Returns a latest public {@link DictionaryDescriptor} for specific standard type.
     *
     * @param standardType
     *     the dictionary standard type
     * @return see brief
     */
    List<DictionaryDescriptor> getLatestPublishedVersionOfDictionaryDescriptorsByStandardType(String standardType);

    /**
     * Exports the whole dictionary identified by the dictionaryId to a data set specified in the exportInfo.
     * When the datasetPath parameter is not provided a temporary work dataset will be created instead.
     * This dataset will be deleted after a predefined time.
     *
     * @param dictionaryId
     *     the id of the dictionary to export.
     * @param exportInfo
     *     specifies the options for the Export.
     *
     * @return the name of the exported temporary session based work dataset if no datasetPath is supplied.
     * @throws DictionaryNotFoundException
     *     in case the dictionary could not been found by the given id.
     * @throws RepositoryException
     *     in case of an error during export
     * @throws WorkspaceException
     *     in case of an workspace exception during export
     * @throws ExportException
     *     in case of an error during export
     */
    String exportDictionaryToDataSet(String dictionaryId, ExportFileCreateInfo exportInfo)
            throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException;

    /**
     * Exports the whole dictionary identified by the dictionaryId and VersionId to a data set specified in the exportInfo.
     * When the datasetPath parameter is not provided a temporary work dataset will be created instead.
     * This dataset will be deleted after a predefined time.
     *
     * @param dictionaryId
     *     the id of the dictionary to export.
     * @param dictionaryVersionId
     *     the version id of the dictionary to export.
     * @param exportInfo
     *     specifies the options for the Export.
     *
     * @return the name of the exported temporary session based work dataset if no datasetPath is supplied.
     * @throws DictionaryNotFoundException
     *     in case the dictionary could not been found by the given id.
     * @throws RepositoryException
     *     in case of an error during export
     * @throws WorkspaceException
     *     in case of an workspace exception during export
     * @throws ExportException
     *     in case of an error during export
     */
    String exportDictionaryToDataSet(String dictionaryId, String dictionaryVersionId, ExportFileCreateInfo exportInfo) throws DictionaryNotFoundException, RepositoryException, WorkspaceException, ExportException;

    /**
     * Exports the whole dictionary identified by the dictionaryId and dictionaryVersionType to a data set specified in the exportInfo.
     * When the datasetPath parameter is not provided a temporary work dataset will be created instead.
     * This dataset will be deleted after a predefined time.
     *
     * @param dictionaryId
     *            the id of the dictionary to export.
     * @param dictionaryVersionType
     *            the version type of the dictionary to export.
     * @param exportInfo
     *            specifies the options for the Export.
     *
     * @return the name of the exported temporary session based work dataset if no datasetPath is supplied.
     * @throws DictionaryNotFoundException
     *             in case the dictionary could not been found by the given id.
     * @throws RepositoryException
     *             in case of an error during export
     * @throws WorkspaceException
     *             in case of an workspace exception during export
     * @throws ExportException
     *             in case of an error during export
     */
    String exportDictionaryToDataSet(String dictionaryId, DictionaryVersionInfo.DictionaryVersionType dictionaryVersionType,
                                     ExportFileCreateInfo exportInfo) throws DictionaryNotFoundException,
                                                                             RepositoryException, WorkspaceException,
                                                                             ExportException;

    /**
     * Get a {@link Dictionary} using the specified identifier and version.
     *
     * @param dictionaryId
     *     the id of the dictionary
     * @param dictionaryVersion
     *     the version of the dictionary
     *
     * @return The specified {@link Dictionary}
     *
     * @throws DictionaryNotFoundException
     *     if the dictionary could not have been found
     */
    Dictionary getDictionaryByIdAndVersion(String dictionaryId, String dictionaryVersion) throws DictionaryNotFoundException;

    /**
     * Get the terms for the codeLists in the specified dictionary version.
     * @param dictionaryVersionId
     *     The version id of the dictionary
     * @param codeListIds
     *     The ids of the code list
     * @return the terms
     * @throws DictionaryVersionNotFoundException
     *     if the given dictionary version could not have been found
     */
    List<Term> getTermsForCodeListsInDictionaryVersionId(String dictionaryVersionId, Collection<String> codeListIds) throws DictionaryVersionNotFoundException;

    /**
     * Applies each update to a code list descriptor inside one dictionary version and returns the
     * resulting descriptors as a Set. The version is addressed by its version id, not the
     * dictionary id. A bad address surfaces as DictionaryIdNotFoundException or
     * DictionaryVersionNotFoundException. A rejected update surfaces as DictionaryUpdateException.
     * The updates arrive as a Set, so two entries equal under CodeListUpdateInfo's equals are
     * already one entry before the call.
     */
    Set<CodeListDescriptor> updateCodeListDescriptors(String dictionaryVersionId, Set<CodeListUpdateInfo<CodeListDescriptor>> codeListUpdateInfos)
            throws DictionaryIdNotFoundException, DictionaryUpdateException, DictionaryVersionNotFoundException;

    /**
     * Updates terms in bulk and returns them as a Set. No dictionary or version id is passed
     * separately, unlike updateCodeListDescriptors. Both not-found exceptions are still declared,
     * so the lookup target travels inside termUpdateInfos. A rejected update raises
     * DictionaryUpdateException.
     */
    Set<Term> updateTerms(ClinicalComponentUpdateInfo<Term> termUpdateInfos) throws DictionaryIdNotFoundException,
            DictionaryUpdateException, DictionaryVersionNotFoundException;

    /**
     * Check if codelist exists in dictionaryVersion with given names or ids
     *
     * @param dicVersionId
     *     the version of Dictionary
     * @param nameOrIds
     *     the codeList identifier or name
     * @return exists or not
     */
    boolean codelistExists(String dicVersionId, String nameOrIds);

    /**
     * @param dicVersionId
     *     the version of Dictionary
     * @param codeListId
     *     the codeList identifier
     * @return the {@link CodeList} object
     *
     * @throws CodeListIdNotFoundException
     *     if none or more than one code list could been found
     * @throws DictionaryVersionNotFoundException
     *     if no dictionary for the given version id exists
     */
    CodeList getCodeListInDictionaryVersion(String dicVersionId, String codeListId)
            throws CodeListIdNotFoundException, DictionaryVersionNotFoundException;

    /**
     * Overload of the one-argument getCodeListsByDictionaryVersionId that returns only the code
     * lists selected by codeListsToRetrieve. A missing version raises
     * DictionaryVersionNotFoundException here but DictionaryNotFoundException in the other
     * overload. A catch block written for one overload therefore does not carry over to the other.
     */
    Set<CodeList> getCodeListsByDictionaryVersionId(String dicVersionId, Set<String> codeListsToRetrieve)
            throws DictionaryVersionNotFoundException;

    /**
     * @return Returns all dictionary states
     */
    Set<DictionaryState> getAllDictionaryStates();

    /**
     * Returns a LIST of the latest public {@link DictionaryDescriptor}s for dictionary study association
     *
     *
     * @return the latest dictionary descriptors for dictionary study association
     */
    List<DictionaryDescriptor> getLatestVersionOfStudyAssociableDictionaryDescriptors();

    /**
     * Returns descriptors for a standard type without restricting them to one version type, unlike
     * getLatestPublishedVersionOfDictionaryDescriptorsByStandardType. No checked exception is
     * declared, so this signature cannot report an unknown standard type as a not-found error.
     */
    List<DictionaryDescriptor> getDictionaryDescriptorsOfAllVersionTypesByStandardType(String standardType);

    /**
     * @return the default (initial) dictionary state for import operations
     */
    DictionaryState.DictionaryStateId getInitialState();
}
