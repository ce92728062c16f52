package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * An object (organization, project...) that groups can be defined in.
 */
public interface GroupContext extends Context {

}
