package com.ralnoro.lsaf.svcs.work.processflow.server.events;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OrderedPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationSuppressingEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;

import java.util.List;

/**
 * Event definitions for content processFlow and classes that extend processFlow. Note that
 * specific processFlow events may extend this without necessarily being in the same
 * stereotype realm (create vs. update vs. schedule vs. delete)
 */
public abstract class ProcessFlowEvent extends AbstractAuditInfoEvent<ProcessFlow>
{

    /**
     * Each nested event declares its own serialVersionUID because the field is not inherited.
     * Changing any of them makes earlier serialized instances of that class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Define parameters required for processFlow object event
     * 
     * @param source source of event
     * @param auditInfos List of audit infos
     */
    public ProcessFlowEvent(ProcessFlow source, List<AuditInfo> auditInfos)
    {
        // The audit info list is passed to the superclass as given. TaskEventHandler reads the
        // first entry's action to decide whether a delete is permanent.
        super(source, auditInfos);
    }

    /**
     * Event added when a new processFlow is about to be created
     */
    public static class ProcessFlowCreateEvent extends ProcessFlowEvent implements HierarchicalCreateEvent
    {
        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;
        /**
         * Stored as given; a null parent is not rejected here.
         */
        private final Referenceable parent;

        /**
         * ProcessFlow creation pre event definition
         * 
         * @param parent Parent of processFlow being created
         * @param source Source processFlow creation pre event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCreateEvent(Referenceable parent, final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.parent = parent;
        }

        /**
         * Retrieve parent of processFlow being created
         * 
         * @return parent of processFlow being created
         */
        @Override
        public Referenceable getParent()
        {
            return this.parent;
        }
    }

