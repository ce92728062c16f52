/*
 * Flattens a completed workflow element into a serializable bean of plain fields for XML output.
 * The constructor that takes a CompletedEvent copies the shared attributes through
 * doSetGeneralAttributes, then adds fields for the element's kind. A signal event also gets its
 * signaler and signal name. An event gateway gets its triggered event nested as another instance,
 * built by the same constructor. The no-argument constructor leaves every field null until the
 * setters fill it.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedEventGateway;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedFlowElement;
import com.ralnoro.lsaf.svcs.work.workflow.client.CompletedSignalEvent;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;

import java.io.Serializable;
import java.util.Date;

public class CompletedFlowElementDetailsForXML implements Serializable {

  private static final long serialVersionUID = 1719199601898408161L;

  /**
   * Copied by reference from the source element, not duplicated.
   */
  private UserDescriptor completedBy;

  private String name;

  private String identifier;

  private String description;

  private ProcessTask.WorkflowStatus status;

  private Date created;

  private Date completed;

  private ActivityType activityType;

  private String elementId;

  /**
   * Filled only when the source element is a CompletedSignalEvent; null for other kinds.
   */
  private String signaledBy;

  private String signalName;

  /**
   * Filled only for a CompletedEventGateway with a non-null triggered event, so the nesting is as
   * deep as the chain of gateways.
   */
  private CompletedFlowElementDetailsForXML triggeredEvent;

  /**
   * Holds the enum constant's name rather than the enum itself, so it reads as plain text; null
   * when the source has no completed state.
   */
  private String completedState;

  public CompletedFlowElementDetailsForXML() {

  }

  /**
   * The event is passed on as a CompletedFlowElement, so the copy logic below covers every element
   * kind through a single path.
   */
  public CompletedFlowElementDetailsForXML(CompletedEvent ce) {
    doSetGeneralAttributes(ce);
  }

  /**
   * Copies the shared attributes first and then branches on the runtime type. The signal test
   * comes before the gateway test, so an element matching both would get only the signal fields.
   */
  private void doSetGeneralAttributes(CompletedFlowElement flowElement) {
    setActivityType(flowElement.getActivityType());
    setCompleted(flowElement.getCompleted());
    setCompletedBy(flowElement.getCompletedBy());
    setCreated(flowElement.getCreated());
    setDescription(flowElement.getDescription());
    setIdentifier(flowElement.getId());
    setName(flowElement.getName());
    setStatus(flowElement.getStatus());
    setElementId(flowElement.getElementId());
    // Without this guard, name() would throw on an element that has no completed state; in that
    // case the field stays null.
    if (flowElement.getCompletedState() != null) {
      setCompletedState(flowElement.getCompletedState().name());
    }
    if (flowElement instanceof CompletedSignalEvent) {
      setSignaledBy(((CompletedSignalEvent) flowElement).getSignaledBy());
      setSignalName(((CompletedSignalEvent) flowElement).getSignalName());
    } else if (flowElement instanceof CompletedEventGateway) {
      // Builds the nested bean by recursion through the public constructor. If the triggered event
      // is itself a gateway, its own triggered event is nested one level further down.
      CompletedEvent ce = ((CompletedEventGateway) flowElement).getTriggeredEvent();
      if (ce != null) {
        setTriggeredEvent(new CompletedFlowElementDetailsForXML(ce));
      }
    }

  }

  public UserDescriptor getCompletedBy() {
    return completedBy;
  }

  public void setCompletedBy(UserDescriptor completedBy) {
    this.completedBy = completedBy;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public ProcessTask.WorkflowStatus getStatus() {
    return status;
  }

  public void setStatus(ProcessTask.WorkflowStatus status) {
    this.status = status;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public Date getCompleted() {
    return completed;
  }

  public void setCompleted(Date completed) {
    this.completed = completed;
  }

  public ActivityType getActivityType() {
    return activityType;
  }

  public void setActivityType(ActivityType activityType) {
    this.activityType = activityType;
  }

  public String getElementId() {
    return elementId;
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }

  public String getSignaledBy() {
    return signaledBy;
  }

  public void setSignaledBy(String signaledBy) {
    this.signaledBy = signaledBy;
  }

  public String getSignalName() {
    return signalName;
  }

  public void setSignalName(String signalName) {
    this.signalName = signalName;
  }

  public CompletedFlowElementDetailsForXML getTriggeredEvent() {
    return triggeredEvent;
  }

  public void setTriggeredEvent(CompletedFlowElementDetailsForXML triggeredEvent) {
    this.triggeredEvent = triggeredEvent;
  }

  public String getCompletedState() {
    return completedState;
  }

  public void setCompletedState(String completedState) {
    this.completedState = completedState;
  }
}
