package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * Securable objects that support Default ACLs. Types that can support Default ACLs should inherit from this.
 * 
 */
public interface DefaultAclSecurable extends AclSecurable {

}
