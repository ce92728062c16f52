package com.ralnoro.lsaf.svcs.security.authorization.client;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * An object whose access is checked by the authorization services (permissions on it, privileges in it).
 */
public interface Securable extends Referenceable {

}
