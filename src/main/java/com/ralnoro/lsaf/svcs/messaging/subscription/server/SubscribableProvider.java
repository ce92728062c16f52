package com.ralnoro.lsaf.svcs.messaging.subscription.server;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;

import java.util.List;

/**
 * Interface to be implemented by each service, JPA subscribable subsystem, supporting subscribable resource paths.
 * These implementations will be consumed by the subscription preprocessors
 * ({@link com.ralnoro.lsaf.svcs.messaging.subscription.server.validator.SubscribableProviderPreprocessor},
 * {@link com.ralnoro.lsaf.svcs.messaging.subscription.server.subscriber.SubscribableProviderPreprocessor}, and
 * {@link com.ralnoro.lsaf.svcs.messaging.subscription.server.loader.SubscribableProviderPreprocessor}).
 */
public interface SubscribableProvider {
    /**
     * Indicates if supporter of a subscribable.
     *
     * @param path subscription path
     *
     * @return supported
     */
    boolean supports(String path);

    /**
     * Validate that the subscription is valid for the subscribable provider.
     *
     * @param subscription subscription
     */
    void validate(Subscription subscription);

    /**
     * Load subscription resource(s) associated with the one or more text factory paths.  Only text factory paths that
     *  were removed from the original paths due to the subscribable provider supporting the path, should be removed.
     *
     * @param textFactorySubscriptions text factory subscriptions
     */
    void load(List<Subscription> textFactorySubscriptions);
 }
