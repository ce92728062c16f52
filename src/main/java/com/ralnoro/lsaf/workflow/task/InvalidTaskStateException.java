package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Thrown in case of error executing a task operation due to an invalid task state.
 */
public class InvalidTaskStateException extends AbstractCheckedException {
  private static final long serialVersionUID = -6235767783140377694L;

  /**
   * A checked exception; TaskService.claimTask throws it when the task is not unassigned.
   */
  public InvalidTaskStateException(String message) {
    super(message);
  }
}
