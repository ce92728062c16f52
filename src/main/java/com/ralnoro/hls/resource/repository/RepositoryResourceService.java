package com.ralnoro.hls.resource.repository;

import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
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

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * RepositoryResourceService
 * 
 * <p>
 * Note: Check-out / Check-in may require privileges within the SAS Content
 * Server metadata environment.
 */
public interface RepositoryResourceService {

	/**
	 * Checkin a file from a managed Workspace
	 * 
	 * @param dynamicPath
	 *            Repository resource path in the managed workspace
	 * @param checkinSpecification
	 *            Options for this Resource check-in
	 * @throws RepositoryResourceCheckinException
	 * @throws RepositoryResourceNotFoundException
	 */
	public void checkinFileFromWorkspace(String dynamicPath,
			ResourceCheckinSpecification checkinSpecification)
			throws RepositoryResourceCheckinException,
			RepositoryResourceNotFoundException;

	/**
	 * Unlike checkinFileFromWorkspace, this declares ResourceNotFoundException rather than
	 * RepositoryResourceNotFoundException, and it takes an extra enableTextConversion flag before
	 * the check-in options.
	 */
	public void markForAddAndCheckinFileFromWorkspace(String dynamicPath,
			boolean enableTextConversion,
			ResourceCheckinSpecification checkinSpecification)
			throws RepositoryResourceCheckinException,
			ResourceNotFoundException;

	/**
	 * Checkout a file to the managed Workspace.
	 * 
	 * @param path
	 *            Path to the Repository resource to be checked-out
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceCheckoutException
	 */
	public void checkoutFileToWorkspace(String path)
			throws RepositoryResourceCheckoutException,
			RepositoryResourceNotFoundException;

	/**
	 * Takes the repository path first, then a second path. Besides the checkout and not-found
	 * exceptions it declares WorkspaceResourceNotFoundException and IOException, so callers must
	 * handle failures on the workspace side as well as in the repository.
	 */
	public void checkoutFileToWorkspaceAndDownload(String fileRepositoryPath,
			String path) throws RepositoryResourceNotFoundException,
			RepositoryResourceCheckoutException,
			WorkspaceResourceNotFoundException, IOException;

	/**
	 * Copies a RepositoryResource to the target path
	 * 
	 * @param sourcePath
	 *            Path to the resource to be copied
	 * @param targetPath
	 *            Path for the resource to be copied to
	 * @return Resulting RepositoryResource
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceExistsException
	 * @throws RepositoryResourceCopyException
	 */
	public RepositoryResource copy(String sourcePath, String targetPath)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceExistsException,
			RepositoryResourceCopyException;

	/**
	 * Moves a RepositoryResource to a new FOLDER location
	 * 
	 * @param sourcePath
	 *            Path to the resource to be moved
	 * @param targetPath
	 *            Path for the resource to be moved to
	 * @return Resulting RepositoryResource
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceExistsException
	 * @throws RepositoryResourceMoveException
	 */
	public RepositoryResource move(String sourcePath, String targetPath)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceExistsException,
			RepositoryResourceMoveException;

	/**
	 * Creates a folder
	 * 
	 * @param path
	 *            Path of the folder to create
	 * @param createParents
	 *            Boolean on creating the immediate parents if they do not exist
	 * @return RepositoryFolder representing newly created content
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceExistsException
	 */
	public RepositoryFolder createFolder(String path, boolean createParents)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceExistsException;

	/**
	 * Creates a new RepositoryFile within the parent referenced by the supplied
	 * folderPath, with the supplied name fileName, and the contents of the
	 * file at fileContentPath.
	 * 
	 * @param folderPath
	 *            The path of the parent folder to create the new file within
	 * @param fileName
	 *            The name for the new file (cannot already exist)
	 * @param fileContentPath
	 *            The path of the contents for the new file
	 * @param enableVersioning
	 *            Whether to enable versioning on the new file
	 * @return the RepositoryFile representing the new resource created
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceExistsException
	 * @throws IOException
	 */
	public RepositoryFile createFile(String folderPath, String fileName,
			String fileContentPath, boolean enableVersioning)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceExistsException, IOException;

