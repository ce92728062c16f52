package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception;

/**
 * Message-only VlmGroupException subtype, declared by createVlmGroup and updateVlmGroup in
 * VlmGroupService.
 */
public class VlmGroupExistsException extends VlmGroupException {

  private static final long serialVersionUID = 1L;

  public VlmGroupExistsException(String message) {
    super(message);
  }

}
