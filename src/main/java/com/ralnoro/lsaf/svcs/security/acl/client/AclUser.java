package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A user principal of an access control list.
 */
public interface AclUser extends AclPrincipal {

}
