package com.ralnoro.lsaf.svcs.clinical.common.client;

import java.io.Serializable;

/**
 * The difference of one attribute between two clinical components. The name stays null when the values match; an
 * added attribute has an empty from value, a removed one an empty to value.
 */
public class AttributeDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Serializable fromValue;
	private Serializable toValue;
	private String fromId;
	private String toId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Serializable getFromValue() {
		return fromValue;
	}

	public void setFromValue(Serializable fromValue) {
		this.fromValue = fromValue;
	}

	public Serializable getToValue() {
		return toValue;
	}

	public void setToValue(Serializable toValue) {
		this.toValue = toValue;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}
}
