// Stand-in for the statistics server client SDK's SQL exception (com.ralnoro.rio, not served by any registry).
package com.ralnoro.rio;

import java.sql.SQLException;

/**
 * A statement of an MVAConnection failed.
 */
public class MVASQLException extends SQLException {

    private static final long serialVersionUID = 1L;

    public MVASQLException(String message) {
        super(message);
    }

    public MVASQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
