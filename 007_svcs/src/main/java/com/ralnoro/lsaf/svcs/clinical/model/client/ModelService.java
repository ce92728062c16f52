/*
 * Declares lookups of a model or its descriptor by id or by name, each declared to throw
 * ModelNotFoundException; lists descriptors, either all of them or those matching a
 * ModelConstants.ClinicalEntity; and offers modelExists as a boolean check that needs no exception
 * handling.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;

import java.util.List;

public interface ModelService {
    public boolean modelExists(String id);

		public ModelDescriptor getModelDescriptorById(final String id)
						throws ModelNotFoundException;

		public Model getModelById(final String id)
						throws ModelNotFoundException;

    public ModelDescriptor getModelDescriptorByName(final String name)
    				throws ModelNotFoundException;

    public Model getModelByName(final String name)
    				throws ModelNotFoundException;

	public List<ModelDescriptor> getAllModelDescriptors();
	public List<ModelDescriptor> getModelDescriptorsByClinicalEntity(final ModelConstants.ClinicalEntity clinicalEntity);
}
