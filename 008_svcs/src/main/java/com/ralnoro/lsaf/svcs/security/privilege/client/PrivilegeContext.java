package com.ralnoro.lsaf.svcs.security.privilege.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * An object (organization, project...) that privileges can be granted in.
 */
public interface PrivilegeContext extends Securable {

}
