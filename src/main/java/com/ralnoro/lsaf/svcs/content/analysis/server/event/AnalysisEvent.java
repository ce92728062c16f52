package com.ralnoro.lsaf.svcs.content.analysis.server.event;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestoreEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestorePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OwnableEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/**
 * AnalysisEvent. All analysis event from which audit information can be retrieved.
 */
public abstract class AnalysisEvent extends AbstractAuditInfoEvent<Analysis> 
{

  /**
   * Each nested event class declares its own serialVersionUID. Keep them at 1L unless a class's
   * fields change incompatibly.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Analysis event constructor.
   * 
   * @param source The source.
   * @param auditInfos The audit informations.
   */
  public AnalysisEvent(Analysis source, List<AuditInfo> auditInfos)
  {
    // Source and audit infos go straight to AbstractAuditInfoEvent, and nothing here checks them
    // for null. Every nested event below passes its analysis as the source.
    super(source, auditInfos);
  }

  /**
   * Analysis create event.
   */
  public static class AnalysisCreateEvent extends AnalysisEvent implements HierarchicalCreateEvent, OwnableEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Owner of created analysis
    private final String owner;

    /**
     * Analysis create event constructor.
     * 
     * @param parent The parent.
     * @param source The analysis.
     * @param owner The analysis owner.
     * @param auditInfos The audit informations.
     */
    public AnalysisCreateEvent(ProjectDescriptor parent, Analysis source, String owner, List<AuditInfo> auditInfos)
    {
      // The parent is the project the new analysis is created under. getParent fulfils
      // HierarchicalCreateEvent and getOwner fulfils OwnableEvent, and neither value is checked
      // for null.
      super(source, auditInfos);
      this.parent = parent;
      this.owner = owner;
    }

