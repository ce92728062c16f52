// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the queries of the metadata API.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads repositories and objects of the metadata server.
 */
public class MdOMIUtil {

    private final MdOMRConnection connection;

    MdOMIUtil(MdOMRConnection connection) {
        this.connection = connection;
    }

    public List<CMetadata> getRepositories() throws RemoteException, MdException {
        MetadataServer server = connection.server();
        return Collections.singletonList(new CMetadata(server, server.getRepositoryId(),
                MetadataServer.REPOSITORY_NAME, "RepositoryBase"));
    }

    /**
     * The saved objects of the type whose name the XMLSelect search of options selects (all of the type
     * when it selects no name).
     */
    @SuppressWarnings("rawtypes")
    public List getMetadataObjectsSubset(MdObjectStore store, String repositoryId, String type, int flags,
            String options) throws RemoteException, MdException {
        Map<String, Object> objects = connection.server().getObjects();
        String name = MetadataServer.searchedName(options);
        List<CMetadata> found = new ArrayList<CMetadata>();
        synchronized (objects) {
            for (Object o : objects.values()) {
                CMetadata m = (CMetadata) o;
                if (m.getType().equals(type) && (name == null || name.equals(m.getName()))) {
                    found.add(m);
                }
            }
        }
        return found;
    }
}
