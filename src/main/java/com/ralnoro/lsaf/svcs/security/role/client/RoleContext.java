package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * An object (organization, project...) that roles can be defined and assigned in.
 */
public interface RoleContext extends Context {

}
