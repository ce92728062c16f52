package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception;

/**
 * Message-only VlmGroupException subtype, declared by four VlmService methods and by several
 * VlmGroupService methods.
 */
public class VlmGroupNotFoundException extends VlmGroupException {

  private static final long serialVersionUID = 1L;

  public VlmGroupNotFoundException(String message) {
    super(message);
  }
}
