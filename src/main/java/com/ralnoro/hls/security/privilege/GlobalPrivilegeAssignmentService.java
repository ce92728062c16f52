package com.ralnoro.hls.security.privilege;

import com.ralnoro.hls.security.principal.Principal;

/**
 * Service that manages the assignment of global privileges to principals.
 */
public interface GlobalPrivilegeAssignmentService {

	/**
	 * @return true if the principal holds the global privilege
	 */
	boolean hasPrivilege(Principal principal, Privilege privilege);
}
