/*
 * Describes a study table without its columns. On top of the id, study id and name it inherits, it
 * holds the base standard name, the model id, the associated standard id and the attribute values.
 * It adds nothing to equality, so descriptors compare by id and name alone.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.util.HashSet;
import java.util.Set;

/**
 * A study table without its columns: the base standard and model it follows, the data standard it is associated
 * with and its attributes.
 */
public class StudyTableDescriptor extends StudyTableInfo {

	private static final long serialVersionUID = 1L;

	private String baseStandard;
	private String modelId;
	private String standardId;
	/**
	 * Starts as an empty set. setAttributes stores whatever it is given, null included.
	 */
	private Set<StandardAttributeValue> attributes = new HashSet<StandardAttributeValue>(0);

	public StudyTableDescriptor() {
	}

	public StudyTableDescriptor(String id, String studyId, String name, String baseStandard, String modelId) {
		super(id, studyId, name);
		this.baseStandard = baseStandard;
		this.modelId = modelId;
	}

	public String getBaseStandard() {
		return baseStandard;
	}

	public void setBaseStandard(String baseStandard) {
		this.baseStandard = baseStandard;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public Set<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(Set<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Delegates to StudyTableInfo, so two descriptors with the same id and name are equal even
	 * when their standards, model or attributes differ.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
