/*
 * Describes an active task worked by a person: its assignee name and assignment date, priority,
 * complexity, due date and hours spent, on top of Task. Unlike the other task classes it has
 * setters for most of these, which lets a UserTaskUpdateInfo be edited before it is passed to
 * TaskService.updateUserTask. UserTaskUpdateInfo and UserTaskDetails extend it to carry
 * candidates, completion properties and assignment history.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.Date;
import java.util.List;

/**
 * Represents an active user task.
 */
public class UserTask extends Task {
  private static final long serialVersionUID = -2895817765291988181L;
  
  private float actualHours;
  private Complexity complexity;
  private Priority priority;
  private Date dueDate;
  /**
   * There is no setter for this date, so changing the assignee through setAssignee leaves the
   * assignment date as it was.
   */
  private Date assigned;
  /**
   * A plain user name string here, whereas UserTaskAssignment keeps the assignee as a Principal.
   */
  private String assignee;

  public UserTask(String typeId, String id, String elementId, String name, String description, Element.ElementType type, 
      ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created, Date started, TaskStatus taskStatus,
      List<Attribute> attributes, 
      String assignee, Date assigned, Priority priority, Complexity complexity, Date dueDate, float actualHours) {
    // The parameters run assignee, assigned, priority, complexity, which is not the field order;
    // UserTaskUpdateInfo relies on this order when it copies a task.
    super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created, started, taskStatus, attributes);
    this.assignee = assignee;
    this.assigned = assigned;
    this.complexity = complexity;
    this.priority = priority;
    this.dueDate = dueDate;
    this.actualHours = actualHours;
  }
  
  
  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  public Complexity getComplexity() {
    return complexity;
  }

  public void setComplexity(Complexity complexity) {
    this.complexity = complexity;
  }

  public Priority getPriority() {
    return priority;
  }

  public void setPriority(Priority priority) {
    this.priority = priority;
  }

  public String getAssignee() {
    return assignee;
  }

  public void setAssignee(String assignee) {
    this.assignee = assignee;
  }

  public Date getAssigned() {
    return assigned;
  }

  public float getActualHours() {
    return actualHours;
  }

  public void setActualHours(float actualHours) {
    this.actualHours = actualHours;
  }

  @Override
  public String toString() {
    return "UserTask [getId()=" + getId() + ", getName()=" + getName()
        + ", getElementId()=" + getElementId() + ", processFlowId=" + getProcessFlowId()
        + ", getTaskStatus()=" + getTaskStatus() + ", getStarted()=" + getStarted() + ", assignee=" + assignee + ", assigned=" + assigned
        + ", priority=" + priority + ", complexity=" + complexity + ", dueDate=" + dueDate + ", actualHours=" + actualHours + "]";
  }
}
