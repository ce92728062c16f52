/*
 * Pass-through dictionary exception whose one-argument form passes null message arguments. It is
 * the parent of the not-extensible and not-subsettable exceptions.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryUpdateException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryUpdateException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

  public DictionaryUpdateException(String errorCode) {
    super(errorCode, null);
  }
}
