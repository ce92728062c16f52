package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.ContextEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMovePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

import org.springframework.util.Assert;

/**
 * Generic helpers used by {@link SubscribableEventHandler} implementations to fill in subscribable info.
 */
public final class SubscribableEventUtils {
    private SubscribableEventUtils() {} // defeat instantiation of utility class

    /**
     * Generic implementation to support an event that has audit information.
     *
     * @param event event
     * @param subscribableInfo subscribable info
     */
    public static void handleAuditableSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo) {
        // Spring Assert throws IllegalArgumentException on each failed check. The source must be
        // Identifiable even though every value below is read from the audit info, not from the
        // source.
        Assert.notNull(event, "Event object is required");
        Assert.notNull(event.getSource(), "Event source is required");
        Assert.isTrue(event.getSource() instanceof Identifiable, "Event source object must be an Identifiable type");
        Assert.notNull(subscribableInfo, "Subscribable info is required");
        Assert.notNull(subscribableInfo.getAuditInfo(), "Subscribable audit info is required");

        // Identifier and object type come from the audit record, so they describe the audited
        // resource as recorded rather than the live event source.
        subscribableInfo.setIdentifier(subscribableInfo.getAuditInfo().getIdentifier());
        subscribableInfo.setObjectType(subscribableInfo.getAuditInfo().getSourceType());
        // A null or root location avoids a double slash. For example, location "/a" with name "b"
        // gives "/a/b", while location "/" with name "b" gives "/b".
        if (subscribableInfo.getAuditInfo().getLocation() != null
                && !subscribableInfo.getAuditInfo().getLocation().equals("/")) {
            subscribableInfo.setPath(subscribableInfo.getAuditInfo().getLocation()
                    + "/" + subscribableInfo.getAuditInfo().getName());
        } else {
            subscribableInfo.setPath("/" + subscribableInfo.getAuditInfo().getName());
        }

        // The URI is built from the path set just above, so the path must be assigned first.
        subscribableInfo.setUri(URIUtility.depotURI(subscribableInfo.getPath(), subscribableInfo.getIdentifier(),
                subscribableInfo.getAuditInfo().getSourceType(), null, true));
    }

    /**
     * Generic implementation to support an event whose source has {@link Referenceable} information.  Rename and
     *  hierarchical move events are handled directly; other events fall back to the audit information, if any.
     *
     * @param event event
     * @param subscribableInfo subscribable info
     */
    public static void handleReferenceableSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo) {
        Assert.notNull(event, "Event object is required");
        Assert.notNull(event.getSource(), "Event source is required");
        Assert.isTrue(event.getSource() instanceof Identifiable, "Event source object must be an Identifiable type");
        Assert.notNull(subscribableInfo, "Subscribable info is required");

        Identifiable identifiable = (Identifiable) event.getSource();
        // A rename whose source is not Referenceable skips this branch and reaches the move check
        // and then the audit fallback.
        if (event instanceof RenamePostEvent && event.getSource() instanceof Referenceable) {
            Referenceable referenceable = (Referenceable) event.getSource();
            subscribableInfo.setIdentifier(identifiable.getIdentifier());
            subscribableInfo.setObjectType(identifiable.getObjectType());

            // the subscription path is the resource's path before the rename (parent path + previous name)
            String parentPath = PathUtils.getParentPath(referenceable.getPath());
            // The path is rebuilt from the previous name. For example, current path "/a/new" with
            // previous name "old" gives "/a/old", and current path "/new" gives "/old". The URI
            // below uses the current path instead.
            subscribableInfo.setPath(parentPath.equals("/")
                    ? parentPath + ((RenamePostEvent) event).getPreviousName()
                    : parentPath + "/" + ((RenamePostEvent) event).getPreviousName());
            subscribableInfo.setUri(URIUtility.depotURI(referenceable.getPath(), identifiable.getIdentifier(),
                    identifiable.getObjectType(), null, true));
        } else if (event instanceof HierarchicalMovePostEvent) {
            subscribableInfo.setIdentifier(identifiable.getIdentifier());
            subscribableInfo.setObjectType(identifiable.getObjectType());

            HierarchicalMovePostEvent hmpe = (HierarchicalMovePostEvent) event;
            subscribableInfo.setPath(hmpe.getPreviousPath());
            // The source is cast to Referenceable without a check, so a move event with any other
            // source throws ClassCastException.
            subscribableInfo.setUri(URIUtility.depotURI(((Referenceable) event.getSource()).getPath(),
                    identifiable.getIdentifier(), identifiable.getObjectType(), null, true));
        } else if (subscribableInfo.getAuditInfo() != null) {
            handleAuditableSubscribableEvent(event, subscribableInfo);
        }
    }

    /**
     * Generic implementation for an event on a resource that has an identifier.  This should primarily be used for
     *  events relating to a user/group directly (non-audit resources).
     *
     * @param event event
     * @param subscribableInfo subscribable info
     */
    public static void handleIdentifiableSubscribableEvent(Event<?> event, SubscribableInfo subscribableInfo) {
        Assert.notNull(event, "Event object is required");
        Assert.notNull(event.getSource(), "Event source is required");
        Assert.isTrue(event.getSource() instanceof Identifiable, "Event source object must be an Identifiable type");
        Assert.notNull(subscribableInfo, "Subscribable info is required");

        Identifiable identifiable = (Identifiable) event.getSource();
        subscribableInfo.setIdentifier(identifiable.getIdentifier());
        subscribableInfo.setObjectType(identifiable.getObjectType());
        // These resources have no depot path, so the identifier serves as the subscription path
        // and no URI is set.
        subscribableInfo.setPath(identifiable.getIdentifier());
        subscribableInfo.setUri(null);
    }

    /**
     * Generic implementation to support an event whose context has {@link Referenceable} or {@link Identifiable}
     *  subscribable resource information.  If a reference has been provided, this would be a depot resource.
     *
     * @param event event
     * @param subscribableInfo subscribable info
     */
    public static void handleContextSubscribableEvent(ContextEvent<?> event, SubscribableInfo subscribableInfo) {
        Assert.notNull(event, "Event object is required");
        Assert.notNull(event.getContext(), "Event context is required");
        Assert.notNull(subscribableInfo, "Subscribable info is required");

        if (event.getContext() instanceof Referenceable) {
            Referenceable referenceable = (Referenceable) event.getContext();
            // The securable is set only for AclSecurable contexts; otherwise any existing value is
            // left as it was.
            if (referenceable instanceof AclSecurable) {
                subscribableInfo.setSecurable((Securable) referenceable);
            }
            subscribableInfo.setIdentifier(referenceable.getIdentifier());
            subscribableInfo.setObjectType(referenceable.getObjectType());
            subscribableInfo.setPath(referenceable.getPath());
            subscribableInfo.setUri(URIUtility.depotURI(subscribableInfo.getPath(), subscribableInfo.getIdentifier(),
                    referenceable.getObjectType(), null, true));
        } else {
            Identifiable identifiable = event.getContext();
            if (identifiable instanceof AclSecurable) {
                subscribableInfo.setSecurable((Securable) identifiable);
            }
            subscribableInfo.setIdentifier(identifiable.getIdentifier());
            subscribableInfo.setObjectType(identifiable.getObjectType());
            subscribableInfo.setPath(identifiable.getIdentifier());
            subscribableInfo.setUri(null);
        }
    }
}
