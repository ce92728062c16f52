/*
 * Describes one attribute of a Type: its id, display name, value kind, flags and display order.
 * parseAttributeValue turns a raw value into the Serializable form that matches attributeType.
 * toAttribute wraps that result into an Attribute that carries this definition's editable flag.
 * Definitions sort by order and then by name, while equals and hashCode use only the id, so
 * sorting and identity use different keys.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.Date;

/** Defines an attribute that is part of a {@link Type} */
public class AttributeDefinition implements Serializable, Comparable<AttributeDefinition> {

  /** Default order for the base extended attribute definitions */
  public static final int DEFAULT_BASE_EXTENDED_ATTRIBUTE_ORDER = 400;

  /** Default order for the extended attribute definitions */
  public static final int DEFAULT_EXTENDED_ATTRIBUTE_ORDER = 500;

  /** Default order for the attribute definitions */
  public static final int DEFAULT_ATTRIBUTE_ORDER = 0;

  private static final long serialVersionUID = 1L;

  //@formatter:off
  public enum AttributeType { LONG, STRING, DATE, BOOLEAN }
  //@formatter:on

  private String id;
  private String name;
  private boolean required;
  private boolean editable;
  private boolean multiple;
  private boolean searchable;
  private boolean auditable;
  private boolean extended;
  private boolean confidential;
  /**
   * Unlike the other flags, which default to false, versioned starts as true. The shorter
   * constructors leave it true; only the full constructor, the copy constructor and setVersioned
   * change it.
   */
  private boolean versioned = true;
  private String declaringTypeId;
  private AttributeType attributeType;
  private String logicalType;
  /**
   * None of the parameterised constructors except the copy constructor sets order, so those
   * definitions keep 0 until setOrder is called.
   */
  private int order = DEFAULT_ATTRIBUTE_ORDER;

  public AttributeDefinition() {}

  /**
   * The short constructors leave name null; compareTo places null names before named ones when the
   * orders tie.
   */
  public AttributeDefinition(String id, AttributeType attributeType) {
    this.id = id;
    this.attributeType = attributeType;
  }

  public AttributeDefinition(String id, AttributeType attributeType, boolean editable) {
    this.id = id;
    this.attributeType = attributeType;
    this.editable = editable;
  }

  public AttributeDefinition(String id, AttributeType attributeType, boolean multiple, boolean editable) {
    this.id = id;
    this.attributeType = attributeType;
    this.multiple = multiple;
    this.editable = editable;
  }

  public AttributeDefinition(String id, AttributeType attributeType, boolean multiple, boolean editable, boolean auditable, boolean extended) {
    this.id = id;
    this.attributeType = attributeType;
    this.multiple = multiple;
    this.editable = editable;
    this.auditable = auditable;
    this.extended = extended;
  }

  public AttributeDefinition(String id, String name, boolean required, boolean editable, boolean multiple, String declaringTypeId,
      AttributeType attributeType, String logicalType, boolean searchable, boolean auditable, boolean extended, boolean confidential, boolean versioned) {
    this.name = name;
    this.id = id;
    this.required = required;
    this.editable = editable;
    this.multiple = multiple;
    this.searchable = searchable;
    this.auditable = auditable;
    this.extended = extended;
    this.confidential = confidential;
    this.declaringTypeId = declaringTypeId;
    this.attributeType = attributeType;
    this.logicalType = logicalType;
    this.versioned = versioned;
  }

