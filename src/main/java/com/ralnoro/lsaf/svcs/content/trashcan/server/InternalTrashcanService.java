package com.ralnoro.lsaf.svcs.content.trashcan.server;

/** A trashcan service interface with some internal methods. */
public interface InternalTrashcanService {
    /**
     * Clear all trashcan items info hold by the service.
     *
     * @param rootPath - The root path.
     */
    void internalClearTrashcanItemsInfo(String rootPath);
}
