// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a store of new metadata objects.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the objects made in it until they are saved; dispose drops those not saved.
 */
public class MdObjectStore {

    private final List<CMetadata> objects = new ArrayList<CMetadata>();

    void add(CMetadata object) {
        objects.add(object);
    }

    public void dispose() throws RemoteException {
        objects.clear();
    }
}
