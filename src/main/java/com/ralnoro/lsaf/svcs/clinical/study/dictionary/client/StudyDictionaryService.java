package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.CodeListNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyCodeListsNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;

import java.util.Collection;
import java.util.Set;

/**
 * Read and update operations for the code lists and terms of a study dictionary. Every method
 * takes or carries a study identifier and declares StudyNotFoundException.
 */
public interface StudyDictionaryService {
	
	/**
	 * Returns descriptors only. StudyCodeList extends StudyCodeListDescriptor and adds the term
	 * list, so use the getCodeList methods when terms are needed.
	 */
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsForStudy(String studyId)
			throws StudyNotFoundException;

	/**
	 * Looks a code list descriptor up by item name. The ById variant below looks it up by id
	 * instead. Both declare CodeListNotFoundException besides StudyNotFoundException.
	 */
	public StudyCodeListDescriptor getCodeListDescriptorForStudy(String studyId, String itemName)
			throws StudyNotFoundException, CodeListNotFoundException;

	public StudyCodeListDescriptor getCodeListDescriptorByIdForStudy(String studyId, String id)
			throws StudyNotFoundException, CodeListNotFoundException;

	/**
	 * Returns the full code list including its terms, looked up by item name. The ById variant
	 * takes an id instead. Both declare CodeListNotFoundException.
	 */
	public StudyCodeList getCodeListForStudy(String studyId, String itemName)
			throws StudyNotFoundException, CodeListNotFoundException;

	public StudyCodeList getCodeListByIdForStudy(String studyId, String id) 
			throws StudyNotFoundException, CodeListNotFoundException;

	/**
	 * Returns full code lists with terms for the whole study, so this can be much larger than
	 * getCodeListDescriptorsForStudy.
	 */
	public Set<StudyCodeList> getCodeListsForStudy(String studyId)
			throws StudyNotFoundException;

	/**
	 * Declares StudyDictionaryException in addition to StudyNotFoundException.
	 */
	public void updateStudyDictionary(StudyDictionaryUpdateInfo updateInfo) throws StudyNotFoundException, StudyDictionaryException;
	
	/**
	 * Returns the terms of one code list as a set, looked up by short name rather than id.
	 */
	public Set<StudyTerm> getCodeListItems(String studyId, String shortName) 
			throws StudyNotFoundException, CodeListNotFoundException;
	
	/**
	 * Updates the code list metadata of a study from a file.
	 * 
	 * @param studyId The identifier of the study for which code list 
	 * 			metadata will be updated.
	 * @param dictInfo The study metadata update info container.
	 * @param fileInfo The file update info container.
	 * @return The result of the study code list metadata update. Contains the 
	 * 		 study for which the update is completed and validation result of the 
	 *          update.
	 * @throws StudyNotFoundException If study is not found for the specified 
	 *         studyId.
	 *  @throws DictionaryImportException
	 *         If the dictionary parsing error occurs.
	 */
	public StudyCodeListUpdateResult updateStudyCodeListsFromFile(String studyId, StudyMetadataUpdateInfo dictInfo, ExportFileCreateInfo fileInfo)
			throws StudyNotFoundException, DictionaryImportException, ConnectionException, RepositoryException, ClinicalParseException, StudyDictionaryException, WorkspaceException, ValidationReportException;
	
	/**
	 * Updates the study code lists metadata with the information that is provided based on the update action.
	 * @param studyId The identifier of the study for which code list metadata 
	 * 			will be updated.
	 * @param codeLists Set of study code lists (see {@link StudyCodeList}) that will be 
	 * 			added to the study.
	 * @param action Indicates what to do if any of the objects updated already exist.
	 * @throws StudyNotFoundException
	 * @throws StudyDictionaryException
	 */
	public void updateStudyCodeLists(String studyId, Set<StudyCodeList> codeLists, ClinicalConstants.UpdateAction action) 
		throws StudyNotFoundException, StudyDictionaryException;

	/**
	 * Retrieve a Set of {@link StudyCodeList} objects for a study given the set 
	 * of code list short names.
	 * @param studyId The identifier of the study to query.
	 * @param codelistNames Set of code list short names for retrieving
	 *        corresponding {@link StudyCodeList} objects.
	 * @return Set of code lists ({@link StudyCodeList}) corresponding to the 
	 *         set of provided code list short names.
	 * @throws StudyNotFoundException If study is not found for the specified 
	 *         studyId.
	 */
	public Set<StudyCodeList> getCodeListsUsingShortNamesForStudy(String studyId,
			Set<String> codelistNames) throws StudyNotFoundException;

