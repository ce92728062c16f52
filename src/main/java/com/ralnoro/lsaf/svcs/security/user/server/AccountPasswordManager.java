package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

/**
 * An interface to manage a user account password for data not exposed via normal Lsaf APIs.
 *
 */
public interface AccountPasswordManager {

    /**
     * Get the account password for a user.
     *
     * @param userId The user ID
     * @param callback The callback to invoke.  The account password string for the user is a parameter. The callback
     *                 is always executed.
     */
    void get(String userId, AccountPasswordCallback callback);

    /**
     * Get the account password for a user.
     *
     * @param userId The user ID
     * @param translated Determines whether or not to translate the userId in querying the account password.  This is
     *                   needed in situations where the userId provided is not exactly known.
     * @param callback The callback to invoke.  The account password string for the user is a parameter. The callback
     *                 is always executed.
     * @throws AuthenticationException is thrown if the credentials for account password lookup cannot be constructed.
     */
    void get(String userId, boolean translated, AccountPasswordCallback callback) throws AuthenticationException;


    /**
     * A callback to handle the account password value for the user.
     */
    public interface AccountPasswordCallback {
        // The 'accountPassword' will be null if one cannot be found or a failure occurs
        void process(String accountPassword);
    }

}
