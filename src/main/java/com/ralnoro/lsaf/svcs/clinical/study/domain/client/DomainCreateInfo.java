package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import java.io.Serializable;

/**
 * What a new study domain is created from: its name, the data standard and the table template of that standard.
 */
public class DomainCreateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String domainName;
	private final String standardId;
	private final String tableTemplateId;

	public DomainCreateInfo(String domainName, String standardId, String tableTemplateId) {
		this.domainName = domainName;
		this.standardId = standardId;
		this.tableTemplateId = tableTemplateId;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getTableTemplateId() {
		return tableTemplateId;
	}
}
