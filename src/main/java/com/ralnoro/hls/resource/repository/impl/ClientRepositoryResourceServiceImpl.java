/*
 * Wraps another repository service and validates every request before passing it on. Repository
 * paths, version labels, local file paths and required arguments are checked with PathUtils and
 * AssertionUtils. Most calls are then forwarded unchanged to the injected repository service.
 * Calls that move file contents between the local disk and the repository or workspace go to the
 * file resource service, using URIs built from the repository path. Both services must be injected
 * before any call is made. One field holds the token of the last checked-out-files query, so that
 * only one cached result set stays open at a time.
 */
package com.ralnoro.hls.resource.repository.impl;

import com.ralnoro.hls.common.exception.IllegalPathException;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.impl.FileResourceService;
import com.ralnoro.hls.resource.repository.CheckedOutFilesInfo;
import com.ralnoro.hls.resource.repository.CheckedOutFilesQuery;
import com.ralnoro.hls.resource.repository.CheckedOutFilesToken;
import com.ralnoro.hls.resource.repository.RepositoryContainer;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.RepositoryFolder;
import com.ralnoro.hls.resource.repository.RepositoryResource;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.SynchronizationInfo;
import com.ralnoro.hls.resource.repository.exception.CheckedOutFilesSearchException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckinException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCopyException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceDeleteException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceLockException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceMoveException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceRenameException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceUndoCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceUnlockException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceVersioningException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class handles path and local file validation.
 * 
 */
public class ClientRepositoryResourceServiceImpl implements RepositoryResourceService {
    /**
     * Used for entry traces at debug level and for the error logged when the local output file
     * cannot be written.
     */
    private static final Log LOG = LogFactory
            .getLog(ClientRepositoryResourceServiceImpl.class);
    /**
     * Handles content transfer between local files and repository or workspace URIs. createFile,
     * createVersionedFile, the download methods and the two update methods use it instead of the
     * delegate.
     */
    private FileResourceService fileResourceService = null;
    /**
     * The delegate that does the repository work; nearly every method here ends by forwarding its
     * validated arguments to it.
     */
    private RepositoryResourceService repositoryResourceService = null;

    /**
     * Token of the most recent checked-out-files query whose cached results are still held, or
     * null when none is held. It is set by getCheckedOutFilesInfoByQuery and released by
     * clearCurrentResults.
     */
    private CheckedOutFilesToken checkedOutFilesToken = null;

    @Required
    public void setFileResourceService(
            final FileResourceService fileResourceService) {
        this.fileResourceService = fileResourceService;
    }

    @Required
    public void setRepositoryResourceService(
            final RepositoryResourceService repositoryResourceService) {
        this.repositoryResourceService = repositoryResourceService;
    }

    /**
     * Only the path is checked; checkinSpecification is forwarded as received, including null.
     */
    @Override
    public void checkinFileFromWorkspace(final String path,
            final ResourceCheckinSpecification checkinSpecification)
            throws RepositoryResourceCheckinException,
            RepositoryResourceNotFoundException {
        LOG.debug("Entering checkinFromWorkspace - workspace=" + " and path="
                + path);
        PathUtils.assertRepositoryPathIsLegal(path);
        this.repositoryResourceService.checkinFileFromWorkspace(path,
                checkinSpecification);
    }

