/*
 * Pass-through dictionary exception whose one-argument constructor passes null as the message
 * arguments.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class CodeListDuplicateTermException extends DictionaryException {

  private static final long serialVersionUID = 1L;

  public CodeListDuplicateTermException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }

  public CodeListDuplicateTermException(String errorCode) {
    super(errorCode, null);
  }
}
