/*
 * Defines audit-carrying events whose source is a ProcessTask, covering reassignment, update,
 * completion and start, each as a plain and post pair. Every constructor forwards the task and its
 * List<AuditInfo> to AbstractAuditInfoEvent. The reassign pair additionally keeps the previous and
 * current assignee names, and the update pair keeps a second task object. Only the update pair
 * implements UpdateEvent and UpdatePostEvent; the other plain events implement no stereotype, and
 * their post partners implement only PostEvent.
 */
package com.ralnoro.lsaf.svcs.work.workflow.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;

import java.util.List;

public abstract class TaskEvent extends AbstractAuditInfoEvent<ProcessTask> {

  private static final long serialVersionUID = 1L;

  public TaskEvent(final ProcessTask source, final List<AuditInfo> auditInfos) {
    super(source, auditInfos);
  }

  /**
   * Records the assignee change as two plain strings stored as given; equal or null values are not
   * rejected.
   */
  public static class TaskReassignEvent extends TaskEvent {
    private static final long serialVersionUID = 1L;

    private final String previousAssignee;
    private final String currentAssignee;

    public TaskReassignEvent(final ProcessTask source, final String previousAssignee, final String currentAssignee, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.previousAssignee = previousAssignee;
      this.currentAssignee = currentAssignee;
    }

    public String getPreviousAssignee() {
      return previousAssignee;
    }

    public String getCurrentAssignee() {
      return currentAssignee;
    }
  }

  /**
   * Carries the same assignee pair as TaskReassignEvent, tagged with PostEvent.
   */
  public static class TaskReassignPostEvent extends TaskEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    private final String previousAssignee;
    private final String currentAssignee;

    public TaskReassignPostEvent(final ProcessTask source, final String previousAssignee, final String currentAssignee, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.previousAssignee = previousAssignee;
      this.currentAssignee = currentAssignee;
    }

    public String getPreviousAssignee() {
      return previousAssignee;
    }

    public String getCurrentAssignee() {
      return currentAssignee;
    }
  }

  public static class TaskUpdateEvent extends TaskEvent implements UpdateEvent<ProcessTask> {
    private static final long serialVersionUID = 1L;

    /**
     * Second task object supplied at construction, separate from the source passed to the
     * superclass; this is the value getPreviousSource returns.
     */
    private final ProcessTask updatedSource;

    public TaskUpdateEvent(final ProcessTask source, final ProcessTask updatedSource, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.updatedSource = updatedSource;
    }

    @Override
    public ProcessTask getPreviousSource() {
      return updatedSource;
    }
  }

  public static class TaskUpdatePostEvent extends TaskEvent implements UpdatePostEvent<ProcessTask> {
    private static final long serialVersionUID = 1L;

    /**
     * Same second task object as in TaskUpdateEvent, and likewise the value that getPreviousSource
     * returns here.
     */
    private final ProcessTask updatedSource;

    public TaskUpdatePostEvent(final ProcessTask source, final ProcessTask updatedSource, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.updatedSource = updatedSource;
    }

    @Override
    public ProcessTask getPreviousSource() {
      return updatedSource;
    }
  }

  public static class TaskCompleteEvent extends TaskEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Holds nothing beyond the task and its audit entries; only the class itself distinguishes
     * this event from the other task events.
     */
    public TaskCompleteEvent(final ProcessTask source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  public static class TaskCompletePostEvent extends TaskEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    public TaskCompletePostEvent(final ProcessTask source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  public static class TaskStartEvent extends TaskEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Accepts only a ProcessUserTask, narrowing the allowed source at compile time, although the
     * superclass stores and returns it as a ProcessTask.
     */
    public TaskStartEvent(final ProcessUserTask source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  public static class TaskStartPostEvent extends TaskEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Has the same ProcessUserTask restriction as TaskStartEvent, so both phases of a start can
     * only be built from that narrower type.
     */
    public TaskStartPostEvent(final ProcessUserTask source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }
}