    @Override
    public void checkoutFileToWorkspace(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceCheckoutException {
        LOG.debug("Entering checkoutToWorkspace - workspace=" + " and path="
                + path);
        PathUtils.assertRepositoryPathIsLegal(path);
        this.repositoryResourceService.checkoutFileToWorkspace(path);
    }

    /**
     * The steps run in a fixed order: local argument checks, then the path check, then a
     * writability test, then checkout, then download. An unusable local target therefore fails
     * before the repository is changed at all. The checkout is not undone if the later download
     * fails.
     */
    @Override
    public void checkoutFileToWorkspaceAndDownload(final String path,
            final String localFilePath) throws RepositoryResourceNotFoundException,
            RepositoryResourceCheckoutException, IOException, WorkspaceResourceNotFoundException {
        LOG.debug("Entering checkoutAndGetContent - userid=" + ", path=" + path
                + ", and localFilePath=" + localFilePath);
        // Null or empty paths are rejected here with IllegalArgumentException before PathUtils
        // sees the value.
        if (localFilePath == null || localFilePath.length() < 1) {
            throw new IllegalArgumentException(
                    "LocalFilePath must be non-null and have a value.");
        }
        PathUtils.assertLocalFilePathIsLegal(localFilePath);
        PathUtils.assertRepositoryPathIsLegal(path);
        // Writability is tested before checkout, so an IOException here leaves the file checked
        // in.
        if (!PathUtils.localFileIsWritable(localFilePath)) {
            final String errorMessage = "Could not open specified output file for writing: "
                    + localFilePath;
            LOG.error(errorMessage);
            final IOException ioException = new IOException(
                    "Could not open specified output file for writing:  " + localFilePath);
            throw ioException;
        }
        // Calls the delegate directly; the path was already validated above.
        this.repositoryResourceService.checkoutFileToWorkspace(path);
        LOG.debug("checkout to workspace complete, now downloading to local system.");
        try {
            // Reads the freshly checked-out copy through its workspace URI, not the repository
            // URI, and writes it to localFilePath.
            this.fileResourceService.getContents(PathUtils
                    .makeWorkspaceURIStringFromPath(path), localFilePath);
        } catch (ResourceNotFoundException e) {
            // A missing workspace copy after a successful checkout is reported as
            // WorkspaceResourceNotFoundException; the checkout stays in effect.
            throw new WorkspaceResourceNotFoundException(e.getPath(), "Check out succeeded but file was not found in workspace.");
        }
    	LOG.debug("checkoutAndGetContent complete.");
    }

    /**
     * Both endpoints are validated before anything is forwarded, so an illegal destination causes
     * no partial copy.
     */
    @Override
    public RepositoryResource copy(final String sourcePath,
            final String destinationPath)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceCopyException {
        LOG.debug("Entering copy - sourcePath=" + sourcePath
                + " and destinationPath=" + destinationPath);
        PathUtils.assertRepositoryPathIsLegal(sourcePath);
        PathUtils.assertRepositoryPathIsLegal(destinationPath);

        return this.repositoryResourceService.copy(sourcePath, destinationPath);
    }

    /**
     * The second argument is a destination folder path, unlike copy, whose second argument is a
     * full destination path.
     */
    @Override
    public RepositoryResource move(final String sourcePath,
            final String destinationFolderPath)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceMoveException {
        LOG.debug("Entering move - sourcePath=" + sourcePath
                + " and destinationFolderPath=" + destinationFolderPath);
        PathUtils.assertRepositoryPathIsLegal(sourcePath);
        PathUtils.assertRepositoryPathIsLegal(destinationFolderPath);

        return this.repositoryResourceService.move(sourcePath,
                destinationFolderPath);
    }

    @Override
    public RepositoryFolder createFolder(final String path,
            final boolean createParentFolders)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException {
        LOG.debug("Entering createContainer - path=" + path
                + " and createParents=" + createParentFolders);
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.createFolder(path,
                createParentFolders);
    }

    /**
     * Creation goes through fileResourceService because the contents come from a local file. Note
     * the argument order changes: comment comes before localFilePath in the call below.
     */
    @Override
    public RepositoryFile createFile(final String path,
    		final String localFilePath, final String comment, final boolean createParentFolders)
    throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException {

    	if (localFilePath == null || localFilePath.length() < 1) {
    		throw new IllegalArgumentException("LocalFilePath must be non-null and have a value.");
        }
    	PathUtils.assertLocalFilePathIsLegal(localFilePath);
    	PathUtils.assertRepositoryPathIsLegal(path);

    	return this.fileResourceService.createRepositoryFile(path, comment, localFilePath, createParentFolders);
    }

    /**
     * startingVersion is forwarded without a label check here; the arguments are reordered for
     * fileResourceService with startingVersion second.
     */
    @Override
	public RepositoryFile createVersionedFile(String path,
			String localFilePath, String comment, String startingVersion,
			boolean createParentFolders)
	throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException  {

		if (localFilePath == null || localFilePath.length() < 1) {
    		throw new IllegalArgumentException("LocalFilePath must be non-null and have a value.");
        }
    	PathUtils.assertLocalFilePathIsLegal(localFilePath);
    	PathUtils.assertRepositoryPathIsLegal(path);

    	return this.fileResourceService.createVersionedFile(path, startingVersion, comment,
    			localFilePath, createParentFolders);
	}

    @Override
    public boolean exists(final String path) {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.exists(path);
    }

    @Override
    public RepositoryResource getResource(final String path)
            throws RepositoryResourceNotFoundException {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.getResource(path);
    }

    @Override
    public RepositoryFile disableVersioningOnFile(final String path,
            final String comment) throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.disableVersioningOnFile(path,
                comment);
    }

