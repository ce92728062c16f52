/*
 * Holds the outcome of comparing two TLFs as plain mutable fields: a name, paired from and to
 * values for name, id and identifier, and a set of attribute differences. Nothing here fills or
 * checks any field; the code doing the comparison decides which ones are set.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;

import java.io.Serializable;
import java.util.Set;

/**
 * The differences between two TLFs: changed name or identifier and changed attributes. The name stays null when
 * nothing differs; the from and to names (identifiers) are set when they differ.
 */
public class TlfDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from fromName and toName; only the setters decide what it holds.
	 */
	private String name;
	private String fromName;
	private String toName;
	private String fromId;
	private String toId;
	private String fromIdentifier;
	private String toIdentifier;
	/**
	 * Starts null and is never initialized here, so readers must handle null until
	 * setAttributesDiff is called.
	 */
	private Set<AttributeDiff> attributesDiff;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getFromIdentifier() {
		return fromIdentifier;
	}

	public void setFromIdentifier(String fromIdentifier) {
		this.fromIdentifier = fromIdentifier;
	}

	public String getToIdentifier() {
		return toIdentifier;
	}

	public void setToIdentifier(String toIdentifier) {
		this.toIdentifier = toIdentifier;
	}

	public Set<AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(Set<AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}
}
