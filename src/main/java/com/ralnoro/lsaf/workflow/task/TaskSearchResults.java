/*
 * Wraps the tasks a search returned together with a flag that is set when the search hit its
 * limit.
 */
package com.ralnoro.lsaf.workflow.task;

import java.io.Serializable;
import java.util.Set;

/**
 * Represents the results for a task search.
 */
public class TaskSearchResults implements Serializable {
  private static final long serialVersionUID = 3571019514469053945L;
  
  private Set<Task> tasks;
  private boolean limitReached;

  public TaskSearchResults(Set<Task> tasks, boolean limitReached) {
    super();
    this.tasks = tasks;
    this.limitReached = limitReached;
  }

  public Set<Task> getTasks() {
    return tasks;
  }

  public boolean isLimitReached() {
    return limitReached;
  }
  
  @Override
  public String toString() {
    // Prints only the task count, not the tasks, so tasks must be non-null here or a
    // NullPointerException is thrown.
    return "TaskSearchResults [tasks=" + tasks.size() + ", limitReached=" + limitReached + "]";
  }
}
