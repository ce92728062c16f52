/*
 * Thrown when reading a workspace or repository job through JobService; carries only a message
 * string.
 */
package com.ralnoro.lsaf.execution.job;

import com.ralnoro.lsaf.core.AbstractCheckedException;

public class JobFormatException extends AbstractCheckedException {

   private static final long serialVersionUID = 1260768933397435955L;

   public JobFormatException(String message) {
      super(message);
   }
}