  /**
   * Copies field by field, including order, so any new field must be added here as well. A null
   * argument throws NullPointerException.
   */
  public AttributeDefinition(AttributeDefinition attributeDefinition) {
    this.name = attributeDefinition.getName();
    this.id = attributeDefinition.getId();
    this.required = attributeDefinition.isRequired();
    this.editable = attributeDefinition.isEditable();
    this.multiple = attributeDefinition.isMultiple();
    this.searchable = attributeDefinition.isSearchable();
    this.auditable = attributeDefinition.isAuditable();
    this.extended = attributeDefinition.isExtended();
    this.confidential = attributeDefinition.isConfidential();
    this.declaringTypeId = attributeDefinition.getDeclaringTypeId();
    this.attributeType = attributeDefinition.getAttributeType();
    this.logicalType = attributeDefinition.getLogicalType();
    this.versioned = attributeDefinition.isVersioned();
    this.order = attributeDefinition.getOrder();
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return this.id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setDeclaringTypeId(String declaringTypeId) {
    this.declaringTypeId = declaringTypeId;
  }

  public String getDeclaringTypeId() {
    return this.declaringTypeId;
  }

  public void setAttributeType(AttributeType attributeType) {
    this.attributeType = attributeType;
  }

  public AttributeType getAttributeType() {
    return this.attributeType;
  }

  public void setLogicalType(String logicalType) {
    this.logicalType = logicalType;
  }

  public String getLogicalType() {
    return this.logicalType;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean isRequired() {
    return required;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public void setSearchable(boolean searchable) {
    this.searchable = searchable;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public void setAuditable(boolean auditable) {
    this.auditable = auditable;
  }

  public boolean isAuditable() {
    return auditable;
  }

  public void setExtended(boolean extended) {
    this.extended = extended;
  }

  public boolean isExtended() {
    return extended;
  }

  public void setConfidential(boolean confidential) {
    this.confidential = confidential;
  }

  public boolean isConfidential() {
    return confidential;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public boolean isVersioned() {
    return versioned;
  }

  public void setVersioned(boolean versioned) {
    this.versioned = versioned;
  }

  /** Returns the attribute value by trying to cast to the attribute type */
  public Serializable parseAttributeValue(final Object value) {
    if (value == null) {
      return null;
    }

    final AttributeType type = this.attributeType;

    // Without a type the value is kept as text, as for STRING.
    if (type == null) {
      // Any object is accepted here, and its toString() becomes the value.
      return value.toString();
    }
    switch (type) {
      case DATE:
        // A date is kept. Otherwise expects epoch milliseconds as text. For example, "0" becomes
        // 1970-01-01T00:00Z. Text such as "2020-01-01" throws NumberFormatException.
        return value instanceof Date ? (Date) value : new Date(Long.parseLong(value.toString()));
      // Parses the text as a signed decimal long: "42" becomes 42L, while "4.2" or "abc" throws
      // NumberFormatException.
      case LONG:
        return Long.parseLong(value.toString());
      // Never throws. Only "true", in any letter case, gives true; "yes" or "1" gives false.
      case BOOLEAN:
        return Boolean.parseBoolean(value.toString());
      default:
        // String case
        return value.toString();
    }
  }

  /** Creates an attribute with the given name and the parsed value */
  public Attribute toAttribute(final String name, final Object value) {
    // The given name is used rather than this definition's id or name. A parse failure propagates
    // from setValue, and no attribute is returned.
    final Attribute a = new Attribute();
    a.setName(name);
    a.setValue(this.parseAttributeValue(value));
    a.setEditable(this.editable);
    return a;
  }

  @Override
  public int compareTo(final AttributeDefinition ad) {
    // A lower order sorts first, for example 400 before 500. On a tie, names decide, with null
    // names first and two null names equal.
    if (this.order < ad.order) {
      // This attributeDefinition must precede ad
      return -1;
    } else if (ad.order < this.order) {
      // ad must precede this attributeDefinition
      return 1;
    } else if (this.order == ad.order) {

      if ((this.name == null) && (ad.getName() == null)) {
        return 0;
      } else if (this.name == null) {
        return -1;
      } else {
        if (ad.name == null) {
          return 1;
        }
        // else, fall down to the last return
      }
    }
    // Reached only when the orders are equal and both names are non-null. String.compareTo is case
    // sensitive, so "Zeta" sorts before "alpha". Two definitions with different ids but the same
    // order and name compare as 0 here, although equals says they differ, so a sorted set built on
    // this ordering keeps only one of them.
    return this.name.compareTo(ad.getName());
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the id contributes, which matches equals; a null id yields 31.
    result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so a subclass instance is never equal to a plain AttributeDefinition with
    // the same id.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AttributeDefinition other = (AttributeDefinition) obj;
    if (this.id == null) {
      if (other.id != null) {
        return false;
      }
    } else if (!this.id.equals(other.id)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "AttributeDefinition [id=" + this.id + ", name=" + this.name + "]";
  }
}
