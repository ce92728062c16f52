/*
 * Thrown by the JobService update methods; adds no state beyond passing its message to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobUpdateException extends AbstractCheckedException {

   private static final long serialVersionUID = 3745448232734635080L;

   public JobUpdateException(String message) {
      super(message);
   }
}
