package com.ralnoro.lsaf.svcs.core.registry.server;

import java.io.Serializable;

/**
 * A named value stored in the registry under a branch.
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;

	/**
	 * Creates a property.
	 *
	 * @param name the name of the property
	 * @param value the value of the property
	 */
	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Property [name=" + name + ", value=" + value + "]";
	}
}
