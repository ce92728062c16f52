/*
 * Manages per-user resources: a depot at "/Users/<id>", a workspace at "/<id>", a repository home
 * folder at the depot path, and server paths built from the workspace's absolute path. Depot
 * creation and deletion run under a temporary ACL super-user authority from the run-as manager,
 * which is reset in a finally block. Creation also makes the user the owner, with full rights, of
 * the depot root's ACL and its default ACL. The visual analytics calls do nothing unless enabled.
 * When enabled, they add or remove a per-user directory under the share and a symbolic link to it
 * in the user's workspace, expanding groups into their members.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotDeleteException;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotLifecycleService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclEntry;
import com.ralnoro.lsaf.svcs.security.acl.client.AclOwner;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.DefaultAcl;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserResourceService;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This service contains administrative operations associated with 
 * {@link com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor}.
 * 
 * @see UserService
 */
public class UserResourceServiceImpl implements UserResourceService, InternalUserResourceService,
	InitializingBean
{
    private static final Log log = LogFactory.getLog(UserResourceServiceImpl.class.getName());

    /**
     * Collaborators are injected through the setters below and are used without null checks, so
     * they must be set before any service method runs.
     */
    private DepotLifecycleService depotLifecycleService;
    private WorkspaceLifecycleService workspaceLifecycleService;
    private InternalWorkspaceService internalWorkspaceService;
    private InternalGroupService internalGroupService;
    private DepotService depotService;
    private RepositoryService repositoryService;
    private RunAsManager runAsManager;
    private AclService aclService;
    /**
     * Defaults to false, so the visual analytics calls are no-ops unless configuration enables
     * them; the share and link names are only validated in afterPropertiesSet when this flag is
     * true.
     */
    private boolean visualAnalyticsEnabled = false;
    private String visualAnalyticsShare;
    private String visualAnalyticsLink;
    
    /*
     * Additional helper methods
     */    
    private String doGetDepotPath(String userId)
    {
	// Depot and home-directory path for a user ID, e.g. "u1" gives "/Users/u1";
	// getUserDepotWorkspaceServerPath appends this same string to the workspace's absolute path.
	return "/Users/" + userId;
    }
    
    private String doGetWorkspacePath(UserDescriptor user)
    {
	// Workspace path is the user ID under the root, e.g. "u1" gives "/u1", unlike the depot path,
	// which adds a "/Users" segment.
	return "/" + user.getUserId();
    }   
    
    /**
     * Handles users directly and groups by recursing once per member; any other principal type is
     * logged and ignored rather than rejected.
     */
    private void doCreateVisualAnalyticsLink(Principal p) throws WorkspaceItemExistsException, 
	    IOException
    {
	if (p instanceof UserDescriptor) {
	    UserDescriptor ud = (UserDescriptor) p;
	    // Per-user directory under the share, e.g. share "/mnt/va" and user "u1" give
	    // "/mnt/va/u1"; the symbolic link created below points at this path.
	    String target = visualAnalyticsShare + "/" + ud.getUserId();	    
	   
	    Workspace w = workspaceLifecycleService.getWorkspaceByPath(
		    doGetWorkspacePath(ud));
	   
	    // The share itself must already exist; ConfigurationException is not declared in the
	    // throws clause, so it is unchecked and propagates to the caller.
	    File f = new File(visualAnalyticsShare);
	    if (!f.exists()) {
		throw new ConfigurationException("SAS Visual Analytics shared mount " + 
			"is set to " + visualAnalyticsShare + "; it either does not " + 
			"exist or permissions prevent access.");
	    }
	   
	    // Only the per-user directory is created on demand, with any missing parents, so an
	    // existing directory is reused.
	    f = new File(target);
	    if (!f.exists()) {
		f.mkdirs();
	    }
		
	    // The link takes the configured link name inside the user's workspace, and its target is
	    // the per-user directory.
	    internalWorkspaceService.internalCreateSymbolicLink(w, visualAnalyticsLink, 
		    target);
	} else if (p instanceof GroupDescriptor) {
	    try {
		// Group membership is resolved to a set of users, each passed back into this method so it
		// takes the user branch; a missing group is only logged at debug level and nothing is
		// created.
		Set<UserDescriptor> uds = internalGroupService.internalResolveGroupMembership(
			(GroupDescriptor) p);
		    
		for (UserDescriptor ud: uds) {
		    doCreateVisualAnalyticsLink(ud);
		}
	    } catch (GroupNotFoundException e) {
		log.debug("Group was not found - ignoring");
	    }
	} else {
	    log.error("Handling VA privilege addition for " + UserDescriptor.class + 
		    " and " + GroupDescriptor.class + " principals, ignoring request to " + 
		    "refresh " + p.getClass());
	}	
    }
    
    /**
     * Undoes doCreateVisualAnalyticsLink with the same user, group and fallback branches, removing
     * the link before the directory it targets.
     */
    private void doDeleteVisualAnalyticsLink(Principal p) throws IOException
    {
	if (p instanceof UserDescriptor) {
	    UserDescriptor ud = (UserDescriptor) p;
	    String target = visualAnalyticsShare + "/" + ud.getUserId();
	    
	    Workspace w = workspaceLifecycleService.getWorkspaceByPath(doGetWorkspacePath(
		    ud));
	    // The link is removed before the target directory, so the workspace never holds a link to
	    // a directory that was deleted first.
	    internalWorkspaceService.internalDeleteSymbolicLink(w, visualAnalyticsLink);
	    
	    File f = new File(target);
	    // An absent directory is skipped; FileUtils.deleteDirectory removes the directory with all
	    // its contents, and any failure surfaces as the declared IOException.
	    if (f.exists()) {
		FileUtils.deleteDirectory(f);
	    }
	} else if (p instanceof GroupDescriptor) {
	    try {
		Set<UserDescriptor> uds = internalGroupService.internalResolveGroupMembership(
			(GroupDescriptor) p);
		    
		for (UserDescriptor ud: uds) {
		    doDeleteVisualAnalyticsLink(ud);
		}
	    } catch (GroupNotFoundException e) {
		log.debug("Group was not found - ignoring");
	    }
	} else {
	    log.error("Handling VA privilege removal for " + UserDescriptor.class + 
		    " and " + GroupDescriptor.class + " principals, ignoring request to " + 
		    "refresh " + p.getClass());
	}	
    }
    
    /*
     * Configuration
     */
    @Required
    public void setDepotLifecycleService(
	    DepotLifecycleService depotLifecycleService)
    {
	this.depotLifecycleService = depotLifecycleService;
    }
    
    @Required
    public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService)
    {
	this.workspaceLifecycleService = workspaceLifecycleService;
    }
    
    @Required
    public void setInternalWorkspaceService(
	    InternalWorkspaceService internalWorkspaceService)
    {
	this.internalWorkspaceService = internalWorkspaceService;
    }

    @Required
    public void setInternalGroupService(
	    InternalGroupService internalGroupService)
    {
	this.internalGroupService = internalGroupService;
    }

    @Required
    public void setDepotService(DepotService depotService)
    {
	this.depotService = depotService;
    }
    
    /**
     * Sets the repository service that holds the users' home directories.
     */
    public void setRepositoryService(RepositoryService repositoryService)
    {
	this.repositoryService = repositoryService;
    }

    @Required
    public void setAclService(AclService aclService)
    {
	this.aclService = aclService;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager)
    {
	this.runAsManager = runAsManager;
    }

    /**
     * The visual analytics setters are optional; when they are left unset, the integration stays
     * disabled and the share and link stay null.
     */
    public void setVisualAnalyticsEnabled(boolean visualAnalyticsEnabled)
    {
	this.visualAnalyticsEnabled = visualAnalyticsEnabled;
    }

    public void setVisualAnalyticsShare(String visualAnalyticsShare)
    {
	this.visualAnalyticsShare = visualAnalyticsShare;
    }

    public void setVisualAnalyticsLink(String visualAnalyticsLink)
    {
	this.visualAnalyticsLink = visualAnalyticsLink;
    }

    @Transactional(readOnly = true)
    public Depot getCurrentUserDepot() throws ObjectNotFoundException
    {
	// The current user comes from the server security context, so the result depends on the
	// calling thread's authenticated user.
	return getUserDepot(ServerSecurityContext.getCurrentUser());
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Depot getUserDepot(UserDescriptor user) throws ObjectNotFoundException
    {
	// Assert.notNull throws IllegalArgumentException on a null user before any lookup is made.
	Assert.notNull(user, "User descriptor is required");
	
	return depotLifecycleService.getDepotByPath(doGetDepotPath(user.getUserId()));
    }
    
    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Workspace getCurrentUserWorkspace()
    {
	return getUserWorkspace(ServerSecurityContext.getCurrentUser());
    }
    
    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Workspace getUserWorkspace(UserDescriptor user)
    {
	Assert.notNull(user, "User descriptor is required");
	
	return workspaceLifecycleService.getWorkspaceByPath(doGetWorkspacePath(user));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public Workspace getUserWorkspace(String userId)
    {
	// Assert.hasText rejects null, empty and whitespace-only IDs.
	Assert.hasText(userId, "User ID is required");

	// Only the user ID is used to form the workspace path.
	return getUserWorkspace(new UserDescriptor(userId));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public RepositoryFolder getCurrentUserHomeDirectory() throws RepositoryItemNotFoundException
    {
	return getUserHomeDirectory(ServerSecurityContext.getCurrentUserId());
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public RepositoryFolder getUserHomeDirectory(String userId) throws RepositoryItemNotFoundException
    {
	Assert.hasText(userId, "User ID is required");

	// The home directory is the repository folder at the user's depot path, e.g. "/Users/u1".
	String path = doGetDepotPath(userId);
	// Any node at the path that is not a folder, including a null result since null is never an
	// instance of RepositoryFolder, is reported as a missing home directory.
	RepositoryNode ri = repositoryService.getByPath(path);
	if (!(ri instanceof RepositoryFolder))
	{
	    throw new RepositoryItemNotFoundException("No home directory folder at " + path);
	}
	return (RepositoryFolder) ri;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String getUserHomeDirectoryServerPath(Workspace w, String u)
    {
	// The home directory and the depot share the path "/Users/<user ID>".
	return getUserDepotWorkspaceServerPath(w, u);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String getWorkspaceServerPath(Workspace w)
    {
	Assert.notNull(w, "Workspace is required");
	
	// The absolute path comes from the workspace lifecycle service; the other server-path methods
	// build on this value.
	String path = workspaceLifecycleService.getWorkspaceAbsolutePath(w);
	    
	return path;
    }
    
    /*
     * {@inheritDoc}
     */
    @Override
    public String getWorkspaceServerPathByUserId(String u)
    {
	Assert.hasText(u, "User ID is required");
	
	// Resolves the workspace from the user ID alone, via the "/<id>" workspace path, then returns
	// its absolute path.
	Workspace w = getUserWorkspace(new UserDescriptor(u));
	String path = getWorkspaceServerPath(w);
	    
	return path;
    }
    
    /*
     * {@inheritDoc}
     */    
    @Override
    public String getUserDepotWorkspaceServerPath(Workspace w, String u)
    {
	Assert.notNull(w, "Workspace is required");
	Assert.hasText(u, "User ID is required");
	
	// For example, a workspace absolute path of "/ws" and user "u1" give "/ws/Users/u1"; the
	// workspace passed in need not be that user's own workspace.
	String path = getWorkspaceServerPath(w) + doGetDepotPath(u);
	    
	return path;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public Depot createUserDepot(UserDescriptor user) throws ObjectExistsException, ObjectNotFoundException
    {
	Assert.notNull(user, "User descriptor is required");
	
	String path = doGetDepotPath(user.getUserId());
	String name = user.getUserId();
	
	// The depot and its ACL are changed under ACL super-user authority; the finally block resets
	// the context even when creation or the ACL update throws.
	RunAsContext rac = runAsManager.buildRunWithAuthorityContext(
		AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());

	try {
	    rac.run();
	    
	    // If the ACL steps below fail, the error is logged and rethrown as a runtime exception so
	    // that the transaction, including the depot creation, is rolled back.
	    Depot depot = depotLifecycleService.createDepot(path, name);
	    
	    try {
		// The depot's root container is fetched by the relative path "/", and its ACL is the one
		// rewritten below.
		DepotContainer dc = (DepotContainer) depotService.getByRelativePath(depot, "/");
		
		/*
		 * Override default Acl - grant user full permissions
		 */		
		String userId = user.getUserId();
		
		if (log.isDebugEnabled()) {
		    log.debug("Granting " + userId + " full permissions on object " + dc);
		}
		    
		AclContainer acl = aclService.getAclContainer(dc);
		// With no ACL container, the ACL is left as it is and the new depot is still returned.
		if (null != acl) {
		    // Only the first entry whose principal is the owner placeholder is granted read,
		    // metadata write, content write, delete and admin; later owner entries are left as
		    // they are because of the break.
		    for (AclEntry ace: acl.getEntries()) {
			if (ace.getPrincipal() instanceof AclOwner) {				
			   ace.setReadPermission(AclEntry.PermissionValue.TRUE);
			   ace.setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
			   ace.setWriteContentPermission(AclEntry.PermissionValue.TRUE);
			   ace.setDeletePermission(AclEntry.PermissionValue.TRUE);
			   ace.setAdminPermission(AclEntry.PermissionValue.TRUE);				
			   break;
			}
		    }
		    
		    // The same full grant is applied to the first owner entry of the default ACL, which
		    // the code handles separately from the container's own entries.
		    for (AclEntry ace: acl.getDefaultAcl().getEntries()) {
			if (ace.getPrincipal() instanceof AclOwner) {				
			    ace.setReadPermission(AclEntry.PermissionValue.TRUE);
			    ace.setWriteMetadataPermission(AclEntry.PermissionValue.TRUE);
			    ace.setWriteContentPermission(AclEntry.PermissionValue.TRUE);
			    ace.setDeletePermission(AclEntry.PermissionValue.TRUE);
			    ace.setAdminPermission(AclEntry.PermissionValue.TRUE);	
			    break;
			}
		    }
		    
		    // Both the container and its default ACL get this user as owner, with owner
		    // propagation set to USER, and the changes take effect only once updateAclContainer
		    // saves them.
		    acl.setOwner(user);
		    acl.getDefaultAcl().setOwnerPropagation(DefaultAcl.OwnerPropagation.USER);
		    acl.getDefaultAcl().setOwner(user);
		    aclService.updateAclContainer(dc, acl);
		}
		
		return depot;
	    } catch (ObjectNotFoundException e) {
		/*
		 * This situation should not occur...
		 */
		log.error("Error setting default permissions on user depot", e);
		
		throw new IllegalStateException("Error setting default permissions on user depot", e);
	    } catch (AclUpdateException e) {
		/*
		 * This situation should not occur...
		 */
		log.error("Error setting default permissions on user depot", e);
		
		throw new IllegalStateException("Error setting default permissions on user depot", e);
	    }	    
	} finally {
	    rac.reset();
	}	
    }
    
    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public Workspace createUserWorkspace(UserDescriptor user) throws WorkspaceExistsException
    {
	Assert.notNull(user, "User descriptor is required");
	
	String path = doGetWorkspacePath(user);
	String name = user.getUserId();
	// For example, user "u1" gets the name "u1" and the description "u1's Workspace Folder"; the
	// user ID is also passed as the third argument.
	String description = user.getUserId() + "'s Workspace Folder";
	
	Workspace w = workspaceLifecycleService.createWorkspace(path, name, user.getUserId(),
		description);
	
	return w;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void deleteUserDepot(UserDescriptor user)
    {
	Assert.notNull(user, "User descriptor is required");
	
	// Deletion needs the same super-user authority as creation, and the context is reset in
	// finally.
	RunAsContext rac = runAsManager.buildRunWithAuthorityContext(
		AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier());
	
	try {
	    rac.run();
	    // The depot is looked up by its "/Users/<id>" path, then deleted; a missing depot or a
	    // failed delete is only logged, so the caller cannot tell that the delete failed.
	    depotLifecycleService.deleteDepot(getUserDepot(user));
	} catch (ObjectNotFoundException e) {
	    /*
	     * This situation should not occur...
	     */
	    log.error("Exception caught deleting user resource", e);
	} catch (DepotDeleteException e) {
	    /*
	     * This situation should not occur...
	     */
	    log.error("Exception caught deleting user resource", e);
	} finally {
	    rac.reset();
	}
    }
    
    /*
     * {@inheritDoc}
     */    
    @Override
    @Transactional
    public void deleteUserWorkspace(UserDescriptor user)
    {
	Assert.notNull(user, "User descriptor is required");
	
	try {
	    // A missing workspace is only logged, so deleting the workspace of a user who has none
	    // completes without an error.
	    workspaceLifecycleService.deleteWorkspace(getUserWorkspace(user));
	} catch (WorkspaceNotFoundException e) {
	    /*
	     * This situation should not occur...
	     */
	    log.error("Exception caught deleting user resource", e);
	}
    }
    
    /*
     * {@inheritDoc}
     */    
    @Override
    public void createVisualAnalyticsLink(Principal p) throws WorkspaceItemExistsException, 
	    IOException
    {
	// The null check runs before the enabled check, so a null principal is rejected even when the
	// integration is disabled.
	Assert.notNull(p, "Principal is required");
	    
	// When disabled, the call returns silently, so callers can invoke it on every privilege change
	// without checking configuration.
	if (!visualAnalyticsEnabled) {
	    if (log.isDebugEnabled()) {
		log.debug("SAS Visual Analytics integration is not enabled - ignoring " +
			"request to create symbolic link");
	    }
	   
	    return;
	}	
	
	doCreateVisualAnalyticsLink(p);
    }
    
    /*
     * {@inheritDoc}
     */    
    @Override
    public void deleteVisualAnalyticsLink(Principal p) throws IOException
    {
	Assert.notNull(p, "Principal is required");
	    
	// As in createVisualAnalyticsLink, a disabled integration makes this a silent no-op after the
	// null check.
	if (!visualAnalyticsEnabled) {
	    if (log.isDebugEnabled()) {
		log.debug("SAS Visual Analytics integration is not enabled - ignoring " +
			"request to delete symbolic link");
	    }
	   
	    return;
	}	
	
	doDeleteVisualAnalyticsLink(p);
    }
    
    /*
     * {@inheritDoc}
     */    
    public void afterPropertiesSet() throws Exception
    {
	// Spring calls this after all setters; when the integration is enabled, a blank share or link
	// name fails bean startup with IllegalArgumentException, and when it is disabled neither value
	// is checked.
	if (visualAnalyticsEnabled) {
	    Assert.hasText(visualAnalyticsShare, "SAS Visual Analytics integration is " +
	    	"enabled but the shared mount has not been specified.  Please review " + 
	    	"the configuration and either disable integration or provide the " + 
	    	"shared mount.");
	    Assert.hasText(visualAnalyticsLink, "SAS Visual Analytics integration is " +  
		"enabled but the symbolic link name has not been specified.  Please " +
		"review the configuration and either disable integration or provide " +
		"the symbolic link name.");
	    
	    log.info("SAS Visual Analytics integration is enabled");
	    log.info("    Shared mount is currently set to:  " + visualAnalyticsShare);
	    log.info("    Symbolic link is set to:  " + visualAnalyticsLink);
	} else {
	    log.info("SAS Visual Analytics integration is disabled");
	}
    }
}
