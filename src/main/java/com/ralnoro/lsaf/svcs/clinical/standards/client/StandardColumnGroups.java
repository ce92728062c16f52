package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The column groups (column classes) of one data standard version, each with the names of its columns.
 */
public class StandardColumnGroups implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String standardVersionId;
	private final Map<String, Set<String>> columnNamesByColumnGroup;

	public StandardColumnGroups(String standardVersionId, Map<String, Set<String>> columnNamesByColumnGroup) {
		this.standardVersionId = standardVersionId;
		this.columnNamesByColumnGroup = columnNamesByColumnGroup;
	}

	public String getStandardVersionId() {
		return standardVersionId;
	}

	public Map<String, Set<String>> getColumnNamesByColumnGroup() {
		return columnNamesByColumnGroup;
	}
}
