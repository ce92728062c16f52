package com.ralnoro.lsaf.svcs.content.recovery.client;

import java.io.IOException;
import java.util.List;

/**
 * Service used to retrieved deleted files.
 */
public interface RecoveryService {

    /**
     * Returns all items that can be recovered for the current context
     *
     * @return all recovery items
     */
    List<RecoveredFile> getRecoveredFiles();

    /**
     * Returns the recovered file by id
     * 
     * @param id the id of the RecoveredFile
     * @return the recovered file
     * @throws RecoveredItemNotFoundException .
     * @throws IOException .
     */
    RecoveredFile getRecoveredFileById(String id) throws RecoveredItemNotFoundException, IOException;

    /**
     * Deleted the recovered file by id (does not restore it)
     * 
     * @param id the id of the RecoveredFile
     * @throws RecoveredItemNotFoundException .
     * @throws IOException .
     */
    void deleteFile(String id) throws RecoveredItemNotFoundException, IOException;

    /**
     * Deleted all the recoverable files (does not restore them)
     *
     * @throws IOException .
     * @throws RecoveryItemDeleteException .
     */
    void deleteFiles() throws IOException, RecoveryItemDeleteException;
}
