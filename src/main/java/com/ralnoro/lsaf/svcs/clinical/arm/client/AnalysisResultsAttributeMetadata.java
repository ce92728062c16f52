package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;

/**
 * The metadata a model type defines for an attribute of analysis results metadata, with the component (result or
 * dataset) the attribute belongs to.
 */
public class AnalysisResultsAttributeMetadata extends AttributeMetadata {

	private static final long serialVersionUID = 1L;

	private String component;

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}
}
