/*
 * Immutable pairing of a parameter name with its value and type. The value is held as Serializable
 * so that the whole object can be serialized.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * The value given to a job parameter when the job is submitted or scheduled.
 */
public class ParameterValue implements Serializable {

	private static final long serialVersionUID = 581265762203588515L;

	private final String name;
	/**
	 * May be null. Nothing here checks that the value's class suits the type.
	 */
	private final Serializable value;
	private final JobParameter.ParameterType type;

	public ParameterValue(String name, Serializable value, JobParameter.ParameterType type) {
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

	public JobParameter.ParameterType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ParameterValue [name=" + name + ", value=" + value + ", type=" + type + "]";
	}
}
