package com.ralnoro.lsaf.macro.content.repository;

/**
 * One synchronization property of a file as SAS reads it: name, value and description.
 */
public class SasSyncProperty {

	private final String name;
	private final String value;
	private final String description;

	public SasSyncProperty(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
