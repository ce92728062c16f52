/*
 * Declares the contract for turning an encrypted password back into plain text.
 */
package com.ralnoro.hls.security.user;

public interface ServerUserService {

    /**
     * Decrypt password
     */
    String decrypt(String encryptedPassword);
}
