package com.ralnoro.lsaf.svcs.security.privilege.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * An object (organization, project...) that privileges can be granted in.
 */
public interface PrivilegeContext extends Context {

}