    /**
     * Builds a repository URI that includes the version label, then checks that the current
     * resource at path is not a container, and only then downloads.
     */
    @Override
    public void downloadFile(final String path, final String version,
                              final String outputFilePath)
            throws RepositoryResourceNotFoundException, IOException {

        if (outputFilePath == null || outputFilePath.length() < 1) {
            throw new IllegalArgumentException("LocalFilePath must be non-null and have a value.");
        }
        PathUtils.assertLocalFilePathIsLegal(outputFilePath);
        PathUtils.assertRepositoryPathIsLegal(path);
        final String uri = PathUtils.makeRepositoryURIStringFromPathAndVersionLabel(path, version);

        try {
            final RepositoryResource target = this.repositoryResourceService.getResource(path);
            // Containers cannot be downloaded; IllegalPathException is raised before any content
            // transfer starts.
            if (target instanceof RepositoryContainer) {
                throw new IllegalPathException("Path must be to a non-container.");
            } else {
                this.fileResourceService.getContents(uri, outputFilePath);
            }

        } catch (ResourceNotFoundException e) {
            // A ResourceNotFoundException raised in the try block is rewrapped as the
            // repository-level exception, keeping its path and message.
            throw new RepositoryResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        }
    }

    /**
     * Beyond the general legality check, PathUtils has a separate rule for paths that may not be
     * deleted. Such a path fails with a delete exception whose first argument is null, and nothing
     * is forwarded.
     */
    @Override
    public void delete(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceDeleteException {
        PathUtils.assertRepositoryPathIsLegal(path);
        if (PathUtils.pathIsIllegalDeleteTarget(path)) {
            throw new RepositoryResourceDeleteException(null,
                    "Deletion of this is not supported in the API:" + path);
        }

        this.repositoryResourceService.delete(path);
    }

    @Override
    public RepositoryFile enableVersioningOnFile(final String path,
            final String comment, final String startingVersion)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.enableVersioningOnFile(path,
                comment, startingVersion);
    }

    @Override
    public java.util.List<RepositoryResource> getChildren(
            final String parentPath) throws RepositoryResourceNotFoundException {
        PathUtils.assertRepositoryPathIsLegal(parentPath);

        return this.repositoryResourceService.getChildren(parentPath);
    }

    /**
     * Both the path and the version label must pass their checks before the delegate is called.
     */
    @Override
    public RepositoryFile getFileVersion(final String path,
            final String version) throws RepositoryResourceNotFoundException {
        PathUtils.assertRepositoryPathIsLegal(path);
        PathUtils.assertVersionLabelIsLegal(version);

        return this.repositoryResourceService.getFileVersion(path, version);
    }

    @Override
    public java.util.List<String> getVersionLabels(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.getVersionLabels(path);
    }

    @Override
    public java.util.List<RepositoryFile> getVersions(final String path)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException {
        PathUtils.assertRepositoryPathIsLegal(path);

        return this.repositoryResourceService.getVersions(path);
    }

    /**
     * Validates the arguments, looks up the target and refuses containers. It then writes the
     * local file's contents in place at the repository URI and re-reads the resource, so the
     * returned object reflects the update. The final cast throws ClassCastException if the re-read
     * resource is not a RepositoryFile.
     */
    @Override
	public RepositoryFile updateFileContents(
			String targetPath,
			ResourceCheckinSpecification checkinSpec,
			String localFileLocation)
	throws RepositoryResourceNotFoundException, IOException, RepositoryResourceVersioningException, RepositoryResourceCheckoutException {
        try {
            if (localFileLocation == null || localFileLocation.length() < 1) {
                throw new IllegalArgumentException("Local file path must be non-null and have a value.");
            }
            PathUtils.assertLocalFilePathIsLegal(localFileLocation);
            PathUtils.assertRepositoryPathIsLegal(targetPath);
            final RepositoryResource targetResource = this.repositoryResourceService.getResource(targetPath);
            if (targetResource instanceof RepositoryContainer) {
                throw new IllegalPathException("Path must be to file, not container: " + targetPath);
            } else {

            	ResourceCheckinSpecification ciSpec = checkinSpec;
            	// A null spec is replaced by one built from an empty string, so
            	// fileResourceService always receives a non-null spec.
            	if (ciSpec == null) { ciSpec = new ResourceCheckinSpecification(""); }

            	// Writes to the repository URI directly, with no workspace step and no separate
            	// checkin call, unlike updateContentInWorkspaceAndCheckin.
            	this.fileResourceService.setContentsInPlace(PathUtils
                        .makeRepositoryURIStringFromPath(targetPath),
                        ciSpec, new File(localFileLocation));
                        return (RepositoryFile) this.repositoryResourceService.getResource(targetPath);
            }
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        }
	}

