/*
 * Holds what Term.getDiff finds between two terms: the attribute comparison plus the coded values
 * and ids of both sides. It has no logic of its own.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.io.Serializable;

public class TermDiff implements Serializable{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Term.getDiff sets this on every diff, even when no attribute differs.
	 */
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;
	/**
	 * Term.getDiff sets this to the first term's coded value whenever the coded values or any
	 * attribute differ; otherwise it stays null.
	 */
	private String codedValue;
	/**
	 * Set only when the two coded values differ, to the first and the second term's value
	 * respectively.
	 */
	private String fromCodedValue;
	private String toCodedValue;
	
	/**
	 * Set together with codedValue, to the ids of the first and the second term.
	 */
	private String fromId;
	private String toId;

	public String getCodedValue() {
		return codedValue;
	}

	public void setCodedValue(String codedValue) {
		this.codedValue = codedValue;
	}

	public String getFromCodedValue() {
		return fromCodedValue;
	}

	public void setFromCodedValue(String fromCodedValue) {
		this.fromCodedValue = fromCodedValue;
	}

	public String getToCodedValue() {
		return toCodedValue;
	}

	public void setToCodedValue(String toCodedValue) {
		this.toCodedValue = toCodedValue;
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

	public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

	
}
