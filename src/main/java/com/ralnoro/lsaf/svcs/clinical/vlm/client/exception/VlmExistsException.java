package com.ralnoro.lsaf.svcs.clinical.vlm.client.exception;

/**
 * Message-only VlmException subtype, so handlers that catch VlmException also receive it.
 */
public class VlmExistsException extends VlmException {

  private static final long serialVersionUID = 1L;

  public VlmExistsException(String message) {
    super(message);
  }

}
