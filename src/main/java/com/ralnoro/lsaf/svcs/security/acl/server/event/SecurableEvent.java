/*
 * Lets listeners read the securable from ACL and owner events alike.
 */
package com.ralnoro.lsaf.svcs.security.acl.server.event;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

public interface SecurableEvent {

    Securable getSecurable();
}
