/*
 * Adds the task's assignment history to a UserTaskUpdateInfo, which itself copies a UserTask and
 * adds candidates and completion properties. TaskService returns it from getUserTaskDetails and
 * updateUserTask.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;

import java.util.Set;

/**
 * Represents user task details, that includes assignment history, candidates and completion properties.
 */
public class UserTaskDetails extends UserTaskUpdateInfo {
  private static final long serialVersionUID = 4416982940941111789L;
  private Set<UserTaskAssignment> taskAssignmentHistory;

  public UserTaskDetails(UserTask userTask, Set<Principal> candidates, Set<DataProperty> completionProperties,  
      Set<UserTaskAssignment> taskAssignmentHistory) {
    // userTask must not be null, since the parent constructor reads every field from it.
    super(userTask, candidates, completionProperties);
    this.taskAssignmentHistory = taskAssignmentHistory;
  }

  public Set<UserTaskAssignment> getTaskAssignmentHistory() {
    return taskAssignmentHistory;
  }
}
