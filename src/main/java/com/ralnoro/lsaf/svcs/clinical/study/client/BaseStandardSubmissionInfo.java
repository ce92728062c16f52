package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.io.Serializable;
import java.util.Set;

/**
 * Represents a base standard a study is based on. Basic representation
 * with optional submission name.
 *
 */
public class BaseStandardSubmissionInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String baseStandardName;
  private String standardSubmissionName;
  private Set<String> versions;
  
  /**
   * Creates an empty BaseStandardSubmissionInfo instance.
   */
  public BaseStandardSubmissionInfo() {}

  /**
   * Creates a BaseStandardSubmissionInfo instance with the passed in base
   * standard name, standard submission name and versions.
   * 
   * @param baseStandardName the name of the base standard
   * @param standardSubmissionName the name of the base standard submission. Can be null
   * @param versions the set of versions
   */
  public BaseStandardSubmissionInfo(String baseStandardName, String standardSubmissionName, Set<String> versions) {
    this.baseStandardName = baseStandardName;
    this.standardSubmissionName = standardSubmissionName;
    // The set is stored as passed, not copied, so later changes the caller makes to it show up in
    // this object.
    this.versions = versions;
  }
  
  /**
   * Returns the base standard name. E.g SEND
   * 
   * @return the base standard name
   */
  public String getBaseStandardName() {
    return baseStandardName;
  }
  
  /**
   * Sets the base standard name.
   * 
   * @param baseStandardName the base standard name
   */
  public void setBaseStandardName(String baseStandardName) {
    this.baseStandardName = baseStandardName;
  }
  
  /**
   * Gets the base standard submission name. E.g studydeff. The standard submission name can be null.
   * 
   * @return the base standard submission name or null if not set
   */
  public String getStandardSubmissionName() {
    return standardSubmissionName;
  }

  /**
   * Sets the base standard submission name. E.g studydeff.
   * 
   * @param standardSubmissionName the base standard submission name 
   */
  public void setStandardSubmissionName(String standardSubmissionName) {
    this.standardSubmissionName = standardSubmissionName;
  }
  
  /**
   * The set of all versions this combination of standard name and standard submission is referenced from within this study.
   * @return the set
   */
  public Set<String> getVersions() {
    // Returns the held set itself; changing it changes this object.
    return versions;
  }
  
  /**
   * The set of all versions this combination of standard name and standard submission is referenced from within this study.
   * 
   * @param versions the set of versions
   */
  public void setVersions(Set<String> versions) {
    this.versions = versions;
  } 

  /**
   * Only the base standard name is hashed, which keeps this consistent with equals. A null name
   * gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((baseStandardName == null) ? 0 : baseStandardName.hashCode());
    return result;
  }

  /**
   * Equality uses the base standard name alone. Instances that differ only in submission name or
   * versions are equal, so a HashSet keeps just one of them. Two null names are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires an exact class match, so a subclass instance never equals a base instance.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BaseStandardSubmissionInfo other = (BaseStandardSubmissionInfo) obj;
    if (baseStandardName == null) {
      if (other.baseStandardName != null) {
        return false;
      }
    } else if (!baseStandardName.equals(other.baseStandardName)) {
      return false;
    }
    return true;
  }

  /**
   * Shows all three fields, although equality looks only at the base standard name.
   */
  @Override
  public String toString() {
    return "BaseStandardSubmissionInfo [baseStandardName=" + baseStandardName
        + ", standardSubmissionName=" + standardSubmissionName
        + ", versions=" + versions + "]";
  }
}
