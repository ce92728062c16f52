package com.ralnoro.lsaf.svcs.content.project.server.event;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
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
 * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info.
 *
 */
public abstract class ProjectEvent extends AbstractAuditInfoEvent<Project>
{
    /**
     * One serialVersionUID value, 1L, is used across these event classes. Serialization also
     * requires the Project, the parent descriptor and the AuditInfo entries to be serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The project becomes the event source through the superclass. The auditInfos list is handed
     * on as given.
     */
    public ProjectEvent(final Project source, final List<AuditInfo> auditInfos)
    {
        super(source, auditInfos);
    }

    /**
     * The purpose of this class is to define a generic Event object returned by an operation that creates an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectCreateEvent extends ProjectEvent implements HierarchicalCreateEvent, OwnableEvent
    {
        private static final long             serialVersionUID = 1L;
        /**
         * This is the organization the project is created under. It is returned through getParent
         * for HierarchicalCreateEvent handling.
         */
        private final OrganizationDescriptor  parent;
        private final String                  owner;

        /**
         * The argument order (parent, source, owner, auditInfos) matches ProjectCreatePostEvent,
         * so a create pair can be built from the same values.
         */
        public ProjectCreateEvent(final OrganizationDescriptor parent, final Project source, final String owner, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.owner = owner;
        }

        @Override
        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Post Event object returned by an operation that adds an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectCreatePostEvent extends ProjectEvent implements HierarchicalCreatePostEvent, OwnableEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;
        private final String                  owner;

        /**
         * The values and argument order mirror ProjectCreateEvent, so the pre and post events of
         * one creation carry the same parent and owner.
         */
        public ProjectCreatePostEvent(final OrganizationDescriptor parent, final Project source, final String owner, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.owner = owner;
        }

        @Override
        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info and previous state of {@link Project}.
     *
     */
    public static class ProjectUpdateEvent extends ProjectEvent implements UpdateEvent<Project>
    {
        private static final long   serialVersionUID = 1L;
        /**
         * This is the project before the update, while getSource returns it after. The constructor
         * stores the reference it receives, so both views differ only if the caller passes
         * distinct objects.
         */
        private final Project       previousSource;

        public ProjectUpdateEvent(final Project source, final Project previousSource, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Project getPreviousSource()
        {
            return previousSource;
        }
    }

    /**
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info and previous state of {@link Project}.
     *
     */
    public static class ProjectUpdatePostEvent extends ProjectEvent implements UpdatePostEvent<Project>
    {
        private static final long   serialVersionUID = 1L;
        private final Project       previousSource;

        /**
         * The argument order (source, previousSource, auditInfos) matches ProjectUpdateEvent.
         * Swapping the two Project arguments still compiles but reverses the before and after
         * views.
         */
        public ProjectUpdatePostEvent(final Project source, final Project previousSource, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Project getPreviousSource()
        {
            return previousSource;
        }
    }

    /**
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectLogicalDeleteEvent extends ProjectEvent implements LogicalDeleteEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;

        /**
         * Unlike the create events, the logical delete events carry no owner, only the parent
         * organization.
         */
        public ProjectLogicalDeleteEvent(final OrganizationDescriptor parent, final Project source, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
        }

        public OrganizationDescriptor getParent()
        {
            return parent;
        }
    }

    /**
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectLogicalDeletePostEvent extends ProjectEvent implements LogicalDeletePostEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;

        public ProjectLogicalDeletePostEvent(final OrganizationDescriptor parent, final Project source, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
        }

        public OrganizationDescriptor getParent()
        {
            return parent;
        }
    }

    /**
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info.
     *
     */
    public static class ProjectDeleteEvent extends ProjectEvent implements DeleteEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;
        /**
         * This flag is reported through isExplicit(). Delete events take it after auditInfos,
         * whereas restore events take it before auditInfos.
         */
        private final boolean                 explicit;

        public ProjectDeleteEvent(final OrganizationDescriptor parent, final Project source, final List<AuditInfo> auditInfos, final boolean explicit)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.explicit = explicit;
        }

        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info.
     *
     */
    public static class ProjectDeletePostEvent extends ProjectEvent implements DeletePostEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;
        private final boolean                 explicit;

