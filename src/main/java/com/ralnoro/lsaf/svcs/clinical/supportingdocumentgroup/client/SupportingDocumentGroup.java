/*
 * Describes a supporting document group as an identifiable object with a fixed type and a mutable
 * description; everything else lives in the superclass.
 */
package com.ralnoro.lsaf.svcs.clinical.supportingdocumentgroup.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A group of supporting documents, identified by its identifier, with its description.
 */
public class SupportingDocumentGroup extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String description;

	public SupportingDocumentGroup(String id, String description) {
		// The type id is fixed here, so callers pass only the id.
		super(TypeConstants.TYPE_SUPPDOC_GROUP, id);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
