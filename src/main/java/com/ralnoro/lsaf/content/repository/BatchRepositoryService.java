package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.action.ActionStatus;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Service interface for content repository batch operations.
 */
public interface BatchRepositoryService {

    /**
     * Checks out the repository files specified in the list of paths.
     * @param paths checkout paths
     * @return the ActionStatus result
     */
    ActionStatus checkout(List<String> paths);

    /**
     * Checks in each item in the list of paths using the repository check-in specification.
     * @param paths checkin paths
     * @param checkinspec check-in specification
     * @return the ActionStatus result
     */
    ActionStatus checkin(List<String> paths, RepositoryCheckinSpecification checkinspec);

    /**
     * Uploads and unzips an uploaded file to the LSAF repository into the specified target folder.
     * @param parPath the uploaded zip file path to upload and unzip
     * @param strPath the repository path the zip content to be imported into
     * @param overwrite if set to true any existing items in the repository with the same name / path are overwritten
     * @param checkinspec the check-in specification
     * @param enableVersioning true to enable versioning on the imported files
     * @return the ActionStatus result
     * @throws IOException
     */
    ActionStatus uploadAndExpand(String parPath, String strPath, boolean overwrite, RepositoryCheckinSpecification checkinspec, boolean enableVersioning) throws IOException;

    /**
     * Download and zip the file(s) in the given list of file/folder path(s).
     * @param paths the list of file/folder paths to zip
     * @param zipName the zip name for the downloaded zip
     * @param deep if set to true, zip will include all sub files and folders of specified folders, if set to false, only immediate children are included
     * @throws RepositoryItemNotFoundException
     * @throws IOException
     */
    void downloadAsZip(Set<String> paths, String zipName, boolean deep) throws RepositoryItemNotFoundException, IOException;
}
