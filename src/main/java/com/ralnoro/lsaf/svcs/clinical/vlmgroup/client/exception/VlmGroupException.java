/*
 * Base checked exception for VLM group errors; it is separate from VlmException, and both extend
 * the same shared base.
 */
package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class VlmGroupException extends AbstractCheckedException {

  private static final long serialVersionUID = 1L;
  
  public VlmGroupException(String message) {
    super(message);
  }

}
