/*
 * Declares the internal operations the client relies on: preparing batch uploads, which return a
 * String for a set of paths or a parent folder path, and fetching or releasing pages of
 * checked-out files search results identified by a token.
 */
package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.repository.CheckedOutFilesSearchException;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;

import java.util.List;
import java.util.Set;

/**
 * Internal repository operations for batch upload preparation and token-based checked-out files searches.
 */
public interface InternalRepositoryService {

    String batchPrepareUpload(Set<String> filesToBeUploaded);

    String batchPrepareUploadAndExpand(String parentFolderPath);

    public List<SynchronizationInfo> internalGetCheckedOutFilesSearchResults(String token, int fromRow, int toRow)
            throws CheckedOutFilesSearchException;

    public void internalClearCheckedOutFilesSearchResults(String token);
}
