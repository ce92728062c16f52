package com.ralnoro.lsaf.svcs.security.acl.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * ACL privileges.
 * <p/>
 * The {@link #PRIVILEGE_ACL_PROPAGATION} privilege allows permission changes to cascade to all child repository nodes
 * during permission changes.
 * 
 */
public final class AclPrivileges {

	/**
	 * Privilege for propagating permission changes to all child repository nodes.
	 */
	public static final Privilege PRIVILEGE_ACL_PROPAGATION = new Privilege("PRIVILEGE_ACL_PROPAGATION", "Propagate Permissions", "Can propagate permission changes down repository hierarchy.", false, true);
	
	/**
	 * Constants only; the private constructor prevents instances.
	 */
	private AclPrivileges() {
	}
}
