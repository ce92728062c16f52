// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): the source of connection factories.
package com.ralnoro.services.connection;

import com.ralnoro.iom.standin.MetadataServer;
import com.ralnoro.services.connection.omr.OMRConnectionFactoryConfiguration;

/**
 * Makes a connection factory for a configuration.
 */
public class ConnectionFactoryManager {

    public ConnectionFactoryInterface getFactory(ConnectionFactoryConfiguration configuration)
            throws ConnectionFactoryException {
        if (configuration instanceof ManualConnectionFactoryConfiguration) {
            Server server = ((ManualConnectionFactoryConfiguration) configuration).getServer();
            return new Factory(MetadataServer.at(server.getHost(), server.getPort()), null);
        }
        if (configuration instanceof OMRConnectionFactoryConfiguration) {
            OMRConnectionFactoryConfiguration omr = (OMRConnectionFactoryConfiguration) configuration;
            if (!(omr.getOMI() instanceof MetadataServer)) {
                throw new ConnectionFactoryException("Not a metadata server of this stand-in: " + omr.getOMI());
            }
            return new Factory((MetadataServer) omr.getOMI(), omr.getLogicalServerId());
        }
        throw new ConnectionFactoryException("Unknown configuration: " + configuration);
    }

    /** Connects to the metadata server itself, or (with a logical server id) launches workspaces. */
    private static final class Factory implements ConnectionFactoryInterface, ConnectionFactoryAdminInterface {

        private final MetadataServer server;
        private final String logicalServerId;
        private volatile boolean shutdown;

        Factory(MetadataServer server, String logicalServerId) {
            this.server = server;
            this.logicalServerId = logicalServerId;
        }

        @Override
        public ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException {
            if (shutdown) {
                throw new ConnectionFactoryException("The connection factory is shut down");
            }
            final org.omg.CORBA.Object object = logicalServerId == null ? server
                    : server.launch(logicalServerId, user != null && !user.isEmpty() ? user : System.getProperty("user.name"));
            return new ConnectionInterface() {

                @Override
                public org.omg.CORBA.Object getObject() {
                    return object;
                }

                @Override
                public void close() {
                    // the object stays as it is: a workspace ends with its own Close
                }

                @Override
                public String toString() {
                    return "Connection[" + object + "]";
                }
            };
        }

        @Override
        public ConnectionInterface getConnection(String user, String password, String authDomain,
                long waitMilliseconds) throws ConnectionFactoryException {
            // In this stub the password is never checked and the authentication domain and wait
            // time are ignored, whereas the real factory authenticates the user against the
            // server.
            return getConnection(user, password);
        }

        @Override
        public ConnectionInterface getConnection(String authDomain, long waitMilliseconds)
                throws ConnectionFactoryException {
            // Here a null user makes getConnection launch the workspace as the user.name system
            // property of this JVM, not with credentials the server holds for the domain.
            return getConnection(null, null);
        }

        @Override
        public ConnectionFactoryAdminInterface getAdminInterface() {
            return this;
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        @Override
        public void destroy() {
            shutdown = true;
        }

        @Override
        public String toString() {
            return "ConnectionFactory[" + server + (logicalServerId == null ? "" : ", " + logicalServerId) + "]";
        }
    }
}
