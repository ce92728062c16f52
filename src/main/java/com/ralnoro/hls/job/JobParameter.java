/*
 * Fixed once built. The class of the default value depends on the type, as
 * JobHelper.validateJobParameter checks: a String for CHARACTER and NUMERIC, a
 * ResourceSpecification for FILE and FOLDER, a Date for DATE, or null for any type.
 */
package com.ralnoro.hls.job;

import java.io.Serializable;

/**
 * A parameter that a job declares, with its default value and label.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Serializable defaultValue;
	private final ParameterType type;
	private final String label;

	public JobParameter(String name, Serializable defaultValue, ParameterType type, String label) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.type = type;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public Serializable getDefaultValue() {
		return defaultValue;
	}

	public ParameterType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return "JobParameter [name=" + name + ", type=" + type + ", defaultValue=" + defaultValue + ", label=" + label + "]";
	}
}
