// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a factory configuration naming its server.
package com.ralnoro.services.connection;

/**
 * Connects to the server given; in this stand-in that is the metadata server of its host and port.
 */
public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {

    private final Server server;

    public ManualConnectionFactoryConfiguration(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }
}
