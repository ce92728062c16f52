/*
 * Contract for administrative mode: a set of administrative mode users chosen by descriptor or by
 * id, and entering, checking and leaving the mode.
 */
package com.ralnoro.lsaf.svcs.security.authorization.client;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeException;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Set;

public interface AdministrativeModeService {

    public static final String POLLING_COMPONENT = "adminmode";

    /**
     * Reported separately from the setters below, which take a whole set at once and return a set
     * of UserDescriptor.
     */
    public int getMaximumAdministrativeModeUsers ();

    public boolean isCurrentUserAdministrativeModeUser ();

    public Set<UserDescriptor> getAdministrativeModeUsers ();

    public Set<UserDescriptor> getPotentialAdministrativeModeUsers ();

    public Set<UserDescriptor> setAdministrativeModeUsers (final Set<UserDescriptor> selectedUsers) throws AdministrativeModeException;

    public Set<UserDescriptor> setAdministrativeModeUsersByIds (final Set<String> selectedIds) throws AdministrativeModeException;

    /**
     * Entry takes a password, so it can fail with AuthenticationException as well as
     * AdministrativeModeException. Exit can fail only with the latter.
     */
    public void enterAdministrativeMode (final String password) throws AuthenticationException, AdministrativeModeException;

    public boolean isInAdministrativeMode ();

    public void exitAdministrativeMode () throws AdministrativeModeException;

}
