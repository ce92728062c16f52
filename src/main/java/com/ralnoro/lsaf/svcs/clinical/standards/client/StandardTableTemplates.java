/*
 * Pairs a standard id with the set of its table template names. Both fields are final and set
 * once, and the set is kept and returned as passed, so callers share the same set.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import java.io.Serializable;
import java.util.Set;

/**
 * The names of the table templates of one data standard.
 */
public class StandardTableTemplates implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String standardId;
	private final Set<String> tableTemplateNames;

	public StandardTableTemplates(String standardId, Set<String> tableTemplateNames) {
		this.standardId = standardId;
		this.tableTemplateNames = tableTemplateNames;
	}

	public String getStandardId() {
		return standardId;
	}

	public Set<String> getTableTemplateNames() {
		return tableTemplateNames;
	}
}
