/*
 * Abstract base for tasks still running in a process flow, adding the start date, task status and
 * attributes to what Element holds. JobTask, NotificationTask and UserTask extend it. Its nested
 * enums give the status of an active task and the complexity and priority scales that user tasks,
 * both active and completed, use.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

import java.util.Date;
import java.util.List;

/**
 * Represents an active task.
 */
public abstract class Task extends Element {
  private static final long serialVersionUID = -5328757831423284028L;

  /**
   * An active task is only unassigned, assigned or started; finished tasks are represented by the
   * CompletedTask classes instead.
   */
  public enum TaskStatus {
    UNASSIGNED,
    ASSIGNED,
    STARTED
  }
  
  public enum Complexity {
    HIGH, MEDIUM, LOW
  }

  public enum Priority {
    ALERT, HIGH, MEDIUM, LOW
  }
  
  private Date started;
  private List<Attribute> attributes;
  private TaskStatus taskStatus;

  public Task(String typeId, String id, String elementId, String name, String description, Element.ElementType type, 
      ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created, Date started, TaskStatus taskStatus, 
      List<Attribute> attributes) {
    super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created);
    this.started = started;
    this.taskStatus = taskStatus;
    this.attributes = attributes;
  }
  
  public List<Attribute> getAttributes() {
    return attributes;
  }

  public TaskStatus getTaskStatus() {
    return taskStatus;
  }

  public Date getStarted() {
    return started;
  }

  public void setAttributes(List<Attribute> attributes) {
    this.attributes = attributes;
  }
}
