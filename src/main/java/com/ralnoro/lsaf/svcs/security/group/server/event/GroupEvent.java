package com.ralnoro.lsaf.svcs.security.group.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.group.client.Group;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;
import java.util.Set;

/**
 * The events that will be published by the group service.
 */
public abstract class GroupEvent extends AbstractAuditInfoEvent<Group> implements ContextEvent<GroupContext> {
    /**
     * Each event class declares its own fixed serialVersionUID, so changing a serialized field
     * needs a matching change here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The context is held apart from the source group so that the originating context can be read
     * through ContextEvent.
     */
    private final GroupContext context;

    /**
     * Creates new {@link GroupEvent} for the provided source and context.
     *
     * @param source the group that generated the event
     * @param context the context in which the operation associated with the event was originated
     * @param auditInfos list of audit information messages to log
     * @throws IllegalArgumentException {@inheritDoc}
     */
    public GroupEvent(Group source, GroupContext context, List<AuditInfo> auditInfos) {
        super(source, auditInfos);
        // Nothing here checks the context for null, so getContext returns whatever was passed,
        // including null.
        this.context = context;
    }

    @Override
    public GroupContext getContext() {
        return context;
    }

    /**
     * An event indicating that a group is being created.
     * <p>
     * This event is raised whenever {@link GroupService#createGroup(Group)} is called.
     * </p>
     */
    public static class GroupCreateEvent extends GroupEvent implements CreateEvent {
        /**
         * This is the pre-operation create event. It adds no state and only passes the source,
         * context and audit infos to GroupEvent.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates new {@link GroupCreateEvent} for the provided source and context.
         *
         * @param source the group that is being created
         * @param context the context in which the operation associated with the event was originated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupCreateEvent(Group source, GroupContext context, List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
        }

    }

    /**
     * An event indicating that a group is being created &ndash; raised after the operation took place.
     * <p>
     * This is the <em>Post</em> equivalent of {@link GroupCreateEvent}.
     * </p>
     */
    public static class GroupCreatePostEvent extends GroupEvent implements CreatePostEvent {
        /**
         * This is the post-operation create event. It has the same constructor shape as
         * GroupCreateEvent, but is marked CreatePostEvent instead of CreateEvent.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates new {@link GroupCreatePostEvent} for the provided source and context.
         *
         * @param source the group that has been created
         * @param context the context in which the operation associated with the event was originated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupCreatePostEvent(Group source, GroupContext context, List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
        }
    }

    /**
     * An event indicating that a group's metadata is being updated. This does not include the modified of members or
     * of privilege restrictions. The clahnges include but are not limited to update of one or more of group's:
     * <ul>
     * <li>identifier</li>
     * <li>name</li>
     * <li>description</li>
     * </ul>
     * <p>
     * This event is raised whenever {@link GroupService#updateGroup(Group)} is called.
     * </p>
     */
    public static class GroupUpdateEvent extends GroupEvent implements UpdateEvent<Group> {
        private static final long serialVersionUID = 1L;

        /**
         * The state before the update is kept as a reference, and nothing here copies it. Later
         * changes to that object therefore show through getPreviousSource.
         */
        private final Group previousSource;

        /**
         * Creates new {@link GroupUpdateEvent} for the provided source, context, previous source and auditable
         * information.
         *
         * @param source the group that is being updated
         * @param context the context in which the operation associated with the event was originated
         * @param previousSource the group entity state <em>before</em> it got updated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupUpdateEvent(Group source, GroupContext context, Group previousSource,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);

            this.previousSource = previousSource;
        }

        @Override
        public Group getPreviousSource() {
            return previousSource;
        }
    }

    /**
     * An event indicating that a group's metadata is being updated. This does not include the modified of members or
     * of privilege restrictions. The clahnges include but are not limited to update of one or more of group's:
     * <ul>
     * <li>identifier</li>
     * <li>name</li>
     * <li>description</li>
     * </ul>
     * <p>
     * This is the <em>Post</em> equivalent of {@link GroupUpdateEvent}.
     * </p>
     */
    public static class GroupUpdatePostEvent extends GroupEvent implements UpdatePostEvent<Group> {
        private static final long serialVersionUID = 1L;

        /**
         * This holds the same pre-update reference as GroupUpdateEvent. The post event still needs
         * it because the source now carries the updated values.
         */
        private final Group previousSource;

        /**
         * Creates new {@link GroupUpdatePostEvent} for the provided source and context.
         *
         * @param source the group that has been updated
         * @param context the context in which the operation associated with the event was originated
         * @param previousSource the group entity state <em>before</em> it got updated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupUpdatePostEvent(Group source, GroupContext context, Group previousSource,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);

            this.previousSource = previousSource;
        }

        @Override
        public Group getPreviousSource() {
            return previousSource;
        }
    }

    /**
     * An event indicating that a group will be deleted.
     * <p>
     * This event is raised whenever {@link GroupService#deleteGroup(GroupDescriptor)} is called.
     * </p>
     */
    public static class GroupDeleteEvent extends GroupEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;

