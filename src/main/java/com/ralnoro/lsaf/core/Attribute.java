package com.ralnoro.lsaf.core;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named attribute value of an object.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1618643874494955988L;

	private String id;
	private Serializable value;

	public Attribute() {
	}

	/**
	 * @param id the attribute identifier.
	 * @param value the attribute value, may be null.
	 */
	public Attribute(String id, Serializable value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	/**
	 * Only the identifier counts, so a list can be searched with an attribute whose value is null.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(id, ((Attribute) obj).id);
	}

	@Override
	public String toString() {
		return "Attribute [id=" + id + ", value=" + value + "]";
	}
}
