// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a server reached through the bridge protocol.
package com.ralnoro.services.connection;

/**
 * A server reached through the bridge protocol: its class id, host and port.
 */
public class BridgeServer implements Server {

    private final String classID;
    private final String host;
    private final int port;

    public BridgeServer(String classID, String host, int port) {
        this.classID = classID;
        this.host = host;
        this.port = port;
    }

    public String getClassID() {
        return classID;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }
}
