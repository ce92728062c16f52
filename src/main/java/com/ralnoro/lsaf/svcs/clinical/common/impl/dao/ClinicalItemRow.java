package com.ralnoro.lsaf.svcs.clinical.common.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the content of a version: a table template, column group or column of a standard, a code list or
 * term of a dictionary, with its attribute values.
 */
public class ClinicalItemRow {

	public static final String TABLE = "TABLE";
	public static final String GROUP = "GROUP";
	public static final String COLUMN = "COLUMN";
	public static final String CODELIST = "CODELIST";
	public static final String TERM = "TERM";

	public String id;
	public String versionId;
	public String parentId;
	public String kind;
	public String name;
	public String shortName;
	public int ordering;
	public List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>();

	public ClinicalItemRow() {
	}

	public ClinicalItemRow(String kind, String parentId, String name, int ordering) {
		this.kind = kind;
		this.parentId = parentId;
		this.name = name;
		this.ordering = ordering;
	}
}
