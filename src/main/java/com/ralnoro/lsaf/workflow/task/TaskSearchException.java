package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Thrown in case of error trying to search tasks.
 */
public class TaskSearchException extends AbstractCheckedException {
  private static final long serialVersionUID = 9098169037159287132L;

  /**
   * A checked exception; TaskService.search throws it when executing a search fails.
   */
  public TaskSearchException(String message) {
    super(message);
  }
}
