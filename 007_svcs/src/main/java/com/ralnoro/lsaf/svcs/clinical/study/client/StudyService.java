package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationExistsException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationExistsException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.lock.client.Lock;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;

import java.util.List;
import java.util.Set;

/**
 * Service for interacting with study specific database entities. These include
 * standards, dictionaries and models
 */
public interface StudyService {

    /**
     * Verify a study exists.
     *
     * @param studyId - unique ID of study
     * @return true if a study with the given ID exists
     */
    public boolean studyExists(String studyId);

    /**
     * Retrieve details about a study, as well as details about the standards
     * associated to that study.
     *
     * @param studyId - unique ID of study
     * @return Study with the given ID, with standard info populated
     * @throws StudyNotFoundException if a study with the given ID does not exist
     */
    public Study getStudyById(String studyId) throws StudyNotFoundException;

    /**
     * Update the details about a study. The following fields will be inspected
     * by this method:
     * <ul>
     * <li>description</li>
     * <li>name</li>
     * <li>location</li>
     * </ul>
     *
     * @param studyInfo StudyInfo containing the fields to update.
     * @return Study information after the update.
     *
     * @throws StudyUpdateException if an unexpected exception occurs, or if
     * the update causes a inconsistency multiple studies references one SAS
     * library.
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public Study updateStudy(Study studyInfo) throws StudyIdNotFoundException, StudyUpdateException;

    /**
     * Update the name, description, and SAS libref of a study. Use the data
     * set disk file to obtain the information.
     *
     * @param updateInfo study update information
     * @throws ClinicalParseException if a problem occurs parsing/reading the file
     * @throws RepositoryException if a repository exception occurs
     * @throws WorkspaceException if the temporary data set cannot be deleted
     * @throws StudyIdNotFoundException if the study ID is not found
     * @throws StudyUpdateException if an unexpected exception occurs, or if
     * the update causes a inconsistency multiple studies references one SAS
     * library.
     */
    public void updateStudyFromFile(StudyUpdateInfo updateInfo)
            throws ClinicalParseException, RepositoryException, WorkspaceException,
            StudyIdNotFoundException, StudyUpdateException;

    /**
     * Retrieve Study Standards for a given Study ID.
     * <p>
     * Standards are returned as a collection of StandardDescriptor objects.
     *
     * @param studyId - unique ID of Study
     * @return Set of StandardDescriptor objects associated with the study
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public Set<StandardDescriptor> getStandardsAssociatedWithStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Retrieve a Set of StandardDescriptor objects that are applicable for the given study,
     * base standard, and model.  Pass in an empty string or null for both model and base standard
     * to return a list of all applicable models for the given study.
     *
     * @param studyId Study identifier
     * @param baseStandard The base standard to match.  If empty or null, no filtering is done with base standard.
     * @param modelName The model name to match.  If empty or null, no filtering is done with model name.
     *
     * @return a Set of StandardDescriptor objects that are applicable for the given study,
     * optionally filtered by baseStandard and modelName, if provided.
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public Set<StandardDescriptor> getStandardsForStudyByBaseStandardAndModel(String studyId, String baseStandard,
        String modelName) throws StudyIdNotFoundException;


    /**
     * Retrieves a Set of StandardInfo info objects that are applicable for the given study,
     * includes the standards associated and selected metadata components.
     *
     * @param studyId study identifier
     * @return Set of StandardInfo objects associated with the study
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public Set<StandardInfo> getStandardInfoForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Associate standards with study.
     *
     * @param studyId id of the study
     * @param standardIds ids of the standards
     * @throws StudyNotFoundException if study id is not found
     * @throws StandardNotFoundException if standard id is not found
     * @throws StandardAssociationExistsException if standard is already associated
     * @throws IllegalArgumentException if any of parameters is null
     */
    public void addStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException,
        StandardNotFoundException, StandardAssociationExistsException;

    /**
     * Remove the specified standard from the given study.
     *
     * Note: the specified standard must be a standard associated with the study.
     *
     * @param studyId id of study
     * @param standardId id of studyspecific standard that needs to be removed.
     * @throws StudyNotFoundException if study is not found
     * @throws StandardAssociationNotFoundException if Standard association is not found
     * @throws StandardNotFoundException if Studyspecific standard is not found
     * @throws IllegalArgumentException if any of parameters is null
     */
    public void removeStandard(String studyId, String standardId) throws StudyNotFoundException,
        StandardAssociationNotFoundException, StandardNotFoundException;

