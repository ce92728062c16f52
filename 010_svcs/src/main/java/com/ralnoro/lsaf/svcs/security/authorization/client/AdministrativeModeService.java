package com.ralnoro.lsaf.svcs.security.authorization.client;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

/**
 * Service for managing administrative use of the SAS Life Science Analytics Framework. <br/>
 * <br/>
 * Administrative Mode allows one or a small number of administrators to enter a mode in which they are granted full rights to the system during their maintenance tasks. While all users can
 * access resources in ReadOnly mode, only administrative users can modify resources or access Write or Delete functionality.
 */
public interface AdministrativeModeService {

  /**
   * Name of the Administrative Mode polling component. Fields declared in an interface are
   * implicitly public static final, and a String constant like this one is inlined into every
   * class that reads it at compile time. Changing the value therefore takes effect only in classes
   * rebuilt against the new version; classes compiled earlier keep the old string. Any place that
   * matches polling traffic on this name must use the same value.
   */
  public static final String POLLING_COMPONENT = "adminmode";

  /**
   * Gets the maximum number of users that can be allowed Administrative Mode.
   * 
   * @return The max number of administrative users.
   */
  public int getMaximumAdministrativeModeUsers();

  /**
   * Tests if the current user is authorized to access Administrative Mode.
   * 
   * @return true if the current user may access Administrative Mode
   */
  public boolean isCurrentUserAdministrativeModeUser();

  /**
   * Gets the users who currently have the authority to enter Administrative Mode.
   * 
   * @return The users who have Administrative Mode Authority.
   */
  public Set<UserDescriptor> getAdministrativeModeUsers();

  /**
   * Gets the users who do not currently have the authority to enter Administrative Mode.
   * 
   * @return The users who do not have Administrative Mode Authority.
   */
  public Set<UserDescriptor> getPotentialAdministrativeModeUsers();

  /**
   * Sets the users who should have the authority to enter Administrative Mode.
   * 
   * @param userIds The userIds of the users.
   * @return The Administrative Users that were add or removed. This is a diff of the sets of users; those users who already were Administrative Mode Users are not returned.
   * @throws AdministrativeModeException If more users are provided than are allowed.
   */
  public Set<UserDescriptor> setAdministrativeModeUsersByIds(Set<String> userIds) throws AdministrativeModeException;

  /**
   * Starts Administrative Mode.
   * 
   * @throws AuthenticationException If you are not authorized to enter this mode.
   * @throws AdministrativeModeException If the system is already in administrative mode.
   */
  public void enterAdministrativeMode() throws AuthenticationException, AdministrativeModeException;

  /**
   * Checks if the system is in Administrative Mode. All users can access the system, but only administrators can modify the system.
   * 
   * @return true if we are in Administrative Mode
   */
  public boolean isInAdministrativeMode();

  /**
   * Exits Administrative Mode.
   * 
   * @throws AdministrativeModeException If the system has not been started yet, or if any administrative mode operation is currently in progress.
   */
  public void exitAdministrativeMode() throws AdministrativeModeException;

}
