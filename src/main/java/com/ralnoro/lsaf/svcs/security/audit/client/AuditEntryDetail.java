/*
 * Holds one changed attribute of an audit entry: its type, identifier and name, the old and new
 * values as strings, and the key of the entry it belongs to. The constructors fill in the
 * attribute and its values and leave the entry key to be set later. Each Id and Identifier
 * accessor pair reads or writes the same field.
 */
package com.ralnoro.lsaf.svcs.security.audit.client;

import java.io.Serializable;

/**
 * A change recorded by an audit entry: the attribute changed, with its old and new values.
 */
public class AuditEntryDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key of the audit entry this change belongs to; setAuditEntryId and setAuditEntryIdentifier
	 * both write it.
	 */
	private String auditEntryId;

	private String attributeType;

	private String attributeIdentifier;

	private String attributeName;

	private String oldValue;

	private String newValue;

	public AuditEntryDetail() {
	}

	/**
	 * Leaves the attribute type and identifier null, for a change known only by its attribute
	 * name.
	 */
	public AuditEntryDetail(final String attributeName, final String oldValue, final String newValue) {
		this.attributeName = attributeName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public AuditEntryDetail(final String attributeType, final String attributeIdentifier, final String attributeName, final String oldValue, final String newValue) {
		this.attributeType = attributeType;
		this.attributeIdentifier = attributeIdentifier;
		this.attributeName = attributeName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getAuditEntryId() {
		return auditEntryId;
	}

	public void setAuditEntryId(final String auditEntryId) {
		this.auditEntryId = auditEntryId;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(final String attributeType) {
		this.attributeType = attributeType;
	}

	public String getAttributeIdentifier() {
		return attributeIdentifier;
	}

	public void setAttributeIdentifier(final String attributeIdentifier) {
		this.attributeIdentifier = attributeIdentifier;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(final String attributeName) {
		this.attributeName = attributeName;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(final String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(final String newValue) {
		this.newValue = newValue;
	}

	/**
	 * Writes the same field as setAuditEntryId.
	 */
	public void setAuditEntryIdentifier(final String auditEntryIdentifier) {
		this.auditEntryId = auditEntryIdentifier;
	}

	/**
	 * @return the identifier of the attribute; same as {@link #getAttributeIdentifier()}
	 */
	public String getAttributeId() {
		return attributeIdentifier;
	}

	/**
	 * Writes the field that both getAttributeIdentifier and getAttributeId return.
	 */
	public void setAttributeId(final String attributeId) {
		this.attributeIdentifier = attributeId;
	}
}
