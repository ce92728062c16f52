package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

import java.io.Serializable;

/**
 * Class for storing information pertaining to a code list change result.
  */
public class CodeListCompareResult implements Serializable, Comparable<CodeListCompareResult> {

  /**
   * Changing this value makes previously serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  
  private int row;
  
  private String shortName;
  private String referenceName;
  
  private String status;
  private String codedValue;
  private String attribute;
  
  private String referenceAttributeValue;
  private String compareAttributeValue;
    
  
  //----------------------------------
  // Constructors
  //----------------------------------
  
  
  public CodeListCompareResult() {
    // All text fields start null and row starts at 0 until the setters are called.
    super();
  }



  /**
   * Constructs a code list compare result from the supplied values.
   * 
   * @param row - which row in the table this relates to
   * @param shortName - the code list identifier
   * @param name - the reference name
   * @param status - diff status (similar, added, removed)
   * @param codedValue - the CodeListItem of the codelist / enum
   * @param attribute - name
   * @param referenceAttributeValue - base standard reference value
   * @param compareAttributeValue - compare standard reference value
   */
  public CodeListCompareResult(Integer row, String shortName, String name, String status,
                               String codedValue, String attribute, String referenceAttributeValue, String compareAttributeValue) {
    super();
    // row is a primitive int. Passing a null Integer here throws NullPointerException on unboxing.
    this.row = row;
    this.shortName = shortName;
    this.referenceName = name;
    this.status = status;
    this.codedValue = codedValue;
    this.attribute = attribute;
    this.referenceAttributeValue = referenceAttributeValue;
    this.compareAttributeValue = compareAttributeValue;
  }

  
 
  /**
   * 
   * @return row
   */
  public int getRow() {
    return row;
  }

  /**
   * Sets the row in the result set
   * @param row
   */
  public void setRow(int row) {
    this.row = row;
  }
  
  /**
   * 
   * @return shortName
   */
  public String getShortName() {
    return shortName;
  }
  
  /**
   * Sets the short name in the result set
   * @param shortName
   */
  public void setShortName(String shortName) {
    this.shortName = shortName;
  }
  
  /**
   * 
   * @return referenceName
   */
  public String getReferenceName() {
    return referenceName;
  }
  
  /**
   * Sets the name in the result set
   * @param name
   */
  public void setReferenceName(String name) {
    this.referenceName = name;
  }
  
  /**
   * 
   * @return status
   */
  public String getStatus() {
    return status;
  }
  
  /**
   * Sets the status in the result set
   * @param status
   */
  public void setStatus(String status) {
    this.status = status;
  }
  
  /**
   * 
   * @return codedValue
   */
  public String getCodedValue() {
    return codedValue;
  }
  
  /**
   * Sets the codedValue in the result set
   * @param codedValue
   */
  public void setCodedValue(String codedValue) {
    this.codedValue = codedValue;
  }
  
  /**
   * 
   * @return attribute
   */
  public String getAttribute() {
    return attribute;
  }
  
  /**
   * Sets the attribute in the result set
   * @param attribute
   */
  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }
  
  /**
   * 
   * @return referenceAttributeValue
   */
  public String getReferenceAttributeValue() {
    return referenceAttributeValue;
  }
  
  /**
   * Sets the baseAttributeValue in the result set
   * @param baseAttributeValue
   */
  public void setReferenceAttributeValue(String baseAttributeValue) {
    this.referenceAttributeValue = baseAttributeValue;
  }
  
  /**
   * 
   * @return compareAttributeValue
   */
  public String getCompareAttributeValue() {
    return compareAttributeValue;
  }

  /**
   * Sets the compareAttributeValue in the result set
   * @param compareAttributeValue
   */
  public void setCompareAttributeValue(String compareAttributeValue) {
    this.compareAttributeValue = compareAttributeValue;
  }
  
  
  //----------------------------------
  // CodeListCompareResult Methods
  //----------------------------------

  
  
  @Override
  public String toString() {
    return "CompareCodeListResultDescriptor [" + 
            "row=" + row + ", " +
            "ShortName=" + shortName + ", " +
            "referenceName=" + referenceName + ", " +
            "status=" + status + ", " +
            "codedValue=" + codedValue + ", " +
            "attribute=" + attribute + ", " +
            "referenceAttributeValue=" + referenceAttributeValue + ", " +
            "compareAttributeValue=" + compareAttributeValue + "]";
  }

  /**
   * Equality stays object identity. Two results with identical fields are not equal, and each
   * hashes separately in a HashSet.
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * Comparator used for ordering the code list compare result rows.
   * <br/>
   * Sorting is done by code list shortname, and if the shortnames are equal, the coded value
   */
  @Override
  public int compareTo(final CodeListCompareResult o) {
    // Ordering uses the short name first and the coded value only to break ties. Row, status,
    // attribute and the two values are ignored. compareTo can therefore return 0 for objects that
    // equals treats as different. A TreeSet or TreeMap would keep only one row per short name and
    // coded value pair, while a stable sort such as Collections.sort keeps tied rows in their
    // input order.
    int result = ComparableUtils.nullSafeCompareTo(getShortName(), o.getShortName());
    return result == 0 ? ComparableUtils.nullSafeCompareTo(getCodedValue(), o.getCodedValue()) : result;
  }

}
