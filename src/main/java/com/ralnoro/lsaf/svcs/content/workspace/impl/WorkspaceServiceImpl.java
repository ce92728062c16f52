/*
 * Keeps workspaces as folders below a local file system root, with a DAO record per workspace, and
 * does all file and folder work beneath those folders. Most public methods check their arguments
 * and load the record through doGetInternalWorkspace, which also compares the owner unless told
 * not to. They then join the workspace path with the item path, call LocalFileSystem, turn its
 * exceptions into workspace exceptions, and return freshly built nodes. Deletes, moves, renames
 * and workspace creation send events. A marker file held per thread serializes writers, and the
 * identifier-based item methods delegate to the node-based ones.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemDeleteException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemRenameException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemRuntimeException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceParentPathInvalidException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspacePathNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceReadOnlyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceSymbolicLinkMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.dao.WorkspaceDao;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.LocalFileSystem;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemCreateException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemDeleteException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemPermissionException;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLock;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLockingService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceContainerEvent.WorkspaceContainerDeleteEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceContainerEvent.WorkspaceContainerMoveEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceContainerEvent.WorkspaceContainerRenameEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceEvent.WorkspaceCreateEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceEvent.WorkspaceCreatePostEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceEvent.WorkspaceDeleteEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceEvent.WorkspaceDeletePostEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceFileEvent.WorkspaceFileDeleteEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceFileEvent.WorkspaceFileMoveEvent;
import com.ralnoro.lsaf.svcs.content.workspace.server.event.WorkspaceFileEvent.WorkspaceFileRenameEvent;
import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;
import com.ralnoro.lsaf.svcs.core.context.server.event.ContextEvent.ContextStartedEvent;
import com.ralnoro.lsaf.svcs.core.dao.client.exception.PessimisticLockException;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.IOUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.server.FileIndexUtils;
import com.ralnoro.lsaf.svcs.core.utils.server.FileIndexUtils.FileIndexMetadata;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * This is the concrete workspace service implementation. When a workspace is created, a parent directory will be created in the local file repository 
 * using the path on the disk filesystem specified in the configuration. The files and directories associated with the workspace are located beneath this parent directory.
 * 
 */
