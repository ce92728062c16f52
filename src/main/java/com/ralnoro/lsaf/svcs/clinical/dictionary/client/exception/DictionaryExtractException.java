/*
 * Dictionary exception that keeps the version id apart from the message, which DictionaryException
 * resolves from errorCode and messageArgs alone. Callers read the id back through
 * getDictionaryVersionId.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryExtractException extends DictionaryException {

  private static final long serialVersionUID = 1L;
  private final String dictionaryVersionId;

  public DictionaryExtractException(String dictionaryVersionId, String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
    this.dictionaryVersionId = dictionaryVersionId;
  }

  public String getDictionaryVersionId() {
    return dictionaryVersionId;
  }

}
