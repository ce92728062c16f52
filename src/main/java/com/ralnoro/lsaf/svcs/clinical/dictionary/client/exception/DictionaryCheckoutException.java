/*
 * Checked dictionary exception that adds nothing to DictionaryException and passes the error code
 * and arguments straight through to it.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryCheckoutException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public DictionaryCheckoutException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

}
