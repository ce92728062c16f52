/*
 * Carries the id of a type, the revision the change is based on and the extended attribute
 * definitions to apply, as a serializable value filled through setters.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes to apply to a type: its extended attribute definitions, with the revision they are based on.
 */
public class TypeUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private long revision;

	private List<AttributeDefinition> extendedAttributeDefinitions = new ArrayList<AttributeDefinition>();

	public TypeUpdateInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(final long revision) {
		this.revision = revision;
	}

	/**
	 * Returns the held list itself, starting empty, so items added to it change this object; a
	 * null passed to the setter is returned as null.
	 */
	public List<AttributeDefinition> getExtendedAttributeDefinitions() {
		return extendedAttributeDefinitions;
	}

	public void setExtendedAttributeDefinitions(final List<AttributeDefinition> extendedAttributeDefinitions) {
		this.extendedAttributeDefinitions = extendedAttributeDefinitions;
	}
}
