/*
 * Pass-through subtype of DictionaryException that sits outside the DictionaryImportException
 * branch.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class ExternalDictionaryImportException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public ExternalDictionaryImportException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }
}
