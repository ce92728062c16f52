package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

/**
 * The CodeListNotFoundException is thrown when an operation is performed on a code list which does not exist.
 * <p />
 * Those exception {@code getMessage()} is a complete message and is directly suitable for display in UIs.
 */
public abstract class CodeListNotFoundException extends DictionaryException {

  /**
   * Abstract, so a concrete subclass is thrown. Catching this type covers both the id and name
   * lookups.
   */
  private static final long serialVersionUID = 1L;

  public CodeListNotFoundException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }
}
