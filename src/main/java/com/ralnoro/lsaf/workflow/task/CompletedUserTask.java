/*
 * Holds a finished user task with its complexity, priority, due date, total hours worked and
 * completion comment. It reuses the Complexity and Priority enums of the active Task, so both
 * views share one scale. CompletedUserTaskDetails extends it and reads these fields back through
 * the getters here.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;

import java.util.Date;
import java.util.List;

/**
 * Represents a completed user task.
 */
public class CompletedUserTask extends CompletedTask {
  private static final long serialVersionUID = -983013292372018466L;
  
  private Task.Complexity complexity;
  private Task.Priority priority;
  private Date dueDate;
  /**
   * A primitive float, so a missing value cannot be told apart from 0 hours.
   */
  private float totalActualHours;
  private String completionComment;
  
  public CompletedUserTask(String typeId, String id, String elementId, String processFlowId, String name, String description, 
      Element.ElementType type, Date created, List<Attribute> attributes, String completedBy, Date completed,
      CompletedElement.TaskCompletedState completedState, 
      Task.Complexity complexity, Task.Priority priority, Date dueDate, String completionComment, float totalActualHours) {
    // completionComment comes before totalActualHours in the parameters, the reverse of the field
    // order; CompletedUserTaskDetails passes them in this same order.
    super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState, attributes);

    this.complexity = complexity;
    this.priority = priority;
    this.dueDate = dueDate;
    this.completionComment = completionComment;
    this.totalActualHours = totalActualHours;
  }

  public float getTotalActualHours() {
    return totalActualHours;
  }

  public String getCompletionComment() {
    return completionComment;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public Task.Complexity getComplexity() {
    return complexity;
  }

  public Task.Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    // Lists the name, element id, completer and state from the superclasses plus this class's own
    // fields; id, typeId and attributes are left out.
    return "CompletedUserTask [getName()=" + getName()
        + ", getElementId()=" + getElementId() + ", getCompletedBy()=" + getCompletedBy()
        + ", getCompletedState()=" + getCompletedState() + ", complexity=" + complexity + ", priority=" + priority + ", dueDate="
        + dueDate + ", totalActualHours=" + totalActualHours + ", completionComment=" + completionComment + "]";
  }
}
