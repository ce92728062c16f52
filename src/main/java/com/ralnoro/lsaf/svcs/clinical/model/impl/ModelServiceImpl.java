/*
 * Reads and writes metadata models through the injected ModelDao and turns a missing model into a
 * not-found exception. Transactions are read-only by default, and only create, update and delete
 * open write transactions. Lookups by id or name return full models with value lists, which also
 * serve as descriptors, while the listing methods work on the descriptors from findAll. Delete
 * resolves the name to a model first and then refuses when the model's id is among the ids that
 * standards use.
 */
package com.ralnoro.lsaf.svcs.clinical.model.impl;

import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.impl.dao.ModelDao;
import com.ralnoro.lsaf.svcs.clinical.model.server.InternalModelService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The metadata models that standards are based on; the setup tool installs, updates and deletes them.
 */
@Transactional(readOnly = true)
public class ModelServiceImpl implements InternalModelService {

	private ModelDao modelDao;

	@Required
	public void setModelDao(ModelDao modelDao) {
		this.modelDao = modelDao;
	}

	@Override
	public boolean modelExists(String id) {
		// A null id gives false without a query; unlike getModelById, an empty or blank id is
		// passed on to the store.
		return id != null && modelDao.findById(id) != null;
	}

	@Override
	public ModelDescriptor getModelDescriptorById(String id) throws ModelNotFoundException {
		return getModelById(id);
	}

	@Override
	public Model getModelById(String id) throws ModelNotFoundException {
		// A null, empty or whitespace-only id fails with IllegalArgumentException before any
		// query.
		Assert.hasText(id, "Model id is required.");
		Model m = modelDao.findById(id);
		if (m == null) {
			String message = "Model was not found with id " + id + ".";
			throw new ModelIdNotFoundException(id, "model.get.error.id.not.found", message, message);
		}
		return m;
	}

	@Override
	public ModelDescriptor getModelDescriptorByName(String modelName) throws ModelNotFoundException {
		return getModelByName(modelName);
	}

	@Override
	public Model getModelByName(String modelName) throws ModelNotFoundException {
		Assert.hasText(modelName, "Model name is required.");
		Model m = modelDao.findByName(modelName);
		if (m == null) {
			String message = "Model was not found with name " + modelName + ".";
			throw new ModelNameNotFoundException(modelName, "model.get.error.name.not.found", message, message);
		}
		return m;
	}

	@Override
	public List<ModelDescriptor> getAllModelDescriptors() {
		return modelDao.findAll();
	}

	@Override
	public List<ModelDescriptor> getModelDescriptorsByClinicalEntity(String clinicalEntity) {
		List<ModelDescriptor> l = new ArrayList<ModelDescriptor>();
		for (ModelDescriptor d : modelDao.findAll()) {
			// The entity match ignores case and skips descriptors with no entity; a null argument
			// matches nothing, since equalsIgnoreCase returns false for null.
			if (d.getClinicalEntity() != null && d.getClinicalEntity().equalsIgnoreCase(clinicalEntity)) {
				l.add(d);
			}
		}
		return l;
	}

	@Override
	@Transactional
	public void internalCreateModel(Model model) {
		modelDao.insert(model);
	}

	@Override
	@Transactional
	public void internalUpdateModel(Model model) {
		modelDao.update(model);
	}

	@Override
	public List<ModelDescriptor> getUnusedModelDescriptors() {
		List<ModelDescriptor> l = modelDao.findAll();
		List<String> used = modelDao.findIdsUsedByStandards();
		// Drops each descriptor whose id is in the used list, so the result keeps the name order
		// of findAll.
		l.removeIf(d -> used.contains(d.getId()));
		return l;
	}

	@Override
	@Transactional
	public void deleteModel(String modelName) throws ModelNotFoundException, ModelDeleteException {
		// Resolving the name first turns an unknown name into a not-found exception before the
		// usage check runs.
		Model m = getModelByName(modelName);
		if (modelDao.findIdsUsedByStandards().contains(m.getId())) {
			String message = "Model " + m.getName() + " cannot be deleted, standards are based on it.";
			throw new ModelDeleteException("model.delete.error.in.use", message, message);
		}
		modelDao.delete(m.getId());
	}
}
