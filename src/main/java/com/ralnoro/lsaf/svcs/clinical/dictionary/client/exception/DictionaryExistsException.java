/*
 * Pass-through subtype of DictionaryException and the parent of the name-exists and external
 * delete exceptions.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryExistsException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryExistsException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }
}
