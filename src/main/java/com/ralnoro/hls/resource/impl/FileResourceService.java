package com.ralnoro.hls.resource.impl;

import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceVersioningException;
import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;

import java.io.File;
import java.io.IOException;

/**
 * Moves file contents between local files and the workspace ("work:") and repository ("sdd:")
 * URIs of the platform. The client services use it for every upload and download.
 */
public interface FileResourceService {

	/**
	 * Writes the contents of the resource at uri to the local file.
	 */
	void getContents(String uri, String localFilePath) throws ResourceNotFoundException, IOException;

	/**
	 * Replaces the contents of the resource at uri with those of the local file.
	 */
	void setContents(String uri, String localFilePath) throws ResourceNotFoundException, IOException,
			RepositoryResourceVersioningException, RepositoryResourceCheckoutException;

	/**
	 * Replaces the contents of the repository file at uri in place, checking in a new version as
	 * the specification says.
	 */
	void setContentsInPlace(String uri, ResourceCheckinSpecification checkinSpecification, File localFile)
			throws ResourceNotFoundException, IOException, RepositoryResourceVersioningException,
			RepositoryResourceCheckoutException;

	RepositoryFile createRepositoryFile(String path, String comment, String localFilePath, boolean createParentFolders)
			throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException;

	/**
	 * Creates a versioned repository file whose first version has the label startingVersion.
	 */
	RepositoryFile createVersionedFile(String path, String startingVersion, String comment, String localFilePath,
			boolean createParentFolders)
			throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException;

	WorkspaceFile createWorkspaceFile(String path, String localFilePath, boolean createParentFolders)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, IOException;
}
