/*
 * Holds the record of a notification task once it has finished: the recipients, subject, message,
 * priority and a completion status string, on top of what CompletedTask keeps. Values are set once
 * in the constructor and only exposed through getters.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.CompletedElement;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Represents a completed notification task.
 */
public class CompletedNotificationTask extends CompletedTask {
  private static final long serialVersionUID = 6718582990630263887L;
  private String completedStatus;
  private Set<Principal> recipients;
  private String subject;
  private String message;
  private NotificationTaskSetup.MessagePriority priority;

  public CompletedNotificationTask(String typeId, String id, String elementId, String processFlowId, String name, 
      String description, Element.ElementType type, Date created, List<Attribute> attributes, String completedBy, Date completed,
      String completedStatus, CompletedElement.TaskCompletedState completedState, Set<Principal> recipients, String subject,
      NotificationTaskSetup.MessagePriority priority, String message) {
    
    // Attributes are moved to the last position for CompletedTask, while the remaining values are
    // kept here. Priority comes before message in the parameter list, though the fields are
    // declared the other way round.
    super(typeId, id, elementId, processFlowId, name, description, type, created, completedBy, completed, completedState, attributes);
    
    this.completedStatus = completedStatus;
    this.recipients = recipients;
    this.subject = subject;
    this.message = message;
    this.priority = priority;
  }

  public String getCompletedStatus() {
    return completedStatus;
  }

  public Set<Principal> getRecipients() {
    return recipients;
  }

  public String getSubject() {
    return subject;
  }

  public String getMessage() {
    return message;
  }

  public NotificationTaskSetup.MessagePriority getPriority() {
    return priority;
  }

}
