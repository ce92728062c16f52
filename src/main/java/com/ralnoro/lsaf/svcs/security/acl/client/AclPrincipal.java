package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

/**
 * A principal that can be named in an access control list.
 */
public interface AclPrincipal extends Principal, Comparable<AclPrincipal> {

	/**
	 * @return the name of the principal to show to a user
	 */
	String getPrincipalName();
}
