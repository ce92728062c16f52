package com.ralnoro.lsaf.svcs.security.acl.server;

import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException;

/** Defines methods that dictate how ACLs are validated. */
public interface AclValidator {

	/**
	 * Checks that the new (nonnull) ACL is valid for the specified securable.
	 *
	 * @param securable
	 *            The securable that is being checked.
	 * @param acl
	 *            The new ACL, for which validation is performed.
	 * @throws com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException
	 *             If the ACL is invalid.
	 */
	void validateAcl(AclSecurable securable, Acl acl) throws AclValidationException;

	/**
	 * Checks that the new (nonnull) ACL is valid for the specified securable.
	 *
	 * @param securable
	 *            The securable that is being checked.
	 * @param acl
	 *            The new ACL, for which validation is performed.
	 * @param previousAcl
	 *            The previous ACL.
	 * @throws com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException
	 *             If the ACL is invalid.
	 */
	void validateAcl(AclSecurable securable, Acl acl, Acl previousAcl) throws AclValidationException;
}
