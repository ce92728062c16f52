package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.TermSource;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyCodeListsNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * StudyDictionaryService provides methods access study dictionaries.
 *
 */
public interface StudyDictionaryService {

    /**
     * Retrieves code list descriptors for a study
     * 
     * @param studyId
     *            the ID of the study
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @return a list of the code lists descriptors
     */
    Set<StudyCodeListDescriptor> getCodeListDescriptorsForStudy(String studyId) throws StudyNotFoundException;

    /**
     * Retrieves a code list descriptor by its name
     * 
     * @param studyId
     *            the ID of the study
     * @param shortName
     *            the short name of the code list
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws CodeListNotFoundException
     *             thrown when the code list cannot be found
     * @return the code list
     */
    StudyCodeListDescriptor getCodeListDescriptorForStudy(String studyId, String shortName) throws StudyNotFoundException,
            CodeListNotFoundException;

    /**
     * Retrieves a code list descriptor by its ID for a study
     * @param studyId
     *            the ID of the study
     * @param id
     *            the id of the code list
     * @return the code list descriptor 
     * @throws StudyNotFoundException
     * @throws CodeListNotFoundException
     */
    StudyCodeListDescriptor getCodeListDescriptorByIdForStudy(String studyId, String id) throws StudyNotFoundException,
            CodeListNotFoundException;
    
    /**
     * Retrieves a code list for a study
     * 
     * @param studyId
     *            the ID of the study
     * @param shortName
     *            the short name of the code list
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws CodeListNotFoundException
     *             thrown when the code list cannot be found
     * @return the code list
     */
    StudyCodeList getCodeListForStudy(String studyId, String shortName) throws StudyNotFoundException, CodeListNotFoundException;

    /**
     * Retrieves a code list for a study using the ID.
     * 
     * @param studyId
     *            the ID of the study
     * @param id
     *            the ID of the code list
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws CodeListNotFoundException
     *             thrown when the code list cannot be found
     * @return the code list
     */
    StudyCodeList getCodeListByIdForStudy(String studyId, String id) throws StudyNotFoundException, CodeListNotFoundException;

    /**
     * Retrieve the code lists for a study
     * @param studyId
     *            the ID of the study
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @return the code lists
     */
    Set<StudyCodeList> getCodeListsForStudy(String studyId) throws StudyNotFoundException;
    
    /**
     * Updates the study dictionary
     * @param studyDictionaryUpdateInfo
     *            Information about the update to perform
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws StudyDictionaryException
     *             thrown when an exception occurs during the update of the study dictionary
     */
    void updateStudyDictionary(StudyDictionaryUpdateInfo studyDictionaryUpdateInfo) throws StudyNotFoundException,
            StudyDictionaryException;

    /**
     * Retrieves study terms for a code list
     * 
     * @param studyId
     *            the ID of the study
     * @param shortName
     *            the short name of the code list
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws CodeListNotFoundException
     *             thrown when the code list cannot be found
     * @return the terms
     */
    Set<StudyTerm> getCodeListItems(String studyId, String shortName) throws StudyNotFoundException, CodeListNotFoundException;

    /**
     * Update the study code lists from a file
     * @param studyId
     *            the ID of the study
     * @param metadataInfo
     *            the metadata 
     * @param importFileInfo 
     *            the file
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws DictionaryImportException
     *             thrown when an exception occurs during the import of the dictionary
     * @throws ConnectionException
     *             thrown when a connection to the SAS execution servers can not be established
     * @throws RepositoryException
     *             thrown when a repository and/or Management operation exception occurs
     * @throws ClinicalParseException
     *             thrown when an exception occurs during the parsing of the dictionary
     * @throws StudyDictionaryException
     *             thrown when an exception occurs during the import of the dictionary
     * @throws WorkspaceException
     *             thrown when an exception occurs during the validation of the dictionary
     * @throws ValidationReportException
     *             thrown when the dictionary being uploaded contains validation errors
     * @return the result of upload
     */
    StudyCodeListUpdateResult updateStudyCodeListsFromFile(String studyId, StudyMetadataUpdateInfo metadataInfo,
            ExportFileCreateInfo importFileInfo) throws StudyNotFoundException, DictionaryImportException,
            ConnectionException, RepositoryException, ClinicalParseException, StudyDictionaryException, WorkspaceException,
            ValidationReportException;
    
