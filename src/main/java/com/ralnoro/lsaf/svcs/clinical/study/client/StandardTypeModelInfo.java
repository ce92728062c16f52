/*
 * Groups model descriptions under one standard type string. An instance is built with only the
 * type, then models are added one at a time through addModelInfo or replaced whole by setModels.
 * Equality and hashing use only the standard type, so two instances with different model sets
 * compare equal.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Class providing information on models for a specific standard type.
 *
 */
public class StandardTypeModelInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String standardType;
  
  /**
   * Starts as an empty set so addModelInfo works right after construction; an equal ModelInfo
   * added twice is kept once.
   */
  private Set<ModelInfo> models = new HashSet<ModelInfo>(0);
 
  public StandardTypeModelInfo(String stdType) {
    standardType = stdType;
  }
  
  public Collection<ModelInfo> getModels() {
    return models;
  }

  /**
   * Swaps the set reference; passing null makes a later addModelInfo throw NullPointerException.
   */
  public void setModels(Set<ModelInfo> modelInfos) {
    models = modelInfos;
  }

  /**
   * @return the standardType
   */
  public String getStandardType() {
    return standardType;
  }

  /**
   * @param standardType the standardType to set
   */
  public void setStandardType(String standardType) {
    this.standardType = standardType;
  }
  
  public void addModelInfo(ModelInfo mi) {
    models.add(mi);
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((standardType == null) ? 0 : standardType.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    StandardTypeModelInfo other = (StandardTypeModelInfo) obj;
    if (standardType == null) {
      if (other.standardType != null) {
        return false;
      }
    } else if (!standardType.equals(other.standardType)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "StandardTypeModelInfo [standardType=" + standardType + ", models=" + models + "]";
  }

  

}