    /**
     * Remove the specified set of standards from the given study.
     *
     * Note: all the specified standards must be standards that are associated with the study.
     *
     * @param studyId id of study
     * @param standardIds set of IDs of the studyspecific standards to unassociate from study.
     * @throws StudyNotFoundException if study is not found
     * @throws StandardAssociationNotFoundException if Standard association is not found
     * @throws IllegalArgumentException if any of parameters is null
     */
    public void removeStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException,
        StandardAssociationNotFoundException;

    /**
     * Get the studies that are associated with a given standard.
     *
     * @param standardId - The id of the standard
     * @return a set of studies that are associated with the given standard
     * @throws StandardNotFoundException if standard id is not found
     * @throws IllegalArgumentException if any of parameters is null
     */
    public Set<Study> getStudiesAssociatedWithStandard(String standardId) throws StandardNotFoundException;

    /**
     * Retrieves only the base standard names for this study.
     * @param studyId study identifier
     * @return set of base standard names for the study
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public Set<String> getBaseStandardNamesForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Retrieve export creation information about study information to a file
     * in the form of a SAS data set.
     *
     * @param studyId unique id of the study to export information
     * @param fileInfo password and data set name
     * @return full pathname of the created file
     * @throws RepositoryException if a repository exception occurs
     * @throws ExportException if export fails or file is not found
     * @throws WorkspaceException in case of a SAS workspace-related exception
     * @throws StudyIdNotFoundException if the study ID is not found.
     */
    public String exportStudyDetailsToDataSet(String studyId, ExportFileCreateInfo fileInfo)
        throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Retrieve dictionaries associated with a study.
     *
     * @param studyId Study identifier
     * @return List of dictionaries
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public List<DictionaryDescriptor> getDictionariesAssociatedWithStudy(String studyId)
            throws StudyIdNotFoundException;


    /**
     * Retrieve dictionary identifiers associated with a study.
     * The dictionary identifiers will be in the format [dictionaryDisplayName] [version]
     *
     * @param studyId Study identifier
     * @return List of dictionary identifiers
     * @throws StudyIdNotFoundException if the study ID is not found
     */
    public List<String> getDictionaryIdentifiersForStudy(String studyId)
            throws StudyIdNotFoundException;

    /**
     * Update study associated dictionaries.
     *
     * <p>The format of the dictionary identifiers items should be [dictionaryDisplayName] [version]</p>
     *
     * @param studyId Study identifier
     * @param dictionaryIds List of dictionaries identifiers
     * @return a list of the added descriptors (dictionary)
     * @throws DictionaryNotFoundException if dictionary is not found
     * @throws StudyNotFoundException if study is not found
     * @throws StudyDictionaryException if the study dictionaries are not valid for the study
     */
    public List<DictionaryDescriptor> setDictionariesForStudy(String studyId, List<String> dictionaryIds)
            throws DictionaryNotFoundException, StudyNotFoundException, StudyDictionaryException;

    /**
     * Add external dictionary associations with a study.
     *
     * <b>Precondition</b>
     * <p> Study should exist and no association should be present currently for
     * any of the dictionaries.</p>
     * <p>If a dictionary is already associated with a study, no change occurred
     * with associated dictionaries and an exception is thrown. </p>
     *
     * @param studyId Study identifier
     * @param dictionaryIds List of external dictionaries identifiers
     * @throws DictionaryNotFoundException if dictionary is not found
     * @throws StudyNotFoundException if study is not found
     * @throws ExternalDictionaryAssociationExistsException if the study
     * dictionaries are already associated with study
     */
    public void addExternalDictionariesForStudy(String studyId, Set<String> dictionaryIds)
            throws StudyNotFoundException, DictionaryNotFoundException,
            ExternalDictionaryAssociationExistsException;

    /**
     * Get the studies that are associated with a given dictionary.
     *
     * @param externalDictionaryId Dictionary identifier
     * @return Set of studies linked to the dictionary
     * @throws DictionaryNotFoundException if the dictionary ID is not found
     */
    public Set<Study> getStudiesAssociatedWithDictionary(String externalDictionaryId)
            throws DictionaryNotFoundException;

    /**
     * Get the studies that are associated with a given external dictionary name.
     *
     * @param externalDictionaryName the name of the external dictionary
     * @return Set of all studies linked to the given external dictionary name
     */
    public Set<Study> getStudiesAssociatedWithExternalDictionary(String externalDictionaryName);

    /**
     * Get the external dictionaries that are associated with a given study.
     *
     * @param studyId Study identifier
     * @return a Set containing objects of ExternalDictionary that are linked to the studyId
     * @throws StudyIdNotFoundException if study ID is not found
     */
    public Set<ExternalDictionary> getExternalDictionariesForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * This methods returns the number of studies associated to the specified dictionary.
     *
     * @param externalDictionaryName The name of the external dictionary.
     *
     * @return Returns the number of studies this dictionary is associated to.
     */
    public int getCountOfStudiesAssociatedWithDictionary(String externalDictionaryName);

