package com.ralnoro.lsaf.svcs.security.role.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * An object (organization, project...) that roles can be defined and assigned in.
 */
public interface RoleContext extends Securable {

}
