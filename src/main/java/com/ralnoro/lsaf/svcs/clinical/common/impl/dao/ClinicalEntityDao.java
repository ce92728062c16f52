package com.ralnoro.lsaf.svcs.clinical.common.impl.dao;

import java.util.Collection;
import java.util.List;

/**
 * The store of the standards and dictionaries: entities, their versions and the items of each version.
 */
public interface ClinicalEntityDao {

	/**
	 * The versions of the entities of a kind, oldest first; each filter that is null is not applied.
	 */
	List<ClinicalEntityRow> findVersions(String kind, String entityId, String versionId, String name);

	void insertEntity(ClinicalEntityRow row);

	/** Writes the entity fields of the row (name, description, base standard, check-out). */
	void updateEntity(ClinicalEntityRow row);

	void deleteEntity(String entityId);

	/** Inserts the version of the row with a new version id, which is set on the row. */
	void insertVersion(ClinicalEntityRow row);

	/** Writes the version fields of the row (version, type, revision, state, comments, last modification). */
	void updateVersion(ClinicalEntityRow row);

	void deleteVersion(String versionId);

	/** The items of a version in the order of their parents and their own ordering. */
	List<ClinicalItemRow> findItems(String versionId);

	List<ClinicalItemRow> findItemsByIds(Collection<String> itemIds);

	/** Inserts the items (parents before their children) into the version; items without an id get a new one. */
	void insertItems(String versionId, List<ClinicalItemRow> items);

	/** Writes name, short name, ordering and the attributes of the item. */
	void updateItem(ClinicalItemRow item);

	/** Deletes the items and their children. */
	void deleteItems(Collection<String> itemIds);

	/** Copies the items of one version into another with new ids. */
	void copyItems(String fromVersionId, String toVersionId);
}