    /**
     * Retrieve the models that are applicable to the given study.
     *
     * @param studyId The study id
     * @return ModelInfo The model info of the models that are applicable to the given study
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws ModelNotFoundException if the model ID is not found
     */
    public Set<ModelInfo> getModelsForStudy(String studyId) throws StudyIdNotFoundException, ModelNotFoundException;


    /**
     * Retrieve the models for the study, grouped by the standard's type.
     *
     * @param studyId - The study id to get the models for
     * @return A set of StandardTypeModelInfo objects, one per standard type.
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws ModelNotFoundException if model is not found
     */
    public Set<StandardTypeModelInfo> getModelsByStandardTypeForStudy(String studyId) throws StudyIdNotFoundException,
        ModelNotFoundException;


    /**
     * Retrieve control terminology export creation information about study
     * standard information to a file in the form of a SAS data set. The
     * method will find the control terminologies associated with all standards
     * that are associated with the study, including the base standard, and
     * write to an output file.
     *
     * @param studyId unique id of the study to export information
     * @param fileInfo password and data set name
     * @return full pathname of the created file
     * @throws RepositoryException if a repository exception occurs
     * @throws ExportException if export fails or file is not found
     * @throws WorkspaceException in case of a SAS workspace-related exception
     * @throws StudyIdNotFoundException if study ID is not found
     */
    public String exportControlTerminologiesAsDataSet(String studyId, ExportFileCreateInfo fileInfo)
        throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
    *
    * Retrieve standards to be dissociated with a study with some study metadata info for each standard.
    *
    * For a given study and a set of model names, this service method will list
    * the standards that need to be dissociated from the study, along with
    * studyComponentInfo for each of these standards.
    *
    * @param studyId study identifier
    * @param modelNames names of the models
    *
    * @return Set of StandardStudyComponentInfo objects with a set of standards and
    * the study metadata components in the standard.
    *
    * @throws StudyIdNotFoundException if study Id is not found
    * @throws IllegalArgumentException if study Id is null
    */

   public Set<StandardStudyComponentInfo> getDissociatingStandardsWithStudyMetadataByBaseStandardAndModel(String studyId,
           Set<String> modelNames) throws StudyIdNotFoundException;

   /**
    * Remove the specified set of external dictionaries from the given study.
    *
    * Note: all the specified dictionaries must be dictionaries that are
    * associated with the study.
    *
    * @param studyId study identifier
    * @param externalDictionaryIds set of external dictionaries id to unassociate from study.
    *
    * @throws StudyNotFoundException if Study is not found
    * @throws DictionaryNotFoundException if dictionary is not found
    * @throws ExternalDictionaryAssociationNotFoundException if external dictionary association is not found
    * @throws IllegalArgumentException if studyId is null or externalDictionaryIds is null or is empty set
    */
    public void removeExternalDictionariesForStudy(String studyId, Set<String> externalDictionaryIds) throws StudyNotFoundException,
        DictionaryNotFoundException, ExternalDictionaryAssociationNotFoundException;

    /**
     * Export the external dictionaries associated with a study to a file
     * in the form of a SAS data set.
     *
     * @param studyId study unique identifier
     * @param fileCreateInfo data set name and password
     * @return Path to the created artifact (data set)
     * @throws RepositoryException in case of a repository exception
     * @throws ExportException in case of export failure
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws WorkspaceException in case of a SAS workspace-related exception
     */
    public String exportExternalDictionariesAsDataSet(String studyId, ExportFileCreateInfo fileCreateInfo)
        throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Retrieve export creation information about study standards information to a file
     * in the form of a SAS data set.
     * <p>
     * The exported file may already exists at the time of the call. If so, the file will be
     * overwritten with the new file.
     *
     * @param studyId study unique identifier
     * @param fileCreateInfo data set name and password
     * @return Path to the created artifact (data set)
     * @throws RepositoryException in case of a repository exception
     * @throws ExportException in case of export failure
     * @throws WorkspaceException in case of a SAS workspace-related exception
     * @throws StudyIdNotFoundException if study ID is not found
     */
    public String exportStandardsAsDataSet(String studyId, ExportFileCreateInfo fileCreateInfo)
        throws RepositoryException, ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Obtain a lock on the study component.
     *
     * @param studyId id of studies where lock needs to be acquired
     * @param studyComponent study component type to issue the lock on.
     *
     * @return Lock object
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockException if a lock already exists on this study component
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public Lock lockStudyComponent(String studyId, StudyComponent studyComponent) throws StudyIdNotFoundException,
        LockException;

