// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a failure of a connection factory.
package com.ralnoro.services.connection;

/**
 * A connection could not be made, or the factory is shut down.
 */
public class ConnectionFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionFactoryException(String message) {
        super(message);
    }
}
