package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One VLM entry, made of its descriptor fields (id, table, column, where clause) plus the
 * attribute values defined by the model.
 */
public class Vlm extends VlmDescriptor {

  private static final long serialVersionUID = 1L;

  /**
   * Starts empty rather than null; it only becomes null if setAttributes is given null.
   */
  private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>();

  public Vlm() {
    // Default constructor
  }

  public Vlm(String id, String tableName, String columnName, String whereClause) {
    super(id, tableName, columnName, whereClause);
  }

  /**
   * {@link StandardAttributeValue} that may be defined for this VLM object
   * 
   * @return the list of attribute values
   */
  public List<StandardAttributeValue> getAttributes() {
    // Returns the stored list itself, so caller changes alter this object.
    return attributes;
  }

  /**
   * Set the list of {@link StandardAttributeValue}s for this VLM object
   * 
   * @param attributes the list of attribute values
   */
  public void setAttributes(List<StandardAttributeValue> attributes) {
    this.attributes = attributes;
  }

  /**
   * Equality and hashing are those of VlmDescriptor alone; the attribute list plays no part in
   * either.
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }


}