    /**
     * Unlock the study component owned by this user on the given study.
     *
     * @param studyId id of study where the lock needs to be removed
     * @param studyComponent study component type to unlock
     *
     * @throws LockNotFoundException if lock is not found
     * @throws UnlockException  if an unexpected exception occurs, or if the client
     * is not the owner of the lock
     * @throws StudyIdNotFoundException if study ID is not found.
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public void unlockStudyComponent(String studyId, StudyComponent studyComponent) throws StudyIdNotFoundException,
        UnlockException, LockNotFoundException;

    /**
     * Obtain a lock on the study component, claiming it
     * if it is already owned by a different lock.
     *
     * @param studyId id of study where the lock needs to be acquired
     * @param studyComponent study component type to issue the lock on
     *
     * @return Lock object
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockException if the lock cannot be acquired
     * @throws UnlockException  if the lock already exists and it cannot be removed
     * @throws LockNotFoundException if a lock with the same owner or id is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public Lock claimStudyComponentLock(String studyId, StudyComponent studyComponent) throws StudyIdNotFoundException,
        LockException, UnlockException, LockNotFoundException;

    /**
     * Checks if the study component is locked by the client making the call.
     *
     * @param studyId id of study where the lock needs to be checked
     * @param studyComponent study component type to check lock validation for
     *
     * @return true if the study component is locked by this user
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public boolean hasLock(String studyId, StudyComponent studyComponent) throws StudyIdNotFoundException;

    /**
     * Checks if the study component has the requested lock id.
     *
     * @param studyId id of study where a lock needs to be checked
     * @param lockId lock id
     *
     * @return true if the study component has the requested lock id
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public boolean hasLockByLockId(String studyId, String lockId) throws StudyIdNotFoundException;

    /**
     * Checks if a lock on the study component exists.
     *
     * @param studyId id of studies
     * @param studyComponent study component type to check the lock on.
     *
     * @return true if a lock on the study component exists
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public boolean lockExists(String studyId, StudyComponent studyComponent) throws StudyIdNotFoundException;

    /**
     * Obtain study component lock information.
     *
     * @param studyId id of study where the lock needs to be checked
     * @param studyComponent study component type to get lock information for
     *
     * @return Lock object for specified study component
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockNotFoundException if lock on the study component is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public Lock getStudyComponentLock(String studyId, StudyComponent studyComponent)
        throws StudyIdNotFoundException, LockNotFoundException;

    /**
     * Checks if a lock with the requested lock id exists for the study.
     *
     * @param studyId id of study where a lock needs to be checked
     * @param lockId lock id
     *
     * @return true if a lock with the requested lock id exists
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws IllegalArgumentException if any of the parameters is null
     */
    public boolean lockExistsById(String studyId, String lockId) throws StudyIdNotFoundException;

    /**
     * Obtain locks on specified study components.
     *
     * @param studyId study ID
     * @param studyComponents set of study components to issue locks on.
     *
     * @return set of StudyComponentLock objects, matching the methods' argument
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockException if a lock already exists on this study component
     * @throws IllegalArgumentException if studyId is null, or studyComponents is null or empty
     */
    public Set<StudyComponentLock> lockStudyComponents(String studyId, Set<StudyComponent> studyComponents)
    throws StudyIdNotFoundException, LockException;

    /**
     * Unlock the given study components.
     *
     * @param studyId id of study
     * @param studyComponents set of StudyComponent objects of component to unlock
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockNotFoundException if lock is not found
     * @throws UnlockException  if an unexpected exception occurs, or if the client
     * is not the owner of the lock
     * @throws IllegalArgumentException if study ID is null or study components set is null or empty
     */
    public void unlockStudyComponents(String studyId, Set<StudyComponent> studyComponents)
    throws StudyIdNotFoundException, LockNotFoundException, UnlockException;

    /**
     * Retrieve all the study components locks for this study.
     *
     * @param studyId id of study
     * @return set of StudyComponentLock objects, matching the studyId argument,
     * or empty set if there are no locks for the specified study.
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws IllegalArgumentException if study ID is null
     */
    public Set<StudyComponentLock> getStudyComponentLocks(String studyId) throws StudyIdNotFoundException;

    /**
     * Lock the given study components for this study, claiming the locks
     * even if already owned by another user.
     *
     * @param studyId id of study
     * @param studyComponents set of study components to claim locks on
     *
     * @throws StudyIdNotFoundException if study ID is not found
     * @throws LockException if the locks cannot be claimed
     * @throws IllegalArgumentException if studyId is null
     */
    public void claimStudyComponentLocks(String studyId, Set<StudyComponent> studyComponents)
        throws StudyIdNotFoundException, LockException;
}
