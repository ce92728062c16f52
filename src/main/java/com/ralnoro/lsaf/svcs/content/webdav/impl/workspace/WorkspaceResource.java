/*
 * Abstract WebDAV adapter around one WorkspaceNode. It sends delete, copy and move to the
 * WorkspaceService and locking to the lock manager, both obtained from the shared
 * WorkspaceResourceFactory, which also supplies authentication. Workspace and validation
 * exceptions are turned into HTTP exceptions by doHandleException. The access-control methods
 * grant every privilege and return no ACL or principal collections. toWorkspaceResource wraps
 * nodes as file or folder resources, so a listing yields a new resource object for each child.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.workspace;

import com.dalririx.http.Auth;
import com.dalririx.http.CollectionResource;
import com.dalririx.http.CopyableResource;
import com.dalririx.http.DeletableResource;
import com.dalririx.http.LockInfo;
import com.dalririx.http.LockResult;
import com.dalririx.http.LockTimeout;
import com.dalririx.http.LockToken;
import com.dalririx.http.LockableResource;
import com.dalririx.http.MoveableResource;
import com.dalririx.http.PropFindableResource;
import com.dalririx.http.Request;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;
import com.dalririx.http.values.HrefList;
import com.ettrema.http.acl.Principal;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.AccessControllableResource;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.ForbiddenException;
import com.ralnoro.lsaf.svcs.content.webdav.impl.http.exceptions.UnknownWebdavException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class WorkspaceResource implements PropFindableResource,
		DeletableResource, CopyableResource, MoveableResource,
		AccessControllableResource, LockableResource {

	private static final Log log = LogFactory.getLog(WorkspaceResource.class);

	/**
	 * Shared by every resource it creates; it supplies the services, security manager, lock
	 * manager and principal hrefs.
	 */
	private final WorkspaceResourceFactory workspaceResourceFactory;
	/**
	 * Fixed at construction; paths, names and dates are read from it on each call, never copied.
	 */
	private final WorkspaceNode workspaceNode;

	public WorkspaceResource(
			WorkspaceResourceFactory workspaceResourceFactory,
			WorkspaceNode workspaceNode) {
		this.workspaceResourceFactory = workspaceResourceFactory;
		this.workspaceNode = workspaceNode;
	}

	WorkspaceResourceFactory doGetWorkspaceResourceFactory() {
		return workspaceResourceFactory;
	}

	WorkspaceService doGetWorkspaceService() {
		return workspaceResourceFactory.doGetWorkspaceService();
	}

	WorkspaceFileService doGetWorkspaceFileService() {
		return workspaceResourceFactory.doGetWorkspaceFileService();
	}

	WorkspaceNode doGetWorkspaceNode() {
		return workspaceNode;
	}

	/**
	 * WorkspaceFile nodes become file resources; any other node is cast to WorkspaceContainer and
	 * fails with ClassCastException if it is not one.
	 */
	WorkspaceResource toWorkspaceResource(WorkspaceNode wn) {
		if (wn instanceof WorkspaceFile) {
			return new WorkspaceFileResource(doGetWorkspaceResourceFactory(),
					(WorkspaceFile) wn);
		}
		return new WorkspaceFolderResource(doGetWorkspaceResourceFactory(),
				(WorkspaceContainer) wn);
	}

	List<WorkspaceResource> toWorkspaceResources(List<WorkspaceNode> wns) {
		// Keeps the input order; the list is sized to the input.
		List<WorkspaceResource> rs = new ArrayList<WorkspaceResource>(
				wns.size());
		for (WorkspaceNode wn : wns) {
			rs.add(toWorkspaceResource(wn));
		}
		return rs;
	}

	/**
	 * For callers that may not throw ConflictException; an existing target then gives 400 instead
	 * of 409.
	 */
	void doHandleExceptionNoConflict(Exception e) throws BadRequestException {

		try {
			doHandleException(e);
		} catch (ConflictException ce) {
			throw new BadRequestException(ce.getMessage(), ce.getCause());
		}
	}

	void doHandleException(Exception e) throws BadRequestException,
			ConflictException {

		// Each branch throws, so control only goes past the chain for a type that is not listed.
		// Not found, copy, validation and I/O errors give 400, an existing item gives 409 and
		// denied access gives 403.
		if (e instanceof WorkspaceItemNotFoundException) {
			throw new BadRequestException(e.getMessage());

		} else if (e instanceof WorkspaceItemExistsException) {
			throw new ConflictException(e.getMessage());

		} else if (e instanceof WorkspaceItemCopyException) {
			throw new BadRequestException(e.getMessage());

		} else if (e instanceof ValidationException) {
			throw new BadRequestException(this, e.getMessage());

		} else if (e instanceof AccessDeniedException) {
			throw new ForbiddenException(this, "Access is denied " + getPath());

		} else if (e instanceof IOException) {
			throw new BadRequestException(this, "I/O exception " + getPath());
		}

		// Unlisted types are logged with their stack trace before being wrapped.
		log.error("Unhandled repository webdav exception", e);

		throw new UnknownWebdavException("Unhandled webdav exception", e);
	}

	public String getPath() {
		return workspaceNode.getPath();
	}

	// Authentication
	public Object authenticate(String userid, String password) {
		return workspaceResourceFactory.doGetSecurityManager().authenticate(
				userid, password);
	}

	public boolean authorise(Request request, Request.Method method, Auth auth) {
		return workspaceResourceFactory.doGetSecurityManager().authorise(
				request, method, auth, this);
	}

	public String checkRedirect(Request request) {
		return null;
	}

	public Date getModifiedDate() {
		return workspaceNode.getLastModifiedDate();
	}

	public String getName() {
		return workspaceNode.getName();
	}

	public String getRealm() {
		return workspaceResourceFactory.doGetSecurityManager().getRealm(null);
	}

	/**
	 * Derived from the last-modified time in milliseconds and the path, so it changes when the
	 * node is modified. Two nodes can share an id if their strings hash alike.
	 */
	public String getUniqueId() {
		String s = workspaceNode.getLastModifiedDate().getTime() + "_"
				+ workspaceNode.getPath();
		return Integer.toString(s.hashCode());
	}

	public Date getCreateDate() {
		// Workspace nodes carry no creation date.
		return null; // n/a
	}

	public void delete() throws ConflictException, BadRequestException {

		try {
			log.debug("delete: " + workspaceNode.getPath());

			// Failures are mapped to HTTP exceptions by doHandleException.
			doGetWorkspaceService().deleteNode(workspaceNode);
		} catch (Exception e) {
			doHandleException(e);
		}
	}

	// CopyableResource
	public void copyTo(CollectionResource toCollection, String name)
			throws BadRequestException, ConflictException {

		// Only workspace folders are accepted as a destination; any other collection gives a plain
		// RuntimeException, not an HTTP error.
		if (toCollection instanceof WorkspaceFolderResource) {
			WorkspaceFolderResource wfr = (WorkspaceFolderResource) toCollection;

			try {
				log.debug("copyTo: " + workspaceNode.getPath());

				// The node is cast to WorkspaceItem; name is the new name in the destination.
				doGetWorkspaceService().copy((WorkspaceItem) workspaceNode,
						wfr.getWorkspaceContainer(), name);
			} catch (Exception e) {
				doHandleException(e);
			}
		} else {
			throw new RuntimeException(
					"Destination is an unknown type. Must be a WorkspaceFolderResource, is a: "
							+ toCollection.getClass());
		}
	}

	// MoveableResource
	public void moveTo(CollectionResource toCollection, String name)
			throws ConflictException, BadRequestException {

		if (toCollection instanceof WorkspaceFolderResource) {
			WorkspaceFolderResource wfr = (WorkspaceFolderResource) toCollection;

			try {
				log.debug("moveTo: " + workspaceNode.getPath());

				// Same destination rule and exception mapping as copyTo.
				doGetWorkspaceService().move((WorkspaceItem) workspaceNode,
						wfr.getWorkspaceContainer(), name);
			} catch (Exception e) {
				doHandleException(e);
			}
		} else {
			throw new RuntimeException(
					"Destination is an unknown type. Must be a WorkspaceFolderResource, is a: "
							+ toCollection.getClass());
		}
	}

	// AccessControllableResource
	public String getPrincipalURL() {
		log.debug("getPrincipalURL: " + workspaceNode.getPath());

		// Always the current user's href, whoever owns the node.
		return workspaceResourceFactory.doBuildPrincipalHref(ServerSecurityContext
				.getCurrentUserId());
	}

	public List<Privilege> getPrivileges(Auth auth) {
		log.debug("getPrivileges: " + workspaceNode.getPath());

		// All privileges are granted regardless of permissions
		List<Privilege> ps = new ArrayList<Privilege>();
		// One entry, ALL, whatever the auth or the node.
		ps.add(Privilege.ALL);
		return ps;
	}

	public Map<Principal, List<Privilege>> getAccessControlList() {
		log.debug("getAccessControlList: " + workspaceNode.getPath());

		// No ACL is reported for workspace items.
		return null;
	}

	public void setAccessControlList(
			Map<Principal, List<Privilege>> privs) {
		// The given list is only logged and never applied.
		log.debug("setAccessControlList: " + workspaceNode.getPath());
	}

	public HrefList getPrincipalCollectionHrefs() {
		log.debug("getPrincipalCollectionHrefs: " + workspaceNode.getPath());

		// No principal collections are reported.
		return null;
	}


	//===============
	// Lock management

	/**
	 * Lock the resource
	 */
	@Override
	public LockResult lock(LockTimeout timeout, LockInfo lockInfo)
			throws NotAuthorizedException {
		// The lock manager keys the lock on this resource object.
		return doGetWorkspaceResourceFactory().doGetLockManager().lock(timeout, lockInfo, this);
	}

	@Override
	public LockResult refreshLock(String token) throws NotAuthorizedException {
		// The token is checked against this resource by the lock manager.
		return doGetWorkspaceResourceFactory().doGetLockManager().refresh(token, this);
	}

	public void unlock(String tokenId) throws NotAuthorizedException {
		doGetWorkspaceResourceFactory().doGetLockManager().unlock(tokenId, this);
	}

	/**
	 * Get the current lock on this resource, if any
	 *
	 * @return - the lock, or null if the resource is not currently locked
	 */
	@Override
	public LockToken getCurrentLock() {
		// Returns null when the lock manager holds no token for this resource.
		return doGetWorkspaceResourceFactory().doGetLockManager().getCurrentToken(this);
	}
}
