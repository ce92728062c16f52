/*
 * Defines immutable events whose source is a String id rather than an object, covering task
 * creation, task activation and process instance completion. Each kind comes as a pair: a plain
 * event and a post event that hold identical data. The post variant differs only in the marker
 * interface it implements, so an instanceof check on PostEvent or OrderedPostEvent is what tells
 * the two apart. All state is set once in the constructors and read through getters, and nothing
 * is shared between instances.
 */
package com.ralnoro.lsaf.svcs.work.workflow.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OrderedPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;

/**
 * Binds the generic source type of Event to String, so every nested event identifies its source by
 * id; subclasses do nothing here beyond passing that id upward.
 */
public abstract class ActivitiWorkflowEvent extends Event<String> {

  private static final long serialVersionUID = 1L;

  public ActivitiWorkflowEvent(final String sourceId) {
    super(sourceId);
  }

  /**
   * Carries the process instance id and the process flow id alongside the source id. Both are
   * stored exactly as given, with no null or format checks.
   */
  public static class ActivitiTaskCreateEvent extends ActivitiWorkflowEvent {
    private static final long serialVersionUID = 1L;

    private final String processInstanceId;
    private final String processFlowId;

    /**
     * @param processInstanceId
     *            the identifier of the process instance
     */
    public ActivitiTaskCreateEvent(final String sourceId, final String processInstanceId, final String processFlowId) {
      super(sourceId);
      this.processInstanceId = processInstanceId;
      this.processFlowId = processFlowId;
    }

    public String getProcessInstanceId() {
      return processInstanceId;
    }
    
    public String getProcessFlowId() {
      return processFlowId;
    }
  }
  
  /**
   * Holds the same three values as ActivitiTaskCreateEvent; the PostEvent marker is its only
   * difference.
   */
  public static class ActivitiTaskCreatePostEvent extends ActivitiWorkflowEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    private final String processInstanceId;
    private final String processFlowId;

    /**
     * @param processInstanceId
     *            the identifier of the process instance
     */
    public ActivitiTaskCreatePostEvent(final String sourceId, final String processInstanceId, final String processFlowId) {
      super(sourceId);
      this.processInstanceId = processInstanceId;
      this.processFlowId = processFlowId;
    }

    public String getProcessInstanceId() {
      return processInstanceId;
    }
    
    public String getProcessFlowId() {
      return processFlowId;
    }
  }

  public static class ActivitiTaskActivateEvent extends ActivitiWorkflowEvent {
    private static final long serialVersionUID = 1L;

    private final String processInstanceId;
    private final String processFlowId;

    /**
     * @param processInstanceId
     *            the identifier of the process instance
     */
    public ActivitiTaskActivateEvent(final String sourceId, final String processInstanceId, final String processFlowIdentifier) {
      super(sourceId);
      this.processInstanceId = processInstanceId;
      // The third constructor argument is named processFlowIdentifier but is stored in
      // processFlowId, so getProcessFlowId returns it.
      this.processFlowId = processFlowIdentifier;
    }

    public String getProcessInstanceId() {
      return processInstanceId;
    }
    
    public String getProcessFlowId() {
      return processFlowId;
    }
  }
  
  public static class ActivitiTaskActivatePostEvent extends ActivitiWorkflowEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    private final String processInstanceId;
    private final String processFlowId;

    /**
     * @param processInstanceId
     *            the identifier of the process instance
     */
    public ActivitiTaskActivatePostEvent(final String sourceId, final String processInstanceId, final String processFlowIdentifier) {
      super(sourceId);
      this.processInstanceId = processInstanceId;
      // Same mapping as the activate event: the processFlowIdentifier argument becomes the
      // processFlowId field read by getProcessFlowId.
      this.processFlowId = processFlowIdentifier;
    }

    public String getProcessInstanceId() {
      return processInstanceId;
    }
    
    public String getProcessFlowId() {
      return processFlowId;
    }
  }

  public static class ActivitiProcessInstanceCompleteEvent extends ActivitiWorkflowEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Id of a parent source, recorded next to the event's own source id without validation, so a
     * null passed in is kept as null.
     */
    private final String parentSourceId;

    public ActivitiProcessInstanceCompleteEvent(final String sourceId, final String parentSourceId) {
      super(sourceId);
      this.parentSourceId = parentSourceId;
    }

    public String getParentSourceId() {
      return parentSourceId;
    }
  }
  
  /**
   * Implements OrderedPostEvent instead of the PostEvent used by the other post events in this
   * class, so type checks must look for OrderedPostEvent to match it.
   */
  public static class ActivitiProcessInstanceCompletePostEvent extends ActivitiWorkflowEvent implements OrderedPostEvent {
    private static final long serialVersionUID = 1L;

    private final String parentSourceId;

    public ActivitiProcessInstanceCompletePostEvent(final String sourceId, final String parentSourceId) {
      super(sourceId);
      this.parentSourceId = parentSourceId;
    }

    public String getParentSourceId() {
      return parentSourceId;
    }
  }
}
