/*
 * Dictionary exception that also records the id passed as its first argument, readable through
 * getDictionaryId. The message is built from errorCode and messageArgs alone.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryDeleteException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  private final String dictionaryId;

  public DictionaryDeleteException(String id, String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
    this.dictionaryId = id;
  }

  public String getDictionaryId() {
    return dictionaryId;
  }
}
