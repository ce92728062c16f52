/*
 * Describes how one term differs between two versions of a code list, as a mutable serializable
 * bean. It holds a coded value, the coded values and ids on the from and to sides, and a
 * collection diff of the term's attribute values. No setter checks its input, so any field may be
 * null. The attribute diff has the same generic shape as the one CodeListDiff holds for the whole
 * code list.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;

import java.io.Serializable;

public class TermDiff implements Serializable {

  private static final long serialVersionUID = 1L;

  private String codedValue;

  /**
   * The from and to coded values are stored apart from codedValue and are set independently of it.
   */
  private String fromCodedValue;

  private String toCodedValue;

  private String fromId;

  private String toId;

  private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;

  public String getCodedValue() {
    return codedValue;
  }

  public void setCodedValue(String codedValue) {
    this.codedValue = codedValue;
  }

  public String getFromCodedValue() {
    return fromCodedValue;
  }

  public void setFromCodedValue(String fromCodedValue) {
    this.fromCodedValue = fromCodedValue;
  }

  public String getToCodedValue() {
    return toCodedValue;
  }

  public void setToCodedValue(String toCodedValue) {
    this.toCodedValue = toCodedValue;
  }

  public String getFromId() {
    return fromId;
  }

  public void setFromId(String fromId) {
    this.fromId = fromId;
  }

  public String getToId() {
    return toId;
  }

  public void setToId(String toId) {
    this.toId = toId;
  }

  public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
    return attributesDiff;
  }

  public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
    this.attributesDiff = attributesDiff;
  }
}
