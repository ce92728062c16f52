/*
 * Holds the outcome of comparing two study code lists: a collection diff of terms, a collection
 * diff of attribute values, three short names and two ids. It is a plain mutable bean, so every
 * field stays null until its setter is called, and nothing here computes or checks a diff.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;

public class StudyCodeListDiff {
	/**
	 * The accessors for this field are named getTermDiffs and setTermDiffs, so bean tools that map
	 * by accessor name see a property called termDiffs, not termDiff.
	 */
	private StandardCollectionDiff<StudyTerm, TermDiff> termDiff;

	/**
	 * The setters keep shortName, fromShortName and toShortName independent, so the caller must
	 * fill each one itself.
	 */
	private String shortName;
	private String fromShortName;
	private String toShortName;

	private String firstId;
	private String secondId;

	/**
	 * Uses the same StandardCollectionDiff type as the term diff, but with StandardAttributeValue
	 * entries and AttributeDiff changes.
	 */
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;

	public StandardCollectionDiff<StudyTerm, TermDiff> getTermDiffs() {
		return termDiff;
	}

	public void setTermDiffs(StandardCollectionDiff<StudyTerm, TermDiff> termDiffs) {
		termDiff = termDiffs;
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

	public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}

}