	/**
	 * Declares the same exceptions as createFile. It adds a versionLabel argument, placed before
	 * enableVersioning.
	 */
	public RepositoryFile createVersionedFile(String folderPath,
			String fileName, String fileContentPath, String versionLabel,
			boolean enableVersioning) throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException;

	/**
	 * Disable versioning on the specified file.
	 * 
	 * @param path
	 * @param versionNumberLabel
	 * @return RepositoryFile
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceVersioningException
	 */
	public RepositoryFile disableVersioningOnFile(String path,
			String versionNumberLabel)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceVersioningException;

	/**
	 * Downloads the file contents to the appropriate target location Trailing
	 * Slash Needed for targetFolder!!!
	 * 
	 * @param filePath
	 *            Full SAS Repository file path
	 * @param targetFolder
	 *            Download Target folder. Trailing slash needed. Ex:
	 *            {drive}:/{targetDownloadPathRequested}/
	 * @param targetName
	 *            Optional file rename, if null, no rename. Directory must
	 *            already exist
	 * @throws IOException
	 * @throws RepositoryResourceNotFoundException
	 */
	public void downloadFile(String filePath, String targetFolder,
			String targetName) throws RepositoryResourceNotFoundException,
			IOException;

	/**
	 * Deletes a RepositoryResource from the repository, does not purge the
	 * resource from the SAS Recycle Bin.
	 * 
	 * @param path
	 *            Path to the resource to be deleted
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceDeleteException
	 */
	public void delete(String path) throws RepositoryResourceNotFoundException,
			RepositoryResourceDeleteException;

	/**
	 * Deletes a RepositoryResource from the repository, and purges the
	 * RepositoryResource from the SAS Recycle Bin.
	 * 
	 * @param path
	 *            Path to the resource to be deleted
	 * @return List of SAS Recycle Bin IDs that the RepositoryResource currently
	 *         (and previously) occupies
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceDeleteException
	 */
	public List<String> permanentlyDelete(String path)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceDeleteException;

	/**
	 * Enable versioning on the specified file.
	 * 
	 * @param path
	 * @param versionNumberLabel
	 * @param comment
	 * @return RepositoryFile
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceVersioningException
	 */
	public RepositoryFile enableVersioningOnFile(String path,
			String versionNumberLabel, String comment)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceVersioningException;

	/**
	 * Returns true if the file or folder exists in the SAS Repository.
	 * 
	 * @param path
	 *            Path to the resource to be tested for existence
	 * @return boolean indicating if the resource exists
	 */
	public boolean exists(String path);

	/**
	 * Retrieves a list of children for the requested RepositoryFolder with the
	 * path supplied.
	 * 
	 * @param parentFolderPath
	 *            Path to the folder RepositoryResource to be fetched
	 * @return List of RepositoryResources representing the immediate children
	 *         of the resource
	 * @throws RepositoryResourceNotFoundException
	 */
	public List<RepositoryResource> getChildren(String parentFolderPath)
			throws RepositoryResourceNotFoundException;

	/**
	 * Retrieves a RepositoryResource from the repository
	 * 
	 * @param path
	 *            Path to the resource to be fetched
	 * @return RepositoryResource represented by path
	 * @throws RepositoryResourceNotFoundException
	 */
	public RepositoryResource getResource(String path)
			throws RepositoryResourceNotFoundException;

	/**
	 * Retrieves a RepositoryFile from the repository for the version specified.
	 * 
	 * @param path
	 *            Path to the resource to be fetched
	 * @param versionNumberLabel
	 *            Label of the version to be fetched
	 * @return RepositoryFile version represented by path
	 * @throws RepositoryResourceNotFoundException
	 */
	public RepositoryFile getFileVersion(String path, String versionNumberLabel)
			throws RepositoryResourceNotFoundException;

