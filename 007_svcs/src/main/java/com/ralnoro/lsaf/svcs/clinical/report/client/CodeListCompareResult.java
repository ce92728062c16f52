/*
 * Holds one row of a code list comparison: a row number, the code list's short name and name, a
 * status, a coded value, and one attribute with its reference and compare values. Instances sort
 * by short name, while equality stays object identity.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import java.io.Serializable;

public class CodeListCompareResult implements Serializable, Comparable<CodeListCompareResult> {
  
  private static final long serialVersionUID = 1L;
  
  private int row;
  private String shortName;
  private String referenceName;
  private String status;
  private String codedValue;
  private String attribute;
  private String referenceAttributeValue;
  private String compareAttributeValue;
  
  public CodeListCompareResult() {
  }
  
  /**
   * The row comes in as Integer and is unboxed into an int, so passing null throws
   * NullPointerException. The name argument is stored as referenceName.
   */
  public CodeListCompareResult(Integer row, String shortName, String name, String status,
      String codedValue, String attribute, String referenceAttributeValue, String compareAttributeValue) {
    this.row = row;
    this.shortName = shortName;
    referenceName = name;
    this.status = status;
    this.codedValue = codedValue;
    this.attribute = attribute;
    this.referenceAttributeValue = referenceAttributeValue;
    this.compareAttributeValue = compareAttributeValue;
  }
  
  public int getRow() {
    return row;
  }
  
  public void setRow(int row) {
    this.row = row;
  }
  
  public String getShortName() {
    return shortName;
  }
  
  public void setShortName(String shortName) {
    this.shortName = shortName;
  }
  
  public String getReferenceName() {
    return referenceName;
  }
  
  public void setReferenceName(String referenceName) {
    this.referenceName = referenceName;
  }
  
  public String getStatus() {
    return status;
  }
  
  public void setStatus(String status) {
    this.status = status;
  }
  
  public String getCodedValue() {
    return codedValue;
  }
  
  public void setCodedValue(String codedValue) {
    this.codedValue = codedValue;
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
  
  public void setReferenceAttributeValue(String baseAttributeValue) {
    referenceAttributeValue = baseAttributeValue;
  }
  
  public String getCompareAttributeValue() {
    return compareAttributeValue;
  }
  
  public void setCompareAttributeValue(String compareAttributeValue) {
    this.compareAttributeValue = compareAttributeValue;
  }
  
  @Override
  public String toString() {
    // The output begins with "CompareCodeListResultDescriptor", not the class name. Search logs
    // for that text.
    return "CompareCodeListResultDescriptor [row=" + row + ", ShortName=" + shortName + ", referenceName="
        + referenceName + ", status=" + status + ", codedValue=" + codedValue + ", attribute=" + attribute
        + ", referenceAttributeValue=" + referenceAttributeValue + ", compareAttributeValue=" + compareAttributeValue
        + "]";
  }
  
  @Override
  public boolean equals(Object obj) {
    // Delegates to Object, so two rows with identical field values are still unequal unless they
    // are the same instance.
    return super.equals(obj);
  }
  
  @Override
  public int hashCode() {
    return super.hashCode();
  }
  
  @Override
  public int compareTo(CodeListCompareResult o) {
    // Ordering uses only the short name and is case-sensitive, so "ae" sorts after "AE". A null
    // short name on either side throws NullPointerException. Two rows with the same short name
    // compare as 0 even though equals is false, so a TreeSet using this order keeps only one of
    // them.
    return getShortName().compareTo(o.getShortName());
  }
}
