/*
 * Immutable record of one attribute change that belongs to an audit entry. AuditHelper builds
 * these from the client details, and AuditService.getAuditEntryDetails returns them as a list.
 */
package com.ralnoro.hls.security.audit;

import java.io.Serializable;

/**
 * One attribute change recorded by an audit entry: the attribute and its old and new values.
 */
public class AuditEntryDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Links this change back to its AuditEntry by that entry's identifier.
	 */
	private final String auditEntryIdentifier;
	private final String attributeType;
	private final String attributeIdentifier;
	private final String attributeName;
	/**
	 * Old and new values are kept as plain strings, whatever the type of the attribute.
	 */
	private final String oldValue;
	private final String newValue;

	public AuditEntryDetail(String auditEntryIdentifier, String attributeType, String attributeIdentifier, String attributeName, String oldValue, String newValue) {
		this.auditEntryIdentifier = auditEntryIdentifier;
		this.attributeType = attributeType;
		this.attributeIdentifier = attributeIdentifier;
		this.attributeName = attributeName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getAuditEntryIdentifier() {
		return auditEntryIdentifier;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public String getAttributeIdentifier() {
		return attributeIdentifier;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}
}
