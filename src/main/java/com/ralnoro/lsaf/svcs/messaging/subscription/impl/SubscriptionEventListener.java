/*
 * Keeps stored subscriptions consistent with changes elsewhere in the system by reacting to server
 * events in onEvent. onEvent tests the event type in a fixed else-if order, so only the first
 * matching branch runs. Renames and explicit moves rewrite subscription paths through the internal
 * subscription service. A move into a different membership context first deletes subscriptions
 * whose principals are not members of the new context. Removed memberships, deleted principals and
 * deactivated users cause the matching subscriptions to be deleted. Both services are injected
 * through setters and must be set before any event arrives.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMovePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.InternalSubscriptionService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipContextImpl;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * Handles events necessary for
 * keeping subscription data in step with the underlying
 * system.
 */
public class SubscriptionEventListener implements EventListener, Ordered {
	private static final Log LOG = LogFactory.getLog(SubscriptionEventListener.class.getName());

	private InternalSubscriptionService internalSubscriptionService;

	private InternalMembershipService internalMembershipService;

	@Required
	public void setInternalSubscriptionService(InternalSubscriptionService internalSubscriptionService) {
		this.internalSubscriptionService = internalSubscriptionService;
	}

	@Required
	public void setInternalMembershipService(InternalMembershipService internalMembershipService) {
		this.internalMembershipService = internalMembershipService;
	}

	@Override
	public void onEvent(final Event<?> event) {
		if (event instanceof RenamePostEvent) {
			if (event.getSource() instanceof Referenceable) {
				// The level check avoids building the message string when info logging is off.
				if (LOG.isInfoEnabled()) {
					LOG.info("Handling rename event " + event);
				}
				String newPath = ((Referenceable) event.getSource()).getPath();
				String parentPath = PathUtils.getParentPath(newPath);
				String oldName = ((RenamePostEvent) event).getPreviousName();
				// Rebuilds the path as it was before the rename from the new path's parent and the
				// previous name. For new path "/a/c" and previous name "b", the parent is "/a" and
				// the old path is "/a/b". Under the root parent "/", the result is "/b" rather
				// than "//b".
				String oldPath = parentPath.equals("/") ? "/" + oldName : parentPath + "/" + oldName;
				internalSubscriptionService.internalUpdateSubscriptionPaths(oldPath, newPath);
			}
		} else if (event instanceof HierarchicalMovePostEvent && ((HierarchicalMovePostEvent) event).isExplicit()) {
			// Move events that report isExplicit as false skip this branch and fall through to the
			// later checks in the chain.
			if (event.getSource() instanceof Referenceable) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Handling move event " + event);
				}
				// get the old and new paths
				String oldPath = ((HierarchicalMovePostEvent) event).getPreviousPath();
				String newPath = ((Referenceable) event.getSource()).getPath();
				// grab all subscriptions on the object or children
				List<Subscription> toUpdate = internalSubscriptionService.internalGetSubscriptionsByPath(oldPath, true);
				// With nothing to update, no membership lookups are made.
				if (!toUpdate.isEmpty()) {
					MembershipDescriptor oldMembership = internalMembershipService.internalGetMembershipDescriptorByReferenceable(((HierarchicalMovePostEvent) event).getOldParent());
					MembershipDescriptor newMembership = internalMembershipService
							.internalGetMembershipDescriptorByReferenceable(((HierarchicalMovePostEvent) event).getNewParent());
					// without both membership descriptors the subscriptions are dropped
					if (oldMembership == null || newMembership == null) {
						// Returning here leaves no subscriptions to re-path, since all of them
						// were just deleted.
						internalSubscriptionService.internalDeleteSubscriptions(toUpdate);
						return;
					}
					// different membership roots? have to prune stale subscriptions
					if (oldMembership.getContext() != newMembership.getContext()) {
						// build a membership context for the new context, and use it to verify membership
						// or delete
						List<Subscription> toDelete = new ArrayList<>();
						MembershipContext mc = new MembershipContextImpl(newMembership.getContext());
						// cache results per principal to reuse them when we can
						Map<String, Boolean> membershipCheckCache = new HashMap<String, Boolean>();
						for (Subscription s : toUpdate) {
							// Results are cached by principal id, so each distinct principal is
							// checked once. For example, ten subscriptions held by two principals
							// cost two membership checks.
							Boolean isMember = membershipCheckCache.get(s.getPrincipal().getPrincipalId());
							if (isMember == null) {
								isMember = internalMembershipService.internalIsMember(mc, s.getPrincipal(), true);
								membershipCheckCache.put(s.getPrincipal().getPrincipalId(), isMember);
							}
							if (!isMember) {
								toDelete.add(s);
							}
						}
						// The subscriptions being deleted are taken out of toUpdate first, so they
						// are not written back with new paths afterwards.
						if (!toDelete.isEmpty()) {
							// don't bother updating it now... we're gonna delete it anyway
							toUpdate.removeAll(toDelete);
							// delete them
							internalSubscriptionService.internalDeleteSubscriptions(toDelete);
						}
					}
					// if anything left after we might have deleted out-of-context subscriptions.
					if (!toUpdate.isEmpty()) {
						// replace the old paths
						for (Subscription s : toUpdate) {
							// Swaps the old prefix for the new one. With oldPath "/a/b" and
							// newPath "/x/b", the stored path "/a/b/f/g" becomes "/x/b/f/g". This
							// relies on each fetched path beginning with oldPath.
							s.setPath(newPath + s.getPath().substring(oldPath.length()));
						}
						// commit the updates
						internalSubscriptionService.internalUpdateSubscriptions(toUpdate);
					}
				}
			}
		} else if (event instanceof MembershipEvent.MembershipRemovedPostEvent) {
			// For each principal removed from the source object's membership, their subscriptions
			// tied to that object's path are deleted.
			if (event.getSource() instanceof Referenceable) {
				if (LOG.isInfoEnabled()) {
					LOG.info("Handling membership removed event " + event);
				}
				String path = ((Referenceable) event.getSource()).getPath();
				for (Principal p : ((MembershipEvent.MembershipRemovedPostEvent) event).getRemovals()) {
					internalSubscriptionService.internalDeleteSubscriptionsByPrincipalAndPath(p, path);
				}
			}
		}

		else if (DeleteEvent.class.isAssignableFrom(event.getClass())) {
			// Any DeleteEvent reaches this check, but only events whose source is a Principal lead
			// to subscriptions being deleted.
			if (Principal.class.isAssignableFrom(event.getSource().getClass())) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Handling principal delete event, removing subscriptions for " + event.getSource());
				}
				internalSubscriptionService.internalDeleteSubscriptionsByPrincipal((Principal) event.getSource());
			}
		} else if (UserEvent.UserDeactivateEvent.class.isAssignableFrom(event.getClass())) {
			// This branch comes after the DeleteEvent test, so an event that is both kinds is
			// handled as a delete.
			UserEvent.UserDeactivateEvent ude = (UserEvent.UserDeactivateEvent) event;
			if (Principal.class.isAssignableFrom(event.getSource().getClass())) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Handling principal deactivation event, removing subscriptions for " + event.getSource());
				}
				internalSubscriptionService.internalDeleteSubscriptionsByPrincipal(ude.getSource());
			}
		}
	}

	@Override
	public int getOrder() {
		// Under Spring's Ordered contract, Integer.MAX_VALUE is the lowest precedence, so wherever
		// listeners are sorted by order, this one runs last.
		return Integer.MAX_VALUE;
	}
}
