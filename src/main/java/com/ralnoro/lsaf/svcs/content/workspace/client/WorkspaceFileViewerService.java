package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;

import java.io.IOException;

/**
 * Reads workspace files piece by piece for viewers: lines, bytes, searches, and copies of a
 * viewed file. Line numbers start at 1.
 */
public interface WorkspaceFileViewerService {

    long getLineCount(WorkspaceFile file) throws IOException, WorkspaceItemNotFoundException;

    FileMetadata getFileMetadata(WorkspaceFile file) throws IOException, WorkspaceItemNotFoundException;

    String getLines(WorkspaceFile file, long start, long end) throws IOException, WorkspaceItemNotFoundException;

    String getLinesWithEncoding(WorkspaceFile file, long start, long end, String encoding) throws IOException;

    byte[] getBytes(WorkspaceFile file, long pos, int len) throws IOException;

    String getBytesAsString(WorkspaceFile file, long pos, int len, String encoding) throws IOException;

    /**
     * @return the number of the first line from start on that holds the term, or -1 when none does
     */
    long findLine(WorkspaceFile file, String term, long start, boolean forward, boolean ignoreCase, boolean wrap)
            throws WorkspaceItemNotFoundException, IOException;

    /** Copies the file to newPath in the workspace of the file. */
    WorkspaceFile saveFileAs(WorkspaceFile file, String newPath)
            throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;

    /** Copies the file to newPath in the workspace of the current user. */
    WorkspaceFile saveFileAsToUserWorkspace(WorkspaceFile file, String newPath)
            throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException;
}
