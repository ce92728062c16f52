/*
 * Client-side batch transfer of workspace content: each method checks its arguments with Spring's
 * Assert, which throws IllegalArgumentException on a failed check, then hands the work to the
 * injected ClientFileStreamingHelper.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import com.ralnoro.lsaf.content.impl.ClientFileStreamingHelper;
import com.ralnoro.lsaf.content.workspace.BatchWorkspaceService;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.core.action.ActionStatus;

import java.io.IOException;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class ClientBatchWorkspaceServiceImpl implements BatchWorkspaceService {

    private ClientFileStreamingHelper clientFileStreamingHelper;

    @Required
    public void setClientFileStreamingHelper(ClientFileStreamingHelper clientFileStreamingHelper) {
        this.clientFileStreamingHelper = clientFileStreamingHelper;
    }

    @Override
    public ActionStatus uploadAndExpand(String parentPath, String localFilePath, boolean createParentFolders) {
        Assert.hasText(parentPath, "Parent path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");
        return clientFileStreamingHelper.uploadAndExpandInWorkspace(parentPath, localFilePath, createParentFolders);
    }

    @Override
    public void downloadAsZip(Set<String> paths, String localFilePath, boolean overwrite) throws WorkspaceItemNotFoundException, IOException {
        // notEmpty rejects a null or empty set, so a zip request always names at least one
        // workspace path.
        Assert.notEmpty(paths, "Paths are required.");
        Assert.hasText(localFilePath, "Local file path is required.");
        clientFileStreamingHelper.downloadAsZipFromWorkspace(paths, localFilePath, overwrite);
    }
}