	/**
	 * Returns a list of the available version labels for a file.
	 * 
	 * @param path
	 *            Path to the resource to be fetched
	 * @return List<String> represented by path
	 * @throws RepositoryResourceNotFoundException
	 */
	public List<String> getVersionLabels(String path)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceVersioningException;

	/**
	 * Returns a list of the available versions for the requested repository
	 * file.
	 * 
	 * @param path
	 *            Path to the resource to be fetched
	 * @return List<RepositoryFile> representing the available versions of a
	 *         resource
	 * @throws RepositoryResourceNotFoundException
	 */
	public List<RepositoryFile> getVersions(String path)
			throws RepositoryResourceNotFoundException, RepositoryResourceVersioningException;

	/**
	 * Deprecated; getLatestFileVersionToWorkspace replaces it. The replacement takes a dynamicPath
	 * argument rather than a plain path.
	 */
	@Deprecated
	/** 
	 * Use getLatestFileVersionToWorkspace
	 */
	public void getCurrentFileVersionToWorkspace(String path)
			throws RepositoryResourceNotFoundException,
			WorkspaceResourceNotFoundException, IOException;
	
	/**
	 * Adds the latest version of a file from the repository to the specified
	 * workspace path if already checked out, will provide replace/abort option
	 * to the user
	 * 
	 * @param dynamicPath
	 *            GRID connect host and path for grid file mapping
	 * @throws RepositoryResourceNotFoundException
	 * @throws WorkspaceResourceNotFoundException
	 * @throws IOException
	 */
	
	public void getLatestFileVersionToWorkspace(String dynamicPath)
	throws RepositoryResourceNotFoundException,
	WorkspaceResourceNotFoundException, IOException;

	/**
	 * Adds the specified version of a file from the repository to the specified
	 * workspace path if already checked out, will provide replace/abort option
	 * to the user
	 * 
	 * @param repositoryPath
	 *            Repository resource path for the file that the version
	 *            should be checked-out from.
	 * @param workspacePath
	 *            Workspace path the file is added to
	 * @throws RepositoryResourceNotFoundException
	 * @throws WorkspaceResourceNotFoundException
	 * @throws IOException
	 */
	public void getFileVersionToWorkspace(String repositoryPath, String workspacePath)
			throws RepositoryResourceNotFoundException,
			WorkspaceResourceNotFoundException, IOException;

	/**
	 * Update the contents of an existing repository file from a GRID Mapped
	 * file. Use delete/create to relocate.
	 * 
	 * @param repositoryFolderSourcePath
	 *            The path to the file whose contents should be updated
	 * @param resourceCheckinSpecification
	 *            Options for this Resource check-in
	 * @param gridPath
	 *            GRID connect host and path for grid file mapping
	 * @return The file showing the modified attributes
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceVersioningException
	 * @throws RepositoryResourceCheckoutException
	 * @throws IOException
	 */
	public RepositoryFile updateFileContents(String repositoryFolderSourcePath,
			ResourceCheckinSpecification resourceCheckinSpecification,
			String gridPath) throws RepositoryResourceNotFoundException,
			IOException, RepositoryResourceVersioningException,
			RepositoryResourceCheckoutException;

	/**
	 * Undo checkout for the provided repository file - does not check-in
	 * current version
	 * 
	 * @param repoPath
	 *            Repository location of the file occupying the repository path
	 * @throws RepositoryResourceUndoCheckoutException
	 */
	public void undoCheckout(String repoPath)
			throws RepositoryResourceUndoCheckoutException;

	/**
	 * Update the specified content and checkin in a single call. If
	 * "enableVersion" is false, then "create new file" is implied. If this
	 * repository file is enabled for versioning, then "new version" is implied.
	 * 
	 * @param repositoryFilePathString
	 * @param pathToModifiedFile
	 * @param resourceCheckinSpecification
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceVersioningException
	 * @throws RepositoryResourceCheckoutException
	 * @throws IOException
	 * @throws RepositoryResourceCheckinException
	 */
	public void updateContentInWorkspaceAndCheckin(
			String repositoryFilePathString, String pathToModifiedFile,
			ResourceCheckinSpecification resourceCheckinSpecification)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceVersioningException,
			RepositoryResourceCheckoutException, IOException,
			RepositoryResourceCheckinException;

