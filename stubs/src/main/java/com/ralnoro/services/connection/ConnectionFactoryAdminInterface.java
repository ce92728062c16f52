// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): the administration of a connection factory.
package com.ralnoro.services.connection;

/**
 * Ends a connection factory: after shutdown it makes no connections.
 */
public interface ConnectionFactoryAdminInterface {

    void shutdown();

    void destroy();
}
