/*
 * Carries one attribute change as text. The attribute's type, identifier and name are fixed once
 * built, while the old and new values can still be replaced afterwards. The three-argument
 * constructor passes null for type and identifier to the five-argument one.
 */
package com.ralnoro.lsaf.svcs.security.audit.server;

import java.io.Serializable;

/**
 * One change an audited action made: the attribute, with its type and identifier when known, and its old
 * and new values as text.
 */
public class AuditDetail implements Serializable {

	/**
	 * Java serialization checks this value when reading, so changing it makes previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private final String attributeType;
	private final String attributeIdentifier;
	private final String attributeName;
	/**
	 * Only the two value fields are non-final, which is why only they have setters.
	 */
	private String oldValue;
	private String newValue;

	public AuditDetail(final String attributeName, final String oldValue, final String newValue) {
		this(null, null, attributeName, oldValue, newValue);
	}

	public AuditDetail(final String attributeType, final String attributeIdentifier, final String attributeName,
			final String oldValue, final String newValue) {
		this.attributeType = attributeType;
		this.attributeIdentifier = attributeIdentifier;
		this.attributeName = attributeName;
		this.oldValue = oldValue;
		this.newValue = newValue;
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

	public void setOldValue(final String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(final String newValue) {
		this.newValue = newValue;
	}

	@Override
	public String toString() {
		// Both values are printed in full, and null fields appear as "null".
		return "AuditDetail [attributeType=" + attributeType + ", attributeIdentifier=" + attributeIdentifier
				+ ", attributeName=" + attributeName + ", oldValue=" + oldValue + ", newValue=" + newValue + "]";
	}
}
