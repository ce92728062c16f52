package com.ralnoro.lsaf.svcs.messaging.subscription.client;

/**
 * <p>Any object that wishes to become a subscription target must implement this marker interface.</p>
 * 
 */
public interface Subscribable {
}
