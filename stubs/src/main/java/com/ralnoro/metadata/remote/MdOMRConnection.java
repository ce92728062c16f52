// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the connection of the metadata API to its server.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.rmi.RemoteException;

/**
 * The connection to the metadata server of a host and port; the stand-in accepts any credentials.
 */
public class MdOMRConnection {

    private MetadataServer server;

    public void makeOMRConnection(String host, String port, String user, String password)
            throws MdException, RemoteException {
        int p;
        try {
            p = Integer.parseInt(port == null ? "" : port.trim());
        } catch (NumberFormatException e) {
            throw new MdException("Invalid metadata server port: " + port);
        }
        if (host == null || host.trim().isEmpty()) {
            throw new MdException("No metadata server host");
        }
        server = MetadataServer.at(host.trim(), p);
    }

    /** The server object, to narrow to its interfaces. */
    public org.omg.CORBA.Object getCMRHandle() {
        return server;
    }

    MetadataServer server() throws MdException {
        if (server == null) {
            throw new MdException("Not connected to a metadata server");
        }
        return server;
    }

    void close() {
        server = null;
    }
}
