/*
 * Validates caller-supplied workspace and local paths, then forwards each operation to one of two
 * injected delegates. Folder creation, lookups, existence checks, listing, delete, copy, rename
 * and move go to a WorkspaceResourceService. File creation and content transfer go to a
 * FileResourceService, which receives a workspace URI built from the path. Some methods add checks
 * before delegating, such as resolving the resource to reject a folder or file of the wrong kind,
 * or refusing copy and move targets that equal or lie under the source. Both setters must be
 * called before any operation, since the fields start null and are used without checks.
 */
package com.ralnoro.hls.resource.workspace.impl;

import com.ralnoro.hls.common.exception.IllegalPathException;
import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.impl.FileResourceService;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceVersioningException;
import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.resource.workspace.WorkspaceFolder;
import com.ralnoro.hls.resource.workspace.WorkspaceResource;
import com.ralnoro.hls.resource.workspace.WorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceCopyException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceDeleteException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceMoveException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of {@link WorkspaceResourceService} that validates paths and delegates to a
 * <code>WorkspaceResourceService</code> and a <code>FileResourceService</code>.
 * 
 */
public class ClientWorkspaceResourceServiceImpl implements WorkspaceResourceService
{
    /**
     * Used for debug entry traces, and for error lines when unexpected repository exceptions are
     * caught.
     */
    private static final Log LOG = LogFactory.getLog(ClientWorkspaceResourceServiceImpl.class);

    // mutable fields

    private FileResourceService fileResourceService = null;
    /**
     * Handles every operation except createFile; the file delegate above handles file creation and
     * content transfer.
     */
    private WorkspaceResourceService workspaceResourceService = null;

    @Required
    public void setFileResourceService(FileResourceService fileResourceService)
    {
        this.fileResourceService = fileResourceService;
    }

    /**
     * Also mandatory, since every method except createFile reaches this delegate.
     */
    @Required
    public void setWorkspaceResourceService(WorkspaceResourceService workspaceResourceService)
    {
        this.workspaceResourceService = workspaceResourceService;
    }

    @Override
    public WorkspaceFolder createFolder(String path, boolean createParentFolders) throws WorkspaceResourceNotFoundException,
            WorkspaceResourceExistsException
    {
        LOG.debug("Entering createContainer - path=" + path + " and createParentFolders=" + createParentFolders);

        // verify that path is a valid path
        PathUtils.assertWorkspacePathIsLegal(path);

        // Parent folder creation is left entirely to the delegate; this method only vets the path.
        return this.workspaceResourceService.createFolder(path, createParentFolders);
    }

    @Override
    public WorkspaceFile createFile(String path, String localFilePath, boolean createParentFolders)
            throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, IOException
    {
        LOG.debug("Entering createFile - path=" + path);

        // A null or empty local path is rejected here, before either path validator runs, so the
        // caller gets IllegalArgumentException rather than a path error.
        if (localFilePath == null || localFilePath.length() < 1)
        {
            throw new IllegalArgumentException("Local file path must be specified.");
        }

        PathUtils.assertLocalFilePathIsLegal(localFilePath);
        PathUtils.assertWorkspacePathIsLegal(path);

        // Goes to the file delegate rather than the workspace delegate, because the local file
        // path has to be passed along with the workspace path.
        return this.fileResourceService.createWorkspaceFile(path, localFilePath, createParentFolders);
    }

    @Override
    public void delete(String path) throws WorkspaceResourceNotFoundException, WorkspaceResourceDeleteException
    {
        LOG.debug("Entering deleteResource for " + path);

        PathUtils.assertWorkspacePathIsLegal(path);
        this.workspaceResourceService.delete(path);
    }

    @Override
    public void downloadFile(String path, String outputFilePath) throws WorkspaceResourceNotFoundException, IOException
    {
        LOG.debug("Entering downloadContent - path=" + path + " to file " + outputFilePath);
        // The output path is checked for null or empty first, and the local path is validated
        // before the workspace path, so a bad output path is reported ahead of a bad workspace
        // path.
        if (outputFilePath == null || outputFilePath.length() < 1)
        {
            throw new IllegalArgumentException("outputFilePath must be non-null and have a value.");
        }
        PathUtils.assertLocalFilePathIsLegal(outputFilePath);
        PathUtils.assertWorkspacePathIsLegal(path);

        try
        {
            // Resolving the resource first lets a folder be rejected before any content transfer
            // starts; a missing path already fails here with the delegate's own not-found
            // exception.
            final WorkspaceResource source = this.workspaceResourceService.getResource(path);
            if (source instanceof WorkspaceFolder)
            {
                throw new IllegalPathException("Path must specify a workspace file, not a folder.");
            }
            
            // Contents are fetched by workspace URI rather than by plain path, so the path is
            // converted first.
            fileResourceService.getContents(
                    PathUtils.makeWorkspaceURIStringFromPath(path), outputFilePath);

        }
        catch (ResourceNotFoundException e)
        {
            // Converts the file delegate's not-found error into the workspace exception this
            // method declares, keeping the path and message.
            throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        }
    }

    @Override
    public boolean exists(String path)
    {
        LOG.debug("Entering exists - path=" + path);
        PathUtils.assertWorkspacePathIsLegal(path);
        boolean ret = this.workspaceResourceService.exists(path);
        LOG.debug("exists returning " + ret);
        return ret;
    }

