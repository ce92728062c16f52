// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a connection factory.
package com.ralnoro.services.connection;

/**
 * Makes connections for users; the stand-in accepts any credentials.
 */
public interface ConnectionFactoryInterface {

    ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException;

    ConnectionInterface getConnection(String user, String password, String authDomain, long waitMilliseconds)
            throws ConnectionFactoryException;

    /** A connection with the credentials the server holds for the authentication domain. */
    ConnectionInterface getConnection(String authDomain, long waitMilliseconds) throws ConnectionFactoryException;

    ConnectionFactoryAdminInterface getAdminInterface();
}
