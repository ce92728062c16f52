/*
 * Records one parameter of a job run for a manifest: its name, label, type and the value it had,
 * each with a setter, plus a field-by-field copy constructor.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A parameter of a job run and the value it had, as recorded in a job manifest.
 */
public class JobManifestParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private JobParameter.ParameterType type;
	private Object value;

	public JobManifestParameter() {
	}

	/**
	 * The value is an Object copied by reference, so a mutable value is shared between the copy
	 * and the original; changing it through one shows in the other.
	 */
	public JobManifestParameter(JobManifestParameter other) {
		this.name = other.name;
		this.label = other.label;
		this.type = other.type;
		this.value = other.value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public JobParameter.ParameterType getType() {
		return type;
	}

	public void setType(JobParameter.ParameterType type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
