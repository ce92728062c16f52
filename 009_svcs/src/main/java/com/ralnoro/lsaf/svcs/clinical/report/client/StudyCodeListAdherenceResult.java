/*
 * Carries one code list adherence row: the inherited compare data plus the name and version of a
 * global dictionary. Equality and hashing come from the superclass alone.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCodeListAdherenceResult extends CodeListCompareResult {

	private static final long serialVersionUID = 1L;

	private String globalDictionaryName;
	private String globalDictionaryVersion;

	/**
	 * In this parameter list the two dictionary values sit between status and codedValue, and this
	 * class keeps them. The other eight values are passed on to the superclass in its own order.
	 */
	public StudyCodeListAdherenceResult(int row, String shortName, String referenceName, String status,
			String globalDictionaryName, String globalDictionaryVersion,
			String codedValue, String attribute, String referenceAttributeValue, String compareAttributeValue) {
		super(row, shortName, referenceName, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
		this.globalDictionaryName = globalDictionaryName;
		this.globalDictionaryVersion = globalDictionaryVersion;
	}

	/**
	 * @return the globalDictionary
	 */
	public String getGlobalDictionary() {
		// Returns the globalDictionaryName field, and both this getter and its setter leave the
		// word Name out of their names.
		return globalDictionaryName;
	}

	/**
	 * @param globalDictionary the globalDictionary to set
	 */
	public void setGlobalDictionary(String globalDictionary) {
		this.globalDictionaryName = globalDictionary;
	}

	/**
	 * @return the globalDictionaryVersion
	 */
	public String getGlobalDictionaryVersion() {
		return globalDictionaryVersion;
	}

	/**
	 * @param globalDictionaryVersion the globalDictionaryVersion to set
	 */
	public void setGlobalDictionaryVersion(String globalDictionaryVersion) {
		this.globalDictionaryVersion = globalDictionaryVersion;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
