/*
 * Implements the API model service by delegating to a server-side model service, which must be
 * injected through the setter before any call. Results are converted with ModelHelper, and server
 * exceptions are translated into API ones.
 */
package com.ralnoro.lsaf.clinical.model.impl;

import com.ralnoro.lsaf.clinical.model.ModelDescriptor;
import com.ralnoro.lsaf.clinical.model.ModelNotFoundException;
import com.ralnoro.lsaf.clinical.model.ModelService;
import com.ralnoro.lsaf.core.CoreHelper;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class ModelServiceImpl implements ModelService {

    private com.ralnoro.lsaf.svcs.clinical.model.client.ModelService modelService;
    
    @Required
    public void setModelService(com.ralnoro.lsaf.svcs.clinical.model.client.ModelService service) {
        this.modelService = service;
    }    

    @Override
    public ModelDescriptor getModelDescriptorById(final String id) throws ModelNotFoundException {
        // The id check runs before the try block, so a failure reaches the caller directly instead
        // of going through CoreHelper.handleThrowable.
        Assert.hasText(id, "Model id is required.");
        try {
            return ModelHelper.toApiModelDescriptor(modelService.getModelDescriptorById(id));
        } catch (com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException e) {
            // Only the message is carried over. An exception thrown from this catch block is not
            // caught by the sibling Throwable clause below.
            throw new ModelNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    @Override
    public Set<ModelDescriptor> getAllModelDescriptors() {
        try {
            // Returns null when the server returns a null list, because toApiModelDescriptors
            // passes null through.
            return ModelHelper.toApiModelDescriptors(modelService.getAllModelDescriptors());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
}
