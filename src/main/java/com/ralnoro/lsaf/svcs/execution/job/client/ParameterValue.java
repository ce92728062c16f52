package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * The value given to a job parameter for one run of a job, with the value it had before when a
 * change is recorded.
 */
public class ParameterValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private Object value;
	private Object oldValue;
	private JobParameter.ParameterType type;

	public ParameterValue() {
	}

	public ParameterValue(String name, Object value, JobParameter.ParameterType type) {
		this(name, null, value, type);
	}

	public ParameterValue(String name, String label, Object value, JobParameter.ParameterType type) {
		this.name = name;
		this.label = label;
		this.value = value;
		this.type = type;
	}

	/**
	 * Copies the name, label, type, value and old value; the values themselves are shared.
	 */
	public ParameterValue(ParameterValue other) {
		this(other.getName(), other.getLabel(), other.getValue(), other.getType());
		this.oldValue = other.getOldValue();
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

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	public JobParameter.ParameterType getType() {
		return type;
	}

	public void setType(JobParameter.ParameterType type) {
		this.type = type;
	}

	/**
	 * Two parameter values are equal when their name, type and value are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ParameterValue)) {
			return false;
		}
		ParameterValue other = (ParameterValue) obj;
		return java.util.Objects.equals(name, other.name) && type == other.type
				&& java.util.Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(name, type, value);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
