package com.ralnoro.hls.common;

import java.io.Serializable;

/**
 * A named attribute value. Equality and hash code use the name only, so a list can be searched
 * with a probe that carries just the name.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private Serializable value;

	public Attribute(String name, Serializable value) {
		this.name = name;
		this.value = value;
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
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Attribute))
			return false;
		Attribute other = (Attribute) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public String toString() {
		return "Attribute [name=" + name + ", value=" + value + "]";
	}
}
