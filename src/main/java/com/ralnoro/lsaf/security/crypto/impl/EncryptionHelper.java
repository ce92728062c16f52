package com.ralnoro.lsaf.security.crypto.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.svcs.security.crypto.client.exception.EncryptionException;
import com.ralnoro.lsaf.svcs.security.crypto.server.Encryptor;

import java.nio.charset.StandardCharsets;

import org.springframework.util.Assert;

/**
 * Encryption helper
 */
public class EncryptionHelper {

    /**
     * Encrypted password prefix
     */
    public static final String  ENCRYPTED_PASSWORD_PREFIX = "{P21}";

    /**
     * Encryptor
     */
    private Encryptor encryptor;

    /**
     * Sets the encryptor
     * 
     * @param encryptor
     *            encryptor
     */
    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
        // The encryptor is configured as soon as it is injected, so passing null fails here with
        // NullPointerException.
        this.encryptor.setPapa("PASSWORD_PLACEHOLDER".toCharArray());
        this.encryptor.setSalt("SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Encrypts the password
     *
     * @param password
     *            plain password
     * @return encrypted password
     */
    public String encrypt(byte[] password) {
        // Only null is rejected; an empty array is still encrypted and prefixed.
        Assert.notNull(password, "Password is required.");

        // Encrypt the password
        String encrypted = encryptor.encrypt(password);

        // Add the encrypted password tag
        encrypted = ENCRYPTED_PASSWORD_PREFIX + encrypted;

        // The prefix is what decrypt uses to tell encrypted values from plain ones.
        return encrypted;
    }

    /**
     * Decrypts the encrypted password
     * 
     * @param password
     *            encrypted password
     */
    public String decrypt(String password) {
        Assert.hasText(password, "Password is required.");

        String decrypted = password;

        try {
            // Accepts the prefix exactly as written or fully lower-cased. Mixed-case forms are
            // treated as plain text and returned unchanged. Both accepted forms have the same
            // length, so one substring offset serves both.
            if (password.startsWith(ENCRYPTED_PASSWORD_PREFIX) || password.startsWith(ENCRYPTED_PASSWORD_PREFIX.toLowerCase())) {
                decrypted = decrypted.substring(ENCRYPTED_PASSWORD_PREFIX.length());
                decrypted = encryptor.decrypt(decrypted);
            }
        }
        catch (EncryptionException exception) {
            // Not decryptable: the value is returned without its prefix
        }
        catch (Throwable throwable) {
            // Any failure other than EncryptionException, including runtime exceptions from the
            // encryptor, goes to the core handler and is rethrown.
            throw CoreHelper.handleThrowable(throwable);
        }

        return decrypted;
    }
}
