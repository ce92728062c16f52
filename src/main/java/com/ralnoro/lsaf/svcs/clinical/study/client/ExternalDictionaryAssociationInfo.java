package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.io.Serializable;

/**
 * Represents information about an external dictionary associated to a study.
 *
 */
public class ExternalDictionaryAssociationInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * This is the only field. No equals or hashCode is defined, so instances compare by identity.
   */
  private ExternalDictionary externalDictionary;
  
  /**
   * Creates a new ExternalDictionaryAssociationInfo.
   * 
   * @param externalDictionary the external dictionary meta-data
   */
  public ExternalDictionaryAssociationInfo(final ExternalDictionary externalDictionary) {
    // The dictionary is stored as given; null is accepted.
    this.externalDictionary = externalDictionary;
  }

  /**
   * Creates an empty ExternalDictionaryAssociationInfo.
   */
  public ExternalDictionaryAssociationInfo() {
    // empty
  }
  
  /**
   * Gets the external dictionary associated to the study.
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
  public void setExternalDictionary(final ExternalDictionary externalDictionary) {
    this.externalDictionary = externalDictionary;
  }
}
