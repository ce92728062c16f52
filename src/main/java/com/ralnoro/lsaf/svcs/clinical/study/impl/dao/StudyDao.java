package com.ralnoro.lsaf.svcs.clinical.study.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponentLock;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;

import java.util.List;
import java.util.Set;

/**
 * Stores what a study keeps beside its repository context: its details, its associated standards, dictionaries and
 * external dictionaries, the edit locks of its components and the roots of its TLF metadata (one per base standard
 * and model).
 */
public interface StudyDao {

	/** Fills the details of the study from its stored row; leaves them null when it has none. */
	void loadDetails(Study study);

	void saveDetails(Study study);

	Set<String> findStandardIds(String studyId);

	Set<String> findStudyIdsByStandard(String standardId);

	void addStandard(String studyId, String standardId);

	boolean removeStandard(String studyId, String standardId);

	List<String> findDictionaryIds(String studyId);

	Set<String> findStudyIdsByDictionary(String dictionaryId);

	void setDictionaries(String studyId, List<String> dictionaryIds);

	Set<String> findExternalDictionaryIds(String studyId);

	Set<String> findStudyIdsByExternalDictionary(String externalDictionaryId);

	void addExternalDictionary(String studyId, String externalDictionaryId);

	boolean removeExternalDictionary(String studyId, String externalDictionaryId);

	StudyComponentLock findLock(String studyId, StudyComponent component);

	Set<StudyComponentLock> findLocks(String studyId);

	void saveLock(String studyId, StudyComponentLock lock);

	boolean deleteLock(String studyId, StudyComponent component);

	/** The TLF root of the study for the base standard and model, or null. */
	StudyTlfRoot findTlfRoot(String studyId, String baseStandardName, String modelId);

	StudyTlfRoot createTlfRoot(String studyId, String baseStandardName, String modelId);

	/** Counts the revision of the root up when it still is the given one. */
	boolean updateTlfRootRevision(String rootId, long revision);

	/** The study of the TLF root, or null. */
	String findTlfRootStudyId(String rootId);

	/** The stored metadata of the component under the keys, or null. */
	java.io.Serializable findMetadata(String studyId, StudyComponent component, String key1, String key2);

	/** The revision of the stored metadata, 0 when none is stored. */
	long findMetadataRevision(String studyId, StudyComponent component, String key1, String key2);

	/** Stores the metadata when the stored revision still is the given one, counting it up. */
	boolean saveMetadata(String studyId, StudyComponent component, String key1, String key2, long revision,
			java.io.Serializable content);
}
