/*
 * Exposes workspace folders and files as resources under the "work" scheme. Most operations
 * validate the URI, resolve the workspace from its query through parseWorkspace, then read or
 * change the node at the URI's decoded path through the workspace services, turning workspace
 * exceptions into resource exceptions. Results are built by toResource, which writes the workspace
 * identifier back into each returned URI so later calls reach the same workspace. The provider
 * info and root resource are static, set once at class load and shared by every instance, and the
 * three services must be injected before any call.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceProviderInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.AbstractResourceProvider;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Maps "work" scheme URIs onto workspace nodes. The optional "workspace" query parameter picks the
 * workspace; without it, the current user's workspace is used.
 */
public class WorkspaceResourceProvider extends AbstractResourceProvider {
	
	/**
	 * Used by getChildren, the only operation here that is refused outright.
	 */
	private static final String UNSUPPORTED_MESSAGE = "Workspace resource provider implementation does not support this operation";

	/**
	 * Shared by toResource, which writes this parameter into every URI it builds, and
	 * parseWorkspace, which reads it back to choose the workspace.
	 */
	public static final String URI_QUERY_PARAMETER_WORKSPACE = "workspace";

	/**
	 * Folders, including the root, get this type; file nodes get FILE_TYPE.
	 */
	public static final String FOLDER_TYPE = "folder";

	public static final String FILE_TYPE = "file";

	/**
	 * The root has no parent, so it supports only parent-child.
	 */
	public static final List<String> ROOT_SUPPORTED_RELATIONSHIPS = Collections.unmodifiableList(Arrays.asList(new String[]{"parent-child"}));

	/**
	 * Both objects are built once at class load and shared by all instances; the constructor hands
	 * the info to the superclass.
	 */
	private static final ResourceProviderInfo RESOURCE_PROVIDER_INFO = new ResourceProviderInfo();
	private static final Resource ROOT = new Resource();
	
	static {
		// The provider advertises writes but no check-in, locking or versioning, which matches
		// toResource marking every resource unlocked, not checked out and unversioned.
		RESOURCE_PROVIDER_INFO.setCheckinCheckoutSupported(false);
		RESOURCE_PROVIDER_INFO.setDescription("Workspace resource provider");
		RESOURCE_PROVIDER_INFO.setRootResource(ROOT);
		RESOURCE_PROVIDER_INFO.setScheme("work");
		RESOURCE_PROVIDER_INFO.setLockingSupported(false);
		RESOURCE_PROVIDER_INFO.setVersioningSupported(false);
		RESOURCE_PROVIDER_INFO.setWriteSupported(true);
		
		ROOT.setLocked(false);
		ROOT.setCheckedOut(false);
		// The root is not read from any workspace, so it has a fixed epoch modified date and zero
		// size.
		ROOT.setLastModifiedDate(new Date(0L));
		ROOT.setSize(0L);
		ROOT.setType(FOLDER_TYPE);
		ROOT.setSupportedRelationships(ROOT_SUPPORTED_RELATIONSHIPS);
		ROOT.setVersioned(false);
		ROOT.setWritable(true);
		ROOT.setUri(RESOURCE_PROVIDER_INFO.getScheme() + ":///");
		ROOT.setAttributes(new ArrayList<>(0));
		
	}
	
	private WorkspaceService workspaceService;
	private WorkspaceFileService workspaceFileService;
	private UserResourceService userResourceService;
	
	/**
	 * Every instance registers the same static provider info object.
	 */
	public WorkspaceResourceProvider() {
		setResourceProviderInfo(RESOURCE_PROVIDER_INFO);
	}

