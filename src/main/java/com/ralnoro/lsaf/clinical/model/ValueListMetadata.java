/*
 * Describes a value list by its id, its name and the id of its owning model, with flags for
 * built-in and extensible, and the list of its values. Fields are set only through the
 * constructor, and equality and hashing use the id alone, as in AttributeMetadata.
 */
package com.ralnoro.lsaf.clinical.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueListMetadata implements Serializable {

	private static final long serialVersionUID = -7100601554516662501L;
	private String id;
	private String name;
	private String modelId;
	private boolean builtIn;
	private boolean extensible;
	private List<ValueListValueMetadata> values = new ArrayList<ValueListValueMetadata>();

	public ValueListMetadata(String id, String name, String modelId, boolean builtIn, boolean extensible, List<ValueListValueMetadata> values) {
		this.id = id;
		this.name = name;
		this.modelId = modelId;
		this.builtIn = builtIn;
		this.extensible = extensible;
		// The list passed in is stored by reference rather than copied and may be null; it
		// replaces the empty list from the field initializer.
		this.values = values;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getModelId() {
		return modelId;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

	public boolean isExtensible() {
		return extensible;
	}

	/**
	 * For a null list a fresh empty list is returned on each call, so additions to it are lost;
	 * otherwise the stored list itself is returned, and changes to it alter this object.
	 */
	public List<ValueListValueMetadata> getValueListValues() {
		if (values == null) {
			return new ArrayList<ValueListValueMetadata>();
		}
		return values;
	}

	public String getDefaultValue() {
		// No default value is defined; always null.
		String defaultValue = null;
		return defaultValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			if (!(obj instanceof ValueListMetadata)) {
				return false;
			}
		}
		ValueListMetadata other = (ValueListMetadata) obj;
		String id = getId();
		String oid = other.getId();
		// Null ids are equal to each other, consistent with hashCode giving 0 for a null id.
		if (id == null) {
			if (oid != null)
				return false;
		} else if (!id.equals(oid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "ValueListMetadata [id=" + id + ", name=" + name + ", modelId=" + modelId + ", builtIn=" + builtIn + ", extensible=" + extensible + ", values=" + values + "]";
	}

}
