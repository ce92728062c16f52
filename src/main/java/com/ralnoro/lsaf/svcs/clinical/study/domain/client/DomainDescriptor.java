/*
 * Holds a study domain's identifying data as a mutable bean typed as a domain. The no-argument
 * constructor leaves every String field null, and the five-argument one fills all but the standard
 * id, which only setStandardId sets.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A study domain without its columns: the study, the base standard and model it follows, the data standard it is
 * associated with and its attributes. Equality uses the id and the name.
 */
public class DomainDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private String name;
	private String baseStandard;
	private String modelId;
	private String standardId;
	/**
	 * Starts as an empty set, so getAttributes returns a set even if setAttributes is never
	 * called. The setter stores the reference it gets, and the getter returns the field itself, so
	 * changing the returned set changes this descriptor.
	 */
	private Set<StandardAttributeValue> attributes = new HashSet<StandardAttributeValue>(0);

	public DomainDescriptor() {
		super(TypeConstants.TYPE_DOMAIN);
	}

	public DomainDescriptor(String id, String studyId, String name, String baseStandard, String modelId) {
		super(TypeConstants.TYPE_DOMAIN, id);
		this.studyId = studyId;
		this.name = name;
		this.baseStandard = baseStandard;
		this.modelId = modelId;
	}

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DomainDescriptor)) {
			return false;
		}
		DomainDescriptor other = (DomainDescriptor) obj;
		// Objects.equals treats two nulls as equal. For example, two descriptors made with the
		// no-argument constructor, both with null id and null name, are equal.
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal descriptors always get the
		// same hash code.
		return Objects.hash(getId(), name);
	}
}
