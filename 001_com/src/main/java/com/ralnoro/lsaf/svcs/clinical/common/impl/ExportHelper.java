package com.ralnoro.lsaf.svcs.clinical.common.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Stores exported content as a file in the repository or in the current user's workspace.
 */
public class ExportHelper {

	private ResourceService resourceService;
	private FileResourceService fileResourceService;

	@Required
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	@Required
	public void setFileResourceService(FileResourceService fileResourceService) {
		this.fileResourceService = fileResourceService;
	}

	/**
	 * Writes the content to the file that the info names, with the extension added to its path when it does not
	 * end with it. An existing file is replaced only when the info allows overwriting; a new repository file is
	 * versioned when the info enables versioning.
	 * 
	 * @param in the content
	 * @param info where and how to create the file
	 * @param extension the file extension, with its dot (for example ".csv")
	 * @return the path of the file
	 */
	public String createFile(InputStream in, ExportFileCreateInfo info, String extension)
			throws RepositoryException, WorkspaceException, IOException {
		Assert.notNull(info, "File create information is required.");
		Assert.hasText(info.getPath(), "File path is required.");
		String path = info.getPath();
		if (extension != null && !path.toLowerCase().endsWith(extension.toLowerCase())) {
			path = path + extension;
		}
		boolean repository = info.getLocation() == SourceLocation.REPOSITORY;
		String uri = repository ? URIUtility.depotURI(path, null, null, true) : URIUtility.workspaceURI(path, null, true);
		try {
			if (resourceService.exists(uri)) {
				if (!info.isOverwrite()) {
					throw new ResourceExistsException(null, "File " + path + " already exists.");
				}
				fileResourceService.setContents(uri, in);
			} else if (repository && info.isEnableVersioning()) {
				fileResourceService.createVersionedFile(uri, info.getCustomVersion(), info.getComment(), in, true);
			} else {
				fileResourceService.createFile(uri, info.getComment(), in, true);
			}
		} catch (ResourceExistsException e) {
			if (repository) {
				throw new RepositoryItemExistsException(path, e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemExistsException(null, path, e.getLocalizedMessage());
		} catch (ResourceNotFoundException e) {
			if (repository) {
				throw new RepositoryItemNotFoundException(e.getLocalizedMessage(), e);
			}
			throw new WorkspaceItemNotFoundException(null, path, e.getLocalizedMessage(), e);
		} catch (ResourceVersioningException e) {
			throw new RepositoryItemVersionException(path, e.getLocalizedMessage());
		}
		return path;
	}
}
