/*
 * Holds the result of comparing two study code lists as plain mutable state: a collection diff
 * over their terms, a collection diff over their attributes, short names and two ids. It has no
 * logic of its own, so whatever builds the diff fills each field through its setter, and any field
 * left unset reads back as null.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;

/** 
 * A diff between two study code lists 
 *
 */
public class StudyCodeListDiff {
	/**
	 * Read and written through getTermDiffs and setTermDiffs, whose plural names differ from this
	 * field's name; the getter returns the same instance that was set.
	 */
	private StandardCollectionDiff<StudyTerm, TermDiff> termDiff;
	private String shortName;
	private String fromShortName;
	private String toShortName;
	/**
	 * firstId and secondId are stored independently, with no check that they differ or that either
	 * is non-null.
	 */
	private String firstId;
	private String secondId;
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;

	public StandardCollectionDiff<StudyTerm, TermDiff> getTermDiffs() {
		return termDiff;
	}

	public void setTermDiffs(StandardCollectionDiff<StudyTerm, TermDiff> termDiffs) {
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

	public String getFirstId() {
		return firstId;
	}

	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(
			StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

}
