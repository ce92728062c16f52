/*
 * Maps WebDAV request paths onto the current user's workspace and gives the resulting file and
 * folder resources the services and settings they need. getResource strips the configured server
 * path, looks up either the root container or the node at the remaining path, and wraps it in a
 * file or folder resource that keeps a reference to this factory. Those resources then call back
 * through the package-private doGet and doBuild methods for services, hrefs, the lock manager and
 * cache age. setUrl must run first, because it fills serverUrl and serverPath, which both lookup
 * and href building read.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.workspace;

import com.dalririx.http.Resource;
import com.dalririx.http.ResourceFactory;
import com.dalririx.http.SecurityManager;
import com.ettrema.http.fs.LockManager;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.MimeMapper;
import com.ralnoro.lsaf.svcs.content.webdav.impl.WebDAVUtils;
import com.ralnoro.lsaf.svcs.content.webdav.impl.security.LooseyGooseyLockManager;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Configurable
public class WorkspaceResourceFactory implements ResourceFactory {

	private static final Log log = LogFactory.getLog(WorkspaceResourceFactory.class);
	
    private UserResourceService userResourceService;
	private WorkspaceService workspaceService; 
	private WorkspaceFileService workspaceFileService; 
	private RepositoryService repositoryService;
	private SecurityManager securityManager;
	private MimeMapper mimeMapper; 
	private String serverPath;
	private String serverUrl;
	/**
	 * Cache age handed to resources through doGetMaxAgeSeconds; it stays 60 unless
	 * setMaxAgeSeconds replaces it.
	 */
	private Long maxAgeSeconds = new Long (60);
	/**
	 * Used unless setLockManager replaces it; unlike most setters here, that setter is not marked
	 * required.
	 */
	private LockManager lockManager = new LooseyGooseyLockManager();
	/**
	 * @return the repositoryService
	 */
	RepositoryService doGetRepositoryService() {
		return repositoryService;
	}

	/**
	 * @return the workspaceService
	 */
	WorkspaceService doGetWorkspaceService() {
		return workspaceService;
	}

	WorkspaceFileService doGetWorkspaceFileService() {
		return workspaceFileService;
	}

	/**
	 * @return the securityManager
	 */
	SecurityManager doGetSecurityManager() {
		return securityManager;
	}

	/**
	 * @return the maxAge
	 */
	Long doGetMaxAgeSeconds() {
		return maxAgeSeconds;
	}
	/**
	 * @return the mimeMapper
	 */
	MimeMapper doGetMimeMapper() {
		return mimeMapper;
	}

	/**
	 * Builds href with server URL included.
	 */
	String doBuildHref (String path) {
		return doBuildHref(path,true);
	}
	
	/**
	 * Builds href, prefixed with the server URL only when absoluteUrl is set.
	 */
	String doBuildHref (String path, boolean absoluteUrl) {		
		return (absoluteUrl ? serverUrl : "") + serverPath + WebDAVUtils.urlEncodePath(path);
	}

	String doBuildPrincipalHref (String id) {		
		// Principal hrefs are always absolute and sit under "/users/" on the server URL, not under
		// serverPath; the id is appended without encoding.
		return serverUrl + "/users/"+id;
	}
	
	/**
	 * @return the lockManager
	 */
	LockManager doGetLockManager() {
		return lockManager;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

	@Required
	public void setWorkspaceFileService(WorkspaceFileService workspaceFileService) {
		this.workspaceFileService = workspaceFileService;
	}
	
	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setMimeMapper(MimeMapper mimeMapper) {
		this.mimeMapper = mimeMapper;
	}
	
	@Required
	public void setUrl (String url) {
		// One URL feeds both fields: the server part prefixes absolute hrefs, and the path part is
		// both the href prefix and the prefix getResource cuts from request paths.
		this.serverUrl = UriUtils.getServerUri(url);
		this.serverPath = UriUtils.getFromPath(url);
	}	

	@Required
	public void setSecurityManager(SecurityManager securityManager) {
		this.securityManager = securityManager;
	}
	
	public void setLockManager (LockManager lockManager) {
		this.lockManager = lockManager;
	}
	
	public void setMaxAgeSeconds(long seconds) {
		this.maxAgeSeconds = seconds;
	}

	
	@Override
	public Resource getResource(String host, String path) {
			
		// Cuts by length only, so path must start with serverPath: with serverPath "/dav",
		// "/dav/docs/a.txt" becomes "/docs/a.txt", and surrounding whitespace is then trimmed.
		String realPath = path.substring(serverPath.length()).trim();
		log.debug("getResource: "+realPath);
		try {
			Workspace w = userResourceService.getCurrentUserWorkspace();
			WorkspaceNode wn = null;
			
			// With serverPath "/dav", a request for "/dav" or "/dav/" lands here and gets the
			// workspace root.
			if (realPath.equals("") || realPath.equals("/")) {
				// user root folder
				wn = workspaceService.getRootWorkspaceContainer(w);
			} else {
				wn = workspaceService.getByPath(w, realPath);
			}
			
			// Any node that is not a WorkspaceFile is cast to WorkspaceContainer.
			if (wn instanceof WorkspaceFile) {
				return new WorkspaceFileResource(this,(WorkspaceFile)wn);
			} else {
				return new WorkspaceFolderResource(this,(WorkspaceContainer)wn);
			}
		} catch (WorkspaceItemNotFoundException e) {
			log.info("Item not found "+e.getPath());			
			// Only a missing item becomes null, the ResourceFactory answer for no resource; other
			// exceptions from the workspace calls propagate.
			return null;
		}
		
		
	}

}
