/*
 * Adapts the server-side subscription client to the public SubscriptionService API, converting
 * inputs and results through SubscriptionHelper. Both path-based methods first look the path up in
 * the repository, so a missing item becomes a SubscriptionException before the subscription client
 * is called. Other failures go through CoreHelper.handleThrowable. Both collaborators arrive
 * through the @Required setters and must be set before any method runs.
 */
package com.ralnoro.lsaf.messaging.subscription.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.messaging.subscription.Subscription;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionEvent;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionException;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class SubscriptionServiceImpl implements SubscriptionService {

    /**
     * Written with its full package name because the API SubscriptionService interface that this
     * class implements has the same simple name.
     */
    private com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService subscriptionService;
    private RepositoryService repositoryService;

    @Required
    public void setSubscriptionService(com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService subscriptionService) {
        this.subscriptionService = subscriptionService;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public Set<Subscription> getSubscriptionsByPath(String path) throws SubscriptionException {
        Assert.hasText(path, "Path is required.");
        try {
            // The returned item is unused; the call is here so that a missing item fails with
            // RepositoryItemNotFoundException, which the first catch turns into a
            // SubscriptionException.
            repositoryService.getByPath(path);
            return SubscriptionHelper.toApiSubscriptions(subscriptionService.getSubscriptionsByPaths(CollectionUtils.asSet(path)));
        } catch (RepositoryItemNotFoundException e) {
            throw new SubscriptionException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<Subscription> setSubscriptions(String path, Set<SubscriptionEvent> events) throws SubscriptionException {
        Assert.hasText(path, "Path is required.");
        try {
            // Same existence lookup as in getSubscriptionsByPath, but here the catch that yields a
            // SubscriptionException targets RepositoryPathNotFoundException.
            repositoryService.getByPath(path);
            // A null events set reaches the client as null, because toServerSubscribableEvents
            // returns null for null. The client's result is wrapped with asSerializableList
            // because toApiSubscriptions takes a List.
            return SubscriptionHelper.toApiSubscriptions(CollectionUtils.asSerializableList(subscriptionService.setSubscriptionByPathAndEvents(path, SubscriptionHelper
                    .toServerSubscribableEvents(events))));
        } catch (RepositoryPathNotFoundException e) {
            throw new SubscriptionException(e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<Subscription> getSubscriptions() {
        try {
            // This call is not tied to a path, so no repository lookup comes before it.
            return SubscriptionHelper.toApiSubscriptions(subscriptionService.getSubscriptions());
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
}
