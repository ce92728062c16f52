/*
 * Abstract base for finished tasks that adds a list of attributes to the completion data
 * CompletedElement stores, so each completed task class here carries attributes the same way.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;

import java.util.Date;
import java.util.List;

/**
 * Represents a completed task.
 */
public abstract class CompletedTask extends CompletedElement {
  private static final long serialVersionUID = 4814186048698174832L;
  
  /**
   * Holds the reference the caller passed, with no setter, so it changes only if that list is
   * changed elsewhere.
   */
  private List<Attribute> attributes;
  
  public CompletedTask(String typeId, String id, String elementId, String processFlowId, String name, 
      String description, Element.ElementType type, Date created, String completedBy, Date completed,
      CompletedElement.TaskCompletedState completedState, List<Attribute> attributes) {
    
    super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState);

    this.attributes = attributes;
  }
  

  public List<Attribute> getAttributes() {
    return attributes;
  }
}