    @Override
    public List<WorkspaceResource> getChildren(String parentPath) throws WorkspaceResourceNotFoundException
    {
        LOG.debug("Entering getChildren - path=" + parentPath);

        PathUtils.assertWorkspacePathIsLegal(parentPath);

        // Looks the parent up first so that a file path is refused with IllegalPathException; a
        // missing parent fails here with not-found before any listing is attempted.
        final WorkspaceResource source = this.workspaceResourceService.getResource(parentPath);
        if (source instanceof WorkspaceFile)
        {
            throw new IllegalPathException("Path must specify a workspace folder, not a file.");
        }

        List<WorkspaceResource> ret = this.workspaceResourceService.getChildren(parentPath);
        LOG.debug("getChildren complete.");
        return ret;
    }

    @Override
    public WorkspaceResource getResource(String path) throws WorkspaceResourceNotFoundException
    {
        PathUtils.assertWorkspacePathIsLegal(path);
        return this.workspaceResourceService.getResource(path);
    }

    @Override
    public WorkspaceFile updateFileContents(String path, String localFilePath) throws WorkspaceResourceNotFoundException, IOException
    {
        LOG.debug("Entering uploadContent - path=" + path);

        // Here the workspace path is validated before the local path is checked, which is the
        // reverse of the order in createFile and downloadFile.
        PathUtils.assertWorkspacePathIsLegal(path);

        if (localFilePath == null || localFilePath.length() < 1)
        {
            throw new IllegalArgumentException("Local file path must be specifiedl.");
        }
        PathUtils.assertLocalFilePathIsLegal(localFilePath);
        try
        {
            // The new contents are written through the file delegate by workspace URI; the
            // resource is then looked up again through the workspace delegate, so the returned
            // object comes from a fresh lookup made after the write.
            this.fileResourceService.setContents(PathUtils.makeWorkspaceURIStringFromPath(path),
                    localFilePath);
            return (WorkspaceFile) this.workspaceResourceService.getResource(path);
        }
        catch (ResourceNotFoundException e)
        {
            throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        }
        catch (RepositoryResourceVersioningException e)
        {
            // Versioning and checkout exceptions are not declared by this method, so they are
            // logged and rethrown unchecked as RuntimeException, carrying only the original
            // message.
            LOG.error("impossible path: " + e.getLocalizedMessage());
            throw new RuntimeException("Illegal codepath:  " + e.getLocalizedMessage());
        }
        catch (RepositoryResourceCheckoutException e)
        {
            LOG.error("impossible path: " + e.getLocalizedMessage());
            throw new RuntimeException("Illegal codepath:  " + e.getLocalizedMessage());
        }

    }

    @Override
    public WorkspaceResource copy(String sourcePath, String destinationPath) throws WorkspaceResourceNotFoundException,
            WorkspaceResourceExistsException, WorkspaceResourceCopyException
    {
        // verify that path is a valid path
        PathUtils.assertWorkspacePathIsLegal(sourcePath);
        PathUtils.assertWorkspacePathIsLegal(destinationPath);

        // The comparison is an exact string match, so "/a" and "/a/" are not treated as the same
        // path here and are passed on to the delegate.
        if (destinationPath.equals(sourcePath))
        {
            throw new WorkspaceResourceCopyException(null,
                    "The destination path of a copy can not be the same as the source path.");
        }

        return this.workspaceResourceService.copy(sourcePath, destinationPath);
    }

    @Override
    public WorkspaceResource rename(String path, String name) throws WorkspaceResourceNotFoundException,
            WorkspaceResourceExistsException
    {
        PathUtils.assertWorkspacePathIsLegal(path);

        // Only the name's text is asserted; the workspace path validator is not applied to the new
        // name.
        AssertionUtils.assertHasText(name, "Name provided for rename must have be a valid name.");

        return this.workspaceResourceService.rename(path, name);
    }

    @Override
    public WorkspaceResource move(String sourcePath, String destinationFolderPath) throws WorkspaceResourceNotFoundException,
            WorkspaceResourceExistsException, WorkspaceResourceMoveException
    {
        PathUtils.assertWorkspacePathIsLegal(sourcePath);
        PathUtils.assertWorkspacePathIsLegal(destinationFolderPath);

        // This is also an exact string match; a destination equal to the source plus a trailing
        // slash is caught by the child check below instead.
        if (destinationFolderPath.equals(sourcePath))
        {
            throw new WorkspaceResourceMoveException(null,
                    "The destination path of a move can not be the same as the source path.");
        }

        // Rejects any destination that lies below the source path, comparing whole path segments.
        // This covers moving a folder into its own subtree.
        final String sourcePrefix = sourcePath.endsWith("/") ? sourcePath : sourcePath + "/";
        // For source "/a/b" the prefix is "/a/b/": destination "/a/b/c" is refused, while "/a/bc"
        // is allowed, because the appended slash prevents a bare name-prefix match.
        if (destinationFolderPath.startsWith(sourcePrefix))
        {
            throw new WorkspaceResourceMoveException(null,
                    "The destination path of a move can not be a child of the source path.");
        }

        // The delegate receives both paths unchanged; neither is normalised here.
        return this.workspaceResourceService.move(sourcePath, destinationFolderPath);
    }

}
