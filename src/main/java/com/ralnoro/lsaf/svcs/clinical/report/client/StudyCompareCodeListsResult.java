/*
 * A code list comparison row for comparing studies. It adds the study name and the names of the
 * reference and compare dictionaries, and always passes row 0 to the parent. It declares its own
 * study-then-short-name ordering next to the short-name ordering it inherits.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareCodeListsResult extends CodeListCompareResult {
  private static final long serialVersionUID = 1L;
  private String studyName;
  private String referenceDictionaryName;
  private String compareDictionaryName;
  
  public StudyCompareCodeListsResult(String studyName, String shortName, String name, String referenceDictionary,
      String compareDictionary, String status, String codedValue, String attribute, String referenceAttributeValue,
      String compareAttributeValue) {
    // The row is fixed at 0 here, so any row number must be assigned afterwards through setRow.
    super(0, shortName, name, status, codedValue, attribute, referenceAttributeValue, compareAttributeValue);
    this.studyName = studyName;
    referenceDictionaryName = referenceDictionary;
    compareDictionaryName = compareDictionary;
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
  
  public int compareTo(StudyCompareCodeListsResult other) {
    int result = getStudyName().compareTo(other.getStudyName());
    if (result == 0)
      result = getShortName().compareTo(other.getShortName());
    return result;
  }
  
  @Override
  public int hashCode() {
    // Hashing and equality remain identity-based through the parent.
    return super.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
}
