package com.ralnoro.lsaf.svcs.security.membership.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * An object (organization, project...) that has members.
 */
public interface MembershipContext extends Securable {

}
