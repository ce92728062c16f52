package com.ralnoro.lsaf.svcs.security.membership.server.event;

import com.ralnoro.lsaf.svcs.core.event.server.AuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;
import java.util.Set;

/**
 * Base Event for the Membership Context.
 */
public abstract class MembershipEvent extends Event<MembershipContext> {

    private static final long serialVersionUID = 1L;

    /**
     * The source is always the MembershipContext of the affected membership; every subclass passes
     * it straight through.
     */
    public MembershipEvent(MembershipContext source) {
        super(source);
    }

    /**
     * Base class for the Membership Members events.
     */
    public static abstract class MembershipMemberEvent extends MembershipEvent implements AuditInfoEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as passed, not copied; a null list stays null in getAuditInfos.
         */
        private List<AuditInfo> auditInfos;

        public MembershipMemberEvent(MembershipContext source, List<AuditInfo> auditInfos) {
            super(source);
            this.auditInfos = auditInfos;
        }

        @Override
        public List<AuditInfo> getAuditInfos() {
            return auditInfos;
        }
    }

    /**
     * Event for Principal removed from the Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership.
     */
    public static class MembershipRemovedEvent extends MembershipEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Unlike MemberRemovedEvent, this event and its post variant carry no audit infos and do
         * not implement AuditInfoEvent.
         */
        private final Set<Principal> removals;
        /**
         * Explicit flag as given by the sender, so listeners can tell explicit removals from the
         * others.
         */
        private final boolean explicit;

        public MembershipRemovedEvent(MembershipContext source, Set<Principal> removals, boolean explicit) {
            super(source);
            this.removals = removals;
            this.explicit = explicit;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }

        public boolean isExplicit() {
            return explicit;
        }
    }

    /**
     * Post event for Principal removed from the Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership.
     */
    public static class MembershipRemovedPostEvent extends MembershipEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Same fields as MembershipRemovedEvent, plus the PostEvent marker; keep the two in step
         * when changing either.
         */
        private final Set<Principal> removals;
        private final boolean explicit;

        public MembershipRemovedPostEvent(MembershipContext source, Set<Principal> removals, boolean explicit) {
            super(source);
            this.removals = removals;
            this.explicit = explicit;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }

        public boolean isExplicit() {
            return explicit;
        }
    }

    /**
     * Event for one or more Principal added to a Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership the members are added to.
     */
    public static class MemberAddedEvent extends MembershipMemberEvent {

        private static final long serialVersionUID = 1L;

        /**
         * The additions set is held by reference, so listeners see any later change the sender
         * makes to it.
         */
        private final Set<Principal> additions;

        public MemberAddedEvent(MembershipContext source, Set<Principal> additions, List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.additions = additions;
        }

        public Set<Principal> getAdditions() {
            return additions;
        }
    }

    /**
     * Post event for one or more Principal added to a Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership the members are added to.
     */
    public static class MemberAddedPostEvent extends MembershipMemberEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Mirrors MemberAddedEvent; only the PostEvent marker differs.
         */
        private final Set<Principal> additions;

        public MemberAddedPostEvent(MembershipContext source, Set<Principal> additions, List<AuditInfo> auditInfos) {
            super(source, auditInfos);
            this.additions = additions;
        }

        public Set<Principal> getAdditions() {
            return additions;
        }
    }

    /**
     * Event for one or more Principal removed from a Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership the members are removed from.
     */
    public static class MemberRemovedEvent extends MembershipMemberEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Removals and audit infos are held by reference; the explicit flag mirrors
         * MembershipRemovedEvent.
         */
        private final Set<Principal> removals;
        private final boolean explicit;

        public MemberRemovedEvent(MembershipContext source, Set<Principal> removals, List<AuditInfo> auditInfos, boolean explicit) {
            super(source, auditInfos);
            this.removals = removals;
            this.explicit = explicit;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }

        public boolean isExplicit() {
            return explicit;
        }
    }

    /**
     * Post event for one or more Principal removed from a Membership.
     * <p/>
     * The source of this event is the MembershipContext of the Membership the members are removed from.
     */
    public static class MemberRemovedPostEvent extends MembershipMemberEvent implements PostEvent {

        private static final long serialVersionUID = 1L;

        /**
         * Mirrors MemberRemovedEvent; only the PostEvent marker differs.
         */
        private final Set<Principal> removals;
        private final boolean explicit;

        public MemberRemovedPostEvent(MembershipContext source, Set<Principal> removals, List<AuditInfo> auditInfos, boolean explicit) {
            super(source, auditInfos);
            this.removals = removals;
            this.explicit = explicit;
        }

        public Set<Principal> getRemovals() {
            return removals;
        }

        public boolean isExplicit() {
            return explicit;
        }
    }
}
