/*
 * Thrown by the JobSubmissionService lookups by id or session; carries only a message for
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobSubmissionNotFoundException extends AbstractCheckedException {

   private static final long serialVersionUID = -101144131550639384L;

   public JobSubmissionNotFoundException(String message) {
      super(message);
   }
}
