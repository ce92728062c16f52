package com.ralnoro.lsaf.svcs.core.common.client;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * A generic interface combining {@link Securable} and {@link Subscribable}.
 * <p>
 * Context is made up of securables and subscribables.
 */
public interface Context extends Securable, Subscribable {

}
