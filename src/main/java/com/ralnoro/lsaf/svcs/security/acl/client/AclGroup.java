package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A group principal of an access control list.
 */
public interface AclGroup extends AclPrincipal {

}
