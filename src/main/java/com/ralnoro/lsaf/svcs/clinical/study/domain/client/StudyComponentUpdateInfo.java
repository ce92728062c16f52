/*
 * Generic update request for study components of type T, scoped by study id, base standard name
 * and model id. The scope fields are final and fixed at construction. The component set and the
 * removed ids stay mutable and are null unless they are given.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import java.io.Serializable;
import java.util.Set;

public class StudyComponentUpdateInfo<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final String studyId;
	private final String baseStandardName;
	private final String modelId;
	
	private Set<T> components;
	
	/**
	 * Neither constructor sets this, so getRemovedIds returns null until setRemovedIds is called.
	 */
	private Set<String> removedIds;

	public StudyComponentUpdateInfo(String studyId, String baseStandardName, String modelId) {
		super();
		this.studyId = studyId;
		this.baseStandardName = baseStandardName;
		this.modelId = modelId;
	}

	/**
	 * Chains to the scope-only constructor first, so the final fields are assigned before the
	 * components.
	 */
	public StudyComponentUpdateInfo(String studyId, String baseStandardName, String modelId, Set<T> components){
		this(studyId, baseStandardName, modelId);
		this.components = components;
	}
	
	public Set<T> getComponents() {
		return components;
	}

	public void setComponents(Set<T> components) {
		this.components = components;
	}

	public Set<String> getRemovedIds() {
		return removedIds;
	}

	public void setRemovedIds(Set<String> removedIds) {
		this.removedIds = removedIds;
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