	/**
	 * Retrieve a Set of {@link StudyCodeListDescriptor} objects for a study 
	 * given the set of code list short names.
	 * @param studyId The identifier of the study to query.
	 * @param codelistNames Set of code list short names for retrieving
	 *        corresponding {@link StudyCodeListDescriptor} object.
	 * @return Set of code lists ({@link StudyCodeListDescriptor}) corresponding 
	 *         to the set of provided code list short names.
	 * @throws StudyNotFoundException If study is not found for the specified 
	 *         studyId.
	 */
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingShortNamesForStudy(String studyId,
			Set<String> codelistNames) throws StudyNotFoundException;

	/**
	 * Creates SAS datasets for the study dictionary
	 * 
	 * @param studyId The ID of the study is used to find the study folder which contains the file with 
	 *                the study dictionary
	 * @param exportFileInfo Used to get the workspace and repository references.
	 * 
	 * @return the result of the export
	 * @throws WorkspaceException 
	 * @throws RepositoryException
	 * @throws ExportException
	 * @throws StudyNotFoundException 
	 */
	public String exportStudyDictionaryToDataSet(String studyId,
			ExportFileCreateInfo exportFileInfo) throws RepositoryException, ExportException, StudyNotFoundException, WorkspaceException;

	/**
	 * Takes a set of ids and, unlike the other lookups, also declares StudyIdNotFoundException.
	 */
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingIdsForStudy(String studyId,
			Set<String> codeListids) throws StudyIdNotFoundException,
			StudyNotFoundException;

	/**
	 * Takes any collection of ids, not only a set, so callers may pass a list. It declares no
	 * exception for ids that are not found, unlike getTermsForStudy.
	 */
	public Set<StudyCodeList> getCodeListsUsingIdsForStudy(String studyId,
			Collection<String> codeListids) throws StudyNotFoundException;

	/**
	 * Fetches a set of {@link StudyTerm}s based on the provided study code list
	 * ids
	 * 
	 * @param studyId
	 *            The identifier of the study which is linked to the StudyTerms
	 * @param codeListIds
	 *            The set of ids of the study code lists corresponding to the
	 *            study.
	 * @return The set of StudyTerm's that are associated to the study and study
	 *         code list.
	 * @throws StudyNotFoundException
	 *             If the study metadata is not found for the corresponding
	 *             studyId
	 * @throws StudyCodeListsNotFoundException
	 *             If the study code lists are not found for the corresponding
	 *             ids.
	 */
	public Set<StudyTerm> getTermsForStudy(String studyId,
			Collection<String> codeListIds) throws StudyNotFoundException,
			StudyCodeListsNotFoundException;

	/**
	 * Updates the study dictionary metadata with the information that is
	 * provided based on the update action provided.
	 * 
	 * @param studyCodeListDescUpdateInfo
	 *            The study code list metadata update info container with study
	 *            code list descriptors the relationships in the study
	 *            dictionary should be updated with and study identifier 
	 * @return The resulting set of study code list descriptors after the update has completed
	 * @throws StudyDictionaryException
	 *             If the update fails.
	 * @throws StudyNotFoundException
	 *             If study is not found for the specified studyId
	 */

	public Set<StudyCodeListDescriptor> updateStudyCodeListDescriptors(
			StudyComponentUpdateInfo<CodeListUpdateInfo<StudyCodeListDescriptor>> studyCodeListDescUpdateInfo)
			throws StudyDictionaryException, StudyNotFoundException;

	/**
	 * Updates the study code list metadata with the information that is
	 * provided based on the update action provided.
	 * @param studyTermUpdateInfo The study term update info container with study dictionary term components
	 * @return The resulting set of study terms after the update has completed
	 * @throws StudyDictionaryException
	 *             If the update fails.
	 * @throws StudyNotFoundException
	 *             If study is not found for the specified studyId
	 */

	public Set<StudyTerm> updateStudyTerms(
			StudyComponentUpdateInfo<StudyTerm> studyTermUpdateInfo)
			throws StudyNotFoundException, StudyDictionaryException;


}
