/*
 * Declares lookups for models by id or name, returning either a full model or its descriptor. The
 * single-item lookups declare ModelNotFoundException when nothing matches, while modelExists
 * answers the same question as a boolean.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;

import java.util.List;

public interface ModelService {
	
	/**
	 * Resource retrieving
	 */
	public boolean modelExists(String id);
	public ModelDescriptor getModelDescriptorById(String id) throws ModelNotFoundException;
	public Model getModelById(String id) throws ModelNotFoundException;
	public ModelDescriptor getModelDescriptorByName(String modelName) throws ModelNotFoundException;
	public Model getModelByName(String modelName) throws ModelNotFoundException;
	public List<ModelDescriptor> getAllModelDescriptors();
	public List<ModelDescriptor> getModelDescriptorsByClinicalEntity(String clinicalEntity);
	
}
