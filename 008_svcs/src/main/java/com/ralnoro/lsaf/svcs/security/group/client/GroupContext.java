package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * An object (organization, project...) that groups can be defined in.
 */
public interface GroupContext extends Securable {

}
