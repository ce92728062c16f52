package com.ralnoro.svcs.common.client;

import java.io.Serializable;

/**
 * An attribute of the former client API: a named value. Kept to read job data stored by that version.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Serializable value;

	public Attribute(final String name, final Serializable value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}
}
