/*
 * Maps repository shared folders to shared workspaces and manages members' symbolic links to their
 * content. An item path is resolved to its shared workspace by walking up the repository path to
 * the nearest shared folder node, and that folder's parent membership context decides membership
 * through MembershipService. createLink creates the shared content folder when needed, then the
 * parent folders in the member's workspace, then the link through InternalWorkspaceService.
 * deleteLink removes it the same way. Entries are computed fresh on each call from whether a
 * symbolic link exists in the member's workspace, and nothing is cached. Methods ending in
 * CurrentUser take the user id from ServerSecurityContext, and every collaborator must be injected
 * through its required setter before use.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceEntryNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceLinkNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemRuntimeException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.dao.WorkspaceDao;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.LocalFileSystem;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemException;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalSharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspaceService;
import com.ralnoro.lsaf.svcs.core.common.client.LimitedResults;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Shared workspaces are the shared folders of the repository (type sas:sharedFolder); the context that holds one
 * decides who may use it. Their content is kept in the workspace file system under /.shared/&lt;shared folder
 * id&gt;. A member links a shared workspace, or an item in it, into his workspace: the link is a symbolic link at
 * the same path in the member's workspace (the repository path of the shared folder, followed by the path of the
 * item in it). A shared workspace entry is the link of one member to one such path; it is known whether or not the
 * link exists.
 * <p>
 * The methods take the shared workspace item first (the path of the shared folder or of an item in it, or the
 * identifier of the shared folder) and the member second (his user id, or the path of his workspace /&lt;user
 * id&gt;).
 */
public class SharedWorkspaceServiceImpl implements SharedWorkspaceService, InternalSharedWorkspaceService {

    private static final Log LOG = LogFactory.getLog(SharedWorkspaceServiceImpl.class);

    /**
     * Root of the shared content in the workspace file system. doToSharedPath adds the shared
     * folder identifier and the item's path below the folder.
     */
    private static final String SHARED_ROOT = "/.shared";

    /**
     * Object type used to build a member for an unknown user id, and to keep only user principals
     * when listing a context's members.
     */
    private static final String USER_TYPE = "sas:user";

    /**
     * Node type that getChildrenByType is asked for when searching a context, a path or the root
     * for shared folders.
     */
    private static final String SHARED_FOLDER_TYPE = "sas:sharedFolder";

