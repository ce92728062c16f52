package com.ralnoro.lsaf.svcs.content.signature.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * The <code>SignaturePrivileges</code> lists the privileges related to signing of files. 
 *
 */
public final class SignaturePrivileges {

	/**
	 * Can sign files
	 */
	public static final Privilege PRIVILEGE_SIGN_FILE = new Privilege("PRIVILEGE_SIGN_FILE", "Sign Files", "Can sign files"); //$NON-NLS-1$ //$NON-NLS-2$

	// constants holder, not meant to be instantiated
	private SignaturePrivileges() {
	}

}
