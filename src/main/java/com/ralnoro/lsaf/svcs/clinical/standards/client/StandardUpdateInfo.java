/*
 * Carries a new name and description for the standard with the given id. All three values are
 * final, set once and never checked, so null or empty values pass through unchanged.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * The new name and description of a data standard.
 */
public class StandardUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String standardId;
	private final String name;
	private final String description;

	public StandardUpdateInfo(String standardId, String name, String description) {
		this.standardId = standardId;
		this.name = name;
		this.description = description;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
