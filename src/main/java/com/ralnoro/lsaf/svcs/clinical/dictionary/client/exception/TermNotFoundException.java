package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

/**
 * The TermNotFoundException is thrown when an operation is performed on a term which does not exist.
 * <p />
 * Those exception {@code getMessage()} is a complete message and is directly suitable for display in UIs.
 */
public abstract class TermNotFoundException extends DictionaryException {

  /**
   * Abstract. TermIdNotFoundException is the concrete form, and catching this type covers it.
   */
  private static final long serialVersionUID = 1L;

  public TermNotFoundException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }
}