    /**
     * Update the study code list 
     * @param studyId
     *            the ID of the study
     * @param codeLists
     *             the study codelists
     * @param updateAction
     *             the action to apply to the codelists
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws StudyDictionaryException
     *             thrown when an exception occurs during the import of the dictionary
     */
    void updateStudyCodeLists(String studyId, Set<StudyCodeList> codeLists, ClinicalConstants.UpdateAction updateAction)
            throws StudyNotFoundException, StudyDictionaryException;

    Set<StudyCodeList> getCodeListsUsingShortNamesForStudy(String studyId, Set<String> codeListShortNames) throws StudyNotFoundException;

    Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingShortNamesForStudy(String studyId, Set<String> codeListShortNames)
            throws StudyNotFoundException;
    
    /**
     * Exports a study dictionary to a dataset.
     * @param studyId the ID of the study
     * @param fileInfo which file to export
     * @return the absolute path of the exported file
     * @throws RepositoryException
     * @throws ExportException
     * @throws StudyNotFoundException if the study does not exist.
     */
    String exportStudyDictionaryToDataSet(String studyId, ExportFileCreateInfo fileInfo) throws RepositoryException, ExportException, StudyNotFoundException, WorkspaceException;

    /**
     * Retrieves study code list descriptors using their ids
     * 
     * @param studyId
     *                - id of the study
     * @param codeListIds
     *                - ids of the study code list to search
     * @throws StudyNotFoundException
     *                 thrown when the study cannot be found
     * @throws StudyIdNotFoundException
     *                 thrown when the id is not tracked
     * @return a set of StudyCodeListDescriptor object
     */
    Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingIdsForStudy(String studyId, Set<String> codeListIds)
            throws StudyIdNotFoundException, StudyNotFoundException;

    /**
     * Retrieves the code lists for a study that match the codelist ids
     * @param studyId
     *            the ID of the study
     * @param codeListIds
     *                - the IDs of the code list
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @return the matching code lists
     */
    Set<StudyCodeList> getCodeListsUsingIdsForStudy(String studyId, Collection<String> codeListIds) throws StudyNotFoundException;
    
    /**
     * Return the study terms for a Study Code List ID
     * 
     * @param studyId
     *            - Id of the study from which get study terms.
     * @param studyCodeListIds
     *            - study codelist id from which retrieve study terms
     * @throws StudyNotFoundException
     *             thrown when the study cannot be found
     * @throws StudyCodeListsNotFoundException
     *             thrown when the study code list can not be found
     * @return List of StudyTerm.
     */
    List<StudyTerm> getTermsForStudy(String studyId, Collection<String> studyCodeListIds) throws StudyNotFoundException,
            StudyCodeListsNotFoundException;
    
    /**
     * Update the study dictionary with the specified list of terms
     * 
     * @param updateInfo
     * 
     * @throws StudyDictionaryException
     *             thrown when an exception occurs during the update of the study dictionary
     * @throws StudyNotFoundException
     *             thrown when the Study Id cannot be resolved
     */
    void updateStudyTerms(DictionaryComponentUpdateInfo<StudyTerm, TermSource> updateInfo) throws StudyDictionaryException,
            StudyNotFoundException;

    /**
     * Updates the study dictionary's code list descriptors with the requested update settings
     * 
     * @param updateSettings
     * 
     * @throws StudyDictionaryException
     *             thrown when an exception occurs during the update of the study code list descriptors
     */
    void updateStudyCodeListDescriptors(DictionaryComponentUpdateInfo<CodeListUpdateInfo<StudyCodeListDescriptor>, String> updateSettings) throws StudyDictionaryException;

    /**
     * Update the study code lists with the specified list of code lists
     *
     *
     * @throws StudyDictionaryException
     */
    void updateStudyCodeListDescriptors(String studyId, Set<CodeListUpdateInfo<StudyCodeListDescriptor>> updateSettings) throws StudyDictionaryException;
}
