/*
 * Checked dictionary exception that adds nothing to DictionaryException and passes the error code
 * and arguments straight through to it.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryStateException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryStateException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

}
