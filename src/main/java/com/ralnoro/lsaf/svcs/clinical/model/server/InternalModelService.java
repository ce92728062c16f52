package com.ralnoro.lsaf.svcs.clinical.model.server;

import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;

import java.util.List;

/**
 * Model service supplement for internal callers (the setup tool): installs, updates and deletes models.
 */
public interface InternalModelService extends ModelService {

	/** Stores a new model with its value lists. */
	void internalCreateModel(Model model);

	/** Writes the fields and value lists of an installed model (same id). */
	void internalUpdateModel(Model model);

	/** The models that no standard is based on, ordered by name. */
	List<ModelDescriptor> getUnusedModelDescriptors();

	/**
	 * Deletes the model with the name.
	 *
	 * @throws ModelNotFoundException when no model has the name
	 * @throws ModelDeleteException when a standard is based on the model
	 */
	void deleteModel(String modelName) throws ModelNotFoundException, ModelDeleteException;
}
