/*
 * Extends a finished user task with the data properties set on completion and the set of past
 * assignments. Each assignment is a UserTaskAssignment recording who held the task, when it was
 * assigned and started, and the hours spent. The constructor forwards its first seventeen
 * arguments unchanged to CompletedUserTask and keeps the two sets as given.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.DataProperty;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Represents a completed user task details, that includes assignment history and completion properties.
 */
public class CompletedUserTaskDetails extends CompletedUserTask {
  private static final long serialVersionUID = 4416982940941111789L;
  
  private Set<DataProperty> completionProperties;
  /**
   * Typed as a Set, which promises no order, so any ordering by date has to be done by the reader
   * through getDateAssigned or getDateStarted.
   */
  private Set<UserTaskAssignment> taskAssignmentHistory;

  public CompletedUserTaskDetails(String typeId, String id, String elementId, String processFlowId, String name, String description, 
      Element.ElementType type, Date created, List<Attribute> attributes, String completedBy, Date completed, 
      CompletedElement.TaskCompletedState completedState, Task.Complexity complexity, Task.Priority priority, Date dueDate,
      String completionComment, 
      float totalActualHours, Set<DataProperty> completionProperties,  Set<UserTaskAssignment> taskAssignmentHistory) {
    
    super(typeId, id, elementId, processFlowId, name, description, type, created, attributes, completedBy, completed, completedState,
         complexity, priority, dueDate, completionComment, totalActualHours);

    this.completionProperties = completionProperties;
    this.taskAssignmentHistory = taskAssignmentHistory;
  }

  public Set<DataProperty> getCompletionProperties() {
    return completionProperties;
  }

  public Set<UserTaskAssignment> getTaskAssignmentHistory() {
    return taskAssignmentHistory;
  }

  @Override
  public String toString() {
    // Reads the parent fields through getters since they are private in CompletedUserTask, and
    // prints both sets whole, so the output grows with the assignment history.
    return "CompletedUserTaskDetails [getName()=" + getName() + ", getElementId()="
        + getElementId() + ", getCompletedBy()=" + getCompletedBy() + ", getCompletedState()="
        + getCompletedState() + ", complexity=" + getComplexity() + ", priority=" + getPriority() + ", dueDate="
        + getDueDate() + ", totalActualHours=" + getTotalActualHours() + ", completionComment=" + getCompletionComment()
        + ", completionProperties=" + completionProperties + ", taskAssignmentHistory=" + taskAssignmentHistory
        + "]";
  }

}
