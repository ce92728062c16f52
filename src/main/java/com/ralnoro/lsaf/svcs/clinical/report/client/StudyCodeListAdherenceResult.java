/*
 * Adds the name of a global dictionary to a code list compare result, for one study code list
 * adherence row.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCodeListAdherenceResult extends CodeListCompareResult {

	private static final long serialVersionUID = 1L;

	private String globalDictionaryName;

	/**
	 * Boxes row with Integer.valueOf and passes every other argument except globalDictionaryName
	 * to the superclass constructor, in the same order.
	 */
	public StudyCodeListAdherenceResult(int row, String shortName, String name, String status, String globalDictionaryName, String codedValue, String attribute, String referenceAttributeValue, String compareAttributeValue) {
		super(Integer.valueOf(row), shortName, name, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
		this.globalDictionaryName = globalDictionaryName;
	}
	
	public String getGlobalDictionary() {
		return globalDictionaryName;
	}
	
	public void setGlobalDictionary(String globalDictionary) {
		this.globalDictionaryName = globalDictionary;
	}

}
