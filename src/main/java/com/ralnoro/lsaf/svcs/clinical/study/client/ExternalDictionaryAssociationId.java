package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.io.Serializable;

/**
 * Represents the ID that is used to reference external dictionaries associated to studies.
 *
 */
public class ExternalDictionaryAssociationId implements Serializable {
  private static final long serialVersionUID = 1L;

  private String externalDictionaryId;
  /**
   * Carried with the id but not part of its identity: equals and hashCode ignore it.
   */
  private ExternalDictionary externalDictionary;
  
  /**
   * Creates a new ExternalDictionaryAssociationId.
   * 
   * @param externalDictionaryId the id of the external dictionary
   * @param externalDictionary the external dictionary meta-data
   */
  public ExternalDictionaryAssociationId(final String externalDictionaryId, final ExternalDictionary externalDictionary) {
    this.externalDictionaryId = externalDictionaryId;
    this.externalDictionary = externalDictionary;
  }
  
  /**
   * Creates an empty ExternalDictionaryAssociationId.
   */
  public ExternalDictionaryAssociationId() {}
  
  /** 
   * Gets the ID of the related external dictionary
   * 
   * @return the id of the related dictionary
   */
  public String getExternalDictionaryId() {
    return externalDictionaryId;
  }

  /**
   * Sets the ID of the related external dictionary
   * 
   * @param externalDictionaryId the ID of the related external dictionary
   */
  public void setExternalDictionaryId(String externalDictionaryId) {
    this.externalDictionaryId = externalDictionaryId;
  }

  /**
   * Only the id is hashed, so this agrees with equals. A null id gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime
        * result
        + ((externalDictionaryId == null) ? 0 : externalDictionaryId.hashCode());
    return result;
  }

  /**
   * Equality is by external dictionary id alone. Two instances with the same id but different
   * dictionary objects are equal, and two null ids are equal.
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
    ExternalDictionaryAssociationId other = (ExternalDictionaryAssociationId) obj;
    if (externalDictionaryId == null) {
      if (other.externalDictionaryId != null) {
        return false;
      }
    } else if (!externalDictionaryId.equals(other.externalDictionaryId)) {
      return false;
    }
    return true;
  }
  
  /** 
   * Gets the external dictionary associated to the study
   * 
   * @return the external dictionary associated to the study
   */
  public ExternalDictionary getExternalDictionary() {
    return externalDictionary;
  }

  /**
   * Sets the dictionary associated to the study
   * 
   * @param externalDictionary the external dictionary associated to the study
   */
  public void setExternalDictionary(ExternalDictionary externalDictionary) {
    this.externalDictionary = externalDictionary;
  }
}
