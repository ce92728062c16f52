/*
 * Holds one named attribute value with an optional id. The name is fixed at construction, while
 * the Serializable value can be replaced through setValue.
 */
package com.ralnoro.lsaf.clinical.common;

import java.io.Serializable;

/**
 * Value of a clinical attribute, such as an attribute of a TLF, by attribute name.
 */
public class AttributeValue implements Serializable {

	private static final long serialVersionUID = -901049621491324205L;

	private String id;
	private final String name;
	private Serializable value;

	/**
	 * With this constructor the id stays null.
	 */
	public AttributeValue(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public AttributeValue(String id, String name, Serializable value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	/**
	 * Null fields print as "null", so an AttributeValue built without an id shows "id=null".
	 */
	@Override
	public String toString() {
		return "AttributeValue [id=" + id + ", name=" + name + ", value=" + value + "]";
	}
}
