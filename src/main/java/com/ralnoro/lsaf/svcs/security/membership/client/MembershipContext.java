package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * An object (organization, project...) that has members.
 */
public interface MembershipContext extends Context {

}
