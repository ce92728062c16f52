// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): the entry point of the metadata API.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Connects to the metadata server and makes, finds and deletes metadata objects.
 */
public interface MdFactory {

    void setDebug(boolean debug);

    void setLoggingEnabled(boolean enabled);

    MdUtil getUtil();

    MdOMRConnection getConnection();

    MdOMIUtil getOMIUtil();

    MdObjectStore createObjectStore() throws RemoteException;

    void closeOMRConnection() throws RemoteException;

    /**
     * Makes a new object of the type (Person, Email, Login, InternalLogin, AuthenticationDomain or
     * Property) in the store; it reaches the server with updateMetadataAll.
     */
    CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String shortRepositoryId)
            throws RemoteException, MdException;

    void deleteMetadataObjects(List<CMetadata> objects) throws RemoteException, MdException;
}
