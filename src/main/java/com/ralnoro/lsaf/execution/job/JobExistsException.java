/*
 * Thrown by the JobService create methods; adds no state beyond handing its message to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobExistsException extends AbstractCheckedException {

   private static final long serialVersionUID = 5809408256761405027L;

   public JobExistsException(String message) {
      super(message);
   }
}
