// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a server to connect to.
package com.ralnoro.services.connection;

/**
 * A server of the statistics platform, by host and port.
 */
public interface Server {

    String getHost();

    int getPort();
}
