package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

import java.io.IOException;

/**
 * Reads depot files piece by piece for viewers, and saves a viewed file to the workspace of the
 * current user. Line numbers start at 1.
 */
public interface DepotFileViewerService {

    long getLineCount(DepotFile depotFile) throws ObjectNotFoundException, IOException;

    FileMetadata getFileMetadata(DepotFile depotFile) throws ObjectNotFoundException, IOException;

    String getLines(DepotFile depotFile, long startLine, long endLine) throws ObjectNotFoundException, IOException;

    byte[] getBytes(DepotFile depotFile, long startPos, int maxLen) throws ObjectNotFoundException, IOException;

    String getBytesAsString(DepotFile depotFile, long startPos, int maxLen, String charsetName)
            throws ObjectNotFoundException, IOException;

    /**
     * @return the number of the first line from startLine on that holds the text, or -1 when none does
     */
    long findLine(DepotFile depotFile, String searchStr, long startLine, boolean forward, boolean ignoreCase, boolean wrap)
            throws ObjectNotFoundException, IOException;

    void saveFileToWorkspace(DepotFile depotFile, String workspacePath) throws ObjectNotFoundException, ObjectExistsException, IOException;
}
