/*
 * Holds one code list comparison row tagged with its study and the reference and compare
 * dictionary names, and sorts such rows by study, then short name.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareCodeListsResult extends CodeListCompareResult {
	private static final long serialVersionUID = 1L;

	private String studyName;
	private String referenceDictionaryName;
	private String compareDictionaryName;
	
	
	public StudyCompareCodeListsResult(String studyName, String shortName, String name, String referenceDictionary,
			String compareDictionary, String status, String codedValue, String attribute,
			String referenceAttributeValue, String compareAttributeValue) {
		// The first superclass argument is fixed at 0; the three extra names are stored only in
		// this class.
		super(0, shortName, name, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
		this.studyName = studyName;
		this.referenceDictionaryName = referenceDictionary;
		this.compareDictionaryName = compareDictionary;
	}
	
	
	/**
	 * Hashing and equality stay those of the superclass, so results differing only in study or
	 * dictionary names count as equal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
	}

	

	public String getReferenceDictionaryName() {
		return referenceDictionaryName;
	}

	public void setReferenceDictionaryName(String referenceDictionaryName) {
		this.referenceDictionaryName = referenceDictionaryName;
	}

	public String getCompareDictionaryName() {
		return compareDictionaryName;
	}

	public void setCompareDictionaryName(String compareDictionaryName) {
		this.compareDictionaryName = compareDictionaryName;
	}

	@Override
    public int compareTo(CodeListCompareResult otherObj) {
        // Study results order by study name, then short name: studies "A" and "B" give a negative
        // result; with equal studies, short names "AE" and "CM" do too. Study names must be
        // non-null.
        if (otherObj instanceof StudyCompareCodeListsResult) {
        	StudyCompareCodeListsResult other = (StudyCompareCodeListsResult) otherObj;
            int result = this.getStudyName().compareTo(other.getStudyName());
            if (result == 0) {
            	result = getShortName().compareTo(other.getShortName());
            }
            return result; 
        } else {
            return super.compareTo(otherObj);            
        }
    }
	
}