        /**
         * Creates new {@link GroupDeleteEvent} for the provided source and context.
         *
         * @param source the group that will be deleted
         * @param context the context in which the operation associated with the event was originated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupDeleteEvent(Group source, GroupContext context, List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
        }

        /**
         * Delete events always report themselves as explicit. Create, update and member events do
         * not override isExplicit.
         */
        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    /**
     * An event indicating that a group has been deleted.
     * <p>
     * This is the <em>Post</em> equivalent of {@link GroupDeleteEvent}
     * </p>
     */
    public static class GroupDeletePostEvent extends GroupEvent implements DeletePostEvent {
        private static final long serialVersionUID = 1L;

        /**
         * Creates new {@link GroupDeletePostEvent} for the provided source and context.
         *
         * @param source the group that has been deleted
         * @param context the context in which the operation associated with the event was originated
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupDeletePostEvent(Group source, GroupContext context, List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
        }

        /**
         * The post-delete event is also always explicit, matching GroupDeleteEvent.
         */
        @Override
        public boolean isExplicit() {
            return true;
        }
    }

    /**
     * An event indicating that a set of members are going to be added to a Group.
     * <p>
     * This event is raised whenever {@link GroupService#addToGroup(GroupDescriptor, java.util.Set)} is called.
     * </p>
     */
    public static class GroupMemberAddedEvent extends GroupEvent {
        /**
         * Unlike the create, update and delete events, this pre-operation event implements no
         * stereotype interface. Only its post counterpart adds PostEvent.
         */
        private static final long serialVersionUID = 1L;

        private final Set<Principal> additions;

        /**
         * Creates new {@link GroupMemberAddedEvent} for the provided source, context and list of added members.
         *
         * @param source the group to which members are being added
         * @param context the context in which the operation associated with the event was originated
         * @param additions the list of members that will be added
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupMemberAddedEvent(Group source, GroupContext context, Set<Principal> additions,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
            // The additions set is stored by reference and is not copied, so the caller and every
            // listener share the same set.
            this.additions = additions;
        }

        public Set<Principal> getAdditions() {
            // This returns the stored set itself, so changes made by one listener are visible to
            // the others and to the publisher.
            return additions;
        }
    }

    /**
     * An event indicating that a set of members has been added to a Group.
     * <p>
     * This is the <em>Post</em> equivalent of {@link GroupMemberAddedEvent}.
     * </p>
     */
    public static class GroupMemberAddedPostEvent extends GroupEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        /**
         * The additions here are the members that have already been added. The set is shared by
         * reference, as in GroupMemberAddedEvent.
         */
        private final Set<Principal> additions;

        /**
         * Creates new {@link GroupMemberAddedPostEvent} for the provided source, context and list of added members.
         *
         * @param source the group to which members were added
         * @param context the context in which the operation associated with the event was originated
         * @param additions the list of members that have been added
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupMemberAddedPostEvent(Group source, GroupContext context, Set<Principal> additions,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);
            this.additions = additions;
        }

        public Set<Principal> getAdditions() {
            return additions;
        }
    }

    /**
     * An event indicating that a set of members are going to be removed from a Group.
     * <p>
     * This event is raised whenever {@link GroupService#removeFromGroup(Group, Set)} is called.
     * </p>
     */
    public static class GroupMemberRemovedEvent extends GroupEvent {
        /**
         * This mirrors GroupMemberAddedEvent for removals. It is likewise not marked with any
         * stereotype interface.
         */
        private static final long serialVersionUID = 1L;

        private final Set<Principal> removals;

        /**
         * Creates new {@link GroupMemberRemovedEvent} for the provided source, context and list of removed members.
         *
         * @param source the group from which members are being removed
         * @param context the context in which the operation associated with the event was originated
         * @param removals the list of members that will be removed
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupMemberRemovedEvent(Group source, GroupContext context, Set<Principal> removals,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);

            // The removals set is stored by reference and is not copied.
            this.removals = removals;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }
    }

    /**
     * An event indicating that a set of members has been removed from a Group.
     * <p>
     * This is the <em>Post</em> equivalent of {@link GroupMemberRemovedEvent}.
     * </p>
     */
    public static class GroupMemberRemovedPostEvent extends GroupEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        /**
         * The removals here are the members that have already been removed. The set is shared by
         * reference with the publisher.
         */
        private final Set<Principal> removals;

        /**
         * Creates new {@link GroupMemberRemovedPostEvent} for the provided source, context and list of removed members.
         *
         * @param source the group from which members were removed
         * @param context the context in which the operation associated with the event was originated
         * @param removals the list of members that have been removed
         * @param auditInfos list of audit information messages to log
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public GroupMemberRemovedPostEvent(Group source, GroupContext context, Set<Principal> removals,
            List<AuditInfo> auditInfos) {
            super(source, context, auditInfos);

            this.removals = removals;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }
    }
}
