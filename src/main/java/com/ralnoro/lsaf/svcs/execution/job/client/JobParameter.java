package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A parameter declared by a job: its name, label, type and default value.
 */
public class JobParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of values a job parameter takes.
	 */
	public enum ParameterType {
		CHARACTER, CHARACTER_MASKED, NUMERIC, DATE, FILE, FOLDER
	}

	private String name;
	private String label;
	private ParameterType type;
	private Object defaultValue;

	public JobParameter(String name, String label, ParameterType type, Object defaultValue) {
		this.name = name;
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	/**
	 * The default value comes before the type and the label in this form.
	 */
	public JobParameter(String name, Object defaultValue, ParameterType type, String label) {
		this(name, label, type, defaultValue);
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

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
