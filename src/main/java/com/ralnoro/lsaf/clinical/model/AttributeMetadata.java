/*
 * Holds the metadata of one model attribute: its names and description, ordering, data type and
 * length, an optional value list, sort and key sequence, and flags such as required, derived and
 * must-be-unique. All values are set once through the constructor and read back through getters,
 * since the class has no setters. Identity is the id alone, because equals and hashCode both
 * compare and hash only that string, so instances behave as keys by id in hash sets and maps.
 */
package com.ralnoro.lsaf.clinical.model;

import com.ralnoro.lsaf.clinical.model.ModelConstants.AttributeScope;
import com.ralnoro.lsaf.clinical.model.ModelConstants.AttributeState;
import com.ralnoro.lsaf.clinical.model.ModelConstants.DataType;
import com.ralnoro.lsaf.clinical.model.ModelConstants.LogicalType;

import java.io.Serializable;

public class AttributeMetadata implements Serializable {

	private static final long serialVersionUID = -3031308240839682246L;
	private String id;
	private String name;
	private String sasName;
	private String description;
	private int ordering;
	private DataType dataType;
	private int length;
	/**
	 * Value list restricting the attribute's values, stored exactly as passed to the constructor,
	 * which may include null.
	 */
	private ValueListMetadata valueList;
	private int sortSequence;
	private int keySequence;
	private boolean required;
	private boolean contributesToDefine;
	private boolean mustBeUnique;
	private LogicalType logicalType;
	private AttributeScope scope;
	private boolean derived;
	private String help;
	private AttributeState state;

	/**
	 * Takes every field in a single call; the readOnly argument is stored as the derived flag, so
	 * isDerived returns whatever was passed as readOnly.
	 */
	public AttributeMetadata(String id, String name, String sasName, String description, int ordering, DataType dataType, int length, ValueListMetadata valueList, int sortSequence, int keySequence,
			boolean required, boolean contributesToDefine, LogicalType logicalType, AttributeScope scope, boolean readOnly, String help, AttributeState state, boolean mustBeUnique) {
		this.id = id;
		this.name = name;
		this.sasName = sasName;
		this.description = description;
		this.ordering = ordering;
		this.dataType = dataType;
		this.length = length;
		this.valueList = valueList;
		this.sortSequence = sortSequence;
		this.keySequence = keySequence;
		this.required = required;
		this.contributesToDefine = contributesToDefine;
		this.logicalType = logicalType;
		this.scope = scope;
		this.derived = readOnly;
		this.help = help;
		this.state = state;
		this.mustBeUnique = mustBeUnique;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSasName() {
		return sasName;
	}

	public String getDescription() {
		return description;
	}

	public int getOrdering() {
		return ordering;
	}

	public DataType getDataType() {
		return dataType;
	}

	public int getLength() {
		return length;
	}

	public ValueListMetadata getValueList() {
		return valueList;
	}

	public int getSortSequence() {
		return sortSequence;
	}

	public int getKeySequence() {
		return keySequence;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isDerived() {
		return derived;
	}

	public boolean contributesToDefine() {
		return contributesToDefine;
	}

	public boolean mustBeUnique() {
		return mustBeUnique;
	}

	public LogicalType getLogicalType() {
		return logicalType;
	}

	public AttributeScope getScope() {
		return scope;
	}

	public AttributeState getState() {
		return state;
	}

	public String getHelp() {
		return help;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is by id only; a different runtime class is still accepted when it is an
		// AttributeMetadata subtype, so two objects both with id "a" but different names or
		// classes compare equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			if (!(obj instanceof AttributeMetadata)) {
				return false;
			}
		}
		AttributeMetadata other = (AttributeMetadata) obj;
		String id = getId();
		String oid = other.getId();
		// Two null ids count as equal, which keeps equals consistent with hashCode returning 0 for
		// a null id.
		if (id == null) {
			if (oid != null)
				return false;
		} else if (!id.equals(oid))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the id alone, so objects that equals treats as equal always share a hash code.
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "AttributeMetadata [name=" + name + ", sasName=" + sasName + ", description=" + description + ", ordering=" + ordering + ", dataType=" + dataType + ", length=" + length
				+ ", valueList=" + valueList + ", keySequence=" + keySequence + ", sortSequence=" + sortSequence + ", isRequired=" + required + ", isDerived=" + derived + ", contributesToDefine="
				+ contributesToDefine + ", " + "mustBeUnique=" + mustBeUnique + ", logicalType=" + logicalType + ", scope=" + scope + ", state=" + state + ", derived=" + derived + ", help=" + help
				+ "]";
	}
}
