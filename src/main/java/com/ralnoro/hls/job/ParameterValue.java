/*
 * Fixed once built. The value follows the same per-type classes as a parameter default, and
 * JobHelper.validateParameterValue checks them. equals is not overridden, so a set of these
 * compares by identity.
 */
package com.ralnoro.hls.job;

import java.io.Serializable;

/**
 * The value given to a job parameter for one submission.
 */
public class ParameterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Serializable value;
	private final ParameterType type;

	public ParameterValue(String name, Serializable value, ParameterType type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}

	public ParameterType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ParameterValue [name=" + name + ", type=" + type + ", value=" + value + "]";
	}
}
