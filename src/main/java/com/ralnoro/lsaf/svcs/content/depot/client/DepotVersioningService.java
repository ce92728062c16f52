package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Reads the versions of depot files.
 */
public interface DepotVersioningService {

    /** @return the depot file at the path as it was at the version */
    DepotFile getVersionByPath(String path, String version) throws ObjectNotFoundException;

    VersionHistory getVersionHistory(DepotFile file) throws ObjectNotFoundException;
}