    @Override
    public void undoCheckout(final String path)
            throws RepositoryResourceUndoCheckoutException {
        PathUtils.assertRepositoryPathIsLegal(path);
        this.repositoryResourceService.undoCheckout(path);
    }

    /**
     * Runs in two stages: upload the local file into the workspace copy, then check in from the
     * workspace. The upload happens only for an existing file that is currently checked out. The
     * checkin runs only if the upload stage returned normally.
     */
    @Override
    public void updateContentInWorkspaceAndCheckin(
            final String path,
            final String localFilePath,
            final ResourceCheckinSpecification ciSpec)
            throws RepositoryResourceNotFoundException,
            RepositoryResourceVersioningException,
            RepositoryResourceCheckoutException, IOException,
            RepositoryResourceCheckinException {
        try {
            if (localFilePath == null || localFilePath.length() < 1) {
                throw new IllegalArgumentException("Local file path must be non-null and have a value.");
            }
            PathUtils.assertLocalFilePathIsLegal(localFilePath);
            PathUtils.assertRepositoryPathIsLegal(path);
            final RepositoryResource target = this.repositoryResourceService.getResource(path);
            // The instanceof test also rejects a null result, because instanceof is false for
            // null.
            if (!(target instanceof RepositoryFile)) {
                throw new IllegalPathException("Path must specify a file, not a container in this version of the API:" + path);
            }
            final RepositoryFile repoFile = (RepositoryFile) target;
            // A file that is not checked out fails here, before any content is uploaded.
            if (!repoFile.isCheckedOut()) {
                throw new RepositoryResourceCheckinException(null, "Specified file is not currently checked out: :" + path);
            } else {
            	this.fileResourceService.setContents(PathUtils.makeWorkspaceURIStringFromPath(path),
                        localFilePath);
            }
        } catch (RepositoryResourceCheckinException e) {
            // Rethrown unchanged so the not-checked-out failure is not altered by the
            // ResourceNotFoundException handler below.
            throw e;
        } catch (ResourceNotFoundException e) {
            throw new RepositoryResourceNotFoundException(e.getPath(),
                    "Unable to upload to workspace and checkin:  " + e.getLocalizedMessage());
        }
        // Runs outside the try, after a successful upload. ciSpec is passed as received; no
        // default spec is substituted here.
        this.repositoryResourceService.checkinFileFromWorkspace(path, ciSpec);
    }

    /**
     * Only the path is validated before forwarding to the delegate's method of the same name.
     */
    @Override
    @Deprecated
    public void getCurrentFileVersionToWorkspace(final String path)
            throws RepositoryResourceNotFoundException, IOException, WorkspaceResourceNotFoundException {
    	PathUtils.assertRepositoryPathIsLegal(path);
    	this.repositoryResourceService.getCurrentFileVersionToWorkspace(path);
    }

    @Override
    public void getLatestFileVersionToWorkspace(final String path)
            throws RepositoryResourceNotFoundException, IOException, WorkspaceResourceNotFoundException {
    	PathUtils.assertRepositoryPathIsLegal(path);
    	this.repositoryResourceService.getLatestFileVersionToWorkspace(path);

    }

    /**
     * Both the path and the version label are checked before the workspace copy is requested.
     */
    @Override
    public void getFileVersionToWorkspace(String path, String version)
    		throws RepositoryResourceNotFoundException, IOException, WorkspaceResourceNotFoundException {
    	PathUtils.assertRepositoryPathIsLegal(path);
    	PathUtils.assertVersionLabelIsLegal(version);
    	this.repositoryResourceService.getFileVersionToWorkspace(path, version);
    }

    /**
     * The path is checked with the workspace-path rule, and the new name must contain text before
     * the delegate is called.
     */
    @Override
    public RepositoryResource rename(String path, String name) throws RepositoryResourceNotFoundException,
            RepositoryResourceExistsException, RepositoryResourceRenameException {
    	PathUtils.assertWorkspacePathIsLegal(path);
		AssertionUtils.assertHasText(name, "Name provided for rename must have be a valid name.");
        return this.repositoryResourceService.rename(path, name);
	}

    /**
     * The versionFile flag and the spec are forwarded unchanged; only the path is checked.
     */
    @Override
    public void markForAddAndCheckinFileFromWorkspace(final String path,
                                               final boolean versionFile,
                                               final ResourceCheckinSpecification checkinSpecification)
            throws RepositoryResourceCheckinException, ResourceNotFoundException {
        PathUtils.assertRepositoryPathIsLegal(path);
        this.repositoryResourceService.markForAddAndCheckinFileFromWorkspace(path, versionFile, checkinSpecification);
    }

