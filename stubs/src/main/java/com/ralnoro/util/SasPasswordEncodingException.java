// Stand-in for the maker's password-encoding exception (com.ralnoro.util), not served by any registry.
package com.ralnoro.util;

/**
 * Thrown when a password cannot be encoded with the algorithm asked for.
 */
public class SasPasswordEncodingException extends Exception {

    private static final long serialVersionUID = 1L;

    public SasPasswordEncodingException(String message) {
        super(message);
    }

    public SasPasswordEncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
