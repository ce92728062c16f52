/*
 * Exception type that holds only a message, handed to AbstractCheckedException by its single
 * constructor.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobSubmissionException extends AbstractCheckedException {

   private static final long serialVersionUID = 3313285535936733910L;

   public JobSubmissionException(String message) {
      super(message);
   }
}
