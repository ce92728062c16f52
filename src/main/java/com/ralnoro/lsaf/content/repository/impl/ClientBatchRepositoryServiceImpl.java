/*
 * Validates batch repository requests on the client and then routes them. Checkout and checkin are
 * forwarded to the wrapped BatchRepositoryService, while upload-and-expand and zip download go to
 * ClientFileStreamingHelper, which works with local file paths. Both collaborators must be set
 * through the setters before any operation runs, since every method dereferences one of them. Each
 * operation checks its arguments with Spring's Assert first, so bad input raises
 * IllegalArgumentException before anything is delegated.
 */
package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.impl.ClientFileStreamingHelper;
import com.ralnoro.lsaf.content.repository.BatchRepositoryService;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.core.action.ActionStatus;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Client-side implementation of the BatchRepositoryService interface.
 * <p>
 * Checkout and checkin calls are validated and delegated to the wrapped BatchRepositoryService, while uploads and
 * downloads of local files go through the ClientFileStreamingHelper.
 * </p>
 */
public class ClientBatchRepositoryServiceImpl implements BatchRepositoryService {

    /**
     * Receives checkout and checkin only; the two transfer operations never touch it.
     */
    private BatchRepositoryService batchRepositoryService;
    private ClientFileStreamingHelper clientFileStreamingHelper;

    /**
     * @param batchRepositoryService
     *            the BatchRepositoryService instance.
     */
    @Required
    public void setBatchRepositoryService(BatchRepositoryService batchRepositoryService) {
        this.batchRepositoryService = batchRepositoryService;
    }

    /**
     * @param clientFileStreamingHelper
     *            the ClientFileStreamingHelper instance.
     */
    @Required
    public void setClientFileStreamingHelper(ClientFileStreamingHelper clientFileStreamingHelper) {
        this.clientFileStreamingHelper = clientFileStreamingHelper;
    }

    @Override
    public ActionStatus checkout(List<String> paths) {
        // Assert.notEmpty rejects both a null list and an empty one, so the delegate always gets
        // at least one path.
        Assert.notEmpty(paths, "Paths are required.");

        return batchRepositoryService.checkout(paths);
    }

    @Override
    public ActionStatus checkin(List<String> paths, RepositoryCheckinSpecification spec) {
        // The checkin specification is not checked here and reaches the delegate as given, null
        // included.
        Assert.notEmpty(paths, "Paths are required.");

        return batchRepositoryService.checkin(paths, spec);
    }

    @Override
    public ActionStatus uploadAndExpand(String parentPath, String localFilePath,
            boolean enableVersioningOnAllNewFiles, RepositoryCheckinSpecification spec, boolean createParentFolders)
            throws IOException {
        // Assert.hasText rejects null, "" and whitespace-only text such as "   ", so both paths
        // must contain at least one non-blank character.
        Assert.hasText(parentPath, "Parent path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        return clientFileStreamingHelper.uploadAndExpandInRepository(parentPath, localFilePath,
                enableVersioningOnAllNewFiles, spec, createParentFolders);
    }

    @Override
    public void downloadAsZip(Set<String> paths, String localFilePath, boolean overwrite)
            throws RepositoryItemNotFoundException, IOException {
        Assert.notEmpty(paths, "Paths are required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        // The overwrite flag is passed through unchanged; this method itself never inspects the
        // local file.
        clientFileStreamingHelper.downloadAsZipFromRepository(paths, localFilePath, overwrite);
    }

}
