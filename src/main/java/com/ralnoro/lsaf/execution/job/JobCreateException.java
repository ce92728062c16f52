/*
 * Signals failure in the JobService create methods, passing its message straight to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobCreateException extends AbstractCheckedException {

   private static final long serialVersionUID = 4625371323120317110L;

   public JobCreateException(String message) {
      super(message);
   }
}
