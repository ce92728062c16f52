package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryMessages;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * The DictionaryException is thrown when a dictionary request fails. Those exception {@code getMessage()} is a complete message and is directly suitable for display in UIs.
 */
public class DictionaryException extends AbstractCodedCheckedException {

  private static final long serialVersionUID = 1L;

  public DictionaryException(String errorCode, Object[] messageArgs) {
    // The superclass receives the same text twice. Each copy is resolved through
    // DictionaryMessages from errorCode and messageArgs.
    super(errorCode, DictionaryMessages.getAccessor().getMessage(errorCode, messageArgs), DictionaryMessages.getAccessor().getMessage(errorCode, messageArgs));
  }

}
