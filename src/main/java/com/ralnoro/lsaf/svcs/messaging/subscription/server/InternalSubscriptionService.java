package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.List;

/**
 * Methods for internal subscription service use.
 */
public interface InternalSubscriptionService {
    /**
     * Prior to a hierarchical move or a rename of a subscribable resource, internal use only function to update affected
     * subscriptions.  Directly affected children will be reparented while indirect children subscriptions paths will be
     * adjusted.
     *
     * @param oldParentPath old parent path
     * @param newParentPath new parent path
     */
    void internalUpdateSubscriptionPaths(String oldParentPath, String newParentPath);

    /**
     * Callback to allow unsubscribe to occur when a resource is deleted.  Note: this is a pre-event so is made during
     *  the unsubscriber's context.
     * @param path subscription path
     */
    void internalDeleteSubscriptionsByPath(String path);

    /**
     * Callback to allow unsubscribe to occur when a user/group is deleted.  Note: this is a pre-event so is made during
     *  the unsubscriber's context.
     *
     * @param principal principal deleted
     */
    void internalDeleteSubscriptionsByPrincipal(Principal principal);

    /**
     * Callback to allow unsubscribe to occur when user/group loses their ACL permissions.  Note: this is a pre-event so
     * is made during the unsubscriber's context.
     *
     * @param principal principal
     * @param path removal path
     */
    void internalDeleteSubscriptionsByPrincipalAndPath(Principal principal, String path);

    /**
     * Deletes text factory subscriptions in an internal callback. The passed in list must be comprised of text factory
     * subscriptions only.
     *
     * @param subscriptions text factory subscriptions to delete
     */
    void internalDeleteSubscriptions(List<Subscription> subscriptions);

    /**
     * Updates text factory subscriptions in an internal callback. The passed in list must be comprised of text factory
     * subscriptions only.
     *
     * @param subscriptions text factory subscriptions to update
     */
    void internalUpdateSubscriptions(List<Subscription> subscriptions);

    /**
     * Retrieves subscriptions, in an accessible state (loaded), by path.
     *
     * @param path subscription path resource
     * @param recurse if should match children or single same-level path
     *
     * @return subscriptions
     */
    List<Subscription> internalGetSubscriptionsByPath(String path, boolean recurse);
}
