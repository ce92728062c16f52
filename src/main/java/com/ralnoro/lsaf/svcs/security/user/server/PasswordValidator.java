package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordValidationException;

import java.util.List;

/**
 * Interface for validating password value.
 *
 */
public interface PasswordValidator {
    /**
     * Validate a given password for specified user.
     *
     * @param user     the user to validate password for
     * @param password the password
     * @throws UserPasswordValidationException validation failed
     */
    void validate(User user, String password) throws UserPasswordValidationException;

    /**
     * Returns the list of the rules enforced by the validator.
     *
     * @return the list of the rules
     */
    List<String> getPasswordRules();
}
