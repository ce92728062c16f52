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
 * Clinical Study Service
 */
public interface StudyService {

    /**
     * Return true if the study with the specified ID exists
     */
    boolean studyExists(String studyId);

    /**
     * Get the study for the specified study ID
     */
    Study getStudyById(String studyId) throws StudyNotFoundException;

    /**
     * Update the properties of a study. Note: an exception will be thrown if the operation results in "duplicate study".
     * 
     * @param study
     * @return A <code>Study</code> object with the updated properties.
     * @throws StudyIdNotFoundException
     * @throws StudyUpdateException
     */
    Study updateStudy(Study study) throws StudyIdNotFoundException, StudyUpdateException;

    /**
     * Exports the study details information to a SAS data set or a CSV file
     * 
     * @param studyId
     * @param exportInfo
     *            information about the location of the generated file or data set
     * @return Physical path of the data set in the repository
     * @throws RepositoryException
     * @throws ExportException
     * @throws StudyIdNotFoundException
     * @throws WorkspaceException
     */
    String exportStudyDetailsToDataSet(String studyId, ExportFileCreateInfo exportInfo) throws RepositoryException,
            ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Updates a study from a spreadsheet
     * 
     * @param studyUpdate
     *            the update to be applied to the study
     * @throws ClinicalParseException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws StudyIdNotFoundException
     * @throws StudyUpdateException
     */
    void updateStudyFromFile(StudyUpdateInfo studyUpdate) throws ClinicalParseException, RepositoryException,
            WorkspaceException, StudyIdNotFoundException, StudyUpdateException;

    /**
     * Return a set consisting of StandardDescriptor objects for the standards associated with the specified study
     * 
     * @param studyId
     *            - the ID of the study
     * @return A set containing StandardDescriptor object for standards associated with the study
     * @throws StudyIdNotFoundException
     *             if the specified study ID does not map to an existing study
     */
    Set<StandardDescriptor> getStandardsAssociatedWithStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Returns the <code>StandardDescriptor</code>(s) for the specified study and base standard, filtered by
     * <code>modelIdentifier</code>.
     * 
     * @param studyId
     *            The study whose standards we seek
     * @param baseStandard
     *            The name of the base standard the standard must be based on
     * @param modelIdentifier
     *            If not <code>null</code>, returned <code>StandardDescriptor</code> objects will refer to this model.
     * @return The <code>StandardDescriptor</code>(s) for the specified study and base standard, filtered by
     *         <code>modelIdentifier</code>.
     * @throws StudyIdNotFoundException
     *             if the specified study does not exist.
     */
    Set<StandardDescriptor> getStandardsForStudyByBaseStandardAndModel(String studyId, String baseStandard, String modelIdentifier)
            throws StudyIdNotFoundException;

    /**
     * Return a set consisting of StandardInfo objects for the standards associated with the specified study
     * 
     * @param studyId
     *            - the ID of the study
     * @return A set containing StandardInfo objects for standards associated with the study
     * @throws StudyIdNotFoundException
     *             if the specified study ID does not map to an existing study
     */
    Set<StandardInfo> getStandardInfoForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Adds the specified standards to a study. If the association already exists the operation fails.
     * 
     * @param studyId
     *            - the ID of the study.
     * @param standardIds
     *            - the IDs corresponding to standards to be associated with the study.
     * @throws StudyNotFoundException
     *             if the study does not exist
     * @throws StandardNotFoundException
     *             if any of the standard IDs does not correspond to an existing standard
     * @throws StandardAssociationExistsException
     *             if an association already exists between the study and any one of the specified standards
     */
    void addStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException, StandardNotFoundException,
            StandardAssociationExistsException;

    /**
     * Removes the association between a standard and a study.
     * 
     * @param studyId
     *            - the ID of the study.
     * @param standardId
     *            - the ID corresponding to the standard to be removed from the study.
     * @throws StudyNotFoundException
     *             if the study does not exist
     * @throws StandardNotFoundException
     *             if the standard ID does not correspond to an existing standard
     * @throws StandardAssociationNotFoundException
     *             if an association does not already exist between the study and the specified standard
     */
    void removeStandard(String studyId, String standardId) throws StudyNotFoundException, StandardAssociationNotFoundException,
            StandardNotFoundException;