	/**
	 * Renames the specified resource with the new name
	 * 
	 * @param dynamicPath
	 *            Path to the resource that will be renamed
	 * @param newResourceName
	 * @return Resulting RepositoryResource that has been renamed
	 * @throws RepositoryResourceNotFoundException
	 * @throws RepositoryResourceExistsException
	 * @throws RepositoryResourceRenameException
	 */
	public RepositoryResource rename(String dynamicPath, String newResourceName)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceExistsException,
			RepositoryResourceRenameException;

	/**
	 * Lock a file against modification.
	 * 
	 * @param filePath 
	 *            The file path (this should already be set in the
	 *              RepositoryResource.getPath() call)
	 * @return lockedFile The locked file.
	 */
	public RepositoryFile lockFile(String filePath)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceLockException;

	/**
	 * Unlock a file for modification.
	 * 
	 * @param filePath
	 *            The path of the file to unlock.
	 * @return unlockedFile The unlocked file.
	 */
	public RepositoryFile unlockFile(String filePath)
			throws RepositoryResourceNotFoundException,
			RepositoryResourceUnlockException;

	/**
	 * Updates the supplied repository resource.
	 * 
	 * @param repositoryResource
	 *            The resource to update
	 * @throws RepositoryResourceNotFoundException
	 */
	public RepositoryResource updateResource(
			RepositoryResource repositoryResource)
			throws RepositoryResourceNotFoundException;

	/**
	 * Gets synchronization information for the given path
	 * 
	 * @param path
	 *            The path to the repository resource whose synchronization info
	 *            should be retrieved.
	 * @return SynchronizationInfo for the given path.
	 */
	public SynchronizationInfo getSynchronizationInfo(String path);

	/**
	 * Gets synchronization information for the set of repository resources
	 * starting at the given path
	 * 
	 * @param startPath
	 *            The path to the starting repository resource whose
	 *            synchronization info should be retrieved.
	 * @param includeChildren
	 *            Whether to include the children of the starting resource
	 * @return Set<SynchronizationInfo> for the given path.
	 * 
	 * @throws RepositoryResourceNotFoundException
	 */
	public Set<SynchronizationInfo> getSynchronizationInfos(String startPath,
			boolean includeChildren) throws RepositoryResourceNotFoundException;

	/**
	 * Clears the query results, containing the set of checked out file sync
	 * infos, referenced by the given token.
	 * */
	public void clearCheckedOutFilesInfo(CheckedOutFilesToken token);

	/**
	 * Returns CheckedOutFilesInfo model object which contains a token
	 * representing the result for the given query. The results may be very
	 * large, so they are stored within the service layer and are accessible by
	 * a token, which is obtained using this method. Use the
	 * getCheckedOutFiles(CheckedOutFilesToken token, int startIndex, int endIndex) to
	 * obtain page-sized subsets of the total result.
	 * 
	 * @param query
	 * @return the result information, including the token
	 * @throws CheckedOutFilesSearchException
	 */
	public CheckedOutFilesInfo getCheckedOutFilesInfoByQuery(
			CheckedOutFilesQuery query) throws CheckedOutFilesSearchException;

	/**
	 * Returns a list of SynchronizationInfo objects representing the
	 * repository resources that are currently checked out.
	 * 
	 * @param token
	 * @param startIndex
	 * @param endIndex
	 * @throws CheckedOutFilesSearchException
	 */
	public List<SynchronizationInfo> getCheckedOutFiles(
			CheckedOutFilesToken token, int startIndex, int endIndex)
			throws CheckedOutFilesSearchException;

	/**
	 * Accessor for the page size limit.
	 * 
	 * @return pageSizeLimit The page size range
	 */
	public int getPageSizeLimit();

}