    private RepositoryService repositoryService;
    private InternalRepositoryService internalRepositoryService;
    private MembershipService membershipService;
    private UserResourceService userResourceService;
    private UserService userService;
    private InternalWorkspaceService internalWorkspaceService;
    private WorkspaceDao workspaceDao;
    private LocalFileSystem localFileSystem;

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    @Required
    public void setMembershipService(MembershipService membershipService) {
        this.membershipService = membershipService;
    }

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Required
    public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
        this.internalWorkspaceService = internalWorkspaceService;
    }

    @Required
    public void setWorkspaceDao(WorkspaceDao workspaceDao) {
        this.workspaceDao = workspaceDao;
    }

    @Required
    public void setLocalFileSystem(LocalFileSystem localFileSystem) {
        this.localFileSystem = localFileSystem;
    }

    // ===== helpers =====

    /**
     * The shared workspace of a shared folder node; the context is the membership context that holds it.
     */
    private SharedWorkspace doToSharedWorkspace(RepositoryNode rn) {
        // Stays null when the parent context lookup finds nothing. A null context makes doIsMember
        // return false and getSharedWorkspaceEntries return an empty set.
        String contextId = null;
        try {
            contextId = internalRepositoryService.internalGetParentMembershipContextByPath(rn.getPath(), false).getIdentifier();
        } catch (RepositoryItemNotFoundException e) {
            // a shared folder outside of any context has no members
        }
        return new SharedWorkspace(rn.getIdentifier(), rn.getPath(), contextId);
    }

    /**
     * The path of a shared workspace item given by path or, for a shared folder, by identifier.
     */
    private String doToItemPath(String pathOrId) {
        // A value starting with the separator is used as a path unchanged; anything else is
        // treated as an identifier and replaced by that shared folder's path. getSharedWorkspace
        // throws SharedWorkspaceNotFoundException when the identifier names no shared folder.
        Assert.hasText(pathOrId, "Shared workspace path or identifier is required");
        return pathOrId.startsWith(PathUtils.SEPARATOR) ? pathOrId : getSharedWorkspace(pathOrId).getPath();
    }

    /**
     * The shared workspace of the item, which must be in one.
     */
    private SharedWorkspace doGetSharedWorkspaceOf(String itemPath) {
        // Also accepts paths of items inside a shared folder, because the lookup walks up to the
        // nearest shared folder.
        SharedWorkspace sw = internalGetSharedWorkspaceByPathOrChildPath(itemPath);
        if (sw == null) {
            throw new SharedWorkspaceNotFoundException("No shared workspace at or above " + itemPath);
        }
        return sw;
    }

    /**
     * The user id of a member given by user id or workspace path.
     */
    private static String doToUserId(String userOrWorkspacePath) {
        // Strips one leading separator, then keeps everything before the next one. For example
        // "/u1/ctx/team" becomes "u1/ctx/team" and then "u1", while "u1" stays "u1".
        Assert.hasText(userOrWorkspacePath, "User id is required");
        String userId = userOrWorkspacePath.startsWith(PathUtils.SEPARATOR) ? userOrWorkspacePath.substring(1) : userOrWorkspacePath;
        int slash = userId.indexOf(PathUtils.SEPARATOR);
        return (slash < 0) ? userId : userId.substring(0, slash);
    }

    /**
     * The path in the file system where the item of the shared workspace is kept.
     */
    private static String doToSharedPath(SharedWorkspace sw, String itemPath) {
        // itemPath must start with the shared workspace path, because that prefix is cut off by
        // length. For id F1 at "/ctx/team", the item "/ctx/team/docs/a.txt" maps to
        // "/.shared/F1/docs/a.txt", and "/ctx/team" itself maps to "/.shared/F1".
        return SHARED_ROOT + PathUtils.SEPARATOR + sw.getId() + itemPath.substring(sw.getPath().length());
    }

    /**
     * The user as a member: the memberships hold the user's identifier, not the user id.
     */
    private Principal doToMember(String userId) {
        try {
            return userService.getUserDescriptorByUserId(userId);
        } catch (UserNotFoundException e) {
            // An unknown user id still yields a principal, so the membership lookup runs instead
            // of failing.
            return new PrincipalIdentity(USER_TYPE, userId);
        }
    }

    /**
     * False when the shared folder has no context or the context can no longer be found; otherwise
     * MembershipService decides.
     */
    private boolean doIsMember(SharedWorkspace sw, String userId) {
        if (sw.getContextId() == null) {
            return false;
        }
        try {
            RepositoryContext rc = repositoryService.getContextById(sw.getContextId());
            return membershipService.isMember(rc, doToMember(userId), true);
        } catch (RepositoryItemNotFoundException e) {
            return false;
        }
    }

    private InternalWorkspace doGetUserWorkspace(String userId) {
        // A missing user workspace record, or a record the DAO cannot find by identifier, both end
        // in the same runtime error. That error carries the path "/" plus the user id.
        Workspace w = userResourceService.getUserWorkspace(userId);
        InternalWorkspace iw = (w == null) ? null : workspaceDao.findByIdentifier(w.getIdentifier());
        if (iw == null) {
            throw new WorkspaceItemRuntimeException(null, PathUtils.SEPARATOR + userId, "The workspace of user " + userId + " does not exist");
        }
        return iw;
    }

    private SharedWorkspaceEntry doToEntry(SharedWorkspace sw, String itemPath, String userId) {
        boolean linkExists;
        try {
            // The link is looked for at the member's workspace root followed by the full
            // repository item path.
            linkExists = localFileSystem.isSymbolicLink(doGetUserWorkspace(userId).getPath() + itemPath);
        } catch (WorkspaceNotFoundException | WorkspaceItemRuntimeException e) {
            // a member without a workspace has no link
            linkExists = false;
        }
        // The identifier joins the shared folder id, user id and item path with colons, for
        // example "F1:u1:/ctx/team". getSharedWorkspaceEntry(String) parses this format back.
        return new SharedWorkspaceEntry(sw.getId() + ":" + userId + ":" + itemPath, sw.getId(), itemPath, userId, linkExists);
    }

    /**
     * The entry of the member for the item; an error when the user is not a member of the context.
     */
    private SharedWorkspaceEntry doGetEntry(String itemPath, String userId) throws SharedWorkspaceEntryNotFoundException {
        // A path in no shared workspace throws SharedWorkspaceNotFoundException, which passes
        // through to the caller. This happens before membership is checked.
        SharedWorkspace sw = doGetSharedWorkspaceOf(itemPath);
        if (!doIsMember(sw, userId)) {
            throw new SharedWorkspaceEntryNotFoundException("User " + userId + " is not a member of the context of the shared workspace " + sw.getPath());
        }
        return doToEntry(sw, itemPath, userId);
    }

    // ===== SharedWorkspaceService =====

    @Override
    public Set<SharedWorkspace> getSharedWorkspaces(String userId) {
        Assert.hasText(userId, "User id is required");
        Set<SharedWorkspace> sws = new LinkedHashSet<SharedWorkspace>();
        // The user's memberships give the contexts to search; each context is resolved again
        // through the repository service to get its path.
        for (MembershipDescriptor md : membershipService.getMembershipsByMember(doToMember(userId))) {
            try {
                RepositoryContext rc = repositoryService.getContextById(md.getContext().getIdentifier());
                // Only shared folders whose own nearest context is this context are kept. A folder
                // under a nested context is therefore listed only for members of that nested
                // context.
                for (RepositoryNode rn : repositoryService.getChildrenByType(rc.getPath(), SHARED_FOLDER_TYPE, true)) {
                    SharedWorkspace sw = doToSharedWorkspace(rn);
                    // a shared folder of a nested context belongs to the members of that one
                    if (rc.getIdentifier().equals(sw.getContextId())) {
                        sws.add(sw);
                    }
                }
            } catch (RepositoryItemNotFoundException e) {
                // the context is gone or cannot be read
            }
        }
        return sws;
    }

    @Override
    public SharedWorkspace getSharedWorkspace(String id) {
        Assert.hasText(id, "Shared workspace identifier is required");
        try {
            // Both a path and an identifier are accepted here. A node that exists but is not a
            // shared folder falls through to the second throw, which has no cause.
            RepositoryNode rn = id.startsWith(PathUtils.SEPARATOR) ? repositoryService.getByPath(id) : repositoryService.getByIdentifier(id);
            if (rn instanceof RepositorySharedFolder) {
                return doToSharedWorkspace(rn);
            }
        } catch (RepositoryItemNotFoundException e) {
            throw new SharedWorkspaceNotFoundException("Shared workspace does not exist: " + id, e);
        }
        throw new SharedWorkspaceNotFoundException("Shared workspace does not exist: " + id);
    }

    @Override
    public boolean isSharedWorkspacePath(String path) {
        // Also true for paths inside a shared folder, not only for the folder itself.
        return internalGetSharedWorkspaceByPathOrChildPath(path) != null;
    }

    @Override
    public boolean sharedWorkspaceExists(String id) {
        try {
            // Only the not-found error becomes false; an empty identifier still fails the Assert.
            getSharedWorkspace(id);
            return true;
        } catch (SharedWorkspaceNotFoundException e) {
            return false;
        }
    }

    /**
     * Links the shared workspace item (its content is created for the shared folder itself when missing) into the
     * workspace of the member.
     */
    @Override
    public SharedWorkspaceEntry createLink(String sharedPathOrId, String userOrWorkspacePath) throws WorkspaceItemExistsException,
            WorkspaceItemNotFoundException {
        // Resolves the user, then the item and its shared workspace. Each not-found case is
        // reported as WorkspaceItemNotFoundException so callers see a single checked error type.
        String userId = doToUserId(userOrWorkspacePath);
        String itemPath;
        SharedWorkspace sw;
        try {
            itemPath = doToItemPath(sharedPathOrId);
            sw = doGetSharedWorkspaceOf(itemPath);
        } catch (SharedWorkspaceNotFoundException e) {
            throw new WorkspaceItemNotFoundException((String) null, sharedPathOrId, e.getLocalizedMessage());
        }
        // Membership is checked before anything is created, so a non-member causes no change on
        // disk.
        if (!doIsMember(sw, userId)) {
            throw new WorkspaceItemNotFoundException((String) null, itemPath, "User " + userId + " is not a member of the context of the shared workspace " + sw.getPath());
        }
        String sharedPath = doToSharedPath(sw, itemPath);
        try {
            // Only the shared folder itself gets its content folder created on demand. Items
            // inside it must already exist under the shared root, or the next check throws.
            if (itemPath.equals(sw.getPath()) && !localFileSystem.exists(sharedPath)) {
                doCreateFolders("", sharedPath);
            }
        } catch (FileSystemItemException e) {
            throw new WorkspaceItemRuntimeException(null, sharedPath, "The shared workspace content could not be created: " + e.getLocalizedMessage());
        }
        if (!localFileSystem.exists(sharedPath)) {
            throw new WorkspaceItemNotFoundException((String) null, itemPath, "The shared workspace item does not exist: " + itemPath);
        }

        InternalWorkspace iw = doGetUserWorkspace(userId);
        String linkPath = iw.getPath() + itemPath;
        // A symbolic link already at the path counts as taken even when exists reports false for
        // it.
        if (localFileSystem.exists(linkPath) || localFileSystem.isSymbolicLink(linkPath)) {
            throw new WorkspaceItemExistsException(iw.getIdentifier(), itemPath, "The path already exists in the workspace of " + userId + ": " + itemPath);
        }
        try {
            // Creates the missing folders between the workspace root and the link's parent, so a
            // nested item can be linked in a fresh workspace.
            doCreateFolders(iw.getPath(), PathUtils.getParentPath(linkPath));
            // The link target is the absolute file system location of the shared content, not a
            // workspace path.
            internalWorkspaceService.internalCreateSymbolicLink(iw.toWorkspace(), itemPath, localFileSystem.getFile(sharedPath).getAbsolutePath());
        } catch (FileSystemItemException | IOException e) {
            throw new WorkspaceItemRuntimeException(iw.getIdentifier(), itemPath, "The link could not be created: " + e.getLocalizedMessage());
        }
        LOG.info("Linked " + itemPath + " into the workspace of " + userId);
        // Returns a freshly computed entry, so its linkExists reflects the link just made.
        return doToEntry(sw, itemPath, userId);
    }

    /**
     * Creates the missing folders from below base down to path (both paths of the workspace file system).
     */
    private void doCreateFolders(String base, String path) throws FileSystemItemException {
        // Parents are created before children. With base "" and path "/.shared/F1" where neither
        // folder exists, "/.shared" is created first, then "/.shared/F1". Recursion stops at an
        // existing folder or once the path is no longer than the base.
        if (path.length() <= base.length() || localFileSystem.exists(path)) {
            return;
        }
        doCreateFolders(base, PathUtils.getParentPath(path));
        localFileSystem.createFolder(path);
    }

    @Override
    public boolean linkExists(String sharedPathOrId, String userOrWorkspacePath) {
        // Checks only for a symbolic link at that path; neither membership nor the shared
        // workspace is checked. A user without a workspace makes this throw instead of returning
        // false.
        String itemPath = doToItemPath(sharedPathOrId);
        return localFileSystem.isSymbolicLink(doGetUserWorkspace(doToUserId(userOrWorkspacePath)).getPath() + itemPath);
    }

    @Override
    public void deleteLink(String sharedPathOrId, String userOrWorkspacePath) throws SharedWorkspaceLinkNotFoundException {
        // No membership check is made, so a link can be removed after the user has left the
        // context. The user's workspace must still exist, or doGetUserWorkspace throws before the
        // link test.
        String userId = doToUserId(userOrWorkspacePath);
        String itemPath = doToItemPath(sharedPathOrId);
        SharedWorkspace sw = internalGetSharedWorkspaceByPathOrChildPath(itemPath);
        InternalWorkspace iw = doGetUserWorkspace(userId);
        // Fails both when the path lies in no shared workspace, with a null shared workspace id,
        // and when no symbolic link is there.
        if (sw == null || !localFileSystem.isSymbolicLink(iw.getPath() + itemPath)) {
            throw new SharedWorkspaceLinkNotFoundException((sw == null) ? null : sw.getId(), userId, itemPath,
                    "There is no link to " + itemPath + " in the workspace of " + userId);
        }
        try {
            internalWorkspaceService.internalDeleteSymbolicLink(iw.toWorkspace(), itemPath);
        } catch (IOException e) {
            throw new WorkspaceItemRuntimeException(iw.getIdentifier(), itemPath, "The link could not be deleted: " + e.getLocalizedMessage());
        }
        LOG.info("Removed the link to " + itemPath + " from the workspace of " + userId);
    }

    /**
     * The entry by its identifier: shared folder identifier, user id and item path, separated by colons.
     */
    @Override
    public SharedWorkspaceEntry getSharedWorkspaceEntry(String id) throws SharedWorkspaceEntryNotFoundException {
        Assert.hasText(id, "Shared workspace entry identifier is required");
        // The limit of 3 keeps any further colons inside the item path. For example
        // "F1:u1:/ctx/team" gives "F1", "u1" and "/ctx/team".
        String[] parts = id.split(":", 3);
        if (parts.length < 3) {
            throw new SharedWorkspaceEntryNotFoundException("Shared workspace entry does not exist: " + id);
        }
        SharedWorkspaceEntry entry;
        try {
            // parts[2] is the item path and parts[1] the user id; a non-member throws
            // SharedWorkspaceEntryNotFoundException from doGetEntry.
            entry = doGetEntry(parts[2], parts[1]);
        } catch (SharedWorkspaceNotFoundException e) {
            throw new SharedWorkspaceEntryNotFoundException("Shared workspace entry does not exist: " + id);
        }
        // Rejects an identifier whose first part names a different shared folder than the one the
        // item path resolves to.
        if (!entry.getSharedWorkspaceId().equals(parts[0])) {
            throw new SharedWorkspaceEntryNotFoundException("Shared workspace entry does not exist: " + id);
        }
        return entry;
    }

    @Override
    public SharedWorkspaceEntry getSharedWorkspaceEntry(String sharedPathOrId, String userOrWorkspacePath)
            throws SharedWorkspaceEntryNotFoundException {
        return doGetEntry(doToItemPath(sharedPathOrId), doToUserId(userOrWorkspacePath));
    }

    /**
     * The entries of the item for the users that are members of the context of its shared workspace.
     */
    @Override
    public Set<SharedWorkspaceEntry> getSharedWorkspaceEntries(String sharedPathOrId) {
        // The result is empty, not an error, when the path lies in no shared workspace or that
        // workspace has no context.
        String itemPath = doToItemPath(sharedPathOrId);
        Set<SharedWorkspaceEntry> entries = new LinkedHashSet<SharedWorkspaceEntry>();
        SharedWorkspace sw = internalGetSharedWorkspaceByPathOrChildPath(itemPath);
        if (sw == null || sw.getContextId() == null) {
            return entries;
        }
        try {
            RepositoryContext rc = repositoryService.getContextById(sw.getContextId());
            Set<String> userIds = new HashSet<String>();
            for (Principal p : membershipService.getMembership(rc).getMembers()) {
                // Only principals of the user object type are kept, and each principal id is added
                // at most once.
                if (USER_TYPE.equals(p.getObjectType()) && userIds.add(p.getPrincipalId())) {
                    entries.add(doToEntry(sw, itemPath, p.getPrincipalId()));
                }
            }
        } catch (RepositoryItemNotFoundException e) {
            // the context is gone or cannot be read
        }
        return entries;
    }

    @Override
    public LimitedResults<SharedWorkspaceEntry> getSharedWorkspaceEntriesByCurrentUser() {
        String userId = ServerSecurityContext.getCurrentUserId();
        List<SharedWorkspaceEntry> entries = new ArrayList<SharedWorkspaceEntry>();
        for (SharedWorkspace sw : getSharedWorkspaces(userId)) {
            // One entry per shared workspace, always for the shared folder itself, never for items
            // inside it.
            entries.add(doToEntry(sw, sw.getPath(), userId));
        }
        return new LimitedResults<SharedWorkspaceEntry>(entries);
    }

    @Override
    public boolean repositorySharedFolderExists(String repoPath, boolean includeHierarchy) {
        Assert.hasText(repoPath, "Repository path is required");
        SharedWorkspace sw = internalGetSharedWorkspaceByPathOrChildPath(repoPath);
        // Without the hierarchy, true only when repoPath is itself a shared folder. With it, true
        // also when repoPath lies inside one.
        if (sw != null && (includeHierarchy || sw.getPath().equals(repoPath))) {
            return true;
        }
        if (includeHierarchy) {
            try {
                // With the hierarchy, a shared folder found below repoPath also counts; an unknown
                // repoPath gives false.
                return !repositoryService.getChildrenByType(repoPath, SHARED_FOLDER_TYPE, true).isEmpty();
            } catch (RepositoryItemNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Whether the current user's workspace has a shared workspace link at the path or, with the hierarchy, above or
     * below it.
     */
    @Override
    public boolean workspaceSharedFolderExists(String userPath, boolean includeHierarchy) {
        Assert.hasText(userPath, "Workspace path is required");
        String root = doGetUserWorkspace(ServerSecurityContext.getCurrentUserId()).getPath();
        // The path itself is checked first; without the hierarchy this is the only check.
        if (localFileSystem.isSymbolicLink(root + userPath)) {
            return true;
        }
        if (!includeHierarchy) {
            return false;
        }
        // Checks each ancestor up to, but not including, the root "/".
        for (String p = PathUtils.getParentPath(userPath); p.length() > 1; p = PathUtils.getParentPath(p)) {
            if (localFileSystem.isSymbolicLink(root + p)) {
                return true;
            }
        }
        // Finally walks the tree below the path. A path that is not a directory cannot contain
        // links and gives false.
        Path start = localFileSystem.getFile(root + userPath).toPath();
        if (!Files.isDirectory(start)) {
            return false;
        }
        try (Stream<Path> paths = Files.walk(start)) {
            // The path itself was already found not to be a link, so only entries below it can
            // match here.
            return paths.anyMatch(Files::isSymbolicLink);
        } catch (IOException e) {
            throw new WorkspaceItemRuntimeException(null, userPath, "The workspace could not be read: " + e.getLocalizedMessage());
        }
    }

    @Override
    public Set<SharedWorkspace> getSharedWorkspacesByCurrentUser() {
        String userId = ServerSecurityContext.getCurrentUserId();
        // getSharedWorkspaces returns a new set, so adding to it here changes nothing shared.
        Set<SharedWorkspace> sws = getSharedWorkspaces(userId);
        try {
            // Also adds every shared folder under the repository root that the current user
            // created, whether or not the user is a member of its context.
            for (RepositoryNode rn : repositoryService.getChildrenByType(PathUtils.SEPARATOR, SHARED_FOLDER_TYPE, true)) {
                if (rn instanceof RepositoryItem && userId.equals(((RepositoryItem) rn).getCreatedBy())) {
                    sws.add(doToSharedWorkspace(rn));
                }
            }
        } catch (RepositoryItemNotFoundException e) {
            // no repository root: nothing created
        }
        return sws;
    }

    // ===== InternalSharedWorkspaceService =====

    @Override
    public SharedWorkspace internalGetSharedWorkspaceByPathOrChildPath(String path) {
        Assert.hasText(path, "Path is required");
        // Walks up from the path and stops before the root "/". For "/ctx/team/docs/a.txt" it
        // tries that path, then "/ctx/team/docs", then "/ctx/team", and returns at the first
        // shared folder found.
        for (String p = path; p.length() > 1; p = PathUtils.getParentPath(p)) {
            try {
                RepositoryNode rn = internalRepositoryService.internalGetByPath(p);
                if (rn instanceof RepositorySharedFolder) {
                    return doToSharedWorkspace(rn);
                }
            } catch (RepositoryItemNotFoundException e) {
                // content of a shared workspace is not in the repository: look further up
            }
        }
        // Null, not an exception, when no shared folder lies at or above the path; callers such as
        // doGetSharedWorkspaceOf turn it into an error.
        return null;
    }
}