    /**
     * Removes the association between a study a set of standards.
     * 
     * @param studyId
     *            - the ID of the study.
     * @param standardIds
     *            - the IDs corresponding to standards to be removed from the study.
     * @throws StudyNotFoundException
     *             if the study does not exist
     * @throws StandardAssociationNotFoundException
     *             if any of the standard IDs does not correspond to an association with the specified study
     */
    void removeStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException, StandardAssociationNotFoundException;

    /**
     * Retrieves all the authorized studies associated with the specified standard. If the standard does not exist or if
     * there are no associations or the user is not authorized to access any study associated with the standard, an
     * empty set is returned.
     * 
     * @param standardId
     *            the standard identifier
     * @return the set of studies associated with the standard
     */
    Set<Study> getStudiesAssociatedWithStandard(String standardId) throws StandardNotFoundException;

    /**
     * Return names of all base standards referenced in the set of standards associated with the specified study
     * 
     * @param studyId
     *            The study identifier
     * @return A set of base standard names
     * @throws StudyIdNotFoundException
     *             if the study does not exist.
     */
    Set<String> getBaseStandardNamesForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Export the standards associated with the specified study to a SAS data set. The data set will include the standard
     * name, version, type and the base standard.
     * 
     * @param studyId
     *            The identifier of the study whose standards we seek
     * @param exportInfo
     *            Information detailing the location of the generated file, the library name, etc.
     * @return a String containing the path to the SAS data set in the repository.
     * @throws RepositoryException
     * @throws ExportException
     * @throws StudyIdNotFoundException
     *             if study does not exist
     * @throws WorkspaceException
     */
    String exportStandardsAsDataSet(String studyId, ExportFileCreateInfo exportInfo) throws RepositoryException,
            ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Return a list of DictionaryDescriptor objects for the referenced dictionaries that are associated with the
     * specified study
     * 
     * @param studyId
     * @return a <code>List</code> of <code>DictionaryDescriptor</code> objects
     * @throws StudyIdNotFoundException
     *             if the study does not exist.
     */
    List<DictionaryDescriptor> getDictionariesAssociatedWithStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Return the dictionaries for the referenced dictionaries that are associated with the specified study
     * 
     * @param studyId
     * @return the dictionary identifiers for study
     * @throws StudyIdNotFoundException
     *             if the study does not exist.
     */
    List<String> getDictionaryIdentifiersForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Set the specified dictionaries for the given study
     * 
     * @param studyId
     * @param dictIds
     * @return a <code>List</code> of <code>DictionaryDescriptor</code> objects for the study
     * @throws DictionaryNotFoundException
     * @throws StudyNotFoundException
     * @throws StudyDictionaryException
     */
    List<DictionaryDescriptor> setDictionariesForStudy(String studyId, List<String> dictIds) throws DictionaryNotFoundException,
            StudyNotFoundException, StudyDictionaryException;

    /**
     * Retrieves all the authorized studies associated with the specified dictionary. If the dictionary does not exist or
     * if there are no associations or the user is not authorized to access any study associated with the dictionary, an
     * empty set is returned.
     * 
     * @param dictionaryId
     *            the dictionary identifier
     * @return the set of studies associated with the dictionary
     */
    Set<Study> getStudiesAssociatedWithDictionary(String dictionaryId) throws DictionaryNotFoundException;

    /**
     * Retrieves all the studies associated with an external dictionary. If the external dictionary does not exist or if
     * there are no studies associated with the external dictionary, an empty set is returned.
     * 
     * @param externalDictionaryId
     *            the external dictionary identifier
     * @return the set of studies associated with the external dictionary
     */
    Set<Study> getStudiesAssociatedWithExternalDictionary(String externalDictionaryId);

    /**
     * Retrieve a set of ExternalDictionary objects for the referenced external dictionaries that are associated with the
     * specified study.
     * 
     * @param studyId
     *            The study identifier
     * @return the set of <code>ExternalDictionary</code> objects associated with a study.
     * @throws StudyIdNotFoundException
     *             if study does not exist.
     */
    Set<ExternalDictionary> getExternalDictionariesForStudy(String studyId) throws StudyIdNotFoundException;

    /**
     * Get the count of studies associated with a dictionary
     * 
     * @param dictionaryId
     * @return This method returns the count of accessible studies associated with a dictionary.
     */
    int getCountOfStudiesAssociatedWithDictionary(String dictionaryId);

