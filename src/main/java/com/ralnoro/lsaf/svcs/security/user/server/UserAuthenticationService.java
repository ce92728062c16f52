/*
 * Declares the authentication contract for a user id. It covers checking a password with a
 * fast-fail flag, changing a password, recording logon and logoff outcomes and timeouts, and
 * listing password rules. The event methods throw UserNotFoundException, while authenticate and
 * changePassword throw AuthenticationException.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.List;

public interface UserAuthenticationService {
    void authenticate(String userId, String password, boolean fastFail) throws AuthenticationException;

    void changePassword(String userId, String oldPassword, String newPassword) throws AuthenticationException;

    void authenticationSuccessful(String userId) throws UserNotFoundException;

    void authenticationUnsuccessful(String userId) throws UserNotFoundException;

    void logonSuccessful(String userId) throws UserNotFoundException;

    void logoffSuccessful(String userId) throws UserNotFoundException;

    void timeout(String userId) throws UserNotFoundException;

    List<String> getPasswordRules();
}
