// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a metadata object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A metadata object: its id, name and type. Objects are made in an object store and reach the server
 * with updateMetadataAll, which saves them with every object they are associated with.
 */
public class CMetadata {

    private final MetadataServer server;
    private final String id;
    private final String name;
    private final String type;
    private String usageVersion;

    CMetadata(MetadataServer server, String id, String name, String type) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** The fully qualified id: for a repository A0000001.xxxx, for other objects repository.object. */
    public String getFQID() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setUsageVersion(String usageVersion) {
        this.usageVersion = usageVersion;
    }

    public String getUsageVersion() {
        return usageVersion;
    }

    /** The objects this one is associated with (saved with it). */
    List<? extends CMetadata> associations() {
        return Collections.emptyList();
    }

    /** Saves this object and, recursively, the objects it is associated with on the server. */
    public void updateMetadataAll() throws RemoteException, MdException {
        if (server == null) {
            throw new MdException("Not connected to a metadata server");
        }
        Map<String, Object> objects = server.getObjects();
        synchronized (objects) {
            save(objects, Collections.newSetFromMap(new IdentityHashMap<CMetadata, Boolean>()));
        }
    }

    private void save(Map<String, Object> objects, Set<CMetadata> done) {
        if (done.add(this)) {
            objects.put(id, this);
            for (CMetadata o : associations()) {
                if (o != null) {
                    o.save(objects, done);
                }
            }
        }
    }

    @Override
    public String toString() {
        return type + "[" + id + ", " + name + "]";
    }
}