	@Override
	public RepositoryFile lockFile(String path)
			throws RepositoryResourceNotFoundException, RepositoryResourceLockException {
		PathUtils.assertRepositoryPathIsLegal(path);
		return this.repositoryResourceService.lockFile(path);
	}

	@Override
	public RepositoryFile unlockFile(String path)
			throws RepositoryResourceNotFoundException, RepositoryResourceUnlockException {
		PathUtils.assertRepositoryPathIsLegal(path);
		return this.repositoryResourceService.unlockFile(path);
	}

    /**
     * Checks run in order: the resource must be non-null, then have an identifier, a legal path,
     * an object type and a non-empty attribute collection. The null check comes first because the
     * later checks call methods on the resource.
     */
    @Override
    public RepositoryResource updateResource(final RepositoryResource resource)
            throws RepositoryResourceNotFoundException {
    	AssertionUtils.assertNotNull(resource, "Repository resource is required when updating attributes");
    	AssertionUtils.assertHasText(resource.getIdentifier(), "Repository resource identifier is required when updating attributes");
    	PathUtils.assertRepositoryPathIsLegal(resource.getPath());
        AssertionUtils.assertHasText(resource.getObjectType(), "Repository resource object type is required when updating attributes");
        AssertionUtils.assertNotEmpty(resource.getAttributes(), "Repository resource attributes are required when updating attributes");

        return this.repositoryResourceService.updateResource(resource);
    }

    @Override
    public SynchronizationInfo getSynchronizationInfo(final String path) {
    	PathUtils.assertRepositoryPathIsLegal(path);
    	return this.repositoryResourceService.getSynchronizationInfo(path);
    }

    @Override
    public Set<SynchronizationInfo> getSynchronizationInfos(final String folderPath,
    		                                                final boolean includeSubFolders)
    throws RepositoryResourceNotFoundException {
    	PathUtils.assertRepositoryPathIsLegal(folderPath);
    	return this.repositoryResourceService.getSynchronizationInfos(folderPath, includeSubFolders);
    }

    /**
     * Releases the delegate's cache for the given token; the checkedOutFilesToken field is left as
     * it is.
     */
    @Override
    public void clearCheckedOutFilesInfo(final CheckedOutFilesToken token) {
    	AssertionUtils.assertNotNull(token, "Token is required to release cached info related to the checked out files query, null value specified");
    	this.repositoryResourceService.clearCheckedOutFilesInfo(token);
    }

    /**
     * fromRow and toRow are forwarded without range checks; getPageSizeLimit exposes the
     * delegate's page-size limit.
     */
    @Override
    public List<SynchronizationInfo> getCheckedOutFiles(
    		final CheckedOutFilesToken token, final int fromRow,
    		final int toRow) throws CheckedOutFilesSearchException {
    	AssertionUtils.assertNotNull(token, "Token is required to get checked out files, null value specified");
    	return this.repositoryResourceService.getCheckedOutFiles(token, fromRow, toRow);
    }

    /**
     * Keeps a single cached result set. For example, query A stores token tA. A later query B
     * first releases tA through the delegate, then runs and stores tB. The query argument itself
     * is not checked here.
     */
    @Override
    public CheckedOutFilesInfo getCheckedOutFilesInfoByQuery(final CheckedOutFilesQuery query)
    throws CheckedOutFilesSearchException {
    	this.clearCurrentResults(); // we currently only support one set of cached values ...
    	final CheckedOutFilesInfo results = this.repositoryResourceService
                .getCheckedOutFilesInfoByQuery(query);
    	this.checkedOutFilesToken = results.getToken();
    	return results;
    }

    @Override
    public int getPageSizeLimit() {
    	return this.repositoryResourceService.getPageSizeLimit();
    }

    /**
     * Does nothing when no token is held. The field is reset to null after the release, so a later
     * call does not release the same token a second time.
     */
    private void clearCurrentResults() {
    	if (this.checkedOutFilesToken != null) {
    		this.repositoryResourceService.clearCheckedOutFilesInfo(this.checkedOutFilesToken);
    		this.checkedOutFilesToken = null;
    	}

    }

    /**
     * Uses the same two guards as delete. It returns the list of strings produced by the
     * delegate's permanent delete.
     */
    @Override
    public List<String> permanentlyDelete(final String path) throws RepositoryResourceNotFoundException,
                                                                                      RepositoryResourceDeleteException {
        PathUtils.assertRepositoryPathIsLegal(path);
        if (PathUtils.pathIsIllegalDeleteTarget(path)) {
            throw new RepositoryResourceDeleteException(null,
                    "Deletion of this is not supported in the API:" + path);
        }
       return this.repositoryResourceService.permanentlyDelete(path);
    }
}