public class WorkspaceServiceImpl implements WorkspaceLifecycleService, WorkspaceService, WorkspaceFileService, WorkspaceFileViewerService, InternalWorkspaceService,
        WorkspaceLockingService, EventListener {

    private static final Log LOG = LogFactory.getLog(WorkspaceServiceImpl.class.getName());

    /**
     * Paths this class builds always join segments with this forward slash. The single character
     * also serves as the path of a workspace's root container.
     */
    private static final String SEPARATOR = "/";

    /** Transient Root */
    private static final String TRANSIENT_ROOT = "/.transient";
    
    /** Back slash character */
    private static final String BACK_SLASH_CHARACTER = "\\";    

    /**
     * Returned when lock is called again on a thread that already holds a lock on the same
     * workspace. It reports the nested call's action but the real lock's identifier. unlock
     * recognises this type and returns without deleting the lock file, so the workspace is freed
     * only when the outermost lock is released.
     */
    private static class SecondaryWorkspaceLock implements WorkspaceLock {
        /**
         * Supplies only the identifier; the wrapped lock's own action is hidden behind the nested
         * one.
         */
        private final WorkspaceLock realLock;

        /**
         * Action of the nested call. It appears in the debug messages that lock and unlock write.
         */
        private final String action;

        public SecondaryWorkspaceLock(final WorkspaceLock realLock, final String action) {
            this.realLock = realLock;
            this.action = action;
        }

        @Override
        public String getAction() {
            return action;
        }

        @Override
        public String getIdentifier() {
            return realLock.getIdentifier();
        }

        @Override
        public String toString() {
            // Only the superclass text is appended and no fields are, so the output shows the
            // object identity but neither the action nor the identifier.
            final ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
            sb.appendSuper(super.toString());
            return sb.toString();
        }
    }

    /**
     * Thread local storage of currently active lock. Calls that re-enter on the same thread reuse this lock through a secondary lock
     */
    private static final ThreadLocal<WorkspaceLock> workspaceLock = new ThreadLocal<>();

    /** Default buffer size */
    private static final int DEFAULT_BUFFER_SIZE = (1024 * 1024) / 4;

    /**
     * Every disk operation goes through this. Paths passed to it are relative to its root; the
     * lock code prefixes getRootPath itself because it builds java.io.File objects directly.
     */
    private LocalFileSystem localFileSystem;

    /**
     * Source of workspace records, looked up by identifier or by path. It creates, updates and
     * deletes them.
     */
    private WorkspaceDao workspaceDao;

    /**
     * Sends the file, container and workspace events raised by deletes, moves, renames and
     * workspace creation.
     */
    private EventSender eventSender;

    /**
     * Used only to find the current user's workspace, in saveFileAsToUserWorkspace and
     * getCurrentUserWorkspace.
     */
    private UserResourceService userResourceService;

    // injected
    private boolean useLocking = true;

    /**
     * Milliseconds slept between failed attempts to create the lock file. Deleting an expired lock
     * file does not wait.
     */
    private int lockRetryWait = 1000;

    /**
     * The waiter throws when the failure count reaches this value, before sleeping. With the
     * defaults of 60 and 1000 ms, that means 59 sleeps, about 59 seconds. A value of zero or less
     * never equals the count, so the waiter loops until the file can be created or expires.
     */
    private int lockRetryAttempts = 60;

    /**
     * A lock file last modified more than this many milliseconds ago counts as abandoned and is
     * deleted by the next waiter. refresh and re-entrant lock calls touch the file to keep it
     * alive.
     */
    private int lockExpiration = 60 * 1000; // 60s

    /**
     * Buffer length for copyLarge when reading or writing file contents. The default is 1024 *
     * 1024 / 4 = 262,144 bytes.
     */
    private int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Charset for decoding in getContentsAsString(file), line counts, metadata, getLines and
     * findLine. The string writers without an encoding argument use UTF-8 regardless of this
     * value.
     */
    private String encoding = "UTF-8";

    /**
     * Removes all trailing forward slashes from the path. A path that becomes blank is returned as the root path "/".
     */
    private String doValidatePath(final String path) {
        Assert.hasText("Path is invalid " + path);
        String ret = path;
        // Strips one trailing slash per pass, for example "/a/b//" becomes "/a/b" after two
        // passes.
        while (ret.endsWith(SEPARATOR)) {
            ret = ret.substring(0, ret.length() - 1);
        }
        // The result is blank only when the input was all slashes, so "/" and "///" both come back
        // as the root path "/".
        if (ret.trim().equals("")) {
            ret = "/";
        }
        return ret;
    }

    /**
     * Removes all trailing forward slashes from the name.
     */
    private String doValidateName(final String name) {
        // Null or blank names throw IllegalArgumentException before any stripping.
        Assert.hasText(name, "Name is invalid " + name);
        String ret = name;
        while (ret.endsWith(SEPARATOR)) {
            ret = ret.substring(0, ret.length() - 1);
        }
        // Catches names made only of slashes: "//" strips to an empty string and fails here.
        Assert.hasText(ret, "Validated name is invalid " + name);
        return ret;
    }

    /**
     * Looks up the record, with the owner check, to resolve the file on disk. It throws when
     * nothing exists there. The FileIndexUtils-based readers catch that and rethrow it as a
     * runtime exception.
     */
    private File doGetFile(final WorkspaceFile file) throws WorkspaceItemNotFoundException {
        final InternalWorkspace d = doGetInternalWorkspace(file.getWorkspace());
        final String filePath = d.getPath() + "/" + file.getPath();
        final File f = localFileSystem.getFile(filePath);
        if (!f.exists()) {
            throw new WorkspaceItemNotFoundException(file.getWorkspace(), file.getPath(), "Workspace file does not exist " + file.getPath());
        }
        return f;
    }

    /**
     * Used by the public copy, so the source and destination must be in the same workspace.
     */
    private WorkspaceNode doCopy(final WorkspaceNode src, final WorkspaceContainer destContainer, final String name, final boolean overwrite) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException,
            WorkspaceItemCopyException {
        return doCopy(src, destContainer, name, overwrite, true);
    }

    /**
     * Only saveFileAsToUserWorkspace passes false for the last flag, so that a file can land in
     * the current user's workspace. All checks run before anything is written: read-only
     * destination, name and path rules, overwrite, self and descendant targets, symbolic links,
     * and descendant path lengths.
     */
    private WorkspaceNode doCopy(final WorkspaceNode src, final WorkspaceContainer destContainer, final String name, final boolean overwrite, final boolean doBetweenWorkspaceCheck)
            throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {

        // Cross-workspace copies stop here with the platform's UnsupportedOperationException
        // unless the caller turned the check off.
        if (doBetweenWorkspaceCheck && !src.getWorkspace().equals(destContainer.getWorkspace())) {
            throw new com.ralnoro.lsaf.svcs.core.common.client.UnsupportedOperationException("Copying between workspaces is not supported");
        }

        final InternalWorkspace iw = doGetInternalWorkspace(src.getWorkspace());
        InternalWorkspace destIw = null;

        // The destination record is loaded separately, with its own owner check, only when it
        // belongs to another workspace; otherwise the source record is reused.
        if (!src.getWorkspace().equals(destContainer.getWorkspace())) {
            destIw = doGetInternalWorkspace(destContainer.getWorkspace());
        } else {
            destIw = iw;
        }
        // Only the destination is checked for read-only, so a read-only workspace can still be
        // copied from.
        doCheckWriteable(destIw);

        final String srcPath = iw.getPath() + src.getPath();
        // The root container "/" maps to "" so joined paths never begin "//". For name "a.txt", a
        // destination "/" gives path "/a.txt" and "/d" gives "/d/a.txt".
        final String dest = (destContainer.getPath().equals(SEPARATOR)) ? "" : destContainer.getPath();
        final String destParentPath = destIw.getPath() + dest;
        final String destPath = destParentPath + "/" + name;
        final String path = dest + "/" + name;

        // Both rules apply to the workspace-relative name and path, not to the disk path that
        // includes the workspace folder.
        ValidationUtils.validateRepositoryName(name);
        ValidationUtils.validateRepositoryPath(path);

        // With overwrite false an existing destination is refused. saveFileAs passes true, so an
        // existing file there is replaced by the copy.
        if (!overwrite && localFileSystem.exists(destPath)) {
            throw new WorkspaceItemExistsException(destIw.toWorkspace().getIdentifier(), destPath, "Path already exists " + destPath);
        }

        // Only reached without overwrite. When overwrite is true, equal paths still fail at the
        // next check, because a path followed by "/" starts with itself followed by "/".
        if (!overwrite && srcPath.equals(destPath)) {
            throw new WorkspaceItemCopyException(destContainer.getWorkspace().getIdentifier(), srcPath, destPath, "Destination path cannot be the same path as the item being copied");
        }

        // the destination path cannot be a subdirectory of the source path
        if ((destPath + "/").startsWith(srcPath + "/")) {
            // The trailing slash added to both sides keeps siblings apart. "/ws/ab/" does not
            // start with "/ws/a/", so copying "/ws/a" to "/ws/ab" is allowed, while "/ws/a/b" is
            // refused.
            throw new WorkspaceItemCopyException(destContainer.getWorkspace().getIdentifier(), srcPath, destPath, "Destination path cannot be a subdirectory of the item being copied");
        }

        // Symbolic links are never copied; the check runs on the source before any descendant is
        // listed.
        if (localFileSystem.isSymbolicLink(srcPath)) {
            throw new WorkspaceSymbolicLinkCopyException(iw.toWorkspace().getIdentifier(), srcPath, destPath, "The workspace symbolic link " + path + " cannot be copied");
        }

        // Check all the child paths to verify they won't be out of bounds
        if (localFileSystem.isFolder(srcPath)) {
            try {
                // Each descendant's disk path is moved under the destination and has the workspace
                // folder prefix removed before the length rule. With workspace "/ws", source
                // "/ws/a", destination "/ws/deep/a" and child "/ws/a/x.txt", the checked path is
                // "/deep/a/x.txt".
                for (final String childPath : localFileSystem.list(srcPath, true)) {
                    final String destChildPath = childPath.replace(srcPath, destPath).substring(iw.getPath().length());
                    ValidationUtils.validateRepositoryPathMaxLength(destChildPath);
                }
            } catch (final FileSystemItemException e) {
                // Listing failures abort the copy before any file is written.
                throw new WorkspaceItemCopyException(destContainer.getWorkspace().getIdentifier(), srcPath, destPath, "Error validating workspace paths to copy: " + e.getLocalizedMessage());
            }
        }

        try {
            // If the file system copy fails, the exception reports source and destination disk
            // paths. The destination may be partly written at that point; nothing here removes it.
            localFileSystem.copy(srcPath, destPath);
        } catch (final FileSystemItemCopyException e) {
            throw new WorkspaceItemCopyException(destContainer.getWorkspace().getIdentifier(), srcPath, destPath, "Error copying items: " + e.getLocalizedMessage());
        }

        // update the parent last modified time
        doSetLastModifiedDate(destPath);

        // The node type follows what is now on disk, so copying a file yields a WorkspaceFile and
        // copying a folder yields a container.
        return toWorkspaceNode(destIw, path);

    }

    /**
     * Called before every write. The read-only flag comes from the stored record, and
     * updateWorkspace can change it.
     */
    private void doCheckWriteable(final Workspace w) {
        if (w.isReadOnly()) {
            throw new WorkspaceReadOnlyException(w, "Write operations are not permitted, workspace has been marked as read-only");
        }
    }

    /**
     * Creating a container that already exists raises the checked exists exception. Other creation
     * failures become a runtime exception. After creation the new folder and its parent get the
     * same modified time.
     */
    private WorkspaceContainer doCreateContainerByPath(final Workspace w, final String path, final boolean checkOwner) throws WorkspaceItemExistsException {

        final InternalWorkspace iw = doGetInternalWorkspace(w, checkOwner);
        doCheckWriteable(iw);

        final String fullPath = iw.getPath() + path;
        try {
            localFileSystem.createFolder(fullPath);
        } catch (final FileSystemItemExistsException e) {
            throw new WorkspaceItemExistsException(w.getIdentifier(), path, "Path already exists " + path);
        } catch (final FileSystemItemCreateException e) {
            throw new WorkspaceItemRuntimeException(w.getIdentifier(), path, "Error creating container: " + e.getLocalizedMessage());
        }

        // update last modified date
        doSetLastModifiedDate(fullPath);

        // Built after the modified times are set, so the returned node carries the new timestamp.
        final WorkspaceContainer wc = toWorkspaceContainer(iw, path);
        return wc;
    }

    /**
     * Gets an internal workspace, and checks to see if current user is owner
     * 
     * @throws IllegalArgumentException if workspace is null
     */
    private InternalWorkspace doGetInternalWorkspace(final Workspace w) {
        // The owner check is on by default. Every caller that skips it passes false explicitly
        // through the other overloads.
        return doGetInternalWorkspace(w, true);
    }

    /**
     * Gets an internal workspace. If checkOwner is true, then a check is performed to see if current user is owner
     * 
     * @throws IllegalArgumentException if workspace is null
     */
    private InternalWorkspace doGetInternalWorkspace(final Workspace w, final boolean checkOwner) {
        // The identifier is read from the workspace object; nothing else on it is used.
        Assert.notNull(w, "Workspace is required");
        return doGetInternalWorkspace(w.getIdentifier(), checkOwner);
    }

    /**
     * Gets an internal workspace. If checkOwner is true, then a check is performed to see if current user is owner
     */
    private InternalWorkspace doGetInternalWorkspace(final String id, final boolean checkOwner) {
        // A missing record raises the runtime WorkspaceIdentifierNotFoundException, not a checked
        // exception.
        Assert.hasText(id, "Workspace identifier is required");
        final InternalWorkspace iw = workspaceDao.findByIdentifier(id);
        // Access is granted when the owner equals the current user id, or when the user holds the
        // workspace super-user privilege. Otherwise the next step throws AccessDeniedException.
        if (null == iw) {
            throw new WorkspaceIdentifierNotFoundException(id, "Workspace does not exist with identifier " + id);
        }
        // check owner permission
        if (checkOwner && !iw.getOwner().equals(ServerSecurityContext.getCurrentUserId()) && !ServerSecurityContext.hasAuthority(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier())) {
            throw new AccessDeniedException("User '" + ServerSecurityContext.getCurrentUserId() + "' cannot access workspace owned by '" + iw.getOwner() + "'");
        }
        return iw;
    }

    private WorkspaceContainer toWorkspaceContainer(final InternalWorkspace w, final String path) {
        WorkspaceContainer c = new WorkspaceContainer();
        // The cast is sound because doSetWorkspaceNodeAttributes returns the same object it was
        // given.
        c = (WorkspaceContainer) doSetWorkspaceNodeAttributes(c, w, path);
        return c;
    }

    /**
     * Size is read only when the path exists. A node built for a missing file keeps the size it
     * was created with, as the delete events below do.
     */
    private WorkspaceFile toWorkspaceFile(final InternalWorkspace w, final String path) {
        WorkspaceFile f = new WorkspaceFile();
        final String fullPath = w.getPath() + path;
        f = (WorkspaceFile) doSetWorkspaceNodeAttributes(f, w, path);
        if (localFileSystem.exists(fullPath)) {
            f.setSize(localFileSystem.length(fullPath));
        }
        return f;
    }

    /**
     * The name is the text after the last "/". For the root "/" it is therefore an empty string,
     * and for "/d/a.txt" it is "a.txt".
     */
    private WorkspaceNode doSetWorkspaceNodeAttributes(final WorkspaceNode n, final InternalWorkspace w, final String path) {
        final String fullPath = w.getPath() + path;

        n.setWorkspace(w.toWorkspace());
        n.setLastModifiedDate(new Date(localFileSystem.lastModified(fullPath)));
        n.setName(path.substring(path.lastIndexOf("/") + 1));
        n.setPath(path);
        return n;
    }

    /**
     * Returns the workspace node based on the path
     * 
     * @param w workspace
     * @param path the path of the workspace node in the workspace
     * @return workspace node
     * @throws WorkspaceItemNotFoundException if the workspace node is not found
     */
    private WorkspaceNode toWorkspaceNode(final InternalWorkspace w, final String path) throws WorkspaceItemNotFoundException {
        final String fullPath = w.getPath() + path;
        // Missing paths fail here before the type is chosen.
        if (!localFileSystem.exists(fullPath)) {
            throw new WorkspaceItemNotFoundException(w.toWorkspace(), path, "Path does not exist " + path);
        }
        WorkspaceNode n;
        // Anything on disk that is not a regular file becomes a container.
        if (localFileSystem.isFile(fullPath)) {
            n = toWorkspaceFile(w, path);
        } else {
            n = toWorkspaceContainer(w, path);
        }
        return n;
    }

    /**
     * @param iw workspace
     * @param path workspace node path
     * @throws WorkspaceItemNotFoundException if item not found
     */
    private WorkspaceNode doGetByPath(final InternalWorkspace iw, final String path) throws WorkspaceItemNotFoundException {
        final String fullPath = iw.getPath() + path;
        if (!localFileSystem.exists(fullPath)) {
            throw new WorkspaceItemNotFoundException(iw, path, "Path does not exist " + path);
        }
        // toWorkspaceNode repeats the existence test. Either check can report a path that
        // disappeared in between.
        return toWorkspaceNode(iw, path);
    }

    /**
     * Returns all the children of a container
     * 
     * @param c container
     * @param includeHidden If set to true, will include hidden files or folders prefixed by "."
     * @param recurse If set to true, will recurse into the child folders and include their children
     * @return list of workspace nodes
     * @throws WorkspaceItemNotFoundException if the container is not found
     */
    private List<WorkspaceNode> doGetChildren(final WorkspaceContainer c, final boolean includeHidden, final boolean recurse) throws WorkspaceItemNotFoundException {
        // Uses the owner check, and the container's stored path, not a re-normalised one.
        final InternalWorkspace iw = doGetInternalWorkspace(c.getWorkspace());
        final String fullPath = iw.getPath() + c.getPath();
        if (!localFileSystem.exists(fullPath)) {
            throw new WorkspaceItemNotFoundException(c.getWorkspace(), c.getPath(), "Path does not exist " + c.getPath());
        }
        List<String> entries;
        try {
            // Listed entries come back as disk paths including the workspace folder, since that
            // prefix is cut off below by length.
            entries = localFileSystem.list(fullPath, recurse);
        } catch (final FileSystemItemException e) {
            throw new WorkspaceItemRuntimeException(c.getWorkspace().getIdentifier(), c.getPath(), "Error getting workspace child paths: " + e.getLocalizedMessage());
        }
        final List<WorkspaceNode> ret = new ArrayList<>(entries.size());
        for (final String i : entries) {
            if (!includeHidden) {
                final String name = PathUtils.getName(i);
                // Only the last name of each entry is tested. This also hides the ".workspace.lck"
                // lock file from default listings.
                if (name.startsWith(".")) {
                    continue;
                }
            }
            try {
                // An entry that disappears between listing and lookup is dropped, so the result
                // can be shorter than the listing.
                ret.add(doGetByPath(iw, i.substring(iw.getPath().length())));
            } catch (final WorkspaceItemNotFoundException e) {
                // shouldn't happen but if it does just skip entry if not found
            }
        }
        return ret;
    }

    /**
     * Retrieves root container for workspace
     * 
     * @param iw the workspace to retrieve the root for
     * @return the root container
     * @throws WorkspaceItemNotFoundException if the root container cannot be found
     */
    private WorkspaceContainer doGetRootWorkspaceContainer(final InternalWorkspace iw) throws WorkspaceItemNotFoundException {
        // The root lookup resolves the workspace folder itself. The cast holds because a workspace
        // folder is never a regular file once createWorkspace has checked it.
        final WorkspaceNode n = doGetByPath(iw, "/");
        return (WorkspaceContainer) n;
    }

    private void doSetLastModifiedDate(final String path) {
        // Stamps the item and its parent.
        doSetLastModifiedDate(path, true);
    }

    private void doSetLastModifiedDate(final String path, final boolean includeParent) {
        doSetLastModifiedDate(path, System.currentTimeMillis(), includeParent);
    }

    private void doSetLastModifiedDate(final String path, final long time, final boolean includeParent) {
        // Item and parent get the same timestamp. For "/ws/d/f.txt" both f.txt and "/ws/d" receive
        // it.
        localFileSystem.setLastModified(path, time);
        if (includeParent) {
            // Parent derived by PathUtils from the disk path, so it can be the workspace folder
            // itself.
            localFileSystem.setLastModified(PathUtils.getParentPath(path), time);
        }
    }

    /**
     * Deletes the workspace item at the given path in the workspace.
     * 
     * @param w workspace
     * @param path path in the workspace of the node to delete
     * @param allowRetries whether to allow retries on delete
     * @throws WorkspaceItemNotFoundException if item not found
     */
    private void doDeleteByPath(final Workspace w, final String path, final boolean allowRetries) throws WorkspaceItemNotFoundException {
        // Callers normalise the path first when they want trailing slashes removed;
        // deleteNodeWithRetries passes it unchanged.
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        doCheckWriteable(iw);
        final String fullPath = iw.getPath() + path;
        // Symbolic links are refused before existence is tested, with a delete exception rather
        // than not-found.
        if (localFileSystem.isSymbolicLink(fullPath)) {
            throw new WorkspaceItemDeleteException(path, "The workspace symbolic link " + path + " cannot be deleted");
        }
        if (!localFileSystem.exists(fullPath)) {
            throw new WorkspaceItemNotFoundException(iw.toWorkspace(), path, "Path does not exist " + path);
        }
        try {
            if (localFileSystem.isFile(fullPath)) {
                // The retry flavour is chosen by the caller: deleteNodeWithRetries and deleteItems
                // use it, deleteByPath does not.
                if (allowRetries) {
                    localFileSystem.deleteFileWithRetries(fullPath);
                } else {
                    localFileSystem.deleteFile(fullPath);
                }
                // The event node is built after the file is gone, so toWorkspaceFile skips setting
                // its size.
                eventSender.send(new WorkspaceFileDeleteEvent(toWorkspaceFile(iw, path), true));
            } else {
                if (allowRetries) {
                    localFileSystem.deleteFolderWithRetries(fullPath);
                } else {
                    localFileSystem.deleteFolder(fullPath);
                }
                eventSender.send(new WorkspaceContainerDeleteEvent(toWorkspaceContainer(iw, path), true));
            }
        } catch (final FileSystemItemDeleteException e) {
            // A failed delete becomes a runtime exception, and no event is sent for it.
            throw new WorkspaceItemRuntimeException(w.getIdentifier(), path, "Error deleting workspace item: " + e.getLocalizedMessage());
        }

        // update the parent last modified time
        doSetLastModifiedDate(PathUtils.getParentPath(fullPath), false);
    }

    /**
     * Deletes a workspace record and sends the delete events. The workspace folder is removed when the post delete event is handled.
     * 
     * @param w workspace to delete
     * @throws IllegalArgumentException if workspace is null or empty
     * @throws WorkspaceIdentifierNotFoundException if the workspace does not exist
     */
    private void doDeleteWorkspace(final Workspace w) {
        // The record is loaded straight from the DAO here, not through doGetInternalWorkspace.
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(w.getIdentifier(), "Workspace identifier is required");

        final InternalWorkspace iw = workspaceDao.findByIdentifier(w.getIdentifier());
        if (iw == null) {
            throw new WorkspaceIdentifierNotFoundException(w.getIdentifier(), "Workspace was not found");
        }

        // delete it
        workspaceDao.delete(w.getIdentifier());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleted workspace " + iw);
        }
        // The delete event and its post event travel together in one TransactionalEvent.
        eventSender.send(new TransactionalEvent(new WorkspaceDeleteEvent(iw), new WorkspaceDeletePostEvent(iw)));
    }

    private String doGetLogicalPath(final String path) {
        // Items whose top-level segment starts with "." map to null: "/.tmp/x" gives null, while
        // "/a/.b" is returned as is. FileIndexUtils receives that value as the logical path.
        if (path.startsWith("/.")) {
            return null;
        }
        return path;
    }

    /**
     * @param workspaceDao the workspaceDao to set
     */
    @Required
    public void setWorkspaceDao(final WorkspaceDao workspaceDao) {
        // Spring's @Required makes the container reject a definition that leaves this unset.
        this.workspaceDao = workspaceDao;
    }

    /**
     * @param userResourceService UserResourceService
     */
    @Required
    public void setUserResourceService(final UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    /**
     * @param localFileSystem the localFileSystem to set
     */
    @Required
    public void setLocalFileSystem(final LocalFileSystem localFileSystem) {
        this.localFileSystem = localFileSystem;
    }

    /**
     * @param eventSender the eventSender to set
     */
    @Required
    public void setEventSender(final EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * @param useLocking the useLocking to set
     */
    public void setUseLocking(final boolean useLocking) {
        // With false, lock returns null and refresh and unlock return at once, so callers can pass
        // that null back safely.
        this.useLocking = useLocking;
    }

    /**
     * @param lockRetryWait the lockRetryWait to set
     */
    public void setLockRetryWait(final int lockRetryWait) {
        // Milliseconds; see the retry loop in lock.
        this.lockRetryWait = lockRetryWait;
    }

    /**
     * @param lockRetryAttempts the lockRetryAttempts to set
     */
    public void setLockRetryAttempts(final int lockRetryAttempts) {
        // Compared for equality with the failure count in lock.
        this.lockRetryAttempts = lockRetryAttempts;
    }

    /**
     * @param lockExpiration the lockExpiration to set
     */
    public void setLockExpiration(final int lockExpiration) {
        // Milliseconds; compared with the age of the lock file's modified time.
        this.lockExpiration = lockExpiration;
    }

    /**
     * @param encoding the file encoding to use for reading and writing
     */
    public void setEncoding(final String encoding) {
        // Affects decoding only; writers that take no encoding argument still use UTF-8.
        this.encoding = encoding;
    }

    /**
     * @param bufferSize the buffer size (in bytes) for copying data
     */
    public void setBufferSize(final int bufferSize) {
        LOG.info("Workspace is using buffer size of " + bufferSize);
        // Applies to later copies only; copies already running keep their buffers.
        this.bufferSize = bufferSize;
    }

    @Override
    @Transactional
    public Workspace createWorkspace(final String path, final String name, final String owner, final String description) throws WorkspaceExistsException {
        // The path is relative to the file system root, not an absolute disk path.
        Assert.hasText(path, "Path is required");
        Assert.hasText(name, "Name is required");
        Assert.hasText(owner, "Owner is required");

        // Refusing a trailing slash keeps joins such as path + "/x" to a single slash. It also
        // keeps the stored path matching what getWorkspaceByPath looks up after normalising.
        if (path.endsWith("/")) {
            throw new ValidationException("Path cannot end with the character '/'");
        }

        // create path if it does not exist
        if (!localFileSystem.exists(path)) {
            try {
                localFileSystem.createFolder(path);
                localFileSystem.setUserFolderPermissions(path, owner);
            } catch (FileSystemItemPermissionException | FileSystemItemExistsException | FileSystemItemCreateException e) {
                throw new WorkspaceItemRuntimeException(null, path, "Error creating workspace: " + e.getLocalizedMessage());
            }
        }

        // ensure it is a folder
        if (!localFileSystem.isFolder(path)) {
            // A regular file already at the path is reported as WorkspaceExistsException.
            throw new WorkspaceExistsException(path, "Path is not a folder: " + path);
        }

        // is it an existing workspace
        if (workspaceDao.exists(path)) {
            // Checked after the folder exists, so a folder created above remains when this throws.
            throw new WorkspaceExistsException(path, "Workspace already exists at path " + path);
        }

        // create
        InternalWorkspace iw = new InternalWorkspace();
        iw.setPath(path);
        iw.setName(name);
        iw.setOwner(owner);
        iw.setDescription(description);
        // The record returned by the DAO replaces the local one, so later steps see what was
        // stored.
        iw = workspaceDao.create(iw);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Created workspace " + iw);
        }

        // add root container
        final Workspace w = iw.toWorkspace();
        try {
            // The root container is read from disk, so a missing folder surfaces here as
            // IllegalStateException.
            w.setRootContainer(doGetRootWorkspaceContainer(iw));
            // The post event reads the root container from this record.
            iw.setRootContainer(w.getRootContainer()); // post event requires this
        } catch (final WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace was created but the root container could not be found " + path);
        }

        // Creation and post events are sent only after the record and root are in place.
        eventSender.send(new TransactionalEvent(new WorkspaceCreateEvent(iw), new WorkspaceCreatePostEvent(iw)));
        return w;
    }

    @Override
    @Transactional
    public Workspace createTransientWorkspace(final String prefix, final String owner, final String description) throws WorkspaceExistsException {
        // Description may be null; only prefix and owner are checked.
        Assert.hasText(prefix, "Prefix is required");
        Assert.hasText(owner, "Owner is required");

        // create transient root folder if it does not exist
        if (!localFileSystem.exists(TRANSIENT_ROOT)) {
            try {
                // The transient root gets its own permission rule, distinct from the per-owner
                // rule used for each workspace folder.
                localFileSystem.createFolder(TRANSIENT_ROOT);
                localFileSystem.setTransientFolderPermissions(TRANSIENT_ROOT);
            } catch (final FileSystemItemException e) {
                throw new WorkspaceItemRuntimeException(null, TRANSIENT_ROOT, "Error creating transient workspace root folder: " + e.getLocalizedMessage());
            }
        }

        // create a name
        final String suffix = "-" + UUID.randomUUID();
        // The prefix is cut so that prefix plus suffix fit REPOSITORY_NAME_MAX_LENGTH characters.
        // The suffix is "-" plus a 36-character UUID, 37 in all, so with a limit of L the prefix
        // keeps at most L - 37 characters.
        String workspacePrefix = (prefix.length()) > ValidationUtils.REPOSITORY_NAME_MAX_LENGTH - suffix.length() ? prefix.substring(0, (ValidationUtils.REPOSITORY_NAME_MAX_LENGTH - suffix.length())) : prefix;
        if (workspacePrefix.contains("(")) {
            // This and the next three steps strip every "(", ")", ";" and "&". They run after the
            // length cut, so the name can end up shorter than the limit.
            workspacePrefix = workspacePrefix.replace("(", "");
        }

        if (workspacePrefix.contains(")")) {
            workspacePrefix = workspacePrefix.replace(")", "");
        }

        if (workspacePrefix.contains(";")) {
            workspacePrefix = workspacePrefix.replace(";", "");
        }

        if (workspacePrefix.contains("&")) {
            workspacePrefix = workspacePrefix.replace("&", "");
        }
        // Removes one character at a time until the name's byte length in the platform default
        // charset is at most 255. A 120-character prefix of two-byte characters gives 240 + 37 =
        // 277 bytes, so 11 characters go. The 37-byte suffix keeps the loop from emptying the
        // prefix.
        for (; ((workspacePrefix + suffix).getBytes().length) > Integer.valueOf(255);) {
            workspacePrefix = workspacePrefix.substring(0, workspacePrefix.length() - 1);
        }
        final String name = workspacePrefix + suffix;
        // Every transient workspace lives directly under the transient root.
        final String path = TRANSIENT_ROOT + "/" + name;

        // is it an existing workspace
        if (workspaceDao.exists(path)) {
            // Because the UUID makes the name unique, this and the folder-exists case are the only
            // ways a collision is reported.
            throw new WorkspaceExistsException(path, "Workspace already exists at path " + path);
        }

        // create
        try {
            localFileSystem.createFolder(path);
        } catch (final FileSystemItemExistsException e) {
            throw new WorkspaceExistsException(path, "Workspace path already exists " + path);
        } catch (final FileSystemItemCreateException e) {
            throw new WorkspaceItemRuntimeException(null, path, "Error creating transient workspace: " + e.getLocalizedMessage());
        }

        try {
            // The folder already exists when this runs, so a permission failure leaves it on disk.
            localFileSystem.setUserFolderPermissions(path, owner);
        } catch (final FileSystemItemPermissionException e) {
            throw new WorkspaceItemRuntimeException(null, path, "Error setting permissions on transient workspace: " + e.getLocalizedMessage());
        }

        InternalWorkspace iw = new InternalWorkspace();
        iw.setPath(path);
        iw.setName(name);
        iw.setOwner(owner);
        iw.setDescription(description);
        // appendToFileWithEncoding reads this flag to choose the last argument it passes to
        // FileIndexUtils.
        iw.setIsTransient(true);
        iw = workspaceDao.create(iw);

        // add root container
        final Workspace w = iw.toWorkspace();
        try {
            w.setRootContainer(doGetRootWorkspaceContainer(iw));
            iw.setRootContainer(w.getRootContainer()); // post event requires this
        } catch (final WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace was created but the root container could not be found " + path);
        }

        eventSender.send(new TransactionalEvent(new WorkspaceCreateEvent(iw), new WorkspaceCreatePostEvent(iw)));
        return w;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean workspaceExistsByPath(final String path) {
        // Whether a record exists is decided by getWorkspaceByPath. If the record exists but its
        // root folder is missing, that method's IllegalStateException propagates instead of false.
        Assert.hasText(path, "Path is required");
        final String validatedPath = doValidatePath(path);
        try {
            getWorkspaceByPath(validatedPath);
        } catch (final WorkspaceNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    @Transactional
    public Workspace updateWorkspace(final Workspace w) {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(w.getIdentifier(), "Workspace identifier is required");
        // The lookup goes straight to the DAO. Ownership is compared later, when the root
        // container is read.
        final InternalWorkspace existing = workspaceDao.findByIdentifier(w.getIdentifier());
        if (null == existing) {
            throw new WorkspaceIdentifierNotFoundException(w.getIdentifier(), "Workspace does not exist with identifier " + w.getIdentifier());
        }

        boolean isUpdated = false;
        // Only name, description and read-only state can change; path and owner are kept from the
        // stored record.
        if (!EqualsUtils.equals(existing.getName(), w.getName())) {
            existing.setName(w.getName());
            isUpdated = true;
        }

        if (!EqualsUtils.equals(existing.getDescription(), w.getDescription())) {
            existing.setDescription(w.getDescription());
            isUpdated = true;
        }

        if (!EqualsUtils.equals(existing.isReadOnly(), w.isReadOnly())) {
            existing.setReadOnly(w.isReadOnly());
            isUpdated = true;
        }

        if (isUpdated) {
            // The DAO is called only when at least one of the three fields differs, so a no-change
            // update writes nothing.
            workspaceDao.update(existing);
        }

        final Workspace ret = existing.toWorkspace();
        try {
            // Uses the public root lookup, which compares the owner, so a user who does not own
            // the workspace gets AccessDeniedException even after a change was written.
            ret.setRootContainer(getRootWorkspaceContainer(ret));
        } catch (final WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace was created but the root container could not be found " + existing.getPath());
        }
        return ret;
    }

    @Override
    @Transactional
    public void deleteWorkspace(final Workspace w) {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(w.getIdentifier(), "Workspace identifier is required");
        // Argument checks repeat inside doDeleteWorkspace; the folder removal happens later in
        // onEvent.
        doDeleteWorkspace(w);
    }

    @Override
    @Transactional
    public WorkspaceLock lock(final Workspace w, final String action) {
        if (!useLocking) {
            return null;
        }
        Assert.notNull(w, "Workspace is required");
        final boolean isDebug = LOG.isDebugEnabled();
        // Loads the record with the owner check, and refuses read-only workspaces, so such a
        // workspace can never be locked.
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        doCheckWriteable(iw);

        // The lock is a hidden file in the workspace folder, built as an absolute path from the
        // file system root.
        final File file = new File(localFileSystem.getRootPath() + iw.getPath() + "/.workspace.lck");
        final WorkspaceLock lock = workspaceLock.get();
        if (lock != null) {
            // A thread holds locks on at most one workspace: asking for a second one while holding
            // another throws IllegalStateException.
            if (!lock.getIdentifier().equals(w.getIdentifier())) {
                throw new IllegalStateException("Thread lock " + lock + " does not match requested lock on workspace[" + w.getIdentifier() + "] lock for " + action + ": "
                        + Thread.currentThread());
            }
            if (isDebug) {
                LOG.debug("Already have lock on workspace[" + w.getIdentifier() + "] lock for " + action + ": " + Thread.currentThread());
            }
            // A nested request also extends the expiry of the real lock by touching its file.
            file.setLastModified(System.currentTimeMillis());
            return new SecondaryWorkspaceLock(lock, action);
        }

        try {
            if (isDebug) {
                LOG.debug("Trying to acquire workspace[" + w.getIdentifier() + "] lock for " + action + ": " + Thread.currentThread());
            }
            int retries = 0;
            // createNewFile creates the file only when it is absent and reports false otherwise,
            // so only one caller at a time can win.
            while (!file.createNewFile()) {
                // check if has expired
                if (System.currentTimeMillis() - file.lastModified() > lockExpiration) {
                    // delete it
                    if (isDebug) {
                        LOG.debug("Lock file exists but has expired workspace[" + w.getIdentifier() + "] lock for " + action + ": " + Thread.currentThread());
                    }
                    // The expired file is deleted and the loop retries at once; this path neither
                    // sleeps nor counts a retry.
                    if (!file.delete()) {
                        throw new PessimisticLockException("Failed to remove expired workspace lock file " + file.getPath());
                    }
                    continue;
                }
                if (isDebug) {
                    LOG.debug("Lock file exists, retry " + retries + " workspace[" + w.getIdentifier() + "] lock for " + action + ": " + Thread.currentThread());
                }
                // wait and retry
                retries++;
                // With 60 attempts the 60th failure throws here before any further sleep.
                if (retries == lockRetryAttempts) {
                    throw new PessimisticLockException("Failed to get workspace lock after " + retries + " tries " + file.getPath());
                }
                try {
                    Thread.sleep(lockRetryWait);
                } catch (final InterruptedException e) {
                    // An interrupt during the wait ends the attempt with a lock exception carrying
                    // the cause.
                    throw new PessimisticLockException("Failed to get workspace lock after " + retries + " tries " + file.getPath(), e);
                }
            }
            // Registers the file for removal when the JVM exits, in case it is never unlocked.
            file.deleteOnExit();
            final WorkspaceLockImpl wli = new WorkspaceLockImpl(w.getIdentifier(), action);
            // Stored for this thread so nested lock calls return a secondary lock and unlock can
            // clear it.
            workspaceLock.set(wli);
            if (isDebug) {
                LOG.debug("Acquired workspace[" + w.getIdentifier() + "] lock for " + action + ": " + Thread.currentThread());
            }
            return wli;
        } catch (final IOException e) {
            throw new PessimisticLockException("Unable to create lock file", e);
        }

    }

    @Override
    @Transactional
    public void refresh(final WorkspaceLock lock) {
        if (!useLocking) {
            return;
        }
        if (lock == null) {
            return;
        }
        // The owner is not compared, so any holder of the lock object can refresh it.
        final InternalWorkspace iw = doGetInternalWorkspace(lock.getIdentifier(), false);
        final File file = new File(localFileSystem.getRootPath() + iw.getPath() + "/.workspace.lck");
        if (!file.exists()) {
            LOG.warn("Lock file was not found " + file.getPath());
        }
        // On a missing file the touch has no effect, so refresh only logs the warning; it does not
        // recreate the lock.
        file.setLastModified(System.currentTimeMillis());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Refreshed workspace[" + lock.getIdentifier() + "] lock for " + lock.getAction() + ": " + Thread.currentThread());
        }
        return;
    }

    @Override
    @Transactional
    public void unlock(final WorkspaceLock lock) {
        if (!useLocking) {
            return;
        }
        if (lock == null) {
            return;
        }

        // Nested locks release nothing; the file and thread-local entry belong to the outer lock.
        if (lock instanceof SecondaryWorkspaceLock) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Released workspace[" + lock.getIdentifier() + "] secondary lock for " + lock.getAction() + ": " + Thread.currentThread());
            }
            return;
        }

        final InternalWorkspace iw = doGetInternalWorkspace(lock.getIdentifier(), false);
        final File file = new File(localFileSystem.getRootPath() + iw.getPath() + "/.workspace.lck");

        // A delete failure is only logged, and the thread-local entry is still cleared below.
        if (!file.delete()) {
            LOG.warn("Unable to remove lock file " + file.getPath());
        }
        // Clears the entry of the calling thread, so unlock must run on the thread that called
        // lock.
        workspaceLock.remove();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Released workspace[" + lock.getIdentifier() + "] lock for " + lock.getAction() + ": " + Thread.currentThread());
        }
        return;
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceContainer createContainer(final WorkspaceContainer c, final String name) throws WorkspaceItemExistsException {
        Assert.notNull(c, "Workspace container is required");
        Assert.hasText(name, "Name is required");
        final String validatedName = doValidateName(name);
        // Root parents map to "" to avoid a double slash: name "d/" under "/" becomes "/d", and
        // under "/a" becomes "/a/d".
        return createContainerByPath(c.getWorkspace(), ((c.getPath().equals("/")) ? "" : c.getPath()) + "/" + validatedName);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceContainer createContainerByPath(final Workspace w, final String path) throws WorkspaceItemExistsException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        // The last segment must pass the user-name rule; internalCreateSystemContainerByPath
        // applies the system-name rule instead.
        ValidationUtils.validateRepositoryName(PathUtils.getName(path));
        ValidationUtils.validateRepositoryPath(path);
        return doCreateContainerByPath(w, path, true);
    }

    @Transactional(readOnly = true)
    public WorkspaceNode copy(final WorkspaceNode src, final WorkspaceContainer destContainer, final String name) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
            WorkspaceItemCopyException {
        Assert.notNull(src, "Workspace node is required");
        Assert.notNull(destContainer, "Workspace container is required");
        Assert.hasText(name, "Name is required");
        final String validatedName = doValidateName(name);
        // Copies never overwrite through this entry point, and both nodes must be in the same
        // workspace.
        return doCopy(src, destContainer, validatedName, false);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean existsByPath(final Workspace w, final String path) {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        // The path is joined unchanged, with no trailing-slash stripping.
        final String fullPath = iw.getPath() + path;
        return localFileSystem.exists(fullPath);
    }

    @Transactional(readOnly = true)
    public List<String> existsByPaths(final Workspace w, final List<String> paths) {
        Assert.notNull(w, "Workspace is required");
        Assert.notEmpty(paths, "Paths are required");
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        // Returns the existing paths in input order; a path listed twice appears twice.
        final List<String> pathsExist = new ArrayList<>(paths.size());
        for (final String p : paths) {
            final String fullPath = iw.getPath() + p;
            if (localFileSystem.exists(fullPath)) {
                pathsExist.add(p);
            }
        }

        return pathsExist;
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceContainer getRootWorkspaceContainer(final Workspace w) throws WorkspaceItemNotFoundException {
        Assert.notNull(w, "Workspace is required");
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        // Compares the owner before reading the root.
        return doGetRootWorkspaceContainer(iw);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceNode getByPath(final Workspace w, final String path) throws WorkspaceItemNotFoundException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        // Trailing slashes are removed, and a path of only slashes resolves to the root.
        final String validatedPath = doValidatePath(path);
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        return doGetByPath(iw, validatedPath);
    }

    @Transactional(readOnly = true)
    public List<WorkspaceNode> getByPaths(final Workspace w, final List<String> paths) {
        Assert.notEmpty(paths, "Paths are required");
        final List<WorkspaceNode> wNodes = new ArrayList<>(paths.size());
        // Missing paths are dropped, so the result can be shorter than the input and positions
        // need not match. Access-denied and other runtime errors still propagate.
        for (final String p : paths) {
            try {
                final WorkspaceNode wNode = getByPath(w, p);
                wNodes.add(wNode);
            } catch (final WorkspaceItemNotFoundException e) {
                // skip paths that are not found
            }
        }

        return wNodes;
    }

    @Override
    @Transactional(readOnly = true)
    public List<WorkspaceNode> getChildren(final WorkspaceContainer wc) throws WorkspaceItemNotFoundException {
        Assert.notNull(wc, "Workspace container is required");
        // Direct children only, hidden entries excluded.
        return doGetChildren(wc, false, false);
    }

    @Override
    @Transactional(readOnly = true)
    public List<WorkspaceNode> getAllChildren(final WorkspaceContainer wc, final boolean includeHidden, final boolean recurse) throws WorkspaceItemNotFoundException {
        Assert.notNull(wc, "Workspace container is required");
        return doGetChildren(wc, includeHidden, recurse);
    }

    @Transactional(readOnly = true)
    public WorkspaceNode move(final WorkspaceNode src, final WorkspaceContainer dest, final String name) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
            WorkspaceItemMoveException {
        Assert.notNull(src, "Workspace node is required");
        Assert.notNull(dest, "Workspace container is required");
        Assert.hasText(name, "Name is required");
        // Moves stay inside the source's workspace; the destination container's workspace is not
        // consulted.
        final String validatedName = doValidateName(name);

        final InternalWorkspace iw = doGetInternalWorkspace(src.getWorkspace());
        doCheckWriteable(iw);

        final String srcPath = iw.getPath() + src.getPath();
        // The root container maps to "", as in doCopy.
        final String destDir = (dest.getPath().equals(SEPARATOR)) ? "" : dest.getPath();
        final String destParentPath = iw.getPath() + destDir;
        final String destPath = destParentPath + "/" + validatedName;
        final String path = destDir + "/" + validatedName;

        if (!localFileSystem.exists(srcPath)) {
            // The exception carries the disk path, not the workspace-relative one.
            throw new WorkspaceItemNotFoundException(iw.toWorkspace(), srcPath, "Path does not exist " + srcPath);
        }

        if (localFileSystem.isSymbolicLink(srcPath)) {
            throw new WorkspaceSymbolicLinkMoveException(iw.toWorkspace().getIdentifier(), srcPath, destPath, "The workspace symbolic link " + path + " cannot be moved");
        }

        // The destination parent must already exist; no folders are created for a move.
        if (!localFileSystem.exists(destParentPath)) {
            throw new WorkspaceItemNotFoundException(iw.toWorkspace(), destParentPath, "Path does not exist " + destParentPath);
        }

        // An existing destination is always refused. This includes moving onto itself, which fails
        // here before the descendant check.
        if (localFileSystem.exists(destPath)) {
            throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), destPath, "Path already exists " + destPath);
        }

        // check that I am not trying to move src into itself
        if ((destPath + "/").startsWith(srcPath + "/")) {
            // For source "/ws/a", a destination of "/ws/a/b/a" ends with "/", starts with "/ws/a/"
            // and is refused, while "/ws/ab" is allowed.
            throw new WorkspaceItemMoveException(iw.toWorkspace().getIdentifier(), srcPath, destPath, "Destination path cannot be a subdirectory of the item being moved");
        }

        ValidationUtils.validateRepositoryName(validatedName);
        ValidationUtils.validateRepositoryPath(path);

        // Check all the child paths to verify they won't be out of bounds
        if (localFileSystem.isFolder(srcPath)) {
            try {
                // Runs the same descendant length rule as doCopy, mapped onto the move
                // destination.
                for (final String childPath : localFileSystem.list(srcPath, true)) {
                    final String destChildPath = childPath.replace(srcPath, destPath).substring(iw.getPath().length());
                    ValidationUtils.validateRepositoryPathMaxLength(destChildPath);
                }
            } catch (final FileSystemItemException e) {
                throw new WorkspaceItemMoveException(iw.toWorkspace().getIdentifier(), srcPath, destPath, "Error verifying workspace child paths: " + e.getLocalizedMessage());
            }
        }

        try {
            localFileSystem.move(srcPath, destPath);
        } catch (final FileSystemItemMoveException e) {
            throw new WorkspaceItemMoveException(iw.toWorkspace().getIdentifier(), srcPath, destPath, "Error moving workspace item: " + e.getLocalizedMessage());
        }
        // Built from disk after the move, so it carries the new location's modified time and size.
        final WorkspaceNode ret = toWorkspaceNode(iw, path);

        // create event
        if (localFileSystem.isFile(destPath)) {
            // The event type follows the destination on disk, and the source node is cast to
            // match. The source node must therefore be of the same kind, which it is when it came
            // from this class.
            eventSender.send(new WorkspaceFileMoveEvent((WorkspaceFile) src, (WorkspaceFile) ret));
        } else {
            eventSender.send(new WorkspaceContainerMoveEvent((WorkspaceContainer) src, (WorkspaceContainer) ret));
        }

        return ret;
    }

    @Transactional(readOnly = true)
    public WorkspaceNode rename(final WorkspaceNode src, final String name) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
        Assert.notNull(src, "Workspace node is required");
        Assert.hasText(name, "Name is required");
        // A rename keeps the item in its current folder and changes only its last segment.
        final String validatedName = doValidateName(name);

        final InternalWorkspace iw = doGetInternalWorkspace(src.getWorkspace());
        doCheckWriteable(iw);

        final String srcPath = iw.getPath() + src.getPath();
        // The parent comes from the last "/". For "/d/old.txt" renamed to "new.txt" the new path
        // is "/d/new.txt", and for "/x" at the root it is "/new.txt".
        final String destParentPath = srcPath.substring(0, srcPath.lastIndexOf("/"));
        final String destPath = destParentPath + "/" + validatedName;
        final String path = src.getPath().substring(0, src.getPath().lastIndexOf("/")) + "/" + validatedName;

        if (!localFileSystem.exists(srcPath)) {
            throw new WorkspaceItemNotFoundException(iw.toWorkspace(), srcPath, "Path does not exist " + srcPath);
        }

        // A rename that changes only letter case skips the exists test. On a file system that
        // ignores case that test would find the source itself.
        if (!srcPath.equalsIgnoreCase(destPath)) {
            if (localFileSystem.exists(destPath)) {
                throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), destPath, "Path already exists " + destPath);
            }
        }

        if (localFileSystem.isSymbolicLink(srcPath)) {
            // Symbolic links are refused after the existence checks, using the new path in the
            // exception.
            throw new WorkspaceItemRenameException(path, "The workspace item " + src.getPath() + " cannot be renamed");
        }

        ValidationUtils.validateRepositoryName(validatedName);
        ValidationUtils.validateRepositoryPath(path);

        // Check all the child paths to verify they won't be out of bounds
        if (localFileSystem.isFolder(srcPath)) {
            try {
                // Uses the same descendant length rule as move and copy.
                for (final String childPath : localFileSystem.list(srcPath, true)) {
                    final String destChildPath = childPath.replace(srcPath, destPath).substring(iw.getPath().length());
                    ValidationUtils.validateRepositoryPathMaxLength(destChildPath);
                }
            } catch (final FileSystemItemException e) {
                throw new WorkspaceItemRenameException(srcPath, "Error verifying workspace child paths: " + e.getLocalizedMessage());
            }
        }

        try {
            // Rename reuses the file system move, so it has the same on-disk effect as moving
            // within the folder.
            localFileSystem.move(srcPath, destPath);
        } catch (final FileSystemItemMoveException e) {
            throw new WorkspaceItemRenameException(path, "Error renaming workspace item: " + e.getLocalizedMessage());
        }

        final WorkspaceNode ret = toWorkspaceNode(iw, path);

        // create event
        if (localFileSystem.isFile(destPath)) {
            // Event type follows the renamed item on disk, and the source node is cast to match.
            eventSender.send(new WorkspaceFileRenameEvent((WorkspaceFile) src, (WorkspaceFile) ret));
        } else {
            eventSender.send(new WorkspaceContainerRenameEvent((WorkspaceContainer) src, (WorkspaceContainer) ret));
        }

        return ret;
    }

    @Transactional(readOnly = true)
    public WorkspaceNode update(final WorkspaceNode node) throws WorkspaceItemNotFoundException {
        Assert.notNull(node, "Workspace node is required");
        // The owner is compared and read-only refused before anything is read from disk.
        final InternalWorkspace iw = doGetInternalWorkspace(node.getWorkspace());
        doCheckWriteable(iw);

        final String validatedPath = doValidatePath(node.getPath());

        final WorkspaceNode existing = getByPath(node.getWorkspace(), validatedPath);

        final String path = iw.getPath() + validatedPath;

        // Only the last modified time can change. Dates compare to the millisecond, and other node
        // fields are ignored.
        if (!existing.getLastModifiedDate().equals(node.getLastModifiedDate())) {
            localFileSystem.setLastModified(path, node.getLastModifiedDate().getTime());
        }

        // Rebuilt from disk so the returned node shows the time actually stored.
        return toWorkspaceNode(iw, node.getPath());
    }

    @Override
    @Transactional(readOnly = true)
    public boolean workspaceExistsByIdentifier(final String id) {
        Assert.hasText(id, "Workspace identifier is required");
        boolean rval = false;
        // Only the record is consulted: there is no folder or owner check.
        final InternalWorkspace iw = workspaceDao.findByIdentifier(id);
        if (iw != null) {
            rval = true;
        }
        return rval;
    }

    @Override
    @Transactional(readOnly = true)
    public Workspace getWorkspaceByIdentifier(final String id) {
        Assert.hasText(id, "Workspace identifier is required");
        // The record lookup skips the owner check, but the root lookup below compares the owner
        // and throws AccessDeniedException for others.
        final InternalWorkspace iw = workspaceDao.findByIdentifier(id);
        if (null == iw) {
            throw new WorkspaceIdentifierNotFoundException(id, "Workspace does not exist with identifier " + id);
        }
        final Workspace w = iw.toWorkspace();
        try {
            w.setRootContainer(getRootWorkspaceContainer(w));
        } catch (final WorkspaceItemNotFoundException e) {
            // A record without its folder is reported as an IllegalStateException, not as
            // not-found.
            throw new IllegalStateException("Workspace exists but the root container could not be found " + iw.getPath());
        }
        return w;
    }

    @Override
    @Transactional(readOnly = true)
    public Workspace getWorkspaceByPath(final String path) {
        Assert.hasText(path, "Path is required");
        final String validatedPath = doValidatePath(path);
        // Trailing slashes are stripped first, so "/u/ws/" finds the record stored as "/u/ws".
        final InternalWorkspace iw = workspaceDao.findByPath(validatedPath);
        if (null == iw) {
            throw new WorkspacePathNotFoundException(validatedPath, "Workspace does not exist with path " + validatedPath);
        }
        final Workspace w = iw.toWorkspace();
        try {
            // Unlike getWorkspaceByIdentifier, the root is read through
            // doGetRootWorkspaceContainer, so no owner comparison happens here.
            w.setRootContainer(doGetRootWorkspaceContainer(iw));
        } catch (final WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace exists but the root container could not be found " + iw.getPath());
        }
        return w;
    }

    @Override
    @Transactional(readOnly = true)
    public void deleteNode(final WorkspaceNode node) throws WorkspaceItemNotFoundException {
        Assert.notNull(node, "Workspace node is required");
        // Goes through deleteByPath, so the path is normalised and no retries are used.
        deleteByPath(node.getWorkspace(), node.getPath());
    }

    @Override
    @Transactional(readOnly = true)
    public void deleteNodeWithRetries(final WorkspaceNode node) throws WorkspaceItemNotFoundException {
        Assert.notNull(node, "Workspace node is required");
        // Skips normalisation and deletes with retries.
        doDeleteByPath(node.getWorkspace(), node.getPath(), true);
    }

    @Transactional(readOnly = true)
    public void deleteNodes(final List<WorkspaceNode> nodes) throws WorkspaceItemNotFoundException {
        Assert.notEmpty(nodes, "Workspace nodes are required");
        // Stops at the first failure; items deleted before it stay deleted. deleteItems, in
        // contrast, continues past missing items.
        for (final WorkspaceNode wNode : nodes) {
            deleteNode(wNode);
        }

    }

    @Override
    @Transactional(readOnly = true)
    public void deleteByPath(final Workspace w, final String path) throws WorkspaceItemNotFoundException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        // Trailing slashes are stripped, so deleting "/" or "///" targets the workspace root.
        final String validatedPath = doValidatePath(path);
        doDeleteByPath(w, validatedPath, false);
    }

    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createFileWithString(final WorkspaceContainer parent, final String name, final String contents) throws WorkspaceItemExistsException, IOException {
        final String validatedName = doValidateName(name);
        // Always encodes as UTF-8, not with the encoding field. A null name or contents fails
        // before any file is touched.
        return createFile(parent, validatedName, new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }

    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createFileWithStringByPath(final Workspace w, final String path, final String contents) throws WorkspaceItemExistsException, IOException {
        final String validatedPath = doValidatePath(path);
        // Always UTF-8; the path is normalised before createFileByPath validates it.
        return createFileByPath(w, validatedPath, new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createFileWithStringByPathWithEncoding(final Workspace w, final String path, final String contents, final String encoding) throws WorkspaceItemExistsException, IOException {
        final String validatedPath = doValidatePath(path);
        // The charset name comes from the caller; an unknown name throws before anything is
        // written.
        return createFileByPath(w, validatedPath, new ByteArrayInputStream(contents.getBytes(encoding)));
    }
    
    @Override
    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createInternalFileWithStringByPathWithEncoding(final Workspace w, final String path, final String contents, final String encoding) throws WorkspaceItemExistsException, IOException {
        final String validatedPath = doValidatePath(path);
        // Writes through createInternalFileByPath, which applies the system-name rule.
        return createInternalFileByPath(w, validatedPath, new ByteArrayInputStream(contents.getBytes(encoding)));
    }

    @Transactional(readOnly = true)
    public void updateFileWithString(final WorkspaceFile file, final String contents) throws IOException, WorkspaceItemNotFoundException {
        // Always UTF-8 and overwrites the whole file.
        setContents(file, new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }

    @Override
    @Transactional(readOnly = true)
    public void updateFileWithStringWithEncoding(final WorkspaceFile file, final String contents, final String encoding) throws IOException, WorkspaceItemNotFoundException {
        // Overwrites the whole file with bytes in the caller's charset.
        setContents(file, new ByteArrayInputStream(contents.getBytes(encoding)));
    }

    @Transactional(readOnly = true)
    public void updateFileWithStringByPath(final Workspace w, final String path, final String contents) throws IOException, WorkspaceItemNotFoundException {
        final String validatedPath = doValidatePath(path);
        // Normalises the path, then overwrites the file in UTF-8.
        setContentsByPath(w, validatedPath, new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }

    @Override
    @Transactional(readOnly = true)
    public String getContentsAsString(final WorkspaceFile file) throws WorkspaceItemNotFoundException, IOException {
        // The buffer starts at the size recorded on the node and grows if the file is larger;
        // decoding uses the encoding field.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.getSize());
        getContents(file, baos);
        return new String(baos.toByteArray(), encoding);
    }

    @Transactional(readOnly = true)
    public String getContentsAsStringWithEncoding(final WorkspaceFile file, final String encoding) throws WorkspaceItemNotFoundException, IOException {
        // Same as getContentsAsString but decodes with the caller's charset.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.getSize());
        getContents(file, baos);
        return new String(baos.toByteArray(), encoding);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean existsByAbsolutePath(final Workspace w, final String ap) {
        Assert.hasText(ap, "Absolute path is required");
        try {
            // Only not-found yields false; a path outside the workspace still throws
            // AccessDeniedException.
            getByAbsolutePath(w, ap);
            return true;
        } catch (final WorkspaceItemNotFoundException e) {
            return false;
        }
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = AccessDeniedException.class)
    public WorkspaceNode getByAbsolutePath(final Workspace w, final String ap) throws WorkspaceItemNotFoundException {
        Assert.hasText(ap, "Absolute path is required");
        // cleanPath resolves "." and ".." segments before the containment test, so
        // "/data/u/ws/../other" is tested as "/data/u/other".
        final String absolutePath = StringUtils.cleanPath(ap);
        final InternalWorkspace iw = doGetInternalWorkspace(w);
        final String rootPath = localFileSystem.getRootPath();
        final String workspacePath = iw.getPath();

        final File f1 = new File(absolutePath);
        final File f2 = new File(rootPath + workspacePath);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Comparing workspace paths: " + f1.getPath() + " --> " + f2.getPath());
        }

        // Both sides get a trailing separator so that "/data/u/ws2" is not taken as inside
        // "/data/u/ws".
        if (!(f1.getPath() + File.separator).startsWith(f2.getPath() + File.separator)) {
            // When plain prefix matching fails, a second chance applies only when both paths have
            // a drive letter in position 1.
            if ((f1.getPath().charAt(1) != ':') || (f2.getPath().charAt(1) != ':')) {
                throw new AccessDeniedException("Absolute path does not exist in current workspace: " + absolutePath);
            }
            // Drive letters are compared ignoring case and the rest case-sensitively, so
            // "c:\data\ws\a" lies inside "C:\data\ws".
            if ((!f1.getPath().substring(0, 1).equalsIgnoreCase(f2.getPath().substring(0, 1)))
                    || (!(f1.getPath().substring(1) + File.separator).startsWith(f2.getPath().substring(1) + File.separator))) {
                throw new AccessDeniedException("Absolute path does not exist in current workspace: " + absolutePath);
            }
        }

        // Cuts by string length. With root "/data" and workspace "/u/ws", "/data/u/ws/f.txt" gives
        // "/f.txt". A path no longer than the workspace folder itself is reported not found, so
        // the root cannot be fetched this way.
        final int basePathLength = rootPath.length() + workspacePath.length();
        if (basePathLength >= absolutePath.length()) {
            throw new WorkspaceItemNotFoundException(iw.toWorkspace(), ap, "Path does not exist " + ap);
        }

        final String path = absolutePath.substring(basePathLength);
        return toWorkspaceNode(iw, path);
    }

    @Override
    public String getWorkspaceRootPath() {
        String absoluteRootPath = localFileSystem.getRootPath();
        // convert file.separator to unix convention
        absoluteRootPath = absoluteRootPath.replace(BACK_SLASH_CHARACTER, SEPARATOR);
        return absoluteRootPath;
    }

    @Override
    @Transactional(readOnly = true)
    public String getWorkspaceAbsolutePath(final Workspace w) {
        Assert.notNull(w, "Workspace is required");
        // The owner is not compared, so any caller can learn a workspace's absolute location.
        final InternalWorkspace iw = doGetInternalWorkspace(w, false);
        String rootPath = getWorkspaceRootPath();
        rootPath = rootPath.replace(BACK_SLASH_CHARACTER, SEPARATOR);
        String workspacePath = iw.getPath();
        return rootPath + workspacePath;
    }

    @Override
    public String getWorkspaceMappedRootPath() {
        // Returns the same value as getWorkspaceRootPath.
        String absoluteRootPath = localFileSystem.getRootPath();
        // convert file.separator to unix convention
        absoluteRootPath = absoluteRootPath.replace(BACK_SLASH_CHARACTER, SEPARATOR);
        return absoluteRootPath;
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createFileByPath(final Workspace w, final String path, final InputStream in) throws WorkspaceItemExistsException, IOException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        Assert.notNull(in, "InputStream is required");
        // Name and path rules run before the record is loaded, so invalid input fails even for a
        // missing workspace.
        ValidationUtils.validateRepositoryName(PathUtils.getName(path));
        ValidationUtils.validateRepositoryPath(path);

        final InternalWorkspace iw = doGetInternalWorkspace(w);
        doCheckWriteable(iw);

        final String filePath = iw.getPath() + path;

        // ensure the file does not already exist
        if (localFileSystem.exists(filePath)) {
            throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), path, "Path already exists " + path);
        }

        // ensure that the parent exists
        final String parentPath = filePath.substring(0, filePath.lastIndexOf("/"));
        if (localFileSystem.exists(parentPath)) {
            if (!localFileSystem.isFolder(parentPath)) {
                // Declared in noRollbackFor, so Spring does not mark the transaction for rollback
                // on it.
                throw new WorkspaceParentPathInvalidException(path, "Parent path is a file");
            }
        } else {
            // A missing parent is created before writing.
            try {
                localFileSystem.createFolder(parentPath);
            } catch (final FileSystemItemExistsException | FileSystemItemCreateException e) {
                throw new WorkspaceItemRuntimeException(iw.toWorkspace().getIdentifier(), parentPath, "Error creating parent path: " + e.getLocalizedMessage());
            }
        }

        try {
            OutputStream out = null;
            // The output stream is closed in the inner finally, and the caller's input stream in
            // the outer one, even when opening the output fails.
            try {
                out = localFileSystem.getOutputStream(filePath);
                copyLarge(in, out, bufferSize);
            } catch (final FileSystemItemNotFoundException e) {
                // Failure to open the output is reported against the parent path.
                throw new WorkspaceItemRuntimeException(iw.toWorkspace().getIdentifier(), parentPath, "Error creating file: " + e.getLocalizedMessage());
            } finally {
                IOUtils.closeQuietly(out);
            }
        } finally {
            IOUtils.closeQuietly(in);
        }

        // update last modified date
        doSetLastModifiedDate(filePath);

        // Size and modified time are read back from disk after the stamp.
        return toWorkspaceFile(iw, path);
    }
    
    @Override
    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createInternalFileByPath(final Workspace w, final String path, final InputStream in) throws WorkspaceItemExistsException, IOException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        Assert.notNull(in, "InputStream is required");
        // The only difference from createFileByPath is that the last segment is checked with the
        // system-name rule.
        ValidationUtils.validateRepositorySystemName(PathUtils.getName(path));
        ValidationUtils.validateRepositoryPath(path);

        final InternalWorkspace iw = doGetInternalWorkspace(w);
        doCheckWriteable(iw);

        final String filePath = iw.getPath() + path;

        // ensure the file does not already exist
        if (localFileSystem.exists(filePath)) {
            throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), path, "Path already exists " + path);
        }

        // ensure that the parent exists
        final String parentPath = filePath.substring(0, filePath.lastIndexOf("/"));
        if (localFileSystem.exists(parentPath)) {
            if (!localFileSystem.isFolder(parentPath)) {
                throw new WorkspaceParentPathInvalidException(path, "Parent path is a file");
            }
        } else {
            try {
                localFileSystem.createFolder(parentPath);
            } catch (final FileSystemItemExistsException | FileSystemItemCreateException e) {
                throw new WorkspaceItemRuntimeException(iw.toWorkspace().getIdentifier(), parentPath, "Error creating parent path: " + e.getLocalizedMessage());
            }
        }

        try {
            OutputStream out = null;
            try {
                out = localFileSystem.getOutputStream(filePath);
                copyLarge(in, out, bufferSize);
            } catch (final FileSystemItemNotFoundException e) {
                throw new WorkspaceItemRuntimeException(iw.toWorkspace().getIdentifier(), parentPath, "Error creating file: " + e.getLocalizedMessage());
            } finally {
                IOUtils.closeQuietly(out);
            }
        } finally {
            IOUtils.closeQuietly(in);
        }

        // update last modified date
        doSetLastModifiedDate(filePath);

        // Returned node reflects the written size and stamped time.
        return toWorkspaceFile(iw, path);
    }    
    

    @Override
    @Transactional(readOnly = true, noRollbackFor = WorkspaceParentPathInvalidException.class)
    public WorkspaceFile createFile(final WorkspaceContainer parent, final String name, final InputStream in) throws WorkspaceItemExistsException, IOException {
        Assert.notNull(parent, "Workspace container is required");
        Assert.hasText(name, "Name is required");
        final String validatedName = doValidateName(name);
        Assert.notNull(in, "InputStream is required");

        String path = ""; 
        final String parentPath = parent.getPath();
        // Handles parents with or without a trailing slash: name "a.txt" under "/" gives "/a.txt",
        // and under "/d" gives "/d/a.txt".
        if (!parentPath.endsWith("/")){
            path = parentPath + "/" + validatedName;
        } else {
            path = parentPath + validatedName;
        }
        // Further validation and the owner check happen in createFileByPath.
        return createFileByPath(parent.getWorkspace(), path, in);
    }

    @Override
    @Transactional
    public InputStream getStream(final WorkspaceFile file) throws WorkspaceItemNotFoundException {
        Assert.notNull(file, "WorkspaceFile is required");
        // The caller owns the returned stream and must close it.
        return getStreamByPath(file.getWorkspace(), file.getPath());
    }

    @Override
    @Transactional
    public InputStream getStreamByPath(final Workspace w, final String path) throws WorkspaceItemNotFoundException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");

        final InternalWorkspace d = doGetInternalWorkspace(w);
        // The path is joined unchanged; a missing file becomes a checked not-found exception.
        final String fullPath = d.getPath() + path;
        try {
            return localFileSystem.getInputStream(fullPath);
        } catch (final FileSystemItemNotFoundException e) {
            throw new WorkspaceItemNotFoundException(w, path, "Workspace file was not found " + path);
        }
    }

    @Override
    @Transactional
    public void getContents(final WorkspaceFile file, final OutputStream out) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(file, "Workspace file is required");
        Assert.notNull(out, "OutputStream is required");
        // The caller's output stream is written but never closed here.
        getContentsByPath(file.getWorkspace(), file.getPath(), out);
    }

    @Override
    @Transactional
    public void getContentsByPath(final Workspace w, final String path, final OutputStream out) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        Assert.notNull(out, "OutputStream is required");

        final InternalWorkspace d = doGetInternalWorkspace(w);
        // Only the input stream opened here is closed; the caller's output stays open.
        final String fullPath = d.getPath() + "/" + path;

        InputStream in = null;

        try {
            in = localFileSystem.getInputStream(fullPath);
            // Copies with the configured buffer size.
            copyLarge(in, out, bufferSize);
        } catch (final FileSystemItemNotFoundException e) {
            throw new WorkspaceItemNotFoundException(w, path, "Workspace file was not found " + path);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    @Transactional
    public void setContents(final WorkspaceFile file, final InputStream in) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(file, "Workspace file is required");
        Assert.notNull(in, "InputStream is required");
        // Replaces the whole contents, not a range.
        setContentsByPath(file.getWorkspace(), file.getPath(), in);
    }

    @Override
    @Transactional
    public void setContentsByPath(final Workspace w, final String path, final InputStream in) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        Assert.notNull(in, "InputStream is required");

        final InternalWorkspace iw = doGetInternalWorkspace(w);
        // Read-only workspaces are refused before the output is opened.
        doCheckWriteable(iw);

        final String filePath = iw.getPath() + path;

        try {
            // Opened before the inner try, so a failed open goes straight to the not-found
            // handler. The outer finally still closes the caller's input.
            OutputStream out = localFileSystem.getOutputStream(filePath);
            try {
                copyLarge(in, out, bufferSize);
            } finally {
                IOUtils.closeQuietly(out);
            }
        } catch (final FileSystemItemNotFoundException e) {
            throw new WorkspaceItemNotFoundException(w, path, "Workspace file was not found " + path);
        } finally {
            IOUtils.closeQuietly(in);
        }

        // update last modified date
        doSetLastModifiedDate(filePath);
    }

    @Override
    @Transactional
    public WorkspaceFile appendToFile(final WorkspaceFile file, final String contents) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(file, "Workspace file is required");
        Assert.notNull(contents, "Contents is required");
        final InternalWorkspace iw = doGetInternalWorkspace(file.getWorkspace());
        doCheckWriteable(iw);
        final File f = doGetFile(file);
        // Returns the caller's node unchanged; its size and modified date are not refreshed after
        // appending.
        FileIndexUtils.appendToFile(f, doGetLogicalPath(file.getPath()), contents);
        return file;
    }

    @Override
    @Transactional
    public WorkspaceFile appendToFileWithEncoding(final WorkspaceFile file, final String contents, final String encoding) throws WorkspaceItemNotFoundException, IOException {
        Assert.notNull(file, "Workspace file is required");
        Assert.notNull(contents, "Contents is required");
        final InternalWorkspace iw = doGetInternalWorkspace(file.getWorkspace());
        doCheckWriteable(iw);
        final String filePath = iw.getPath() + file.getPath();
        // Resolves the file directly after the owner and read-only checks, with the same not-found
        // rule as doGetFile.
        final File f = localFileSystem.getFile(filePath);
        if (!f.exists()) {
            throw new WorkspaceItemNotFoundException(file.getWorkspace(), file.getPath(), "Workspace file does not exist " + file.getPath());
        }
        // The final argument is false for transient workspaces and true otherwise.
        FileIndexUtils.appendToFile(f, doGetLogicalPath(file.getPath()), contents, encoding, iw.isTransient() ? false : true);
        return file;
    }

    @Override
    @Transactional
    public WorkspaceFile clearFileContents(final WorkspaceFile file) throws IOException, WorkspaceItemNotFoundException {
        Assert.notNull(file, "Workspace file is required");
        final InternalWorkspace iw = doGetInternalWorkspace(file.getWorkspace());
        doCheckWriteable(iw);

        final String filePath = iw.getPath() + file.getPath();
        // The disk file is resolved after the read-only check, so a read-only workspace fails
        // before the file is opened.
        final File f = doGetFile(file);
        RandomAccessFile raf = null;
        try {
            final String mode = "rw";
            // Opening in "rw" mode and setting length 0 truncates the file in place without
            // replacing it.
            raf = new RandomAccessFile(f, mode);
            raf.setLength(0);
        } catch (final IOException e) {
            LOG.error("Error: could not open " + filePath);
            LOG.error("The error was " + e.toString());
            // The failure is logged and rethrown as is; the finally block still closes the file.
            throw e;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }

        // update last modified date
        doSetLastModifiedDate(filePath);

        // Returns the caller's node; its size field still holds the old value.
        return file;

    }

    @Override
    @Transactional(readOnly = true)
    public long getLineCount(final WorkspaceFile file) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            // Missing files become a runtime exception, since the method declares only
            // IOException. The same pattern is used by the readers below.
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        // Counts with the encoding field and the logical path, which is null for items under a
        // hidden top-level segment.
        return FileIndexUtils.getLineCount(f, doGetLogicalPath(file.getPath()), encoding);
    }

    @Override
    @Transactional(readOnly = true)
    public FileMetadata getFileMetadata(final WorkspaceFile file) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        final FileIndexMetadata fim = FileIndexUtils.getFileIndexMetadata(f, doGetLogicalPath(file.getPath()), encoding);
        // Copies last byte position, line count and keyword counts from the index metadata.
        final FileMetadata fm = new FileMetadata(fim.getLastFileByte(), fim.getLineCount(), fim.getKeywordCounts());
        return fm;
    }

    @Override
    @Transactional(readOnly = true)
    public String getLines(final WorkspaceFile file, final long start, final long end) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        // Uses the encoding field; getLinesWithEncoding takes a charset instead.
        return FileIndexUtils.getLinesWithEncoding(f, doGetLogicalPath(file.getPath()), start, end, encoding);
    }

    @Override
    @Transactional(readOnly = true)
    public String getLinesWithEncoding(final WorkspaceFile file, final long start, final long end, final String encoding) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        // Same as getLines with the caller's charset.
        return FileIndexUtils.getLinesWithEncoding(f, doGetLogicalPath(file.getPath()), start, end, encoding);
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getBytes(final WorkspaceFile file, final long pos, final int len) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        // Reads raw bytes by position, with no logical path or encoding.
        return FileIndexUtils.getBytes(f, pos, len);
    }

    @Override
    @Transactional(readOnly = true)
    public String getBytesAsString(final WorkspaceFile file, final long pos, final int len, final String encoding) throws IOException {
        Assert.notNull(file, "Workspace file is required");
        final File f;
        try {
            f = doGetFile(file);
        } catch (final WorkspaceItemNotFoundException e) {
            throw new WorkspaceItemRuntimeException(file.getWorkspace().getIdentifier(), file.getPath(), "Error loading file", e);
        }
        // Reads the byte range and decodes it with the caller's charset.
        return FileIndexUtils.getBytesAsString(f, pos, len, encoding);
    }

    @Override
    @Transactional(readOnly = true)
    public long findLine(final WorkspaceFile file, final String term, final long start, final boolean forward, final boolean ignoreCase, final boolean wrap) throws WorkspaceItemNotFoundException,
            IOException {
        Assert.notNull(file, "Workspace file is required");
        Assert.hasText(term, "Search term is required");
        // Line numbers start at 1; zero or negative starts are rejected.
        Assert.isTrue(start > 0, "Starting line number must be greater than 0");
        final File f = doGetFile(file);

        // The scans below treat hits as ascending line numbers; null hits give -1.
        final long[] hits = FileIndexUtils.findLines(f, doGetLogicalPath(file.getPath()), term, ignoreCase, encoding);
        long line = -1;
        if (hits != null) {
            // With hits [3, 10, 20], a forward search from 12 returns 20. From 25 it returns 3 if
            // wrapping, else -1, because the first hit seen is kept as the wrap target.
            if (forward) {
                for (final long i : hits) {
                    if (i >= start) {
                        return i;
                    }
                    if ((line == -1) && wrap) {
                        line = i;
                    }
                }
            } else {
                // Backwards from the largest hit: from 12 it returns 10, and from 2 it returns 20
                // if wrapping, else -1.
                for (int i = hits.length - 1; i >= 0; i--) {
                    final long l = hits[i];
                    if (l <= start) {
                        return l;
                    }
                    if ((line == -1) && wrap) {
                        line = l;
                    }

                }

            }
        }
        return line;
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveFileAs(final WorkspaceFile file, final String newPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        Assert.notNull(file, "Workspace file is required");
        Assert.hasText(newPath, "Destination path is required");

        final InternalWorkspace iw = doGetInternalWorkspace(file.getWorkspace());
        final String parentPath = PathUtils.getParentPath(newPath);
        // The parent must exist; a missing parent raises not-found from doGetByPath.
        final WorkspaceNode parent = doGetByPath(iw, parentPath);
        if (!(parent instanceof WorkspaceContainer)) {
            throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), parentPath, "Parent destination exists but it is not a container " + parentPath);
        }
        // Copies with overwrite, so an existing file at the target is replaced. The cast holds
        // when the source is a file.
        return (WorkspaceFile) doCopy(file, (WorkspaceContainer) parent, PathUtils.getName(newPath), true);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveFileAsToUserWorkspace(final WorkspaceFile file, final String newPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        Assert.notNull(file, "Workspace file is required");
        Assert.hasText(newPath, "Destination path is required");

        // The destination is the current user's workspace, loaded with the owner check.
        final InternalWorkspace iw = doGetInternalWorkspace(userResourceService.getCurrentUserWorkspace());

        final String parentPath = PathUtils.getParentPath(newPath);
        final WorkspaceNode parent = doGetByPath(iw, parentPath);
        if (!(parent instanceof WorkspaceContainer)) {
            throw new WorkspaceItemExistsException(iw.toWorkspace().getIdentifier(), parentPath, "Parent destination exists but it is not a container " + parentPath);
        }

        // Turns the cross-workspace check off; doCopy still compares the source workspace's owner
        // and refuses a read-only destination.
        return (WorkspaceFile) doCopy(file, (WorkspaceContainer) parent, PathUtils.getName(newPath), true, false);
    }

    @Override
    @Transactional
    public WorkspaceContainer internalCreateSystemContainerByPath(final Workspace w, final String path) throws WorkspaceItemExistsException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        // Uses the system-name rule and skips the owner check, unlike createContainerByPath.
        ValidationUtils.validateRepositorySystemName(PathUtils.getName(path));
        ValidationUtils.validateRepositoryPath(path);
        return doCreateContainerByPath(w, path, false);
    }

    @Override
    @Transactional(readOnly = true)
    public Workspace internalGetWorkspaceByIdentifier(final String id) {
        Assert.hasText(id, "Workspace identifier is required");
        final InternalWorkspace iw = workspaceDao.findByIdentifier(id);
        if (null == iw) {
            throw new WorkspaceIdentifierNotFoundException(id, "Workspace does not exist with identifier " + id);
        }
        final Workspace w = iw.toWorkspace();
        try {
            // Reads the root without an owner check, unlike getWorkspaceByIdentifier.
            w.setRootContainer(doGetRootWorkspaceContainer(iw));
        } catch (final WorkspaceItemNotFoundException e) {
            throw new IllegalStateException("Workspace exists but the root container could not be found " + iw.getPath());
        }
        return w;
    }

    @Override
    @Transactional(readOnly = true)
    public void internalCreateSymbolicLink(final Workspace w, final String linkPath, final String path) throws WorkspaceItemExistsException {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(path, "Path is required");
        Assert.hasText(linkPath, "Link path is required");
        ValidationUtils.validateRepositoryName(PathUtils.getName(linkPath));
        ValidationUtils.validateRepositoryPath(linkPath);

        final InternalWorkspace iw = doGetInternalWorkspace(w, false);
        doCheckWriteable(iw);
        // Adds a "/" only when linkPath lacks one. The target path is passed to the file system as
        // given.
        final String fullPath = iw.getPath() + (linkPath.startsWith("/") ? "" : "/") + linkPath;

        try {
            localFileSystem.createSymbolicLink(fullPath, path);
        } catch (final FileSystemItemNotFoundException e) {
            // A not-found from the file system is reported as an exists exception carrying the
            // file system's path.
            throw new WorkspaceItemExistsException(w.getIdentifier(), e.getPath(), e.getLocalizedMessage());
        } catch (final FileSystemItemExistsException e) {
            throw new WorkspaceItemExistsException(w.getIdentifier(), e.getPath(), e.getLocalizedMessage());
        } catch (final FileSystemItemCreateException e) {
            throw new WorkspaceItemRuntimeException(w.getIdentifier(), path, e.getLocalizedMessage());
        }

    }

    @Override
    @Transactional(readOnly = true)
    public void internalDeleteSymbolicLink(final Workspace w, final String linkPath) {
        Assert.notNull(w, "Workspace is required");
        Assert.hasText(linkPath, "Link path is required");

        final InternalWorkspace iw = doGetInternalWorkspace(w, false);
        doCheckWriteable(iw);
        // Joined the same way as in internalCreateSymbolicLink.
        final String fullPath = iw.getPath() + (linkPath.startsWith("/") ? "" : "/") + linkPath;

        // Returns quietly only when the path neither exists nor is a link, so a link that exists
        // reports false for is still deleted.
        if (!localFileSystem.exists(fullPath) && !localFileSystem.isSymbolicLink(fullPath)) {
            return;
        }

        try {
            localFileSystem.deleteSymbolicLink(fullPath);
        } catch (final FileSystemItemDeleteException e) {
            // Failures are raised as a delete exception with the workspace-relative link path.
            throw new WorkspaceItemDeleteException(linkPath, "Error deleting symbolic link: " + e.getLocalizedMessage());
        }

    }

    @Override
    public void onEvent(final Event<?> event) {
        // Handles three event kinds and ignores all others. Each branch logs its errors instead of
        // throwing, so one failed cleanup does not stop event delivery.
        if (AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            final AuthenticatedApplicationSessionDestroyedEvent authSessionDeleteEvent = (AuthenticatedApplicationSessionDestroyedEvent) event;
            final ApplicationSession as = authSessionDeleteEvent.getSource();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Application Session has terminated - removing temporary files associated with session " + as.getIdentifier());
            }
            // The session's temp folder sits under a top-level folder named by the session's user
            // id, at the path FileIndexUtils gives for the session identifier.
            final String path = SEPARATOR + as.getUserId() + FileIndexUtils.getIndexTempPath(as.getIdentifier());
            if (localFileSystem.exists(path)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Session temp directory exists - removing " + path);
                }
                try {
                    localFileSystem.deleteFolderWithRetries(path);
                } catch (final FileSystemItemDeleteException e) {
                    LOG.error("Error deleting session temporary files: " + e.getLocalizedMessage());
                }
            }
            return;
        }

        if (ContextStartedEvent.class.isAssignableFrom(event.getClass())) {
            final ContextStartedEvent cse = (ContextStartedEvent) event;
            if (LOG.isDebugEnabled()) {
                LOG.debug("Context has started, removing old index caches");
            }

            try {
                // Checks every top-level folder for the index temp path of the context that just
                // started, and removes each one found.
                for (final String workspaceFolderName : localFileSystem.listFolders("/")) {
                    final String path = SEPARATOR + workspaceFolderName + FileIndexUtils.getRootIndexTempPath(cse.getSource().getIdentifier());
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("  checking " + path);
                    }
                    if (localFileSystem.exists(path)) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("  removing node temp directory - " + path);
                        }
                        try {
                            localFileSystem.deleteFolderWithRetries(path);
                        } catch (final FileSystemItemDeleteException e) {
                            // A failed delete is logged, and the loop continues with the next
                            // folder.
                            LOG.error("Error deleting temporary index caches: " + e.getLocalizedMessage());
                        }
                    }
                }
            } catch (final FileSystemItemException e) {
                LOG.error("Error looking up temporary index caches: " + e.getLocalizedMessage());
            }
            return;
        }

        // The record is already gone when this runs, so a failed folder delete only logs and
        // leaves the folder on disk.
        if (event instanceof WorkspaceDeletePostEvent) {
            final WorkspaceDeletePostEvent wdpe = (WorkspaceDeletePostEvent) event;
            try {
                // Deletes by the stored workspace path with retries.
                localFileSystem.deleteFolderWithRetries(wdpe.getSource().getPath());
            } catch (final FileSystemItemDeleteException e) {
                LOG.error("Error deleting workspace: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an <code> OutputStream</code> using an internal buffer of the default size.
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     * 
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
        // Uses the 262,144-byte default, so a 1 MB stream takes at least four reads.
        return copyLarge(input, output, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an <code> OutputStream</code> using an internal buffer of the given size.
     * <p>
     * This method buffers the input internally, so there is no need to use a <code>BufferedInputStream</code>.
     * 
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param bufferSize the bufferSize used to copy from the input to the output
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output, final int bufferSize) throws IOException {
        // Zero or negative sizes are rejected. A new buffer is allocated on every call, and
        // neither stream is closed or flushed here.
        Assert.isTrue(bufferSize > 0, "Buffer size must be greater than zero.");
        final byte[] buffer = new byte[bufferSize];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            // The count is a long, so streams larger than Integer.MAX_VALUE bytes are counted
            // correctly.
            count += n;
        }
        return count;
    }

    // Item forms of the workspace service: a workspace is named by its identifier, items by path

    /**
     * Returns the container the folder stands for, as this service builds it.
     */
    private WorkspaceContainer doGetContainer(final WorkspaceFolder folder) throws WorkspaceItemNotFoundException {
        Assert.notNull(folder, "Workspace folder is required");
        // The folder is looked up again through getByPath, which normalises its path and compares
        // the owner, so the returned container reflects disk rather than the caller's object.
        final WorkspaceNode n = getByPath(folder.getWorkspace(), folder.getPath());
        // A path that names a file is reported as a missing folder.
        if (!(n instanceof WorkspaceContainer)) {
            throw new WorkspaceItemNotFoundException(folder.getWorkspace(), folder.getPath(), "Workspace folder does not exist " + folder.getPath());
        }
        return (WorkspaceContainer) n;
    }

    private static List<WorkspaceItem> toWorkspaceItems(final List<WorkspaceNode> nodes) {
        final List<WorkspaceItem> items = new ArrayList<>(nodes.size());
        for (final WorkspaceNode n : nodes) {
            // Each node is cast, so these methods rely on every node built here also being a
            // WorkspaceItem.
            items.add((WorkspaceItem) n);
        }
        return items;
    }

    @Override
    public boolean workspaceExistsById(final String workspaceId) {
        // Checks only the record; no folder or owner check.
        return workspaceExistsByIdentifier(workspaceId);
    }

    @Override
    public Workspace getCurrentUserWorkspace() {
        // Delegates directly; no owner or existence checks are added here.
        return userResourceService.getCurrentUserWorkspace();
    }

    @Override
    public Workspace getWorkspaceById(final String workspaceId) {
        return getWorkspaceByIdentifier(workspaceId);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFolder getRootWorkspaceFolder(final String workspaceId) throws WorkspaceItemNotFoundException {
        // The identifier lookup reads the root with the owner check, which happens a second time
        // in getRootWorkspaceContainer.
        return getRootWorkspaceContainer(getWorkspaceByIdentifier(workspaceId));
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFolder createFolder(final WorkspaceFolder parentFolder, final String name) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
        // The parent is re-read from disk before the child is created.
        return createContainer(doGetContainer(parentFolder), name);
    }

    @Override
    public WorkspaceFolder createFolderByPath(final String workspaceId, final String path) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
        // Parents are not created, so a missing parent raises not-found.
        return createFolderByPath(workspaceId, path, false);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFolder createFolderByPath(final String workspaceId, final String path, final boolean createParentFolders) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException {
        Assert.hasText(path, "Path is required");
        final Workspace w = getWorkspaceByIdentifier(workspaceId);
        final String validatedPath = doValidatePath(path);
        final String parentPath = PathUtils.getParentPath(validatedPath);
        // Each missing level recurses upwards. For "/a/b/c" with only "/a" present, the call
        // creates "/a/b" first and then "/a/b/c".
        if (!existsByPath(w, parentPath)) {
            if (!createParentFolders) {
                throw new WorkspaceItemNotFoundException(w, parentPath, "Path does not exist " + parentPath);
            }
            createFolderByPath(workspaceId, parentPath, true);
        }
        return createContainerByPath(w, validatedPath);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem update(final WorkspaceItem example) throws WorkspaceItemNotFoundException {
        // Only the last modified time is applied; see update(WorkspaceNode).
        return (WorkspaceItem) update((WorkspaceNode) example);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem move(final String workspaceId, final String source, final String destination) throws WorkspaceItemNotFoundException, WorkspaceItemMoveException,
            WorkspaceItemExistsException {
        Assert.hasText(destination, "Destination path is required");
        final Workspace w = getWorkspaceByIdentifier(workspaceId);
        final String validatedDestination = doValidatePath(destination);
        // The destination's parent must be an existing folder; its last segment becomes the new
        // name.
        final WorkspaceNode dest = getByPath(w, PathUtils.getParentPath(validatedDestination));
        if (!(dest instanceof WorkspaceContainer)) {
            throw new WorkspaceItemNotFoundException(w, PathUtils.getParentPath(validatedDestination), "Workspace folder does not exist " + validatedDestination);
        }
        // Source and destination are both in the workspace named by the identifier.
        return (WorkspaceItem) move(getByPath(w, source), (WorkspaceContainer) dest, PathUtils.getName(validatedDestination));
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem move(final WorkspaceItem file, final WorkspaceFolder folder, final String newName) throws WorkspaceItemNotFoundException, WorkspaceItemMoveException,
            WorkspaceItemExistsException {
        Assert.notNull(file, "Workspace item is required");
        final WorkspaceNode src = getByPath(file.getWorkspace(), file.getPath());
        // A null new name keeps the item's current name.
        return (WorkspaceItem) move(src, doGetContainer(folder), (newName == null) ? src.getName() : newName);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem rename(final WorkspaceItem workspaceItem, final String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException {
        Assert.notNull(workspaceItem, "Workspace item is required");
        // The item is re-read from disk before renaming, so a stale item object is not used.
        return (WorkspaceItem) rename(getByPath(workspaceItem.getWorkspace(), workspaceItem.getPath()), newName);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem copy(final String sourceWorkspaceId, final String sourcePath, final String targetPath) throws WorkspaceItemNotFoundException, WorkspaceItemCopyException,
            WorkspaceItemExistsException {
        Assert.hasText(targetPath, "Target path is required");
        final Workspace w = getWorkspaceByIdentifier(sourceWorkspaceId);
        final String validatedTarget = doValidatePath(targetPath);
        // Copies within one workspace; the target's parent must be an existing folder.
        final WorkspaceNode dest = getByPath(w, PathUtils.getParentPath(validatedTarget));
        if (!(dest instanceof WorkspaceContainer)) {
            throw new WorkspaceItemNotFoundException(w, PathUtils.getParentPath(validatedTarget), "Workspace folder does not exist " + validatedTarget);
        }
        // Copies without overwrite, so an existing target raises the exists exception.
        return (WorkspaceItem) copy(getByPath(w, sourcePath), (WorkspaceContainer) dest, PathUtils.getName(validatedTarget));
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceItem copy(final WorkspaceItem item, final WorkspaceFolder folder, final String newName) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
            WorkspaceItemCopyException {
        Assert.notNull(item, "Workspace item is required");
        // Re-reads both item and folder before copying without overwrite.
        return (WorkspaceItem) copy(getByPath(item.getWorkspace(), item.getPath()), doGetContainer(folder), newName);
    }

    @Override
    public void delete(final WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException {
        // Uses deleteNode, so the path is normalised and no retries are made.
        deleteNode(workspaceItem);
    }

    @Override
    public void deleteWithRetries(final WorkspaceItem workspaceItem) throws WorkspaceItemNotFoundException {
        // Deletes with retries, without normalising the path.
        deleteNodeWithRetries(workspaceItem);
    }

    /**
     * Deletes every item that can be deleted; the first item not found is reported after the others were deleted.
     */
    @Override
    @Transactional(readOnly = true)
    public void deleteItems(final List<WorkspaceItem> workspaceItems) throws WorkspaceItemNotFoundException {
        Assert.notEmpty(workspaceItems, "Workspace items are required");
        WorkspaceItemNotFoundException notFound = null;
        for (final WorkspaceItem item : workspaceItems) {
            try {
                // Only not-found is deferred; any other exception, such as read-only or access
                // denied, ends the loop at once.
                deleteNodeWithRetries(item);
            } catch (final WorkspaceItemNotFoundException e) {
                if (notFound == null) {
                    notFound = e;
                }
            }
        }
        if (notFound != null) {
            throw notFound;
        }
    }

    @Override
    public void deleteByPath(final String workspaceId, final String path) throws WorkspaceItemNotFoundException {
        // A missing workspace identifier throws instead of being treated as a missing item.
        deleteByPath(getWorkspaceByIdentifier(workspaceId), path);
    }

    @Override
    public boolean existsByPath(final String workspaceId, final String path) {
        // The identifier lookup also compares the owner, so another user's workspace raises
        // AccessDeniedException rather than false.
        return existsByPath(getWorkspaceByIdentifier(workspaceId), path);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isFile(final String workspaceId, final String path) {
        Assert.hasText(path, "Path is required");
        final InternalWorkspace iw = doGetInternalWorkspace(workspaceId, true);
        // The path is normalised after the owner check; a folder or missing path gives false.
        return localFileSystem.isFile(iw.getPath() + doValidatePath(path));
    }

    @Override
    public Set<String> existsByPaths(final String workspaceId, final Set<String> paths) {
        Assert.notNull(paths, "Paths are required");
        // Empty input returns at once without looking up the workspace, so a missing identifier
        // goes unreported.
        if (paths.isEmpty()) {
            return new HashSet<>();
        }
        return new HashSet<>(existsByPaths(getWorkspaceByIdentifier(workspaceId), new ArrayList<>(paths)));
    }

    @Override
    public WorkspaceItem getByPath(final String workspaceId, final String path) throws WorkspaceItemNotFoundException {
        // The cast assumes the node built here is also a WorkspaceItem.
        return (WorkspaceItem) getByPath(getWorkspaceByIdentifier(workspaceId), path);
    }

    /**
     * A path that does not exist gets a null entry.
     */
    @Override
    @Transactional(readOnly = true)
    public List<WorkspaceItem> getByPaths(final String workspaceId, final List<String> paths) {
        Assert.notNull(paths, "Paths are required");
        final Workspace w = getWorkspaceByIdentifier(workspaceId);
        final List<WorkspaceItem> items = new ArrayList<>(paths.size());
        for (final String p : paths) {
            try {
                items.add((WorkspaceItem) getByPath(w, p));
            } catch (final WorkspaceItemNotFoundException e) {
                // A null keeps each result at the same index as its path. The node-based
                // getByPaths drops missing paths instead.
                items.add(null);
            }
        }
        return items;
    }

    @Override
    public List<WorkspaceItem> getChildren(final WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException {
        // Direct children only, hidden entries excluded.
        return toWorkspaceItems(getChildren(doGetContainer(workspaceFolder)));
    }

    @Override
    public List<WorkspaceFolder> getFolderChildren(final WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException {
        final List<WorkspaceFolder> folders = new ArrayList<>();
        for (final WorkspaceNode n : getChildren(doGetContainer(workspaceFolder))) {
            // Keeps only children that are folders, in listing order.
            if (n instanceof WorkspaceFolder) {
                folders.add((WorkspaceFolder) n);
            }
        }
        return folders;
    }

    @Override
    public List<WorkspaceFile> getFileChildren(final WorkspaceFolder workspaceFolder) throws WorkspaceItemNotFoundException {
        final List<WorkspaceFile> files = new ArrayList<>();
        for (final WorkspaceNode n : getChildren(doGetContainer(workspaceFolder))) {
            // Keeps only children that are files, in listing order.
            if (n instanceof WorkspaceFile) {
                files.add((WorkspaceFile) n);
            }
        }
        return files;
    }

    @Override
    public List<WorkspaceItem> getAllChildren(final WorkspaceFolder workspaceFolder, final boolean includeFiles, final boolean includeFolder) throws WorkspaceItemNotFoundException {
        final List<WorkspaceItem> items = new ArrayList<>();
        // Always recursive with hidden entries excluded; the two flags only filter files and
        // folders.
        for (final WorkspaceNode n : getAllChildren(doGetContainer(workspaceFolder), false, true)) {
            if ((includeFiles && (n instanceof WorkspaceFile)) || (includeFolder && (n instanceof WorkspaceFolder))) {
                items.add((WorkspaceItem) n);
            }
        }
        return items;
    }

    @Override
    public List<String> getFilePaths(final String workspaceId, final String path, final boolean recursive) throws WorkspaceItemNotFoundException {
        final Workspace w = getWorkspaceByIdentifier(workspaceId);
        final WorkspaceNode n = getByPath(w, path);
        final List<String> paths = new ArrayList<>();
        // A path naming a file yields just that path.
        if (n instanceof WorkspaceFile) {
            paths.add(n.getPath());
        } else {
            // For a folder, the recursive flag decides between direct and nested files; hidden
            // entries are skipped and folders are not listed.
            for (final WorkspaceNode child : getAllChildren((WorkspaceContainer) n, false, recursive)) {
                if (child instanceof WorkspaceFile) {
                    paths.add(child.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Lists the files under the path, workspace relative or as absolute file system paths. The workspace
     * keeps no zip files beside its folders, so an upload lists the same files.
     */
    @Override
    @Transactional(readOnly = true)
    public List<String> getFilePaths(final String workspaceId, final String path, final boolean relative, final boolean upload) throws WorkspaceItemNotFoundException {
        if (!workspaceExistsByIdentifier(workspaceId)) {
            throw new WorkspaceItemNotFoundException(workspaceId, path, "Workspace does not exist with identifier " + workspaceId);
        }
        final List<String> paths = new ArrayList<>();
        try {
            // Absolute entries get the root path plus the workspace path. With root "/data" and
            // workspace "/u/ws", "/a.txt" becomes "/data/u/ws/a.txt".
            final String prefix = relative ? "" : localFileSystem.getRootPath() + doGetInternalWorkspace(workspaceId, true).getPath();
            for (final String p : getFilePaths(workspaceId, path, true)) {
                paths.add(prefix + p);
            }
        } catch (final WorkspaceItemNotFoundException | AccessDeniedException e) {
            // a path that does not exist or cannot be read lists no files
        }
        return paths;
    }

    @Override
    public WorkspaceFile createFileWithString(final WorkspaceFolder parentWorkspaceFolder, final String name, final String contents) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException {
        // The parent folder is re-read from disk, and the contents are written as UTF-8.
        return createFileWithString(doGetContainer(parentWorkspaceFolder), name, contents);
    }

    @Override
    public WorkspaceFile createFileWithString(final String workspaceId, final String path, final String contents) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException {
        // Writes UTF-8 at a path in the workspace named by the identifier.
        return createFileWithStringByPath(getWorkspaceByIdentifier(workspaceId), path, contents);
    }

    @Override
    public WorkspaceFile createFileWithStringByPathWithEncoding(final String workspaceId, final String path, final String contents, final String charset)
            throws WorkspaceItemNotFoundException, WorkspaceItemExistsException, IOException {
        // The charset name is passed through to the encoding overload.
        return createFileWithStringByPathWithEncoding(getWorkspaceByIdentifier(workspaceId), path, contents, charset);
    }

    @Override
    public void updateFileWithStringByPath(final String workspaceId, final String path, final String contents) throws WorkspaceItemNotFoundException, IOException {
        // Overwrites the file in UTF-8.
        updateFileWithStringByPath(getWorkspaceByIdentifier(workspaceId), path, contents);
    }

    /**
     * The argument is the workspace identifier followed by the path of the file: workspaceId/filePath.
     */
    @Override
    public String getContentsAsString(final String workspaceIdAndPath) throws WorkspaceItemNotFoundException, IOException {
        Assert.hasText(workspaceIdAndPath, "Workspace identifier and path are required");
        // Splits at the first slash: "abc/d/e.txt" gives identifier "abc" and path "/d/e.txt". A
        // leading slash puts the split at 0, which the assertion rejects.
        final int i = workspaceIdAndPath.indexOf(SEPARATOR);
        Assert.isTrue(i > 0, "Workspace identifier and path are required: " + workspaceIdAndPath);
        return getContentsAsString(workspaceIdAndPath.substring(0, i), workspaceIdAndPath.substring(i));
    }

    @Override
    @Transactional(readOnly = true)
    public String getContentsAsString(final String workspaceId, final String path) throws WorkspaceItemNotFoundException, IOException {
        final WorkspaceNode n = getByPath(getWorkspaceByIdentifier(workspaceId), path);
        // A path naming a folder is reported as a missing file.
        if (!(n instanceof WorkspaceFile)) {
            throw new WorkspaceItemNotFoundException(workspaceId, path, "Workspace file does not exist " + path);
        }
        // Decodes with the encoding field.
        return getContentsAsString((WorkspaceFile) n);
    }

}
