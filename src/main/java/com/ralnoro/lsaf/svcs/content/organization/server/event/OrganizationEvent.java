package com.ralnoro.lsaf.svcs.content.organization.server.event;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OwnableEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/**
 * This class describes the displayable Organization application events.
 */
public abstract class OrganizationEvent extends AbstractAuditInfoEvent<Organization> {
    /**
     * Keep at 1L unless a change makes stored serialized events incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param source
     *            organization
     * @param auditInfos
     *            audit information
     */
    public OrganizationEvent(Organization source, List<AuditInfo> auditInfos) {
        // The source is the organization the event concerns. For pre-events it holds the requested
        // state; for post-events it holds the persisted state.
        super(source, auditInfos);
    }

    /**
     * Event signifying the creation of a {@link Organization}.
     */
    public static class OrganizationCreateEvent extends OrganizationEvent implements CreateEvent, OwnableEvent {

        private static final long serialVersionUID = 1L;
        /**
         * The owner travels with the event through OwnableEvent, not on the organization, and is
         * fixed at construction.
         */
        private final String owner;

        /**
         * Constructor.
         *
         * @param source
         *            organization to create
         * @param auditInfos
         *            audit information
         * @param owner
         *            the owner for the new organization
         */
        public OrganizationCreateEvent(Organization source, List<AuditInfo> auditInfos, String owner) {
            super(source, auditInfos);
            this.owner = owner;
        }

        @Override
        public String getOwner() {
            return this.owner;
        }
    }

    /**
     * Event signifying post-creation of a {@link Organization}.
     */
    public static class OrganizationCreatePostEvent extends OrganizationEvent
            implements CreatePostEvent, OwnableEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Carries the same owner as the matching create event, so owner-based handling sees it
         * after creation as well.
         */
        private final String owner;

        /**
         * Constructor.
         *
         * @param source
         *            organization created
         * @param auditInfos
         *            audit information
         * @param owner
         *            the owner for the new organization
         */
        public OrganizationCreatePostEvent(Organization source, List<AuditInfo> auditInfos, String owner) {
            super(source, auditInfos);
            this.owner = owner;
        }

        @Override
        public String getOwner() {
            return this.owner;
        }
    }

    /**
     * Event signifying the edit of a {@link Organization}.
     */
    public static class OrganizationUpdateEvent extends OrganizationEvent implements UpdateEvent<Organization> {

        private static final long serialVersionUID = 1L;
        /**
         * This is the state before the edit, while source holds the new values. Listeners compare
         * the two to tell what changed.
         */
        private final Organization previousSource;

        /**
         * Constructor.
         *
         * @param source organization
         * @param previousSource unaltered version of the organization
         * @param auditInfos audit information
         */
        public OrganizationUpdateEvent(Organization source, Organization previousSource, List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Organization getPreviousSource() {
            return this.previousSource;
        }
    }

    /**
     * Event signifying the post-edit raise of a {@link Organization}.
     */
    public static class OrganizationUpdatePostEvent extends OrganizationEvent implements UpdatePostEvent<Organization> {

        private static final long serialVersionUID = 1L;
        /**
         * Paired with the update event. Source now holds the organization as persisted after the
         * edit.
         */
        private final Organization previousSource;

        /**
         * Constructor.
         *
         * @param source organization
         * @param previousSource unaltered version of the prior organization
         * @param auditInfos audit information
         */
        public OrganizationUpdatePostEvent(Organization source, Organization previousSource,
                List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousSource = previousSource;
        }

        @Override
        public Organization getPreviousSource() {
            return this.previousSource;
        }
    }

    /**
     * Event signifying a {@link Organization} rename.
     */
    public static class OrganizationRenameEvent extends OrganizationEvent implements RenameEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Only the old name is kept. The name being applied is read from the source or the rename
         * request.
         */
        private final String previousName;

        /**
         * Constructor.
         *
         * @param source
         *            organization to rename
         * @param previousName
         *            the organization's old name
         * @param auditInfos
         *            audit information
         */
        public OrganizationRenameEvent(Organization source, String previousName, List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        @Override
        public String getPreviousName() {
            return this.previousName;
        }
    }

    /**
     * Event signifying post-rename of a {@link Organization} rename.
     */
    public static class OrganizationRenamePostEvent extends OrganizationEvent implements RenamePostEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Source is the organization after renaming and already carries the new name. This field
         * is the only record of the old one.
         */
        private final String previousName;

        /**
         * Constructor.
         *
         * @param source
         *            organization after renamed
         * @param previousName
         *            organization's old name
         * @param auditInfos
         *            audit information
         */
        public OrganizationRenamePostEvent(Organization source, String previousName, List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.previousName = previousName;
        }

        @Override
        public String getPreviousName() {
            return this.previousName;
        }
    }
}
