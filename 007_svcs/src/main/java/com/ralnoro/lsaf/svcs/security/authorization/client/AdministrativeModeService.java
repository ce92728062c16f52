package com.ralnoro.lsaf.svcs.security.authorization.client;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Provides interface by which a user can enter and exit administrative mode.
 */
public interface AdministrativeModeService {
	/**
	 * Implicitly public static final and copied into callers at compile time, so changing it means
	 * recompiling them. InternalMessageService declares the same field name with another value, so
	 * a type implementing both interfaces must qualify the name.
	 */
	String POLLING_COMPONENT = "adminmode";

	/**
	 * Returns the maximum number of administrative mode users.
	 */
	int getMaximumAdministrativeModeUsers();

	/**
	 * Returns true if the calling user is in the administrative mode user set, false otherwise.
	 */
	boolean isCurrentUserAdministrativeModeUser();

	/**
	 * Gets the administrative mode user set.
	 *
	 * @return the administrative mode user set
	 */
	Set<UserDescriptor> getAdministrativeModeUsers();

	/**
	 * Gets the potential administrative mode user set.
	 *
	 * @return potential administrative mode user set
	 */
	Set<UserDescriptor> getPotentialAdministrativeModeUsers();

	/**
	 * Sets the set of users allowed to enter administrative mode.
	 *
	 * @param administrativeModeUserSet user set
	 * @return the updated administrative mode user set
	 * @throws AdministrativeModeException if an exception occurred
	 */
	Set<UserDescriptor> setAdministrativeModeUsers(Set<UserDescriptor> administrativeModeUserSet) throws AdministrativeModeException;

	/**
	 * Sets the set of users allowed to enter administrative mode.
	 *
	 * @param administrativeModeUserIdSet user id set
	 * @return the updated administrative mode user set
	 * @throws AdministrativeModeException if an exception occurred
	 */
	Set<UserDescriptor> setAdministrativeModeUsersByIds(Set<String> administrativeModeUserIdSet) throws AdministrativeModeException;

	/**
	 * Enters administrative mode.
	 *
	 * @throws AuthenticationException if an authentication failure occurs
	 * @throws AdministrativeModeException if an exception occurred
	 */
	void enterAdministrativeMode() throws AuthenticationException, AdministrativeModeException;

	/**
	 * Tests if the current user is in administrative mode.
	 */
	boolean isInAdministrativeMode();

	/**
	 * Exits administrative mode.
	 *
	 * @throws AdministrativeModeException if an exception occurred
	 */
	void exitAdministrativeMode() throws AdministrativeModeException;
}
