package com.ralnoro.lsaf.svcs.security.authorization.server;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Administrative mode interface for internally controlling settings and administrative users of administrative mode.
 * 
 * <p/>
 * Security checks against administrative mode should
 * never call the public interface {@link AdministrativeModeService}. Instead
 * use the internal interface {@link InternalAdministrativeModeService}.
 * 
 * <p/>
 * Administrative mode is a powerful global security override. 
 *
 * @see AdministrativeModeService
 */

public interface InternalAdministrativeModeService {

	/**
	 * Sets a list of users in administrative mode and clears any settings that are not specified.
	 * 
	 * @param administrativeModeUsers
	 * 
	 * @return provided user list
	 */
	Set<UserDescriptor> internalSetAdministrativeModeUsers(Set<UserDescriptor> administrativeModeUsers);

	/**
	 * Provides the administrative mode status of the given identity
	 * 
	 * @param identity
	 * 
	 * @return administrative mode status of the given user
	 */
	boolean internalIsInAdministrativeMode(String identity);

	/**
	 * Removes the given user from administrative mode.
	 * 
	 * @param identity
	 * @param reason
	 */
	void internalExitAdministrativeMode(String identity, String reason);

}
