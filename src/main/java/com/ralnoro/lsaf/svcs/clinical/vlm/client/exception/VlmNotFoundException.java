package com.ralnoro.lsaf.svcs.clinical.vlm.client.exception;

/**
 * Message-only VlmException subtype that differs from its siblings only in its type.
 */
public class VlmNotFoundException extends VlmException {

  private static final long serialVersionUID = 1L;

  public VlmNotFoundException(String message) {
    super(message);
  }

}
