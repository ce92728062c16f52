/*
 * Pass-through dictionary exception whose one-argument constructor passes null as the message
 * arguments.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryDuplicateCodeListException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryDuplicateCodeListException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

  public DictionaryDuplicateCodeListException(String errorCode) {
    super(errorCode, null);
  }
}
