package com.ralnoro.lsaf.svcs.clinical.vlm.client.exception;

/**
 * Message-only VlmException subtype, declared by both setVlm and updateVlmFromFile in VlmService.
 */
public class VlmUpdateException extends VlmException {

  private static final long serialVersionUID = 1L;

  public VlmUpdateException(String message) {
    super(message);
  }

}
