package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;

import java.io.Serializable;

/**
 * Represents difference between 2 code lists
 * 
 */
public class StudyCodeListDiff implements Serializable {
	
	/**
	 * Instances are Serializable. Keep this value while the field layout stays compatible, or
	 * diffs serialized earlier will fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	// collection of all terms
	private StandardCollectionDiff<StudyTerm, TermDiff> termDiff;
	
	// code list short name
	private String shortName;

	// first and second version code list name
	private String name;
	
	// version ids
	private String fromShortName;
	private String toShortName;
	/**
	 * The first/second fields, like the from/to fields, are set independently. Nothing here keeps
	 * a pair consistent.
	 */
	private String firstId;
	private String secondId;
	/**
	 * The origin and priority ints default to 0 when never set, so a 0 cannot be told apart from
	 * an unset value.
	 */
	private int firstOrigin;
	private int secondOrigin;
	private int firstPriority;
	private int secondPriority;
	private String fromDictionaryId;
	private String toDictionaryId;
	
	// collection of diff user or extension attributes
	private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;

	/**
	 * This accessor pair exposes the bean property termDiffs, although the field is named
	 * termDiff. Tools that bind by property name see termDiffs.
	 */
	public StandardCollectionDiff<StudyTerm, TermDiff> getTermDiffs() {
		return termDiff;
	}

	public void setTermDiffs(StandardCollectionDiff<StudyTerm, TermDiff> termDiffs) {
		this.termDiff = termDiffs;
	}

	/**
	 * Get code list short name
	 * @return code list short name 
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * Set code list short name
	 * @param shortName
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	/**
	 * Get fromShortName
	 * @return fromShortName
	 */
	public String getFromShortName() {
		return fromShortName;
	}

	/**
	 * Set fromShortName
	 * @param fromShortName
	 */
	public void setFromShortName(String fromShortName) {
		this.fromShortName = fromShortName;
	}
	
	/**
	 * Get toShortName
	 * @return toShortName
	 */
	public String getToShortName() {
		return toShortName;
	}

	/**
	 * Set toShortName
	 * @param toShortName
	 */
	public void setToShortName(String toShortName) {
		this.toShortName = toShortName;
	}
	
	/**
	 * Get Id of first version
	 * @return id
	 */
	public String getFirstId() {
		return firstId;
	}
	
	/**
	 * Set Id of first version
	 * @param firstId
	 */
	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}
	
	/**
	 * get Id of second version
	 * @return id
	 */
	public String getSecondId() {
		return secondId;
	}

	/**
	 * Set Id of second version
	 * @param secondId
	 */
	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}
	
	/**
	 * return collection of attributes difference
	 * @return collection of attributes difference
	 */
	public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}
	
	/**
	 * Set attribute difference collection
	 * @param attributesDiff
	 */
	public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
		// Keeps the given reference, so later changes the caller makes to that collection show
		// through the getter.
		this.attributesDiff = attributesDiff;
	}

	
	/**
	 * get difference between names
	 * @return difference between names
	 */
	public String getName() {
		// Returns the stored string exactly as set. This class does no comparison of its own.
		return name;
	}
	
	/**
	 * Set difference between names 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getFirstPriority() {
		return firstPriority;
	}

	public void setFirstPriority(int firstPriority) {
		this.firstPriority = firstPriority;
	}

	public int getSecondPriority() {
		return secondPriority;
	}

	public void setSecondPriority(int secondPriority) {
		this.secondPriority = secondPriority;
	}

	public int getFirstOrigin() {
		return firstOrigin;
	}

	public void setFirstOrigin(int firstOrigin) {
		this.firstOrigin = firstOrigin;
	}

	public int getSecondOrigin() {
		return secondOrigin;
	}

	public void setSecondOrigin(int secondOrigin) {
		this.secondOrigin = secondOrigin;
	}

	public String getFromDictionaryId() {
		return fromDictionaryId;
	}

	public void setFromDictionaryId(String fromDictionaryId) {
		this.fromDictionaryId = fromDictionaryId;
	}

	public String getToDictionaryId() {
		return toDictionaryId;
	}

	public void setToDictionaryId(String toDictionaryId) {
		this.toDictionaryId = toDictionaryId;
	}

}
