// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a connection to a server.
package com.ralnoro.services.connection;

/**
 * A connection; getObject is the server object to narrow (a metadata server or a workspace).
 */
public interface ConnectionInterface {

    org.omg.CORBA.Object getObject();

    void close();
}
