/*
 * Base checked exception for VLM errors that carries only a message, which it passes to the shared
 * checked-exception base.
 */
package com.ralnoro.lsaf.svcs.clinical.vlm.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class VlmException extends AbstractCheckedException {

  private static final long serialVersionUID = 1L;
  
  public VlmException(String message) {
    super(message);
  }

}
