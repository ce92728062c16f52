package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

/**
 * The DictionaryNotFoundException is thrown when an operation is performed on a Dictionary which does not exist.
 * <p />
 * Those exception {@code getMessage()} is a complete message and is directly suitable for display in UIs.
 */
public abstract class DictionaryNotFoundException extends DictionaryException {

  /**
   * Abstract. Catching it covers the id, name and version lookups that extend it.
   */
  private static final long serialVersionUID = 1L;

  public DictionaryNotFoundException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
  }
}
