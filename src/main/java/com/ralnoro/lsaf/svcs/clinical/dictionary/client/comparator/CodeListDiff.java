/*
 * Carries the result of comparing two code lists: the term-by-term comparison, the comparison of
 * the lists' own attributes, and the names and ids of both sides. It only holds state, through
 * plain getters and setters, with no comparison logic of its own.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.io.Serializable;

public class CodeListDiff implements Serializable{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Exposed through getTermDiffs and setTermDiffs, whose names differ from the field. Its
	 * elements pair Term values with the TermDiff type that Term.getDiff produces.
	 */
	private StandardCollectionDiff<Term, TermDiff> termDiff;
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;
	/**
	 * A single short name, kept apart from fromShortName and toShortName, which hold one value for
	 * each compared side.
	 */
	private String shortName;
	private String name;    
	
	private String fromShortName;
	private String toShortName;
	
	/**
	 * Ids of the two compared sides, in the same from/to pairing as the short names.
	 */
	private String fromId;
	private String toId;

	public StandardCollectionDiff<Term, TermDiff> getTermDiffs() {
		return termDiff;
	}

	public void setTermDiffs(StandardCollectionDiff<Term, TermDiff> termDiffs) {
		this.termDiff = termDiffs;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFromShortName() {
		return fromShortName;
	}

	public void setFromShortName(String fromShortName) {
		this.fromShortName = fromShortName;
	}

	public String getToShortName() {
		return toShortName;
	}

	public void setToShortName(String toShortName) {
		this.toShortName = toShortName;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