	/**
	 * Builds a new Resource on each call, so the shared ROOT object is never returned or changed
	 * here.
	 */
	private Resource toResource(WorkspaceNode wn) {
		Resource r = new Resource(UriUtils.encodeUri(RESOURCE_PROVIDER_INFO.getScheme() + "://") + UriUtils.encodePath(wn.getPath()));
		// Carries the workspace identifier so that parseWorkspace resolves the same workspace when
		// this URI is used again.
		r.setUri(r.getUri() + "?" + URI_QUERY_PARAMETER_WORKSPACE + "=" + wn.getWorkspace().getIdentifier());
		// Files report their own size; any node that is not a WorkspaceFile is treated as a folder
		// with size 0.
		if (wn instanceof WorkspaceFile) {
			WorkspaceFile wf = (WorkspaceFile)wn;
			r.setSize(wf.getSize());
			r.setType(FILE_TYPE);
			r.setSupportedRelationships(FILE_SUPPORTED_RELATIONSHIPS);
		}
		else {
			r.setSize(0L);
			r.setType(FOLDER_TYPE);
			// Only the folder at "/" gets the root relationship list. Other folders get the folder
			// list.
			if (wn.getPath().equals("/")) {
				r.setSupportedRelationships(ROOT_SUPPORTED_RELATIONSHIPS);
			}
			else {
				r.setSupportedRelationships(FOLDER_SUPPORTED_RELATIONSHIPS);
			}
		}
		
		r.setLocked(false);
		r.setCheckedOut(false);
		r.setLastModifiedDate(wn.getLastModifiedDate());
		r.setVersioned(false);
		// Writability follows the workspace's read-only flag, not the individual node.
		r.setWritable(!wn.getWorkspace().getReadOnly());
		
		r.setAttributes(new ArrayList<>(0));
		
		return r;
	}

	/**
	 * An unknown workspace identifier becomes ResourceNotFoundException. With no "workspace"
	 * parameter, the user's current workspace is returned.
	 */
	private Workspace parseWorkspace(URI uri) throws ResourceNotFoundException {
		// Parameters are parsed from the whole URI string; any parameter other than "workspace" is
		// ignored.
		Map<String, String> parameters = UriUtils.parseQueryParameters(uri.toString());
		try {
			if (parameters.containsKey(URI_QUERY_PARAMETER_WORKSPACE)) {
				return workspaceService.getWorkspaceByIdentifier(parameters.get(URI_QUERY_PARAMETER_WORKSPACE));
			}

			// Looked up on every call rather than cached in this provider.
			return userResourceService.getCurrentUserWorkspace();
		}
		catch (WorkspaceNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}
	
	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}
	
