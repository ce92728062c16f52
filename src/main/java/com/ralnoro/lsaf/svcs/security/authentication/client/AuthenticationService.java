package com.ralnoro.lsaf.svcs.security.authentication.client;

import com.ralnoro.lsaf.svcs.core.common.client.MessageInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.util.List;

/**
 * authenticate and changePassword return nothing on success and report every failure by throwing
 * AuthenticationException. The password rules come in two forms: a list of strings, or a
 * MessageInfo.
 */
public interface AuthenticationService {

    /**
     * Authenticate User
     * @param userId The id of the user
     * @param proposedPassword The password to check
     * @throws AuthenticationException The user could not be authenticated
     */
    public void authenticate (final String userId,
                              final String proposedPassword) throws AuthenticationException;

    /**
     * Change User Password
     * @param userId The id of the user
     * @param currentPassword The current password
     * @param replacementPassword The new password
     * @throws AuthenticationException The password could not be changed
     * 
     */    
    public void changePassword (final String userId,
                                final String currentPassword,
                                final String replacementPassword) throws AuthenticationException;

    /**
     * Get Password Rules
     * @return The password rules
     */    
    public List<String> getPasswordRules ();

    /**
     * Get Password Rules Message info
     * @return The password rules message info
     */
    public MessageInfo getPasswordRulesMessageInfo ();

    /**
     * Get list of all authentication providers used
     * 
     * @return All configured AuthenticationProviderInfos
     */
    public List<AuthenticationProviderInfo> getAuthenticationProviderInfos ();

}
