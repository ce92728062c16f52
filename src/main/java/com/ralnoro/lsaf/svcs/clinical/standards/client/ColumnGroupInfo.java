/*
 * Gives a column group an identity whose type is always the column class group type, plus a name
 * that can be changed. Equality and the hash code both use the id and the name, so they agree with
 * each other.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * The identity and name of a column group (column class) of a data standard. Equality uses the id and the name.
 */
public class ColumnGroupInfo extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;

	public ColumnGroupInfo(String id, String name) {
		super(TypeConstants.TYPE_COLUMN_CLASS_GROUP, id);
		this.name = name;
	}

	/**
	 * The parent's one-argument constructor handles the id for this name-only form.
	 */
	public ColumnGroupInfo(String name) {
		super(TypeConstants.TYPE_COLUMN_CLASS_GROUP);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renaming changes the hash code, so an instance already stored in a hash set or used as a map
	 * key can no longer be found.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also admits subclasses, so a descriptor or group equals a plain info object
		// that has the same id and name.
		if (!(obj instanceof ColumnGroupInfo)) {
			return false;
		}
		ColumnGroupInfo other = (ColumnGroupInfo) obj;
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), name);
	}
}
