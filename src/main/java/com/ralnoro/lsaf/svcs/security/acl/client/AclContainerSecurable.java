package com.ralnoro.lsaf.svcs.security.acl.client;

/**
 * A securable container: it has an access control list and a default access control list for the items
 * created in it.
 */
public interface AclContainerSecurable extends DefaultAclSecurable {

}
