package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A group of value level metadata, identified by its id, with its description.
 */
public class VlmGroup extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String description;

	public VlmGroup(String id, String description) {
		super(TypeConstants.TYPE_VLM_GROUP, id);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
