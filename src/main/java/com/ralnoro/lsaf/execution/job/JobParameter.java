package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * A parameter of a job: its name, label, type and default value. File and folder parameters hold a
 * JobInputFile or JobInputFolder; date parameters a Date; the others a String.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = -1746686512711781902L;

	/**
	 * The kind of value a parameter takes.
	 */
	public enum ParameterType {
		CHARACTER,
		CHARACTER_MASKED,
		NUMERIC,
		DATE,
		FILE,
		FOLDER
	}

	private final String name;
	private final String label;
	private final ParameterType type;
	private final Serializable defaultValue;

	public JobParameter(String name, String label, ParameterType type, Serializable defaultValue) {
		this.name = name;
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public ParameterType getType() {
		return type;
	}

	public Serializable getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return "JobParameter [name=" + name + ", label=" + label + ", type=" + type + ", defaultValue=" + defaultValue + "]";
	}
}