    /**
     * Event added when the processflow has been created
     */
    public static class ProcessFlowCreatePostEvent extends ProcessFlowEvent implements CreatePostEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow creation post event definition
         * 
         * @param source Source processFlow creation post event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCreatePostEvent(ProcessFlow source, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
        }
    }

    /**
     * Event added when a processFlow is about to be updated
     */
    public static class ProcessFlowUpdateEvent extends ProcessFlowEvent implements UpdateEvent<ProcessFlow>
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;
        /**
         * getPreviousSource returns this field. Callers must therefore pass the state from before
         * the update as the second constructor argument, whatever the field name suggests.
         */
        private final ProcessFlow updatedSource;

        /**
         * ProcessFlow update pre event definition
         * 
         * @param source Source processFlow about to be updated
         * @param updatedSource Updated source processFlow about to be updated
         * @param auditInfos List of audit infos
         */
        public ProcessFlowUpdateEvent(final ProcessFlow source, final ProcessFlow updatedSource, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.updatedSource = updatedSource;
        }

        /**
         * Returns the previous version of the source
         */
        @Override
        public ProcessFlow getPreviousSource()
        {
            return this.updatedSource;
        }
    }

    /**
     * Event definition when a processFlow update notification is about to be sent.
     * 
     */
    public static class ProcessFlowUpdatePostEvent extends ProcessFlowEvent implements UpdatePostEvent<ProcessFlow>,
            OrderedPostEvent
    {
        /** Added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * Holds the state from before the update and is returned by getPreviousSource. Only this
         * class and the rename post event here also implement OrderedPostEvent.
         */
        private final ProcessFlow updatedSource;

        /**
         * ProcessFlow update post event definition
         * 
         * @param source processFlow that has been updated
         * @param updatedSource The processFlow's previous state (before being updated)
         * @param auditInfos List of audit infos
         */
        public ProcessFlowUpdatePostEvent(ProcessFlow source, ProcessFlow updatedSource, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.updatedSource = updatedSource;
        }

        @Override
        public ProcessFlow getPreviousSource()
        {
            return this.updatedSource;
        }
    }

    /**
     * Event is added when a processFlow is about to be activated or resumed.
     * 
     */
    public static class ProcessFlowActivateEvent extends ProcessFlowEvent
    {
        /** Added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * Package-private and not final, so code in this package can change it after construction;
         * isResume reports the current value. This pre event implements no stereotype interface,
         * so only checks against this class or ProcessFlowEvent match it.
         */
        boolean resume = false;

        /**
         * ProcessFlow activate pre event definition
         * 
         * @param source Source of the processFlow activate pre event
         * @param resume True to resume processflow, false to activate new processflow
         * @param auditInfos List of audit infos
         */
        public ProcessFlowActivateEvent(final ProcessFlow source, boolean resume, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.resume = resume;
        }

        public boolean isResume()
        {
            return this.resume;
        }

    }

    /**
     * ProcessFlow activate post event
     * 
     */
    public static class ProcessFlowActivatePostEvent extends ProcessFlowEvent implements PostEvent
    {
        /** Added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * Same rules as the resume flag on the pre event. Unlike the pre event, this class is a
         * PostEvent.
         */
        boolean resume = false;

        /**
         * ProcessFlow activate post event definition
         * 
         * @param source Source of the activate post event
         * @param resume True to resume processflow, false to activate new processflow
         * @param auditInfos List of audit infos
         */
        public ProcessFlowActivatePostEvent(final ProcessFlow source, boolean resume, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.resume = resume;
        }

        public boolean isResume()
        {
            return this.resume;
        }
    }

    /**
     * Event is added when a processFlow is about to be suspended.
     * 
     */
    public static class ProcessFlowSuspendEvent extends ProcessFlowEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow suspend pre event definition
         * 
         * @param source Source of the processFlow suspend pre event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowSuspendEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            // This suspend pre event implements no stereotype interface, unlike its post event.
            super(source, auditInfos);
        }
    }

    /**
     * ProcessFlow suspend post event
     * 
     */
    public static class ProcessFlowSuspendPostEvent extends ProcessFlowEvent implements PostEvent
    {
        /** Added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow suspend post event definition
         * 
         * @param source Source of the processFlow suspend post event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowSuspendPostEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
        }
    }

    /**
     * ProcessFlow delete pre event
     * 
     */
    public static class ProcessFlowDeleteEvent extends ProcessFlowEvent implements DeleteEvent, LogicalDeleteEvent
    {
        /** added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow delete pre-event definition
         * 
         * @param source Source of the processFlow to be deleted pre event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowDeleteEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            // Implements both DeleteEvent and LogicalDeleteEvent, so one type covers logical and
            // permanent deletion. TaskEventHandler tells them apart by the first audit entry's
            // action, not by the event type.
            super(source, auditInfos);
        }

        /**
         * Returns true since this is always an explicit deletion
         */
        @Override
        public boolean isExplicit()
        {
            // No constructor argument can change this value.
            return true;
        }
    }

    /**
     * ProcessFlow delete post event
     * 
     */
    public static class ProcessFlowDeletePostEvent extends ProcessFlowEvent implements DeletePostEvent, LogicalDeletePostEvent,
            NotificationSuppressingEvent
    {
        /** added for serialization */
        private static final long serialVersionUID = 1L;

        /** Indicates whether to suppress specific notifications for this event **/
        private boolean supressNotifications;

        /**
         * ProcessFlow delete post-event definition, suppress notifications are false.
         * 
         * @param source Source of the deleted processFlow
         * @param auditInfos List of audit infos
         */
        public ProcessFlowDeletePostEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            // The two-argument form never suppresses notifications.
            this.supressNotifications = false;
        }

        /**
         * ProcessFlow delete post-event definition
         * 
         * @param source Source of the deleted processFlow
         * @param auditInfos List of audit infos
         * @param supressNotifications Indicates whether to suppress specific notifications for this event
         */
        public ProcessFlowDeletePostEvent(final ProcessFlow source, List<AuditInfo> auditInfos, boolean supressNotifications)
        {
            super(source, auditInfos);
            this.supressNotifications = supressNotifications;
        }

        /**
         * Returns true since this is always an explicit deletion
         */
        @Override
        public boolean isExplicit()
        {
            return true;
        }

        /**
         * Reports the flag fixed at construction. The field is not final, but only the
         * constructors assign it.
         */
        @Override
        public boolean suppressNotifications()
        {
            return this.supressNotifications;
        }
    }

    /**
     * ProcessFlowCompleteEvent definition
     * 
     */
    public static class ProcessFlowCompleteEvent extends ProcessFlowEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow complete pre event definition
         * 
         * @param source Source of the processFlow complete pre event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCompleteEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            // This complete pre event implements no stereotype interface. TaskEventHandler acts on
            // the post event, not on this one.
            super(source, auditInfos);
        }
    }

    /**
     * ProcessFlowCompletePostEvent definition
     * 
     */
    public static class ProcessFlowCompletePostEvent extends ProcessFlowEvent implements PostEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow complete post event definition
         * 
         * @param source Source of the processFlow complete post event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCompletePostEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            // TaskEventHandler passes this event's source to handleProcessFlowDeleteOrCompletion.
            super(source, auditInfos);
        }
    }

    /**
     * Event added when a processFlow is about to be renamed
     */
    public static class ProcessFlowRenameEvent extends ProcessFlowEvent implements RenameEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;
        /**
         * Not checked for null or for equality with the new name; the new name comes from the
         * source.
         */
        private final String previousName;

        /**
         * ProcessFlow rename pre event definition
         * 
         * @param source processFlow about to be renamed
         * @param previousName Name of processFlow prior to rename
         * @param auditInfos List of audit infos
         */
        public ProcessFlowRenameEvent(final ProcessFlow source, final String previousName, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        /**
         * Retrieves previous name of processFlow being renamed
         * 
         * @return previous name of processFlow being renamed
         */
        @Override
        public String getPreviousName()
        {
            return this.previousName;
        }
    }

    /**
     * Event definition when a processFlow rename notification is about to be sent.
     * 
     */
    public static class ProcessFlowRenamePostEvent extends ProcessFlowEvent implements RenamePostEvent, OrderedPostEvent
    {
        /** Added for serialization */
        private static final long serialVersionUID = 1L;

        /**
         * Holds the name from before the rename. Like the update post event, this class also
         * implements OrderedPostEvent.
         */
        private final String previousName;

        /**
         * ProcessFlow rename post event definition
         * 
         * @param source processFlow that has been renamed
         * @param previousName The processFlow's previous name (before being renamed)
         * @param auditInfos List of audit infos
         */
        public ProcessFlowRenamePostEvent(final ProcessFlow source, final String previousName, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        /**
         * @return previous processFlow name
         */
        @Override
        public String getPreviousName()
        {
            return this.previousName;
        }
    }

    /**
     * ProcessFlow Manifest creation pre event definition
     * 
     */
    public static class ProcessFlowCreateManifestEvent extends ProcessFlowEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow manifest pre event definition
         * 
         * @param source Source of the processFlow manifest pre event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCreateManifestEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            // This manifest pre event implements no stereotype interface, unlike its post event.
            super(source, auditInfos);
        }
    }

    /**
     * ProcessFlow Manifest creation post event definition
     * 
     */
    public static class ProcessFlowCreateManifestPostEvent extends ProcessFlowEvent implements PostEvent
    {

        /**
         * Added for serialization
         */
        private static final long serialVersionUID = 1L;

        /**
         * ProcessFlow manifest post event definition
         * 
         * @param source Source of the processFlow manifest post event
         * @param auditInfos List of audit infos
         */
        public ProcessFlowCreateManifestPostEvent(final ProcessFlow source, List<AuditInfo> auditInfos)
        {
            super(source, auditInfos);
        }
    }
}
