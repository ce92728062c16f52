package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Objects;

/**
 * A column template as referenced from its column group or table template: name and the id of its parent. Equality
 * uses the id and the name.
 */
public class ColumnTemplateReferenceable extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String parentId;

	public ColumnTemplateReferenceable(String typeId, String id) {
		super(typeId, id);
	}

	public ColumnTemplateReferenceable(String typeId) {
		super(typeId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ColumnTemplateReferenceable)) {
			return false;
		}
		ColumnTemplateReferenceable other = (ColumnTemplateReferenceable) obj;
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), name);
	}
}
