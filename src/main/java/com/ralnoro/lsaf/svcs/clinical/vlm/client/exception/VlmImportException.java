package com.ralnoro.lsaf.svcs.clinical.vlm.client.exception;

/**
 * Message-only VlmException subtype, declared by updateVlmFromFile in VlmService.
 */
public class VlmImportException extends VlmException {

  private static final long serialVersionUID = 1L;
  
  public VlmImportException(String message) {
    super(message);
  }

}
