package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.workflow.processflow.ProcessFlowElementNotFoundException;

/**
 * Thrown in case of error executing a task operation due to a missing task definition.
 */
public class TaskNotFoundException extends ProcessFlowElementNotFoundException {
  private static final long serialVersionUID = -7103705987825296765L;

  /**
   * Extends ProcessFlowElementNotFoundException, so handlers catching that type also catch this
   * one.
   */
  public TaskNotFoundException(String message) {
    super(message);
  }
}
