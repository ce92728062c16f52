/*
 * Holds a table template's id and name together with the id and name of the data standard that
 * owns it, as four final strings set only in the constructor.
 * StandardsServiceImpl.getTableTemplatesByIds builds one from an item row and the version row it
 * belongs to.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;

/**
 * A table template with the data standard it belongs to.
 */
public class TableTemplateDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final String standardId;
	private final String standardName;

	public TableTemplateDetails(String id, String name, String standardId, String standardName) {
		this.id = id;
		this.name = name;
		this.standardId = standardId;
		this.standardName = standardName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getStandardName() {
		return standardName;
	}
}
