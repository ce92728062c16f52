/*
 * Immutable pair of a model id and a model name, as returned for a study's models; equality and
 * hashing use only the id.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.io.Serializable;
import java.util.Objects;

/**
 * A model associated with a study: its id and name. Equality uses the model id.
 */
public class ModelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String modelId;
	private final String modelName;

	public ModelInfo(String modelId, String modelName) {
		this.modelId = modelId;
		this.modelName = modelName;
	}

	public String getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ModelInfo)) {
			return false;
		}
		// The same id with different names still gives equal objects, and two null ids are equal
		// through Objects.equals.
		return Objects.equals(modelId, ((ModelInfo) obj).modelId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(modelId);
	}
}
