/*
 * Translates subscription events between the API enum and the server's event-name strings, and
 * turns server subscription records into API subscription objects. toServerSubscribableEvents maps
 * each API event to its server name through a fixed switch. toApiSubscriptions expands each server
 * record into one API subscription per event name, each carrying that record's location. Both
 * directions use the same six name pairs, and results are gathered in HashSets, so equal entries
 * collapse into one.
 */
package com.ralnoro.lsaf.messaging.subscription.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SubscriptionHelper {

    // Unknown server event names map to null.
    private static SubscriptionEvent toApiSubscriptionEvent(String serverSubscribableEvent) {
        // A null name skips every comparison and reaches the final null return. Names are compared
        // exactly and case-sensitively, so "jobexecutestartpostevent" also maps to null.
        if (serverSubscribableEvent != null) {
            if (serverSubscribableEvent.equals("JobScheduledExecuteStartPostEvent")) {
                return SubscriptionEvent.SCHEDULED_JOB_START_EVENT;
            } else if (serverSubscribableEvent.equals("JobExecuteStartPostEvent")) {
                return SubscriptionEvent.JOB_START_EVENT;
            } else if (serverSubscribableEvent.equals("JobExecuteFailedPostEvent")) {
                return SubscriptionEvent.JOB_FAILED_EVENT;
            } else if (serverSubscribableEvent.equals("RepositoryFileSignPostEvent")) {
                return SubscriptionEvent.SIGN_EVENT;
            } else if (serverSubscribableEvent.equals("RepositoryFileLockPostEvent")) {
                return SubscriptionEvent.LOCK_EVENT;
            } else if (serverSubscribableEvent.equals("RepositoryFileUnlockPostEvent")) {
                return SubscriptionEvent.UNLOCK_EVENT;
            }
        }
        return null;
    }

    /**
     * Inverse of toApiSubscriptionEvent for the six constants, with null mapping to null. A
     * SubscriptionEvent constant that has no case here reaches the default branch and raises
     * SystemException instead of returning a name.
     */
    private static String toServerSubscribableEvent(SubscriptionEvent apiSubscribableEvent) {
        if (apiSubscribableEvent == null) {
            return null;
        }
        switch (apiSubscribableEvent) {
            case JOB_FAILED_EVENT:
                return "JobExecuteFailedPostEvent";
            case JOB_START_EVENT:
                return "JobExecuteStartPostEvent";
            case SCHEDULED_JOB_START_EVENT:
                return "JobScheduledExecuteStartPostEvent";
            case LOCK_EVENT:
                return "RepositoryFileLockPostEvent";
            case UNLOCK_EVENT:
                return "RepositoryFileUnlockPostEvent";
            case SIGN_EVENT:
                return "RepositoryFileSignPostEvent";
            default:
                throw new SystemException("Unmapped subscribable event: " + apiSubscribableEvent.name());
        }
    }

    /**
     * A null input set yields null rather than an empty set. A null element inside the set maps to
     * null, and the HashSet stores that null as an entry.
     */
    public static Set<String> toServerSubscribableEvents(Set<SubscriptionEvent> apiEvents) {
        if (apiEvents != null) {
            Set<String> serverSubscribableEvents = new HashSet<String>();
            for (SubscriptionEvent apiEvent : apiEvents) {
                serverSubscribableEvents.add(toServerSubscribableEvent(apiEvent));
            }
            return serverSubscribableEvents;
        } else {
            return null;
        }
    }

    /**
     * A null record yields an empty set rather than null, so toApiSubscriptions can call addAll
     * without checking. A record with two event names yields two Subscriptions sharing its
     * location. An event name outside the mapping still produces a Subscription, whose event is
     * null.
     */
    private static Set<com.ralnoro.lsaf.messaging.subscription.Subscription> toApiSubscriptionsFromSubscription(Subscription serverSubscription) {
        Set<com.ralnoro.lsaf.messaging.subscription.Subscription> apiSubs = new HashSet<com.ralnoro.lsaf.messaging.subscription.Subscription>();
        if (serverSubscription != null) {
            for (String serverEvent : serverSubscription.getEvents()) {
                apiSubs.add(new com.ralnoro.lsaf.messaging.subscription.Subscription(serverSubscription.getLocation(), toApiSubscriptionEvent(serverEvent)));
            }
            return apiSubs;
        } else {
            return apiSubs;
        }
    }

    /**
     * serverSubscriptions must not be null, because the for-each would throw NullPointerException.
     * Results from all records go into one set, so subscriptions that are equal under
     * Subscription's equality appear once even when they come from different records.
     */
    public static Set<com.ralnoro.lsaf.messaging.subscription.Subscription> toApiSubscriptions(List<Subscription> serverSubscriptions) {
        Set<com.ralnoro.lsaf.messaging.subscription.Subscription> apiSubscriptions = new HashSet<com.ralnoro.lsaf.messaging.subscription.Subscription>();
        for (Subscription serverSub : serverSubscriptions) {
            apiSubscriptions.addAll(toApiSubscriptionsFromSubscription(serverSub));
        }
        return apiSubscriptions;
    }
}
