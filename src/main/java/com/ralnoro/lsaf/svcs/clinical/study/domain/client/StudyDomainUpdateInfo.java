/*
 * Update request for the domains of one study, base standard and model. The final scope fields are
 * set once by the constructors. The domain set and the two removal id sets are mutable and null
 * until they are set. DomainService.updateDomains(StudyDomainUpdateInfo) takes this type.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import java.io.Serializable;
import java.util.Set;

public class StudyDomainUpdateInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final String studyId;
	private final String baseStandardName;
	private final String modelId;
	
	private Set<Domain> domains;

	/**
	 * Ids of whole domains to remove, kept apart from the column removals below.
	 */
	private Set<String> removedDomains;
	/**
	 * Ids of columns to remove. Neither constructor fills this or removedDomains, so both getters
	 * return null until their setters run.
	 */
	private Set<String> removedDomainColumns;

	public StudyDomainUpdateInfo(String studyId, String baseStandardName, String modelId) {
		super();
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}
	
	public StudyDomainUpdateInfo(String studyId, String baseStandardName, String modelId, Set<Domain> domains) {
		this(studyId, baseStandardName, modelId);
		this.domains = domains;
	}

	public Set<Domain> getDomains() {
		return domains;
	}

	public void setDomains(Set<Domain> domains) {
		this.domains = domains;
	}

	public Set<String> getRemovedDomains() {
		return removedDomains;
	}

	public void setRemovedDomains(Set<String> removedDomains) {
		this.removedDomains = removedDomains;
	}

	public Set<String> getRemovedDomainColumns() {
		return removedDomainColumns;
	}

	public void setRemovedDomainColumns(Set<String> removedDomainColumns) {
		this.removedDomainColumns = removedDomainColumns;
	}

	public String getStudyId() {
		return studyId;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public String getModelId() {
		return modelId;
	}
}
