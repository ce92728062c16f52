/*
 * Checks a user's password against the internal authentication server. The supplied password is
 * first passed through EncryptionHelper.decrypt and then sent with the user id. Client
 * authentication failures are rethrown as API exceptions through AuthenticationHelper. Both
 * collaborators are set by setter, and authenticate dereferences both.
 */
package com.ralnoro.lsaf.security.authentication.impl;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.crypto.impl.EncryptionHelper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * {@inheritDoc}
 */
public class InternalAuthenticationServiceImpl implements InternalAuthenticationService {

    /**
     * Internal authentication service
     */
    private com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService internalAuthenticationService;

    /**
     * Encryption helper
     */
    private EncryptionHelper encryptionHelper;

    /**
     * Sets the internal authentication service
     * 
     * @param internalAuthenticationService
     *            internal authentication service
     */
    @Required
    public void setInternalAuthenticationService(com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService internalAuthenticationService) {
        this.internalAuthenticationService = internalAuthenticationService;
    }

    /**
     * Sets the encryption helper
     * 
     * @param encryptionHelper
     *            encryption helper
     */
    @Required
    public void setEncryptionHelper(EncryptionHelper encryptionHelper) {
        this.encryptionHelper = encryptionHelper;
    }

    /**
     * {@inheritDoc}
     */
    public String authenticate(String userId, String password) throws AuthenticationException {
        Assert.hasText(userId, "User id is required.");
        // A null or blank argument fails here with IllegalArgumentException, before any decryption
        // or server call.
        Assert.hasText(password, "Password is required.");

        try {
            // A value starting with the encrypted-password prefix, as written or in lower case, is
            // decrypted; any other value is used as given.
            password = encryptionHelper.decrypt(password);
            internalAuthenticationService.internalAuthenticate(userId, password, false);
            // Reached only when the server call returns without throwing; the caller receives the
            // decrypted password.
            return password;
        }
        catch (com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException exception) {
            throw AuthenticationHelper.toApiAuthenticationException(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Date getCurrentServerTimestamp() {
        // The time comes from this JVM's clock at the moment of the call.
        return new Date();
    }
}
