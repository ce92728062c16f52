// Stand-in for the maker's password-string encoder (com.ralnoro.util), not served by any registry.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Encodes a password for storage as a password hash: "{ALGORITHM}" followed by the Base64 SHA-256 digest of
 * the password. Only the one algorithm name the callers use ("sas002", any case) is known.
 */
public final class SasPasswordString {

    private static final String ALGORITHM = "sas002";

    private SasPasswordString() {
    }

    public static String encode(String algorithm, String password) throws SasPasswordEncodingException {
        if (algorithm == null || !ALGORITHM.equalsIgnoreCase(algorithm)) {
            throw new SasPasswordEncodingException("Unknown password encoding algorithm: " + algorithm);
        }
        if (password == null) {
            throw new SasPasswordEncodingException("No password to encode");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return "{" + algorithm.toUpperCase() + "}" + Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new SasPasswordEncodingException("Digest not available", e);
        }
    }
}
