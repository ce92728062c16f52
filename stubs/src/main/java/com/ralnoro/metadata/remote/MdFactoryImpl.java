// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the metadata API factory.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The metadata API over one connection.
 */
public class MdFactoryImpl implements MdFactory {

    private final MdOMRConnection connection = new MdOMRConnection();
    private final MdOMIUtil omiUtil = new MdOMIUtil(connection);
    private final MdUtil util = new MdUtil();
    private boolean debug;
    private boolean logging;

    /** @param debug whether calls are traced from the start */
    public MdFactoryImpl(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        this.logging = enabled;
    }

    @Override
    public MdUtil getUtil() {
        return util;
    }

    @Override
    public MdOMRConnection getConnection() {
        return connection;
    }

    @Override
    public MdOMIUtil getOMIUtil() {
        return omiUtil;
    }

    @Override
    public MdObjectStore createObjectStore() throws RemoteException {
        return new MdObjectStore();
    }

    @Override
    public void closeOMRConnection() throws RemoteException {
        connection.close();
    }

    @Override
    public CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type,
            String shortRepositoryId) throws RemoteException, MdException {
        MetadataServer server = connection.server();
        String repository = shortRepositoryId != null ? shortRepositoryId
                : server.getRepositoryId().substring(server.getRepositoryId().indexOf('.') + 1);
        String id = repository + "." + UUID.randomUUID().toString().replace("-", "").substring(0, 8)
                .toUpperCase(Locale.ROOT);
        CMetadata object;
        switch (type) {
        case "Person": object = new Person(server, id, name); break;
        case "Email": object = new Email(server, id, name); break;
        case "Login": object = new Login(server, id, name); break;
        case "InternalLogin": object = new InternalLogin(server, id, name); break;
        case "AuthenticationDomain": object = new AuthenticationDomain(server, id, name); break;
        case "Property": object = new Property(server, id, name); break;
        default: throw new MdException("Unknown metadata type: " + type);
        }
        store.add(object);
        util.trace(debug, logging, "Created " + object);
        return object;
    }

    @Override
    public void deleteMetadataObjects(List<CMetadata> objects) throws RemoteException, MdException {
        Map<String, Object> saved = connection.server().getObjects();
        synchronized (saved) {
            for (CMetadata o : objects) {
                saved.remove(o.getFQID());
                util.trace(debug, logging, "Deleted " + o);
            }
        }
    }
}