        public ProjectDeletePostEvent(final OrganizationDescriptor parent, final Project source, final List<AuditInfo> auditInfos, final boolean explicit)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.explicit = explicit;
        }

        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectRestoreEvent extends ProjectEvent implements HierarchicalRestoreEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;
        /**
         * The field is named isExplicit here but explicit in the delete events. Both are returned
         * unchanged by isExplicit().
         */
        private final boolean                 isExplicit;

        /**
         * The argument order is parent, source, isExplicit, auditInfos, which differs from the
         * delete events' order.
         */
        public ProjectRestoreEvent(final OrganizationDescriptor parent, final Project source, final boolean isExplicit, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.isExplicit = isExplicit;
        }

        @Override
        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info and parent.
     *
     */
    public static class ProjectRestorePostEvent extends ProjectEvent implements HierarchicalRestorePostEvent
    {
        private static final long             serialVersionUID = 1L;
        private final OrganizationDescriptor  parent;
        private final boolean                 isExplicit;

        /**
         * The order matches ProjectRestoreEvent, so a restore pair can be built from the same
         * arguments.
         */
        public ProjectRestorePostEvent(final OrganizationDescriptor parent, final Project source, final boolean isExplicit, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
            this.isExplicit = isExplicit;
        }

        @Override
        public OrganizationDescriptor getParent()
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
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info and previous name of {@link Project}.
     *
     */
    public static class ProjectRenameEvent extends ProjectEvent implements RenameEvent
    {
        private static final long   serialVersionUID = 1L;
        /**
         * This holds the name before the rename. The new name is read from the source project.
         */
        private final String        previousName;

        public ProjectRenameEvent(final Project source, final String previousName, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        /**
         * Returns the previous name of the object of type {@link Project}.
         * 
         * @return the previous name of the object of type {@link Project}.
         */
        @Override
        public String getPreviousName()
        {
            return previousName;
        }
    }

    /**
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info and previous name of {@link Project}.
     *
     */
    public static class ProjectRenamePostEvent extends ProjectEvent implements RenamePostEvent
    {
        private static final long   serialVersionUID = 1L;
        private final String        previousName;

        /**
         * The arguments are the same as for ProjectRenameEvent, so both events of one rename
         * report the same previous name.
         */
        public ProjectRenamePostEvent(final Project source, final String previousName, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        /**
         * Returns the previous name of the object of type {@link Project}.
         * 
         * @return the previous name of the object of type {@link Project}.
         */
        @Override
        public String getPreviousName()
        {
            return previousName;
        }
    }

    /**
     * The purpose of this class is to define a generic Event object that contains an object of type {@link Project}, as well as an audit object info and previous state of {@link Project}.
     *
     */
    public static class ProjectStateChangedEvent extends ProjectEvent
    {
        /**
         * This class implements no stereotype interface, unlike the other pre-operation events
         * here. It can only be matched by its own type or by ProjectEvent.
         */
        private static final long      serialVersionUID = 1L;
        /**
         * This holds the state before the change. The new state is read from the source project.
         */
        private final Stateable.State  previousState;

        public ProjectStateChangedEvent(final Project source, final Stateable.State previousState, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousState = previousState;
        }

        /**
         * Returns the previous state of the object of type {@link Project}.
         * 
         * @return the previous state of the object of type {@link Project}.
         */
        public Stateable.State getPreviousState()
        {
            return previousState;
        }
    }

    /**
     * The purpose of this class is to define a generic Post Event object that contains an object of type {@link Project}, as well as an audit object info and previous state of {@link Project}.
     *
     */
    public static class ProjectStateChangedPostEvent extends ProjectEvent implements PostEvent
    {
        /**
         * Only the post variant of the state change implements PostEvent. Code that selects events
         * by PostEvent therefore sees this class but not ProjectStateChangedEvent.
         */
        private static final long      serialVersionUID = 1L;
        private final Stateable.State  previousState;

        public ProjectStateChangedPostEvent(final Project source, final Stateable.State previousState, final List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousState = previousState;
        }

        /**
         * Returns the previous state of the object of type {@link Project}.
         * 
         * @return the previous state of the object of type {@link Project}.
         */
        public Stateable.State getPreviousState()
        {
            return previousState;
        }
    }
}
