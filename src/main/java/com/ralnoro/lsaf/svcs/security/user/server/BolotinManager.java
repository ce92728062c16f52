package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

/**
 * An interface to manage a user bolotin for data not exposed via normal Lsaf APIs.
 *
 */
public interface BolotinManager {

    /**
     * Get the bolotin for a user.
     *
     * @param userId The user ID
     * @param callback The callback to invoke.  The bolotin string for the user is a parameter. The callback
     *                 is always executed.
     */
    void get(String userId, BolotinCallback callback);

    /**
     * Get the bolotin for a user.
     *
     * @param userId The user ID
     * @param translated Determines whether or not to translate the userId in querying the bolotin.  This is
     *                   needed in situations where the userId provided is not exactly known.
     * @param callback The callback to invoke.  The bolotin string for the user is a parameter. The callback
     *                 is always executed.
     * @throws AuthenticationException is thrown if the credentials for bolotin lookup cannot be constructed.
     */
    void get(String userId, boolean translated, BolotinCallback callback) throws AuthenticationException;


    /**
     * A callback to handle the bolotin value for the user.
     */
    public interface BolotinCallback {
        // The 'bolotinValue' will be null if one cannot be found or a failure occurs
        void process(String bolotinValue);
    }

}
