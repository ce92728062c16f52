/*
 * Thrown by JobService get, update and run-as-owner methods; holds only the message passed to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobNotFoundException extends AbstractCheckedException {

   private static final long serialVersionUID = 6068458863006569995L;

   public JobNotFoundException(String message) {
      super(message);
   }
}