    /**
     * Returns models associated with a study. If the study specified by the study identifier does not exist a
     * StudyIdNotFoundException exception is thrown. An empty set is returned if there are no models associated with a
     * study.
     * 
     * @param studyId
     *            a study identifier
     * @return set of models associated with the study
     * @throws StudyIdNotFoundException
     *             if the study does not exist.
     * @throws ModelNotFoundException
     *             if the model in a set of standards does not exist
     */
    Set<ModelInfo> getModelsForStudy(String studyId) throws StudyIdNotFoundException, ModelNotFoundException;

    /**
     * Return set of ModelInfo objects for the models associated with a study that belong to a standard type
     * 
     * @param studyId
     *            identifies the study
     * @return set of models associated with the study, grouped by standard type
     * @throws StudyIdNotFoundException
     *             if the study does not exist.
     * @throws ModelNotFoundException
     *             if a model associated with a standard does not exist
     */
    Set<StandardTypeModelInfo> getModelsByStandardTypeForStudy(String studyId) throws StudyIdNotFoundException,
            ModelNotFoundException;

    /**
     * Export the external dictionaries associated with the specified study to a SAS data set.
     * 
     * @param studyId
     *            The identifier of the study whose external dictionaries we seek
     * @param exportInfo
     *            Information detailing the location of the generated file, the library name, etc.
     * @return a String containing the path to the SAS data set in the repository.
     * @throws RepositoryException
     * @throws ExportException
     * @throws StudyIdNotFoundException
     *             if study does not exist
     * @throws WorkspaceException
     */
    String exportExternalDictionariesAsDataSet(String studyId, ExportFileCreateInfo exportInfo) throws RepositoryException,
            ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Removes the associations between a study and a set of external dictionaries.
     * 
     * @param studyId
     *            - the ID of the study.
     * @param externalDictionaryIds
     *            - the IDs corresponding to external dictionaries to be removed from the study.
     * @throws StudyNotFoundException
     *             if the study does not exist
     * @throws DictionaryNotFoundException
     *             if the external dictionary does not exist
     * @throws ExternalDictionaryAssociationNotFoundException
     *             if an association does not exist between the study and one of the specified external dictionaries
     */
    void removeExternalDictionariesForStudy(String studyId, Set<String> externalDictionaryIds) throws StudyNotFoundException,
            DictionaryNotFoundException, ExternalDictionaryAssociationNotFoundException;

    /**
     * Export the control terminologies associated with the specified study to a SAS data set or a CSV file
     * 
     * @param studyId
     * @param exportInfo
     *            information about the location of the generated file or data set
     * @return Physical path of the data set in the repository
     * @throws RepositoryException
     * @throws ExportException
     * @throws StudyIdNotFoundException
     * @throws WorkspaceException
     */
    String exportControlTerminologiesAsDataSet(String studyId, ExportFileCreateInfo exportInfo) throws RepositoryException,
            ExportException, StudyIdNotFoundException, WorkspaceException;

    /**
     * Locks a component of the study associated with the specified study
     * 
     * @param studyId
     *            the studyId of the study whose component shall be locked
     * @param component
     *            the component to be locked
     * @return The component lock
     * @throws StudyIdNotFoundException
     *             if the study does not exist or is deleted
     * @throws LockException
     *             if the component is already locked by another user
     */
    Lock lockStudyComponent(String studyId, StudyComponent component) throws StudyIdNotFoundException, LockException;

    /**
     * Unlock the specified component of a study
     * 
     * @param studyId
     *            the id of the study that owns the component
     * @param component
     *            the component to be unlocked
     * @throws StudyIdNotFoundException
     *             if the study does not exist
     * @throws UnlockException
     *             if the component is locked by another user
     * @throws LockNotFoundException
     *             if the specified component is not locked
     */
    void unlockStudyComponent(String studyId, StudyComponent component) throws StudyIdNotFoundException, UnlockException,
            LockNotFoundException;

    /**
     * "Hijack" the lock on a study component
     * 
     * @param studyId
     *            The study containing the component whose lock we seek to claim
     * @param component
     *            The component
     * @return The lock
     * @throws StudyIdNotFoundException
     *             if the study does not exist
     * @throws LockException
     * @throws UnlockException
     * @throws LockNotFoundException
     */
    Lock claimStudyComponentLock(String studyId, StudyComponent component) throws StudyIdNotFoundException, LockException,
            UnlockException, LockNotFoundException;

