/*
 * One row of a study comparison of analysis results metadata: the display name and identifier, the
 * result identifier, the dataset, and one attribute with its reference and compare values and a
 * status. The study name is handed to the parent. Ordering first asks the parent's compareTo and
 * then breaks ties field by field. Equality and hashing are left to the parent.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

public class StudyCompareAnalysisResultsMetadataResult extends StudyCompareResult implements
    Comparable<StudyCompareAnalysisResultsMetadataResult> {
  private static final long serialVersionUID = 1L;
  private String tlfName;
  private String tlfIdentifier;
  private String resultIdentifier;
  private String dataset;
  private String status;
  private String attribute;
  private String referenceAttributeValue;
  private String compareAttributeValue;
  
  /**
   * The displayIdentifier argument is stored as tlfIdentifier.
   */
  public StudyCompareAnalysisResultsMetadataResult(String studyName, String tlfName, String displayIdentifier,
      String resultIdentifier, String dataset, String status, String attribute, String referenceAttributeValue,
      String compareAttributeValue) {
    super(studyName);
    this.tlfName = tlfName;
    tlfIdentifier = displayIdentifier;
    this.resultIdentifier = resultIdentifier;
    this.dataset = dataset;
    this.status = status;
    this.attribute = attribute;
    this.referenceAttributeValue = referenceAttributeValue;
    this.compareAttributeValue = compareAttributeValue;
  }
  
  public String getTlfIdentifier() {
    return tlfIdentifier;
  }
  
  public void setTlfIdentifier(String displayIdentifier) {
    tlfIdentifier = displayIdentifier;
  }
  
  public String getResultIdentifier() {
    return resultIdentifier;
  }
  
  public void setResultIdentifier(String resultIdentifier) {
    this.resultIdentifier = resultIdentifier;
  }
  
  public String getDataset() {
    return dataset;
  }
  
  public void setDataset(String dataset) {
    this.dataset = dataset;
  }
  
  public String getStatus() {
    return status;
  }
  
  public void setStatus(String status) {
    this.status = status;
  }
  
  public String getAttribute() {
    return attribute;
  }
  
  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }
  
  public String getReferenceAttributeValue() {
    return referenceAttributeValue;
  }
  
  public void setReferenceAttributeValue(String referenceAttributeValue) {
    this.referenceAttributeValue = referenceAttributeValue;
  }
  
  public String getCompareAttributeValue() {
    return compareAttributeValue;
  }
  
  public void setCompareAttributeValue(String compareAttributeValue) {
    this.compareAttributeValue = compareAttributeValue;
  }
  
  @Override
  public int compareTo(StudyCompareAnalysisResultsMetadataResult other) {
    // The parent's ordering decides first. The fields here are checked only when it returns 0.
    int result = super.compareTo(other);
    if (result == 0) {
      // Ties fall through in a fixed order: display name, display identifier, result identifier,
      // dataset, then attribute. For example, with the parent returning 0 and both names "T14",
      // the identifiers "14.1" and "14.2" give a negative result and the dataset is never
      // compared. Status and the two attribute values are never compared. Each comparison is
      // case-sensitive, and any null among the compared fields throws NullPointerException once it
      // is reached.
      result = getTlfName().compareTo(other.getTlfName());
      if (result == 0) {
        result = getTlfIdentifier().compareTo(other.getTlfIdentifier());
        if (result == 0) {
          result = getResultIdentifier().compareTo(other.getResultIdentifier());
          if (result == 0) {
            result = getDataset().compareTo(other.getDataset());
            if (result == 0) {
              result = getAttribute().compareTo(other.getAttribute());
            }
          }
        }
      }
    }
    return result;
  }
  
  @Override
  public int hashCode() {
    // Hashing and equality come straight from the parent, so the fields declared here play no part
    // in them.
    return super.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
  
  public String getTlfName() {
    return tlfName;
  }
  
  public void setTlfName(String tlfName) {
    this.tlfName = tlfName;
  }
}
