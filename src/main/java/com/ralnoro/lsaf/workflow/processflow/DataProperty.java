package com.ralnoro.lsaf.workflow.processflow;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * A data property of a process flow. An ENUM property lists its allowed values, keyed by value with the
 * display name; a DATE property may name its date pattern.
 */
public class DataProperty implements Serializable {

	private static final long serialVersionUID = -3394850058404875301L;

	/**
	 * The type of the value a property holds.
	 */
	public enum Type {
		STRING,
		LONG,
		DATE,
		BOOLEAN,
		ENUM
	}

	private final String id;
	private final String name;
	private final Type type;
	private Serializable value;
	private Map<String, String> values;
	private String datePattern;

	public DataProperty(String id, String name, Type type, Serializable value) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public DataProperty(String id, String name, Type type, Serializable value, Map<String, String> values, String datePattern) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.value = value;
		this.values = values;
		this.datePattern = datePattern;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public String getDatePattern() {
		return datePattern;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DataProperty other = (DataProperty) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		return "DataProperty [id=" + id + ", name=" + name + ", type=" + type + ", value=" + value + "]";
	}
}