    @Override
    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public String getOwner()
    {
      return owner;
    }

  }

  /**
   * Analysis create post event.
   */
  public static class AnalysisCreatePostEvent extends AnalysisEvent implements HierarchicalCreatePostEvent, OwnableEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Owner of created analysis
    private final String owner;

    /**
     * Analysis create post event constructor.
     * 
     * @param parent The parent.
     * @param source The analysis.
     * @param owner The analysis owner.
     * @param auditInfos The audit informations.
     */
    public AnalysisCreatePostEvent(ProjectDescriptor parent, Analysis source, String owner, List<AuditInfo> auditInfos)
    {
      // This takes the same fields and arguments as AnalysisCreateEvent; the marker interface is
      // the only difference. Build both from the same values so pre and post listeners see the
      // same parent and owner.
      super(source, auditInfos);
      this.parent = parent;
      this.owner = owner;
    }

    @Override
    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public String getOwner()
    {
      return owner;
    }

  }

  /**
   * Analysis update event.
   */
  public static class AnalysisUpdateEvent extends AnalysisEvent implements UpdateEvent<Analysis>
  {
    private static final long serialVersionUID = 1L;

    private final Analysis previousSource;

    /**
     * Analysis update event constructor.
     * 
     * @param source The updated analysis.
     * @param previousSource The not updated analysis. Source without updates.
     * @param auditInfos The audit informations.
     */
    public AnalysisUpdateEvent(Analysis source, Analysis previousSource, List<AuditInfo> auditInfos)
    {
      // The source is the analysis after the update and previousSource is the one before it.
      // Passing the same instance for both leaves listeners nothing to compare.
      super(source, auditInfos);
      this.previousSource = previousSource;
    }

    @Override
    public Analysis getPreviousSource()
    {
      return previousSource;
    }

  }

  /**
   * Analysis update post event.
   */
  public static class AnalysisUpdatePostEvent extends AnalysisEvent implements UpdatePostEvent<Analysis>
  {
    private static final long serialVersionUID = 1L;

    private final Analysis previousSource;

    /**
     * Analysis update post event constructor.
     * 
     * @param source The updated analysis.
     * @param previousSource The not updated analysis. Source without updates.
     * @param auditInfos The audit informations.
     */
    public AnalysisUpdatePostEvent(Analysis source, Analysis previousSource, List<AuditInfo> auditInfos)
    {
      // This mirrors AnalysisUpdateEvent; UpdatePostEvent alone marks it as the post variant.
      super(source, auditInfos);
      this.previousSource = previousSource;
    }

    @Override
    public Analysis getPreviousSource()
    {
      return previousSource;
    }

  }

  /**
   * Analysis logical delete event.
   */
  public static class AnalysisLogicalDeleteEvent extends AnalysisEvent implements LogicalDeleteEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;

    /**
     * Analysis logical delete event constructor.
     * 
     * @param parent The parent.
     * @param source The deleted analysis.
     * @param auditInfos The audit informations.
     */
    public AnalysisLogicalDeleteEvent(ProjectDescriptor parent, Analysis source, List<AuditInfo> auditInfos)
    {
      // Logical delete events carry the parent but, unlike AnalysisDeleteEvent, no explicit flag.
      super(source, auditInfos);
      this.parent = parent;
    }

    public ProjectDescriptor getParent()
    {
      return parent;
    }

  }

  /**
   * Analysis logical delete post event.
   */
  public static class AnalysisLogicalDeletePostEvent extends AnalysisEvent implements LogicalDeletePostEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;

    /**
     * Analysis logical delete post event constructor.
     * 
     * @param parent The parent.
     * @param source The deleted analysis.
     * @param auditInfos The audit informations.
     */
    public AnalysisLogicalDeletePostEvent(ProjectDescriptor parent, Analysis source, List<AuditInfo> auditInfos)
    {
      // This takes the same arguments as AnalysisLogicalDeleteEvent; LogicalDeletePostEvent alone
      // marks it as the post variant.
      super(source, auditInfos);
      this.parent = parent;
    }

    public ProjectDescriptor getParent()
    {
      return parent;
    }

  }

  /**
   * Analysis delete event.
   */
  public static class AnalysisDeleteEvent extends AnalysisEvent implements DeleteEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Explicit delete
    private final boolean explicit;

    /**
     * Analysis delete event constructor.
     * 
     * @param parent The parent.
     * @param source The source.
     * @param auditInfos The audit informations.
     * @param explicit True if it's an explicit delete.
     */
    public AnalysisDeleteEvent(ProjectDescriptor parent, Analysis source, List<AuditInfo> auditInfos, boolean explicit)
    {
      // The argument order differs from the restore events. Here the explicit flag comes last,
      // after the audit infos.
      super(source, auditInfos);
      this.parent = parent;
      this.explicit = explicit;
    }

    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public boolean isExplicit()
    {
      return explicit;
    }

  }

  /**
   * Analysis delete post event.
   */
  public static class AnalysisDeletePostEvent extends AnalysisEvent implements DeletePostEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Explicit delete
    private final boolean explicit;

    /**
     * Analysis delete post event constructor.
     * 
     * @param parent The parent.
     * @param source The source.
     * @param auditInfos The audit informations.
     * @param explicit True if it's an explicit delete.
     */
    public AnalysisDeletePostEvent(ProjectDescriptor parent, Analysis source, List<AuditInfo> auditInfos, boolean explicit)
    {
      // This takes the same arguments, in the same order, as AnalysisDeleteEvent.
      super(source, auditInfos);
      this.parent = parent;
      this.explicit = explicit;
    }

    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public boolean isExplicit()
    {
      return explicit;
    }

  }

  /**
   * Analysis restore event.
   */
  public static class AnalysisRestoreEvent extends AnalysisEvent implements HierarchicalRestoreEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Explicit restore
    private final boolean isExplicit;

    /**
     * Analysis restore event constructor.
     * 
     * @param parent The parent.
     * @param source The source.
     * @param isExplicit True if it's an explicit restore.
     * @param auditInfos The audit informations.
     */
    public AnalysisRestoreEvent(ProjectDescriptor parent, Analysis source, boolean isExplicit, List<AuditInfo> auditInfos)
    {
      // Here the explicit flag comes before the audit infos, the reverse of the delete events'
      // constructors.
      super(source, auditInfos);
      this.parent = parent;
      this.isExplicit = isExplicit;
    }

    @Override
    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public boolean isExplicit()
    {
      return isExplicit;
    }

  }

  /**
   * Analysis restore post event.
   */
  public static class AnalysisRestorePostEvent extends AnalysisEvent implements HierarchicalRestorePostEvent
  {
    private static final long serialVersionUID = 1L;

    // Parent
    private final ProjectDescriptor parent;
    // Explicit restore
    private final boolean isExplicit;

    /**
     * Analysis restore post event constructor.
     * 
     * @param parent The parent.
     * @param source The source.
     * @param isExplicit True if it's an explicit restore.
     * @param auditInfos The audit informations.
     */
    public AnalysisRestorePostEvent(ProjectDescriptor parent, Analysis source, boolean isExplicit, List<AuditInfo> auditInfos)
    {
      // This takes the same arguments, in the same order, as AnalysisRestoreEvent.
      super(source, auditInfos);
      this.parent = parent;
      this.isExplicit = isExplicit;
    }

    @Override
    public ProjectDescriptor getParent()
    {
      return parent;
    }

    @Override
    public boolean isExplicit()
    {
      return isExplicit;
    }

  }

  /**
   * Analysis rename event.
   */
  public static class AnalysisRenameEvent extends AnalysisEvent implements RenameEvent
  {
    private static final long serialVersionUID = 1L;

    // Previous name
    private final String previousName;

    /**
     * Analysis rename event constructor.
     * 
     * @param source The source.
     * @param previousName The previous name.
     * @param auditInfos The audit informations.
     */
    public AnalysisRenameEvent(Analysis source, String previousName, List<AuditInfo> auditInfos)
    {
      // Only the old name is kept. The new name is whatever the source analysis now holds.
      super(source, auditInfos);
      this.previousName = previousName;
    }

    @Override
    public String getPreviousName()
    {
      return previousName;
    }

  }

  /**
   * Analysis rename post event.
   */
  public static class AnalysisRenamePostEvent extends AnalysisEvent implements RenamePostEvent
  {
    private static final long serialVersionUID = 1L;

    // Previous name
    private final String previousName;

    /**
     * Analysis rename post event constructor.
     * 
     * @param source The source.
     * @param previousName The previous name.
     * @param auditInfos The audit informations.
     */
    public AnalysisRenamePostEvent(Analysis source, String previousName, List<AuditInfo> auditInfos)
    {
      // This takes the same arguments as AnalysisRenameEvent; RenamePostEvent alone marks it as
      // the post variant.
      super(source, auditInfos);
      this.previousName = previousName;
    }

    @Override
    public String getPreviousName()
    {
      return previousName;
    }

  }

  /**
   * Analysis state changed event.
   */
  public static class AnalysisStateChangedEvent extends AnalysisEvent
  {
    private static final long serialVersionUID = 1L;

    // Previous state
    private final Stateable.State previousState;

    /**
     * Analysis state changed event.
     * 
     * @param source The source.
     * @param previousState The previous state.
     * @param auditInfos The audit informations.
     */
    public AnalysisStateChangedEvent(Analysis source, Stateable.State previousState, List<AuditInfo> auditInfos)
    {
      // This class implements no stereotype interface, unlike the other events in this file that
      // are not post events. Only its own type identifies it. The new state is read from the
      // source, and only the old one is stored.
      super(source, auditInfos);
      this.previousState = previousState;
    }

    /**
     * Returns the state before the change exactly as passed in, including null.
     */
    public Stateable.State getPreviousState()
    {
      return previousState;
    }

  }

  /**
   * Analysis state changed post event.
   */
  public static class AnalysisStateChangedPostEvent extends AnalysisEvent implements PostEvent
  {
    private static final long serialVersionUID = 1L;

    // Previous state
    private final Stateable.State previousState;

    /**
     * Analysis state changed post event.
     * 
     * @param source The source.
     * @param previousState The previous state.
     * @param auditInfos The audit informations.
     */
    public AnalysisStateChangedPostEvent(Analysis source, Stateable.State previousState, List<AuditInfo> auditInfos)
    {
      // Its only marker is PostEvent, so it carries no stereotype beyond being a post event. It
      // takes the same arguments as AnalysisStateChangedEvent.
      super(source, auditInfos);
      this.previousState = previousState;
    }

    public Stateable.State getPreviousState()
    {
      return previousState;
    }

  }

}
