package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception;

/**
 * Message-only VlmGroupException subtype that differs from its siblings only in its type.
 */
public class VlmGroupUpdateException extends VlmGroupException {

  private static final long serialVersionUID = 1L;

  public VlmGroupUpdateException(String message) {
    super(message);
  }

}
