/*
 * Describes an active task that sends a message to a set of principals, holding the subject, text
 * and a priority from NotificationTaskSetup. Fields are set in the constructor and exposed
 * read-only. CompletedNotificationTask holds the same data plus a completion status once the task
 * finishes.
 */
package com.ralnoro.lsaf.workflow.task;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Represents a notification task.
 */
public class NotificationTask extends Task {
  private static final long serialVersionUID = -8619923830160565254L;
  
  private Set<Principal> recipients;
  private String subject;
  private String message;
  private NotificationTaskSetup.MessagePriority priority = NotificationTaskSetup.MessagePriority.MEDIUM;

  public NotificationTask(String typeId, String id, String elementId, String name, String description, Element.ElementType type, 
      ProcessFlowDescriptor.FlowStatus flowStatus, String processFlowId, Date created, Date started, TaskStatus taskStatus,
      List<Attribute> attributes,
      Set<Principal> recipients, String subject, NotificationTaskSetup.MessagePriority priority, String message) {
    // Priority is passed before message, though subject and message sit next to each other as
    // fields; callers must match this parameter order.
    super(typeId, id, elementId, name, description, type, flowStatus, processFlowId, created, started, taskStatus, attributes);
    this.recipients = recipients;
    this.subject = subject;
    // Whatever priority is passed here, null included, is what getPriority returns.
    this.priority = priority;
    this.message = message;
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
