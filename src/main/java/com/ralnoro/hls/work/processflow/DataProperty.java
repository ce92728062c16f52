/*
 * Holds one process data value under a fixed id and name. Equality and hash code come from the id
 * alone, so a HashSet keeps at most one property per id.
 */
package com.ralnoro.hls.work.processflow;

import java.io.Serializable;

/**
 * One process data value of a process flow. Equality and hash code use the id only.
 */
public class DataProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	/**
	 * This is the only mutable field. Changing it leaves equals and hashCode unchanged, so a
	 * property held in a set keeps its place there.
	 */
	private Serializable value;

	public DataProperty(String id, String name, Serializable value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DataProperty))
			return false;
		DataProperty other = (DataProperty) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "DataProperty [id=" + id + ", value=" + value + "]";
	}
}
