/*
 * Pass-through subtype of DictionaryException, and the parent type of the invalid worksheet
 * exception.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryImportException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryImportException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

}
