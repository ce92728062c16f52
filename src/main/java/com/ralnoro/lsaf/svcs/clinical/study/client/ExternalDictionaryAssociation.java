package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.io.Serializable;

/**
 * Represents an external dictionary associated to a study.
 *
 */
public class ExternalDictionaryAssociation implements Serializable {
  /**
   * No equals or hashCode is defined, so instances compare by identity even when they hold the
   * same id.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * The id and the dictionary object are held separately, and nothing here checks that they refer
   * to the same dictionary.
   */
  private String externalDictionaryId;
  private ExternalDictionary externalDictionary;
  
  /**
   * Creates a new ExternalDictionaryAssociation.
   * 
   * @param externalDictionaryId the id of the external dictionary
   * @param extDic the external dictionary meta-data
   */
  public ExternalDictionaryAssociation(final String externalDictionaryId, final ExternalDictionary extDic) {
    // Both values are stored as given, null included. The id goes through its setter and the
    // dictionary is assigned directly.
    setExternalDictionaryId(externalDictionaryId);
    this.externalDictionary = extDic;
  }
  
  /**
   * Creates an empty ExternalDictionaryAssociation.
   */
  public ExternalDictionaryAssociation() {}
  
  /**
   * Returns the external dictionary.
   * @return the dictionary
   */
  public ExternalDictionary getExternalDictionary() {
    return externalDictionary;
  }
  
  /**
   * Sets the external dictionary.
   * @param externalDictionary the dictionary
   */
  public void setExternalDictionary(final ExternalDictionary externalDictionary) {
    this.externalDictionary = externalDictionary;
  }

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
   * @param externalDictionaryId the external dictionary ID
   */  
  public void setExternalDictionaryId(String externalDictionaryId) {
    this.externalDictionaryId = externalDictionaryId;
  }
}
