/*
 * Builds a new user task from an existing UserTask by reading each of its values through getters,
 * then attaches candidate principals and completion properties. The result is what
 * TaskService.updateUserTask takes.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;

import java.util.Set;

/**
 * Represents a user task information, including candidates and completion properties.
 */
public class UserTaskUpdateInfo extends UserTask {
  private static final long serialVersionUID = -5145606361086871907L;
  
  private Set<Principal> candidates;
  private Set<DataProperty> completionProperties;

  public UserTaskUpdateInfo(UserTask userTask, Set<Principal> candidates, Set<DataProperty> completionProperties) {
    // Values are read once, so later setter calls on userTask do not reach this object, though
    // lists such as attributes stay shared references. A null userTask throws a
    // NullPointerException.
    super(userTask.getTypeId(), userTask.getId(), userTask.getElementId(), userTask.getName(), userTask.getDescription(), 
        userTask.getType(), userTask.getFlowStatus(), userTask.getProcessFlowId(), userTask.getCreated(), userTask.getStarted(), 
        userTask.getTaskStatus(), userTask.getAttributes(), userTask.getAssignee(), userTask.getAssigned(), userTask.getPriority(), 
        userTask.getComplexity(), userTask.getDueDate(), userTask.getActualHours());

    setCandidates(candidates);
    setCompletionProperties(completionProperties);
  }

  public Set<Principal> getCandidates() {
    return candidates;
  }

  public void setCandidates(Set<Principal> candidates) {
    this.candidates = candidates;
  }

  public Set<DataProperty> getCompletionProperties() {
    return completionProperties;
  }

  public void setCompletionProperties(Set<DataProperty> completionProperties) {
    this.completionProperties = completionProperties;
  }
  
  
}
