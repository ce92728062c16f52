/*
 * Defines audit-carrying events whose source is a ProcessDefinition, grouped into deploy, update,
 * activate, suspend and delete pairs. Every constructor hands the definition and its
 * List<AuditInfo> to AbstractAuditInfoEvent, so each event carries whatever audit entries it was
 * built with. Within most pairs, the first class implements the stage's event stereotype and the
 * second implements its post stereotype, so an instanceof check on those interfaces distinguishes
 * both the stage and the phase. The activate pair is the exception: its plain event implements no
 * stereotype, and its post event implements only the generic PostEvent.
 */
package com.ralnoro.lsaf.svcs.work.workflow.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeployEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeployPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.SuspendEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.SuspendPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;

import java.util.List;

/**
 * Abstract, so only the nested classes are instantiated; each one selects its stereotypes purely
 * through the interfaces it implements.
 */
public abstract class ProcessDefinitionEvent extends AbstractAuditInfoEvent<ProcessDefinition> {

  private static final long serialVersionUID = 1L;

  public ProcessDefinitionEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
    super(source, auditInfos);
  }

  // Deploy events
  public static class ProcessDefinitionDeployEvent extends ProcessDefinitionEvent implements DeployEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionDeployEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  public static class ProcessDefinitionDeployPostEvent extends ProcessDefinitionEvent implements DeployPostEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionDeployPostEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  // Update events
  public static class ProcessDefinitionUpdateEvent extends ProcessDefinitionEvent implements UpdateEvent<ProcessDefinition> {
    private static final long serialVersionUID = 1L;

    /**
     * Definition as it was before the change, kept next to the new one held as the source. Because
     * getPreviousSource returns it, one event exposes both states.
     */
    private final ProcessDefinition previousSource;

    public ProcessDefinitionUpdateEvent(final ProcessDefinition source, final ProcessDefinition previousSource, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.previousSource = previousSource;
    }

    @Override
    public ProcessDefinition getPreviousSource() {
      return previousSource;
    }
  }

  /**
   * Keeps the same pairing of current source and previous source as ProcessDefinitionUpdateEvent,
   * so the post phase also has access to both states.
   */
  public static class ProcessDefinitionUpdatePostEvent extends ProcessDefinitionEvent implements UpdatePostEvent<ProcessDefinition> {
    private static final long serialVersionUID = 1L;

    private final ProcessDefinition previousSource;

    public ProcessDefinitionUpdatePostEvent(final ProcessDefinition source, final ProcessDefinition previousSource, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
      this.previousSource = previousSource;
    }

    @Override
    public ProcessDefinition getPreviousSource() {
      return previousSource;
    }
  }

  // Activate events
  public static class ProcessDefinitionActivateEvent extends ProcessDefinitionEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Implements no stereotype interface, so this event matches none of the DeployEvent,
     * UpdateEvent, SuspendEvent or DeleteEvent type checks; only its class identifies it.
     */
    public ProcessDefinitionActivateEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  /**
   * Implements only the generic PostEvent, since the activate stage has no dedicated post
   * stereotype here.
   */
  public static class ProcessDefinitionActivatePostEvent extends ProcessDefinitionEvent implements PostEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionActivatePostEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  // Suspend events
  public static class ProcessDefinitionSuspendEvent extends ProcessDefinitionEvent implements SuspendEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionSuspendEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  public static class ProcessDefinitionSuspendPostEvent extends ProcessDefinitionEvent implements SuspendPostEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionSuspendPostEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }
  }

  // Delete events
  public static class ProcessDefinitionDeleteEvent extends ProcessDefinitionEvent implements DeleteEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionDeleteEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }

    /**
     * Always returns true, so every definition delete event reports itself as explicit; the flag
     * is fixed and does not depend on any constructor argument.
     */
    @Override
    public boolean isExplicit() {
      return true;
    }
  }

  public static class ProcessDefinitionDeletePostEvent extends ProcessDefinitionEvent implements DeletePostEvent {
    private static final long serialVersionUID = 1L;

    public ProcessDefinitionDeletePostEvent(final ProcessDefinition source, final List<AuditInfo> auditInfos) {
      super(source, auditInfos);
    }

    /**
     * Returns the same constant as ProcessDefinitionDeleteEvent, so both phases of a deletion
     * report the same explicit flag.
     */
    @Override
    public boolean isExplicit() {
      return true;
    }
  }
}
