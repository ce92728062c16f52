/*
 * Records one period in which a principal held a task: the task and element it belongs to, the
 * assignment and start dates, and the hours spent. Instances are set once in the constructor and
 * only read afterwards. CompletedUserTaskDetails and UserTaskDetails collect them as an assignment
 * history.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.security.principal.Principal;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents the assignment of a task to a user.
 */
public class UserTaskAssignment implements Serializable {
  private static final long serialVersionUID = -8045829058161303757L;
  
  private String id;
  private String taskId;
  private String elementId;
  private Date dateStarted;
  private Date dateAssigned;
  private Principal assignee;
  private float actualHours;

  /**
   * dateStarted comes before dateAssigned among the parameters and both are Date, so swapping them
   * still compiles but mixes up the history.
   */
  public UserTaskAssignment(String id, String taskId, String elementId,
      Date dateStarted, Date dateAssigned, Principal assignee, float actualHours) {
    super();
    this.id = id;
    this.taskId = taskId;
    this.elementId = elementId;
    this.dateStarted = dateStarted;
    this.dateAssigned = dateAssigned;
    this.assignee = assignee;
    this.actualHours = actualHours;
  }

  public String getId() {
    return id;
  }

  public String getTaskId() {
    return taskId;
  }

  public String getElementId() {
    return elementId;
  }

  public Date getDateStarted() {
    return dateStarted;
  }

  public Date getDateAssigned() {
    return dateAssigned;
  }

  public Principal getAssignee() {
    return assignee;
  }

  public float getActualHours() {
    return actualHours;
  }

  @Override
  public String toString() {
    return "UserTaskAssignment [id=" + id + ", taskId=" + taskId + ", elementId=" + elementId
        + ", dateStarted=" + dateStarted + ", dateAssigned=" + dateAssigned + ", assignee=" + assignee + ", actualHours=" + actualHours
        + "]";
  }
}
