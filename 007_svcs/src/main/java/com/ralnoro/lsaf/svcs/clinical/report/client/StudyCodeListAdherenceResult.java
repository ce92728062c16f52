/*
 * Extends a code list comparison row with the name and version of a global dictionary, for the
 * code list adherence report. Ordering and equality come unchanged from the parent, so rows still
 * sort by short name alone.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCodeListAdherenceResult extends CodeListCompareResult {
  private static final long serialVersionUID = 1L;
  private String globalDictionaryName;
  private String globalDictionaryVersion;
  
  /**
   * The global dictionary and its version come between status and coded value here, while the
   * parent constructor takes coded value straight after status. Keep the argument order in mind
   * when calling it.
   */
  public StudyCodeListAdherenceResult(int row, String shortName, String name, String status,
      String globalDictionary, String globalDictionaryVersion, String codedValue, String attribute,
      String referenceAttributeValue, String compareAttributeValue) {
    super(row, shortName, name, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
    globalDictionaryName = globalDictionary;
    this.globalDictionaryVersion = globalDictionaryVersion;
  }
  
  /**
   * The getter and setter are named without "Name" even though the field is globalDictionaryName.
   * Bean-style tools therefore see a property called globalDictionary.
   */
  public String getGlobalDictionary() {
    return globalDictionaryName;
  }
  
  public void setGlobalDictionary(String globalDictionary) {
    globalDictionaryName = globalDictionary;
  }
  
  public String getGlobalDictionaryVersion() {
    return globalDictionaryVersion;
  }
  
  public void setGlobalDictionaryVersion(String globalDictionaryVersion) {
    this.globalDictionaryVersion = globalDictionaryVersion;
  }
}
