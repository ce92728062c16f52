package com.ralnoro.svcs.job.client;

import java.io.Serializable;

/**
 * A job parameter value of the former client API. Kept to read job data stored by that version.
 */
public class ParameterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private JobParameter.ParameterType type;

	private Object value;

	private Object oldValue;

	public ParameterValue() {
	}

	public String getName() {
		return name;
	}

	public JobParameter.ParameterType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
