/*
 * Contract for reading model descriptors, either one by id, which may throw, or all of them.
 */
package com.ralnoro.lsaf.clinical.model;

import java.util.Set;

public interface ModelService {
	ModelDescriptor getModelDescriptorById(String modelId) throws ModelNotFoundException;
	Set<ModelDescriptor> getAllModelDescriptors();
}