	@Required
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}

	@Required
	public void setUserResourceService(UserResourceService userResourceService) {
		this.userResourceService = userResourceService;
	}

	@Override
	public Resource createContainer(URI uri, boolean createParentContainers) throws ResourceNotFoundException, ResourceExistsException {
		validateUri(uri);
		// java.net.URI.getPath returns the decoded path, so workspace lookups see unescaped names.
		String path = uri.getPath();

		Workspace w = parseWorkspace(uri);
		// Without createParentContainers, a missing parent fails before anything is created.
		if (!createParentContainers && !workspaceService.existsByPath(w, PathUtils.getParentPath(path))) {
			// The message names the computed parent, for example /a/b when the target is /a/b/c.
			throw new ResourceNotFoundException(uri, "Parent path does not exist " + PathUtils.getParentPath(path));
		}

		// Runs only when the direct parent is missing. For /a/b/c it visits /a and /a/b, creating
		// each missing one, and stops at /a/b/c so the target is left to the call below.
		if (createParentContainers && !workspaceService.existsByPath(w, PathUtils.getParentPath(path))) {
			// need to create all parent folders
			StringTokenizer uPath = new StringTokenizer(path, "/");
			StringBuffer dPath = new StringBuffer("");
			while (uPath.hasMoreTokens()) {
				String pathOnly = uPath.nextToken("/");
				dPath.append("/" + pathOnly);
				
				// The comparison ignores letter case when deciding that the full target path has
				// been reached.
				if (dPath.toString().equalsIgnoreCase(path)) {
					break;
				}
				
				// Prefixes that already exist are skipped, so only the missing part of the chain
				// is created.
				if (!workspaceService.existsByPath(w, dPath.toString())) {
					try {
						workspaceService.createContainerByPath(w, dPath.toString());
					}
					catch (WorkspaceItemNotFoundException e) {
						// this should not happen
						throw new ResourceNotFoundException(uri, "Resource was not found", e);
					}
					catch (WorkspaceItemExistsException e) {
						// this should not happen either
						throw new ResourceExistsException(uri, "Resource already exists", e);
					}
				}
			}
		}

		try {
			// Throws ResourceExistsException if the target container already exists, even when the
			// parents were just created.
			WorkspaceContainer wc = workspaceService.createContainerByPath(w, path);

			Resource r = toResource(wc);
			return r;
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
		catch (WorkspaceItemExistsException e) {
			// Parents created by the loop above are not removed when the target turns out to
			// exist.
			throw new ResourceExistsException(uri, "Resource already exists", e);
		}
	}

	@Override
	public Resource createFile(URI uri, String comment, InputStream in, boolean createParents) throws ResourceNotFoundException, ResourceExistsException,
			IOException {
		validateUri(uri);
		String path = uri.getPath();

		Workspace w = parseWorkspace(uri);

		// comment not used

		try {
			if (createParents) {
				// create any missing parent folders
				StringTokenizer uPath = new StringTokenizer(PathUtils.getParentPath(path), "/");
				StringBuffer dPath = new StringBuffer("");
				while (uPath.hasMoreTokens()) {
					dPath.append("/" + uPath.nextToken("/"));
					if (!workspaceService.existsByPath(w, dPath.toString())) {
						// A failure here is caught by the handlers below and reported against the
						// file's URI, not the folder's.
						workspaceService.createContainerByPath(w, dPath.toString());
					}
				}
			}
			// Fails with ResourceNotFoundException when the parent folder is missing and
			// createParents is not set.
			WorkspaceFile wf = workspaceFileService.createFileByPath(w, path, in);
			Resource r = toResource(wf);
			return r;
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
		catch (WorkspaceItemExistsException e) {
			throw new ResourceExistsException(uri, "Resource already exists", e);
		}
	}

	@Override
	public Resource renameResource(URI uri, String newName) throws ResourceNotFoundException, ResourceExistsException {
		validateUri(uri);
		Workspace w = parseWorkspace(uri);
		try {
			// The node is cast to WorkspaceItem because rename takes one; the renamed node is
			// converted with its workspace identifier in the URI.
			WorkspaceNode wn = workspaceService.getByPath(w, uri.getPath());
			return toResource(workspaceService.rename((WorkspaceItem) wn, newName));
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
		catch (WorkspaceItemExistsException e) {
			throw new ResourceExistsException(uri, "Resource exists with the name " + newName, e);
		}
	}

	@Override
	public void deleteResource(URI uri) throws ResourceNotFoundException {
		validateUri(uri);
		String path = uri.getPath();

		Workspace w = parseWorkspace(uri);

		try {
			// Whatever node sits at the path is deleted, file or folder alike.
			workspaceService.deleteByPath(w, path);
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}

	@Override
	public InputStream getStream(URI uri) throws ResourceNotFoundException, IOException {
		validateUri(uri);

		Workspace w = parseWorkspace(uri);

		try {
			WorkspaceNode wn = workspaceService.getByPath(w, uri.getPath());
			// A folder path raises IllegalArgumentException, not ResourceNotFoundException.
			if (!(wn instanceof WorkspaceFile)) {
				throw new IllegalArgumentException("Path does not resolve to a file '" + uri.toString() + "'");
			}
			return workspaceFileService.getStream((WorkspaceFile) wn);
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}
	
	@Override
	public void getContents(URI uri, OutputStream out) throws ResourceNotFoundException, IOException {
		validateUri(uri);
		// Spring's Assert throws IllegalArgumentException for a null stream before the workspace
		// is resolved.
		Assert.notNull(out, "Output stream is required");

		Workspace w = parseWorkspace(uri);

		try {
			WorkspaceNode wn = workspaceService.getByPath(w, uri.getPath());
			if (!(wn instanceof WorkspaceFile)) {
				throw new IllegalArgumentException("Path does not resolve to a file '" + uri.toString() + "'");
			}
			workspaceFileService.getContents((WorkspaceFile) wn, out);
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}
	
	@Override
	public List<Resource> getRelatedResources(URI uri, List<String> relationships) throws ResourceNotFoundException {
		validateUri(uri);
		// Spring's Assert rejects a null or empty list with IllegalArgumentException.
		Assert.notEmpty(relationships, "Relationship types are required");

		Workspace w = parseWorkspace(uri);
		String decodedPath = uri.getPath();

		try {
			// Looked up first, so a missing path fails even if only child-parent is requested.
			WorkspaceNode wn = workspaceService.getByPath(w, decodedPath);
			// Example: for folder /a with ["child-parent", "parent-child"] the list holds the
			// resource for / first, then one per child of /a. Naming a type twice adds its entries
			// twice.
			List<Resource> related = new ArrayList<Resource>();
			// Results are appended in the order of the requested relationships. One unsupported
			// type fails the whole call.
			for (String relationship : relationships) {
				if (relationship.equals("child-parent")) {
					// The root has no parent, so child-parent adds nothing for "/".
					if (!decodedPath.equals("/")) {
						String parentPath = PathUtils.getParentPath(decodedPath);
						// A missing parent raises WorkspaceItemNotFoundException, reported as
						// ResourceNotFoundException for the original URI.
						WorkspaceNode parent = workspaceService.getByPath(w, parentPath);
						related.add(toResource(parent));
					}
				}
				else if (relationship.equals("parent-child")) {
					// parent-child on a file adds nothing.
					if (wn instanceof WorkspaceContainer) {
						WorkspaceContainer wc = (WorkspaceContainer) wn;
						// Children are added in the order the workspace service returns them.
						List<WorkspaceNode> children = workspaceService.getChildren(wc);
						for (WorkspaceNode child : children) {
							related.add(toResource(child));
						}
					}
				}
				else {
					// Entries gathered for earlier relationship types are discarded when this is
					// thrown.
					throw new IllegalArgumentException("This implementation does not support the relationship type '" + relationship + "'");
				}
			}

			return related;
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}

	@Override
	public boolean exists(URI uri) {
		validateUri(uri);
		Workspace w;
		try {
			w = parseWorkspace(uri);
		}
		catch (ResourceNotFoundException e) {
			// An unknown workspace identifier is treated as a missing resource, so exists answers
			// false instead of throwing.
			return false;
		}
		return workspaceService.existsByPath(w, uri.getPath());
	}

	@Override
	public Resource getResource(URI uri) throws ResourceNotFoundException {
		validateUri(uri);

		Workspace w = parseWorkspace(uri);
		try {
			// Works for files and folders alike, giving the same Resource shape toResource builds
			// elsewhere.
			WorkspaceNode wn = workspaceService.getByPath(w, uri.getPath());
			Resource r = toResource(wn);
			return r;
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}

	@Override
	public Resource setContents(URI uri, InputStream in) throws ResourceNotFoundException, IOException {
		validateUri(uri);
		// Checked before the workspace lookup, so a null stream fails even for a path that does
		// not exist.
		Assert.notNull(in, "Input stream is required");
		
		Workspace w = parseWorkspace(uri);
		String decodedPath = uri.getPath();
				
		WorkspaceNode wn = null;

		try {
			wn = workspaceService.getByPath(w, decodedPath);
			// Only files can be written. Folders raise IllegalArgumentException.
			if (!(wn instanceof WorkspaceFile)) {
				throw new IllegalArgumentException("Path does not resolve to a file '" + uri.toString() + "'");
			}

			workspaceFileService.setContents((WorkspaceFile) wn, in);
			// Reloaded so that the returned size and modified date reflect the new contents.
			return getResource(uri);
		}
		catch (WorkspaceItemNotFoundException e) {
			throw new ResourceNotFoundException(uri, "Resource was not found", e);
		}
	}

	@Override
	public List<Resource> getChildren(URI uri, ResourceFilter resourceFilter, int depthLimit) {
		// Always throws, whatever the arguments, and does not validate the URI first.
		throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
	}
	
}
