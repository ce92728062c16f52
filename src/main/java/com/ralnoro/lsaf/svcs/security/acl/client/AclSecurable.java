package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * Securable objects that support ACLs. Types that can support ACLs should inherit from this.
 * 
 */
public interface AclSecurable extends Securable, Subscribable{

}