    /**
     * Return true if this user has locked the specified component of the given study
     * 
     * @param studyId
     *            a study identifier
     * @param component
     *            a study component
     * @return true if the user has lock ownership
     * @throws StudyIdNotFoundException
     *             the study is not found
     */
    boolean hasLock(String studyId, StudyComponent component) throws StudyIdNotFoundException;

    /**
     * Return true if the user has lock ownership
     * 
     * @param studyId
     *            studyId is the study identifier
     * @param lockId
     *            lockId is the lock identifier
     * @return true if the user has lock ownership
     * @throws StudyIdNotFoundException
     *             the study is not found
     */
    boolean hasLockByLockId(String studyId, String lockId) throws StudyIdNotFoundException;

    /**
     * Return true if there is a lock on the specified study component
     * 
     * @param studyId
     *            a study identifier
     * @param component
     *            a study component
     * @return true if there is a lock
     * @throws StudyIdNotFoundException
     *             the study is not found
     */
    boolean lockExists(String studyId, StudyComponent component) throws StudyIdNotFoundException;

    /**
     * Returns the lock on a study component
     * 
     * @param studyId
     *            a study identifier
     * @param component
     *            a study component
     * @return the lock for the study component
     * @throws StudyIdNotFoundException
     *             the study is not found
     * @throws LockNotFoundException
     *             if the lock is not found
     */
    Lock getStudyComponentLock(String studyId, StudyComponent component) throws StudyIdNotFoundException, LockNotFoundException;

    /**
     * Return true if there is a lock with the specified lock identifier
     * 
     * @param studyId
     *            a study identifier
     * @param lockId
     *            a lock identifier
     * @return true if a lock exists
     * @throws StudyIdNotFoundException
     *             the study is not found
     */
    boolean lockExistsById(String studyId, String lockId) throws StudyIdNotFoundException;

    /**
     * Lock multiple study components and returns the locks.
     * 
     * @param studyId
     *            a study identifier
     * @param components
     *            a set of components
     * @throws StudyIdNotFoundException
     *             the study is not found
     * @throws LockException
     *             if the component lock already exists
     */
    Set<StudyComponentLock> lockStudyComponents(String studyId, Set<StudyComponent> components) throws StudyIdNotFoundException,
            LockException;

    /**
     * Unlocks multiple study components for a given study.
     * 
     * @param studyId
     * @param components
     * @throws StudyIdNotFoundException
     * @throws LockNotFoundException
     * @throws UnlockException
     */
    void unlockStudyComponents(String studyId, Set<StudyComponent> components) throws StudyIdNotFoundException,
            LockNotFoundException, UnlockException;

    /**
     * Claims the locks on multiple study components for a given study.
     * 
     * @param studyId
     * @param components
     * @throws StudyIdNotFoundException
     * @throws LockException
     */
    void claimStudyComponentLocks(String studyId, Set<StudyComponent> components) throws StudyIdNotFoundException, LockException;

    /**
     * Get multiple study component locks
     * 
     * 
     * @param studyId
     * @return the locks
     * @throws StudyIdNotFoundException
     *             if the study does not exist
     */
    Set<StudyComponentLock> getStudyComponentLocks(String studyId) throws StudyIdNotFoundException;

    /**
     * Adds the associations between a study and a set of external dictionaries.
     * 
     * @param studyId
     *            - the ID of the study.
     * @param externalDictionaryIds
     *            - the IDs corresponding to external dictionaries to be added to the study.
     * @throws StudyNotFoundException
     *             if the study does not exist
     * @throws DictionaryNotFoundException
     *             if the external dictionary does not exist
     * @throws ExternalDictionaryAssociationExistsException
     *             if an association already exists between the study and one of the external dictionaries
     */
    void addExternalDictionariesForStudy(String studyId, Set<String> externalDictionaryIds) throws StudyNotFoundException,
            DictionaryNotFoundException, ExternalDictionaryAssociationExistsException;

    /**
     * Get dis-associating standards with study metadata
     * 
     * @param studyId
     * @param models
     * @return a set consisting of <code>StandardStudyComponentInfo</code> objects
     * @throws StudyIdNotFoundException
     */
    Set<StandardStudyComponentInfo> getDissociatingStandardsWithStudyMetadataByBaseStandardAndModel(String studyId,
            Set<String> models) throws StudyIdNotFoundException;

}
