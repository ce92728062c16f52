package com.ralnoro.lsaf.svcs.clinical.model.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;

import java.util.List;

/**
 * The store of the metadata models.
 */
public interface ModelDao {

	/** The descriptors of the models ordered by name. */
	List<ModelDescriptor> findAll();

	/** The model with its value lists, or null. */
	Model findById(String id);

	/** The model with the name (ignoring case) with its value lists, or null. */
	Model findByName(String name);

	/** The ids of the models that standards are based on. */
	List<String> findIdsUsedByStandards();

	/** Inserts the model with its value lists (ids set by the caller). */
	void insert(Model model);

	/** Writes the fields of the model and replaces its value lists with the model's. */
	void update(Model model);

	/** Deletes the model with its value lists. */
	void delete(String id);
}
