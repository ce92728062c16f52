/*
 * Implements the repository, repository file and internal repository services on top of the Xythos
 * storage engine. It maps repository paths such as /a/b onto engine paths under a configurable
 * root (default /root). Most public operations follow one shape: get a Context, load the entry
 * through the doLoad* helpers (often locked for update), run permission and state checks through
 * the access decision manager, change the engine entry, then convert it to a repository node and
 * send an event through the event sender. Deleting moves an item into a .trashcan folder beside it
 * and marks the subtree with deleted properties; restoring moves it back and clears them, and
 * ordinary reads filter trashcan and hidden entries out. Checkout and checkin stage file contents
 * in the working version provider between the two calls, and doCalculateVersion computes
 * major.minor labels. The shared virtual server is set lazily or by internalInitializeRepository,
 * which the Spring context refresh listener runs once.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.common.client.CheckinSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.ContainerCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.ContextCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FileCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.FolderCreateInfo;
import com.ralnoro.lsaf.svcs.content.common.client.TopLevelContextCreateInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryStateChangeResult;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionDeleteInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemVersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryComparison;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryConstraint;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryContains;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryOrder;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryPredicate;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryQuery;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositorySpecial;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositorySpecialOperator;
import com.ralnoro.lsaf.svcs.content.search.client.query.Comparison;
import com.ralnoro.lsaf.svcs.content.search.client.query.Constraint;
import com.ralnoro.lsaf.svcs.content.search.client.query.Contains;
import com.ralnoro.lsaf.svcs.content.search.client.query.Predicate;
import com.ralnoro.lsaf.svcs.content.search.client.query.Special;
import com.ralnoro.lsaf.svcs.content.search.client.query.SpecialOperator;
import com.ralnoro.lsaf.svcs.core.search.client.query.Order;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCopyResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryExecutableFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryMoveResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySearchResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.InternalRepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryConfigurationException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryContainerExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryDataAccessException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryFileExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeletedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemInvalidStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemMoveException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemOptimisticLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemRestoreException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemRestoreInvalidContextException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryParentPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositorySearchException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework.XythosContextFactoryUtils;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.MimeMapper;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryWorkingVersionProvider;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerCreateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerMoveEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerRenameEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerRestoreEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerStateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent.RepositoryContainerUpdateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileCheckinEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileCheckoutEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileCreateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileDisableVersioningEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileEnableVersioningEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileLockEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileLockPostEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileLogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileMoveEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileRenameEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileRestoreEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileStateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileUndoCheckoutEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileUnlockEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileUnlockPostEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent.RepositoryFileUpdateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeCreateEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeLogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeMoveEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeRenameEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeRestoreEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryNodeEvent.RepositoryNodeUpdateEvent;
import com.ralnoro.lsaf.svcs.content.search.client.query.Comparisons;
import com.ralnoro.lsaf.svcs.content.search.client.query.Query;
import com.ralnoro.lsaf.svcs.content.search.client.query.Scope;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem.DeletedState;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.MultipleResultsException;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.utils.client.IOUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.xythos.common.api.VirtualServer;
import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.storageServer.admin.api.AdminUtil;
import com.xythos.storageServer.api.CreateDirectoryData;
import com.xythos.storageServer.api.CreateFileData;
import com.xythos.storageServer.api.DuplicateEntryException;
import com.xythos.storageServer.api.FileSystem;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.LockEntry;
import com.xythos.storageServer.api.NoSuchParentDirectoryException;
import com.xythos.storageServer.security.api.FileSystemSecurityManager6;
import com.xythos.webdav.api.BadRequestException;
import com.xythos.webdav.dasl.api.DaslResultSet;
import com.xythos.webdav.dasl.api.DaslStatement;
import com.xythos.webdav.dasl.api.ScopeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Xythos repository service implementation.
 */
public class XythosRepositoryService implements RepositoryService, RepositoryFileService, InternalRepositoryService,
        ApplicationListener<ContextRefreshedEvent>
{
    /**
     * Shared logger. Nearly every debug message is wrapped in isDebugEnabled, so the path strings
     * are only concatenated when debug logging is on.
     */
    private static final Log log = LogFactory.getLog(XythosRepositoryService.class);

    /**
     * Well known name for the trashcan folder in any container
     */
    private static final String TRASHCAN_NAME = ".trashcan";
    
    /**
     * Hardcoded path for the xythos users depot
     */
    private static final String USERS_DEPOT = "/root/Users";

    /**
     * Xythos virtual server that every engine call runs against. It is null until
     * internalInitializeRepository or one of the lazy initializers sets it. doQueryByIdentifier,
     * doLoadXythosEntryByDeletedPath and doSearch call getName on it directly, and several loaders
     * pass it to FileSystem.findEntry as is, so those paths expect it to be set first.
     */
    private VirtualServer virtualServer;
    /**
     * Consulted only when a new file is created with a null or blank content type; doCreateFile
     * tests it for null before use.
     */
    private MimeMapper mimeMapper;
    private EventSender eventSender;
    /**
     * Staging area for checked-out file contents, keyed by repository path: doCheckout and
     * doUndoCheckout fill it from the engine file, setContents replaces it, checkin and
     * getWorkingVersionStream read it back.
     */
    private RepositoryWorkingVersionProvider repositoryWorkingVersionProvider;
    /**
     * Separate reference used by onApplicationEvent to call internalInitializeRepository. Calling
     * through an injected bean rather than this lets any Spring transactional proxy around that
     * bean apply, which a direct self call would skip.
     */
    private InternalRepositoryService internalRepositoryService;
    /**
     * Installed on the context in copy just before the engine copy runs.
     */
    private FileSystemSecurityManager6 fileSystemSecurityManager;
    /**
     * Runs all permission tests (check*Permission, checkPrivilege, checkAnyPrivileges) and state
     * tests (checkLocked, checkCheckedOut, check*State). The check methods are called only for
     * their effect, with no result used, while hasReadPermission returns a boolean that listings
     * and exists checks use to filter.
     */
    private XythosAccessDecisionManager xythosAccessDecisionManager;
    /**
     * Wraps raw engine entries as XythosEntry, XythosFile or XythosDirectory, and resolves type
     * names and file types by extension.
     */
    private XythosEntryFactory xythosEntryFactory;
    /**
     * Engine path that repository path / maps to; toXythosPath prefixes it to every other
     * repository path.
     */
    private String rootPath = "/root";
    /**
     * Set on the first context refresh so onApplicationEvent initializes the repository only once
     * per instance.
     */
    private boolean initialized = false;
    /**
     * Names that doIsHidden treats as hidden; null or empty means no path is hidden.
     */
    private List<String> hiddenList;

    /**
     * Injection of the application event sender
     * 
     * @param eventSender
     *            the application event sender.
     */
    @Required
    public void setEventSender(EventSender eventSender)
    {
        this.eventSender = eventSender;
    }

    /**
     * Injection of the mime mapper
     * 
     * @param mimeMapper
     *            the mime mapper.
     */
    @Required
    public void setMimeMapper(MimeMapper mimeMapper)
    {
        this.mimeMapper = mimeMapper;
    }

    /**
     * Injection of the file system security manager
     * 
     * @param fileSystemSecurityManager
     *            the file system security manager
     */
    @Required
    public void setFileSystemSecurityManager(FileSystemSecurityManager6 fileSystemSecurityManager)
    {
        this.fileSystemSecurityManager = fileSystemSecurityManager;
    }

    /**
     * Injection of the repository working version provider
     * 
     * @param repositoryWorkingVersionProvider
     *            the repository working version provider
     */
    @Required
    public void setRepositoryWorkingVersionProvider(RepositoryWorkingVersionProvider repositoryWorkingVersionProvider)
    {
        this.repositoryWorkingVersionProvider = repositoryWorkingVersionProvider;
    }

    /**
     * Injection of the internal repository service
     * 
     * @param internalRepositoryService
     *            the internal repository service
     */
    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService)
    {
        this.internalRepositoryService = internalRepositoryService;
    }

    /**
     * Injection of the xythos access decision manager
     * 
     * @param xythosAccessDecisionManager
     *            the xythos access decision manager
     */
    @Required
    public void setXythosAccessDecisionManager(XythosAccessDecisionManager xythosAccessDecisionManager)
    {
        this.xythosAccessDecisionManager = xythosAccessDecisionManager;
    }

    /**
     * Injection of the xythos entry factory
     * 
     * @param xythosEntryFactory
     *            the xythos entry factory
     */
    @Required
    public void setXythosEntryFactory(XythosEntryFactory xythosEntryFactory)
    {
        this.xythosEntryFactory = xythosEntryFactory;
    }

    /**
     * Injection of the root path property
     * 
     * @param rootPath
     *            the root path property
     */
    public void setRootPath(String rootPath)
    {
        // Optional; without injection the default /root stays. It is concatenated directly with
        // repository paths, so a value with a trailing slash would yield paths such as /root//a.
        this.rootPath = rootPath;
    }

    /**
     * Generates an exists exception for the entry provided
     * 
     * @param fse
     *            the file system entry
     * @param path
     *            the path being checked
     * @throws RepositoryItemExistsException
     *             always thrown
     */
    private void doGenerateExistsException(FileSystemEntry fse, String path) throws RepositoryItemExistsException
    {
        // Picks the exception by engine entry kind: a file gives the file-exists exception and any
        // other entry the container-exists one. It always throws, so code after a call to it runs
        // only when the entry was null.
        if (fse instanceof FileSystemFile)
        {
            throw new RepositoryFileExistsException(path, "Repository file exists at: " + path);
        }
        else
        {
            throw new RepositoryContainerExistsException(path, "Repository container exists at: " + path);
        }
    }

    /**
     * Converts the specified repository path to the xythos storage engine path rooted at the configured storage engine root
     * path
     * 
     * @param path
     *            the repository path
     * @return the xythos specific storage engine path
     */
    private String toXythosPath(String path)
    {
        // The root maps to rootPath itself instead of rootPath plus a slash: / gives /root, while
        // /a/b gives /root/a/b.
        if (path.equals("/"))
        {
            return rootPath;
        }

        return rootPath + path;
    }

    /**
     * Loads an entry by its identifier including entries that are in the trashcan if specified
     * 
     * @param ctx
     *            the context
     * @param id
     *            the identifier
     * @param includeDeleted
     *            whether to include deleted entries or not
     * @return the object
     * @throws RepositoryIdentifierNotFoundException
     *             if the entry was not found
     */
    private XythosEntry doLoadXythosEntryById(Context ctx, String id, boolean includeDeleted)
            throws RepositoryIdentifierNotFoundException
    {
        try
        {
            // Lazy setup, since an identifier lookup can run before internalInitializeRepository
            // has set the server.
            if (virtualServer == null)
            {
                initializeVirtualServer();
            }

            // Builds a DASL query that matches entries whose identifier property equals id within
            // this virtual server; the query text comes from XythosDaslHelper.
            String query = XythosDaslHelper.generateSimpleDaslQuery("identifier", id, virtualServer.getName());
            DaslStatement daslStatement = new DaslStatement(query.toString(), ctx, false);
            DaslResultSet daslResult = daslStatement.executeDaslQuery(true);

            // A null result set and an empty one both fall through to the not-found exception at
            // the end of the method.
            if ((daslResult != null) && daslResult.nextEntry())
            {
                FileSystemEntry fse = daslResult.getCurrentEntry();
                // Any row after the first means the identifier is not unique; that is reported as
                // MultipleResultsException instead of returning one of the matches.
                if (daslResult.doMoreRowsExist())
                {
                    throw new MultipleResultsException("Multiple entries found with identifier " + id);
                }

                XythosEntry xe = xythosEntryFactory.toXythosEntry(ctx, fse);
                // The query also matches entries inside a trashcan; those are reported as not
                // found unless includeDeleted is true, e.g. an item at /a/.trashcan/b-x is visible
                // only to getByIdentifier(id, true).
                if (!includeDeleted && doIsTrashcanItem(xe.getPath()))
                {
                    throw new RepositoryIdentifierNotFoundException(id, "Repository item exists but is deleted: " + id);
                }
                return xe;
            }
        }
        catch (XythosException e)
        {
            // Engine errors are mapped to repository exceptions by XythosHelper.translate and the
            // mapped exception is thrown here.
            throw XythosHelper.translate(e);
        }

        throw new RepositoryIdentifierNotFoundException(id, "Repository item does not exist with identifier: " + id);
    }

    /**
     * Initializes the virtual server for use by this repository service if needed
     */
    private void initializeVirtualServer()
    {
        // The default virtual server is fetched once and kept; later calls see the field already
        // set and do nothing.
        if (virtualServer == null)
        {
            virtualServer = VirtualServer.getDefaultVirtualServer();
        }
    }

    /**
     * Returns the virtual server used by the repository service and initializes it if needed
     * 
     * @return the virtual server
     */
    private VirtualServer doGetVirtualServer()
    {
        if (virtualServer == null)
        {
            initializeVirtualServer();
        }

        return virtualServer;
    }

    /**
     * Queries the entry with the specified identifier
     * 
     * @param ctx
     *            the context
     * @param id
     *            the identifier
     * @return the xythos entry or null if not found
     * @throws XythosException
     *             if a xythos error occurs
     */
    private FileSystemEntry doQueryByIdentifier(Context ctx, String id) throws XythosException
    {
        // Same query and duplicate rule as doLoadXythosEntryById, but it returns the raw entry or
        // null and leaves trashcan filtering and error mapping to the caller. It does not
        // initialize the virtual server.
        String query = XythosDaslHelper.generateSimpleDaslQuery("identifier", id, virtualServer.getName());
        DaslStatement daslStatement = new DaslStatement(query.toString(), ctx, false);
        DaslResultSet daslResult = daslStatement.executeDaslQuery(true);

        if ((daslResult != null) && daslResult.nextEntry())
        {
            FileSystemEntry fse = daslResult.getCurrentEntry();
            if (daslResult.doMoreRowsExist())
            {
                throw new MultipleResultsException("Multiple entries found with identifier " + id);
            }

            return fse;
        }

        return null;
    }

    /**
     * Loads an entry by its "deleted" path
     * 
     * @param ctx
     *            the context
     * @param deletedPath
     *            the deleted path
     * @return the object
     * @throws RepositoryPathNotFoundException
     *             if the entry was not found
     */
    private XythosEntry doLoadXythosEntryByDeletedPath(Context ctx, String deletedPath)
            throws RepositoryPathNotFoundException
    {
        try
        {
            // Finds the entry whose deletedPath property equals the given path, the original
            // location recorded when deleteByPath moved it into a trashcan. No trashcan filtering
            // is applied to the match.
            String query = XythosDaslHelper.generateSimpleDaslQuery(
                    "deletedPath", deletedPath, virtualServer.getName());
            DaslStatement daslStatement = new DaslStatement(query.toString(), ctx, false);
            DaslResultSet daslResult = daslStatement.executeDaslQuery(true);

            if ((daslResult != null) && daslResult.nextEntry())
            {
                FileSystemEntry fse = daslResult.getCurrentEntry();
                if (daslResult.doMoreRowsExist())
                {
                    // As with identifiers, two entries recorded with the same deleted path are an
                    // error rather than a choice.
                    throw new MultipleResultsException("Multiple entries found with deleted path of " + deletedPath);
                }

                return xythosEntryFactory.toXythosEntry(ctx, fse);
            }
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }

        throw new RepositoryPathNotFoundException(deletedPath, "Repository item does not exist with deleted path: " + deletedPath);
    }

    /**
     * Indicates whether the path is hidden or not
     * 
     * @param path
     *            the path to check
     * @return true if hidden
     */
    private boolean doIsHidden(String path)
    {
        // Matches whole path segments, not substrings: with a hidden name x, the paths /a/x and
        // /a/x/b are hidden while /a/xy and /xa/b are not.
        if ((hiddenList != null) && !hiddenList.isEmpty())
        {
            // first, check for the hidden item itself
            for (String hidey : hiddenList)
            {
                // First test: the path ends in the hidden name itself.
                if (path.endsWith("/" + hidey))
                {
                    return true;
                }

                // second, check descendants of the hidden item
                if (path.contains("/" + hidey + "/"))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Throws an illegal argument exception if the item is inside the trashcan
     * 
     * @param path
     *            the path to check
     */
    private void doFailIfTrashcanItem(String path)
    {
        // Regular mutators call this first, so paths inside a trashcan are refused with
        // IllegalArgumentException before any engine access.
        if (doIsTrashcanItem(path))
        {
            throw new IllegalArgumentException("Deleted items must be managed through trashcan service");
        }
    }

    /**
     * Normal checkout is accomplished in the following manner:
     * <ul>
     * <li>Refetch the entry and lock it for update</li>
     * <li>Verify the entry type is a file</li>
     * <li>Verify file permissions and state</li>
     * <li>Checkout</li>
     * <li>Copy the contents to the working version store</li>
     * <li>Return repository file</li>
     * </ul>
     * <p/>
     * In place checkout skips copying the contents to the repository working version provider.
     * 
     * @param path
     *            the path
     * @param inPlace
     *            whether to skip copying the contents to the repository working version provider
     * @return the repository file
     * @throws RepositoryItemNotFoundException
     *             if the item was not found at path
     */
    private RepositoryFile doCheckout(String path, boolean inPlace) throws RepositoryItemNotFoundException
    {
        if (log.isDebugEnabled())
        {
            log.debug("Attempting to checkout " + path);
        }

        // Trashcan paths are refused before a context is even obtained.
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();

            // Loaded locked for update, so the permission and state checks below and the checkout
            // act on an entry that other writers cannot change in between. A folder at the path
            // gives IllegalStateException from doLoadXythosFile.
            XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

            // check security
            xythosAccessDecisionManager.checkReadPermission(xf);
            // Permission checks come before state checks, so a caller without rights gets the
            // permission error even when the file is also locked or in a read-only state.
            xythosAccessDecisionManager.checkWriteContentPermission(xf);

            // check state
            xythosAccessDecisionManager.checkLocked(xf);
            // The state checks cover an engine lock and a state that forbids content writes; being
            // already checked out is left to xf.checkout.
            xythosAccessDecisionManager.checkWriteContentState(xf);

            // apply checkout
            xf.checkout();

            // create repository file
            RepositoryFile rf = xf.toRepositoryFile();

            // copy the contents to the working version provider unless in place
            if (!inPlace)
            {
                // The engine's current content file is copied into the working version store,
                // stamped with the file's last modified date, so later edits through setContents
                // start from the checked-in bytes. checkoutInPlace skips this and leaves the store
                // untouched.
                InputStream in = new FileInputStream(xf.getFile());
                try
                {
                    repositoryWorkingVersionProvider.setContents(rf.getPath(), xf.getLastModifiedDate(), in);
                }
                finally
                {
                    // we need to make sure the file channel gets closed
                    IOUtils.closeQuietly(in);
                }
            }

            // send event
            eventSender.send(new RepositoryFileCheckoutEvent(rf));

            return rf;
        }
        catch (FileNotFoundException e)
        {
            // An entry that exists but whose backing file is gone on disk is an internal error,
            // not a not-found, because the entry itself was found.
            throw new InternalRepositoryException("File was not found on disk", e);
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Undo checkout is accomplished in the following manner:
     * <ul>
     * <li>Refetch the entry and lock it for update</li>
     * <li>Verify the entry type is a file</li>
     * <li>Verify the file is checked out else throw an undo checkout exception</li>
     * <li>Verify file permissions</li>
     * <li>Perform undo checkout if valid</li>
     * </ul>
     * <p/>
     * In place undo checkout skips copying the contents to the repository working version provider.
     * 
     * @param path
     *            the path
     * @param inPlace
     *            whether to skip copying the contents to the repository working version provider
     * @throws RepositoryItemNotFoundException
     *             if the item was not found at path
     * @throws UndoCheckoutException
     *             if the undo checkout could not be performed
     */
    private void doUndoCheckout(String path, boolean inPlace) throws RepositoryItemNotFoundException, UndoCheckoutException
    {
        // Same trashcan guard as checkout.
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();

            // Locked for update like checkout, so the checked-out test and the undo act on a
            // stable entry.
            XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

            // check checked out
            if (!xf.isCheckedOut())
            {
                // Undo on a file that is not checked out is an error here, while
                // internalUndoCheckout returns quietly in the same case.
                throw new UndoCheckoutException(path, "File is not checked out");
            }

            // check security
            if (!xf.getCheckedOutBy().equals(ClientSecurityContext.getCurrentUserId()))
            {
                // Undoing another user's checkout requires either the manage-checked-out-files
                // privilege or administrative mode; the user who holds the checkout needs neither.
                xythosAccessDecisionManager.checkAnyPrivileges(xf, RepositoryPrivileges.PRIVILEGE_MANAGE_CHECKEDOUT_FILES,
                        AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE);
            }

            // apply undo checkout
            xf.undoCheckout();

            // create repository file
            RepositoryFile rf = xf.toRepositoryFile();

            // copy the contents to the working version provider unless in place
            if (!inPlace)
            {
                // After the undo the staged copy is overwritten with the checked-in content, so
                // the working version store matches the file again; undoCheckoutInPlace leaves the
                // store as it was.
                InputStream in = new FileInputStream(xf.getFile());
                try
                {
                    repositoryWorkingVersionProvider.setContents(rf.getPath(), xf.getLastModifiedDate(), in);
                }
                finally
                {
                    // we need to make sure the file channel gets closed
                    IOUtils.closeQuietly(in);
                }
            }

            // send event
            eventSender.send(new RepositoryFileUndoCheckoutEvent(rf));
        }
        catch (FileNotFoundException e)
        {
            throw new InternalRepositoryException("File was not found on disk", e);
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Preprocessor for delete permanently
     * 
     * @param parent
     *            the parent container
     * @param xe
     *            the entry
     * @param paths
     *            the paths collection to build
     * @param explicit
     *            true if the entry is deleted explicitly
     */
    private void doPreProcessDeletePermanently(RepositoryContainer parent, XythosEntry xe, List<String> paths, boolean explicit)
    {
        // Hidden entries and their whole subtrees are skipped: no permission check, no event and
        // no path recorded for them.
        if (doIsHidden(xe.getPath()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("  skipping hidden item " + xe.getPath());
            }
            return;
        }

        // extract deleted path if original entry is in trashcan
        String deletedPath = xe.getStringProperty("deletedPath");
        // Entries moved into a trashcan by deleteByPath carry deletedPath, their original
        // repository path. Only those are added to paths, so the returned list names original
        // locations, e.g. /a/b rather than /a/.trashcan/b-<uuid>, and entries without the property
        // add nothing.
        if (deletedPath == null)
        {
            deletedPath = xe.getPath();
        }
        else
        {
            paths.add(deletedPath); // add path as deleted (before delete)
        }

        if (log.isDebugEnabled())
        {
            log.debug("Permanently deleting " + deletedPath);
        }

        // Every visited entry is checked for delete permission during this walk, and the caller
        // performs the physical delete only after the walk returns.
        xythosAccessDecisionManager.checkDeletePermission(xe);

        // generate event with repository nodes before the physical delete happens
        RepositoryNode deleted = xe.toRepositoryNode();
        // Children are walked before this entry's event is sent, so delete events go out deepest
        // first and each child's event names its own parent container.
        if (xe instanceof XythosDirectory && deleted instanceof RepositoryContainer)
        {
            RepositoryContainer newParent = (RepositoryContainer) deleted;

            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents();
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    // explicit is false below the root, letting listeners tell the item the user
                    // chose from the ones removed along with it.
                    doPreProcessDeletePermanently(newParent, child, paths, false);
                }
            }
        }

        // send event
        if (deleted instanceof RepositoryFile)
        {
            eventSender.send(new RepositoryFileDeleteEvent((RepositoryFile) deleted, parent, explicit));
        }
        else if (deleted instanceof RepositoryContainer)
        {
            eventSender.send(new RepositoryContainerDeleteEvent((RepositoryContainer) deleted, parent, explicit));
        }
        else
        {
            eventSender.send(new RepositoryNodeDeleteEvent(deleted, parent, explicit));
        }
    }

    /**
     * Validates repository entry names
     * 
     * @param name
     *            the name
     */
    private void doValidateName(String name)
    {
        doValidateName(name, false);
    }

    /**
     * Validates repository entry names
     * 
     * @param name
     *            the name
     * @param isSystem
     *            true if the entry is a system entry
     */
    private void doValidateName(String name, boolean isSystem)
    {
        // The rules themselves live in ValidationUtils; the third argument is always null here.
        // isSystem is true only for system containers, such as the trashcan created by
        // deleteByPath.
        ValidationUtils.validateRepositoryName(name, isSystem, null);
    }

    /**
     * Validates repository paths
     * 
     * @param path
     *            the path
     */
    private void doValidatePath(String path)
    {
        ValidationUtils.validateRepositoryPath(path);
    }

    /**
     * Determines whether the retrieved timestamp is within the constrictions of an optimistic lock. This check is performed
     * against both the data lock timestamp and properties lock timestamps.
     * 
     * @param xe
     *            the entry
     * @param timestamp
     *            the timestamp of an entry's last update
     */
    private void doCheckOptimisticLock(XythosEntry xe, Date timestamp)
    {
        // Either a content change (lastModified) or a property change (propertiesLastModified)
        // after the caller's timestamp fails the operation. E.g. read at time T, properties
        // changed at T plus five seconds: after(T) is true and the exception is thrown.
        if (doIsItemModifiedAfter(xe, timestamp) || doIsItemPropertiesModifiedAfter(xe, timestamp))
        {
            throw new RepositoryItemOptimisticLockException(xe.getPath(),
                    "Repository item was not updated because the data has changed since it was retrieved");
        }
    }

    /**
     * Check for optimistic lock
     * 
     * @param xe
     *            the entry
     * @param timestamp
     *            the timestamp
     * @return true if modified after
     */
    private boolean doIsItemModifiedAfter(XythosEntry xe, Date timestamp)
    {
        // No timestamp means the caller does not take part in optimistic locking.
        if (timestamp == null)
        {
            return false;
        }

        Date d = xe.getDateProperty("lastModified");
        // An entry without the property never counts as modified.
        if (d != null)
        {
            // Strictly after: a modification time equal to the timestamp passes.
            return d.after(timestamp);
        }

        return false;
    }

    /**
     * Check for properties only optimistic lock
     * 
     * @param xe
     *            the entry
     * @param timestamp
     *            the timestamp
     * @return true if modified after
     */
    private boolean doIsItemPropertiesModifiedAfter(XythosEntry xe, Date timestamp)
    {
        if (timestamp == null)
        {
            return false;
        }

        // Same rule as doIsItemModifiedAfter, applied to the properties stamp that update, rename,
        // move and setState write.
        Date d = xe.getDateProperty("propertiesLastModified");
        if (d != null)
        {
            return d.after(timestamp);
        }

        return false;
    }

    /**
     * Indicates whether the specified path is the item in the trashcan or not
     * 
     * @param path
     *            the path in question
     * @return true if the path is inside trashcan
     */
    public static boolean doIsTrashcanItem(String path)
    {
        // Matches the trashcan folder itself (/a/.trashcan) and anything beneath it at any depth
        // (/a/.trashcan/x/y), but not a sibling such as /a/.trashcan2.
        return path.endsWith("/" + TRASHCAN_NAME) || path.contains("/" + TRASHCAN_NAME + "/");
    }

    /**
     * Loads the parent directory of a path. If the path argument is in the root directory, null will be returned.
     * 
     * @param ctx
     *            the context
     * @param path
     *            the path to evaluate
     * @param lockForUpdate
     *            true if the parent should be locked else false for no locking
     * @return the parent directory
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist within the storage engine
     */
    private XythosDirectory doLoadParent(Context ctx, String path, boolean lockForUpdate)
            throws RepositoryPathNotFoundException
    {
        if (lockForUpdate && log.isDebugEnabled())
        {
            log.debug("Attempting to lock parent for update " + PathUtils.getParentPath(path));
        }

        // convert and calculate the parent path within Xythos storage engine
        String xPath = toXythosPath(path);
        // Computed on the engine path: for /a/b, xPath is /root/a/b and xParentPath is /root/a.
        String xParentPath = PathUtils.getParentPath(xPath);

        // if the parent path is equal to root, exit
        if (xParentPath.equals("/") || xParentPath.equals(rootPath))
        {
            return null;
        }

        try
        {
            // Unlike the other loaders this uses doGetVirtualServer, so it also works before the
            // server field is set.
            FileSystemEntry fse = FileSystem.findEntry(doGetVirtualServer(), xParentPath, lockForUpdate, ctx);

            if (fse == null)
            {
                String parentPath = PathUtils.getParentPath(path);
                throw new RepositoryPathNotFoundException(parentPath, "The parent path does not exist " + parentPath);
            }
            else if (!(fse instanceof FileSystemDirectory))
            {
                String parentPath = PathUtils.getParentPath(path);
                throw new RepositoryPathNotFoundException(parentPath, "The parent path does not resolve to a container " + parentPath);
            }

            if (lockForUpdate && log.isDebugEnabled())
            {
                log.debug("Locked parent for update " + path);
            }

            XythosDirectory parent = xythosEntryFactory.toXythosDirectory(ctx, (FileSystemDirectory) fse);

            return parent;
        }
        catch (XythosException e)
        {
            XythosHelper.translate(e);
            return null;
        }
    }

    /**
     * Recursive method used to post process recursive restore.
     * 
     * @param parent
     *            the parent container
     * @param xe
     *            the xythos entry
     * @param paths
     *            the paths to build
     * @param isRoot
     *            true if root level of recursion
     */
    private void doPostProcessRestore(RepositoryContainer parent, XythosEntry xe, List<String> paths, boolean isRoot)
    {
        // Nested trashcans and hidden entries inside a restored folder are left alone, including
        // any deleted markers they carry, and get no restore event.
        if (doIsTrashcanItem(xe.getPath()) || doIsHidden(xe.getPath()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("  skipping hidden item " + xe.getPath());
            }
            return;
        }

        if (log.isDebugEnabled())
        {
            log.debug("Restoring " + xe.getPath());
        }

        // reset properties
        xe.removeMixin("mix:deleted");
        // Clears the deleted markers that doPreProcessDelete added, working top-down across the
        // restored subtree.
        xe.removeDeletedProperties();

        // generate event with repository nodes
        RepositoryNode restored = xe.toRepositoryNode();
        // Paths are recorded before recursing, so restore lists parents before children, the
        // reverse of the child-first order that delete returns.
        paths.add(restored.getPath());
        // isRoot is true only for the item the caller restored, mirroring the explicit flag of
        // delete events.
        if (restored instanceof RepositoryFile)
        {
            eventSender.send(new RepositoryFileRestoreEvent((RepositoryFile) restored, parent, isRoot));
        }
        else if (restored instanceof RepositoryContainer)
        {
            eventSender.send(new RepositoryContainerRestoreEvent((RepositoryContainer) restored, parent, isRoot));
        }
        else
        {
            eventSender.send(new RepositoryNodeRestoreEvent(restored, parent, isRoot));
        }

        // recurse
        if (xe instanceof XythosDirectory)
        {
            RepositoryContainer newParent = (RepositoryContainer) restored;

            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents();
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    doPostProcessRestore(newParent, child, paths, false);
                }
            }
        }
    }

    /**
     * Loads an entry from the persistence store given a path
     * 
     * @param ctx
     *            the security context
     * @param path
     *            the path
     * @param lockForUpdate
     *            lock the object for update in the database
     * @return the xythos entry
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist
     */
    private XythosEntry doLoadXythosEntry(Context ctx, String path, boolean lockForUpdate)
            throws RepositoryPathNotFoundException
    {
        // Translates the repository path; the four-argument form with isXythosPath true is used
        // only for the root during initialization.
        return doLoadXythosEntry(ctx, path, lockForUpdate, false /* isXythosPath */);
    }

    /**
     * Loads an entry from the persistence store given a path
     * 
     * @param ctx
     *            the security context
     * @param path
     *            the path
     * @param lockForUpdate
     *            lock the object for update in the database
     * @param isXythosPath
     *            indicates whether the path passed in is already a Xythos path, thereby skipping the translation routine
     * @return the xythos entry
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist
     */
    private XythosEntry doLoadXythosEntry(Context ctx, String path, boolean lockForUpdate, boolean isXythosPath)
            throws RepositoryPathNotFoundException
    {
        if (lockForUpdate && log.isDebugEnabled())
        {
            log.debug("Attempting to lock for update " + path);
        }

        String xPath = path;
        if (!isXythosPath)
        {
            xPath = toXythosPath(path);
        }

        try
        {
            XythosEntry xe;
            // Passes the field directly, so virtualServer must already be set;
            // internalInitializeRepository sets it.
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, xPath, lockForUpdate, ctx);
            if (fse == null)
            {
                // The repository path, not the engine path, goes into the exception message.
                throw new RepositoryPathNotFoundException(path, "Repository item does not exist at: " + path);
            }
            else if (fse instanceof FileSystemFile)
            {
                FileSystemFile fsf = (FileSystemFile) fse;
                // For versioned files the entry is pointed at the latest version, so properties
                // and content read through the wrapper come from that version.
                if (fsf.isRevisionable())
                {
                    fsf.setFileVersionTarget(fsf.getLatestFileVersion());
                }
                xe = xythosEntryFactory.toXythosFile(ctx, fsf);
            }
            else
            {
                // Any entry that is not a file is wrapped as a directory.
                xe = xythosEntryFactory.toXythosDirectory(ctx, (FileSystemDirectory) fse);
            }

            if (lockForUpdate && log.isDebugEnabled())
            {
                log.debug("Locked for update " + path);
            }

            return xe;
        }
        catch (XythosException e)
        {
            XythosHelper.translate(e);
            return null;
        }
    }

    /**
     * Loads a file from the persistence store given a path
     * 
     * @param ctx
     *            the security context
     * @param path
     *            the path
     * @param lockForUpdate
     *            lock the object for update in the database
     * @return the xythos file
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist
     */
    private XythosFile doLoadXythosFile(Context ctx, String path, boolean lockForUpdate) throws RepositoryPathNotFoundException
    {
        XythosEntry xe = doLoadXythosEntry(ctx, path, lockForUpdate);

        // A folder at the path is reported with IllegalStateException rather than a repository
        // exception.
        if (xe instanceof XythosDirectory)
        {
            throw new IllegalStateException("Path does not resolve to a file " + path);
        }

        return (XythosFile) xe;
    }

    /**
     * Loads a file version from the persistence store given a path and a version
     * 
     * @param ctx
     *            the security context
     * @param path
     *            the path
     * @param version
     *            the version or null to return the current version
     * @param lockForUpdate
     *            lock the object for update in the database
     * @return the xythos file
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist
     * @throws RepositoryVersionNotFoundException
     *             if the specified version does not exist
     */
    private XythosFile doLoadXythosFileByVersion(Context ctx, String path, String version, boolean lockForUpdate)
            throws RepositoryPathNotFoundException, RepositoryVersionNotFoundException
    {
        if (lockForUpdate && log.isDebugEnabled())
        {
            log.debug("Attempting to lock file version for update " + path);
        }

        String xPath = toXythosPath(path);

        try
        {
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, xPath, lockForUpdate, ctx);
            if (fse == null)
            {
                throw new RepositoryPathNotFoundException(path, "Repository item does not exist at: " + path);
            }
            else if (!(fse instanceof FileSystemFile))
            {
                throw new IllegalStateException("Path does not resolve to a file " + path);
            }

            FileSystemFile fsf = (FileSystemFile) fse;
            // A null version means the latest one, with the same targeting as doLoadXythosEntry.
            if (version == null)
            {
                if (fsf.isRevisionable())
                {
                    fsf.setFileVersionTarget(fsf.getLatestFileVersion());
                }
                return xythosEntryFactory.toXythosFile(ctx, fsf);
            }

            // An unversioned file has no named versions, so any requested label is reported as not
            // found.
            if (!fsf.isRevisionable())
            {
                throw new RepositoryVersionNotFoundException(path, version, "Version [" + version
                        + "] does not exist for unversioned file: " + path);
            }

            // Versions are matched by repository label (e.g. 1.2), not by engine version id: each
            // id is targeted in turn and its wrapper's label compared, and the first match is
            // returned. When nothing matches, the entry stays targeted at the last id tried.
            int[] vids = fsf.getFileVersionIDs();
            for (int vid : vids)
            {
                fsf.setFileVersionTarget(vid);
                XythosFile xf = xythosEntryFactory.toXythosFile(ctx, fsf);
                if (xf.getVersion().equals(version))
                {
                    return xf;
                }
            }

            throw new RepositoryVersionNotFoundException(path, version, "Version [" + version
                    + "] does not exist for file: " + path);
        }
        catch (XythosException e)
        {
            XythosHelper.translate(e);
            return null;
        }
    }

    /**
     * Loads a folder from the persistence store given a path
     * 
     * @param ctx
     *            the security context
     * @param path
     *            the path
     * @param lockForUpdate
     *            lock the object for update in the database
     * @return the xythos directory
     * @throws RepositoryPathNotFoundException
     *             if the path does not exist
     */
    private XythosDirectory doLoadXythosDirectory(Context ctx, String path, boolean lockForUpdate)
            throws RepositoryPathNotFoundException
    {
        XythosEntry xe = doLoadXythosEntry(ctx, path, lockForUpdate);

        // Mirror of doLoadXythosFile: a file at the path gives IllegalStateException.
        if (xe instanceof XythosFile)
        {
            throw new IllegalStateException("Path does not resolve to a folder " + path);
        }

        return (XythosDirectory) xe;
    }

    /**
     * Creates a container or node within the storage engine
     * 
     * @param path
     *            the path of the container to create
     * @param type
     *            the type of the container
     * @param mixinNames
     *            the names of the mixins to apply
     * @param attributes
     *            the attributes for the container
     * @param isSystem
     *            true if a system container is created
     * @param isContainer
     *            true if a container is created, false for a node
     * @return the container or node
     * @throws RepositoryItemNotFoundException
     *             if the path could not found
     * @throws RepositoryItemExistsException
     *             if a container or file already exists at the path
     */
    private RepositoryNode doCreateContainer(String path, String type, List<String> mixinNames, List<Attribute> attributes,
            boolean isSystem, boolean isContainer) throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        // The name is always validated, with isSystem relaxing the rules for system entries; the
        // full path check runs only for non-system creates, so system containers such as the
        // trashcan skip it.
        String name = PathUtils.getName(path);
        doValidateName(name, isSystem);
        if (!isSystem)
        {
            doValidatePath(path);
        }

        // Resolving the type first makes an unknown or wrong type fail before any engine work.
        Type t = xythosEntryFactory.getTypeByName(type);

        // Containers need a container type; plain nodes need a node type that is neither a
        // container nor a file type, so passing a file type to create is refused here.
        if (isContainer)
        {
            Assert.isTrue(RepositoryTypeHelper.isContainerType(t), "Type specified must be a container type: " + type);
        }
        else
        {
            Assert.isTrue(!RepositoryTypeHelper.isContainerType(t), "Type specified must not be a container type: " + type);
            Assert.isTrue(!RepositoryTypeHelper.isFileType(t), "Type specified must not be a file type: " + type);
            Assert.isTrue(RepositoryTypeHelper.isNodeType(t), "Type specified must be a node type: " + type);
        }

        try
        {
            String xPath = toXythosPath(path);
            String xParentPath = PathUtils.getParentPath(xPath);

            Context ctx = XythosContextFactoryUtils.getContext();

            // lock the parent in the database
            XythosDirectory parent = doLoadParent(ctx, path, true /* lockForUpdate */);

            // System creates (trashcans and internalCreateSystemContainer) skip the users depot
            // rule and all parent permission and state checks.
            if (!isSystem)
            {
                // hardcoded check for the users depot;
                // cannot create custom containers here
                if (xParentPath.equals(USERS_DEPOT))
                {
                    // Direct children of /root/Users cannot be created here. The test compares
                    // engine paths: with rootPath /root, creating /Users/x gives xParentPath
                    // /root/Users and is refused, while /Users/x/y is not.
                    throw new IllegalStateException("Location does not support container creation " + path);
                }

                // check security
                xythosAccessDecisionManager.checkReadPermission(parent);
                xythosAccessDecisionManager.checkWriteContentPermission(parent);

                // check state
                xythosAccessDecisionManager.checkLocked(parent);
                xythosAccessDecisionManager.checkWriteContentState(parent);
            }

            // check if the entry exists
            FileSystemEntry fse = FileSystem.findEntry(doGetVirtualServer(), xPath, false, ctx);
            // Checked before creating so the caller gets the file-exists or container-exists
            // exception; the DuplicateEntryException branch below still covers an entry created
            // between this check and createDirectory.
            if (fse != null)
            {
                doGenerateExistsException(fse, path);
            }

            // The engine directory is created in the engine parent path under the same name the
            // repository path ends with, owned by the current user.
            CreateDirectoryData cdd = new CreateDirectoryData(virtualServer, xParentPath, PathUtils.getName(xPath),
                    ClientSecurityContext.getCurrentUserId());

            FileSystemDirectory fsd = FileSystem.createDirectory(cdd, ctx);
            XythosDirectory xd = xythosEntryFactory.toXythosDirectory(ctx, fsd);
            // Type, mixins, attributes, creator and creation time are applied to the new
            // directory; the parent may be null for entries directly under the root.
            xd.initialize(parent, t, mixinNames, attributes, ClientSecurityContext.getCurrentUserId(), new Date());

            // The event's parent is null for top-level entries, matching doLoadParent.
            RepositoryContainer parentRc = (parent == null) ? null : parent.toRepositoryContainer();

            if (isContainer)
            {
                RepositoryContainer rc = xd.toRepositoryContainer();
                // The false flag marks a direct create; doPostProcessCopy sends true for entries
                // produced by a copy.
                eventSender.send(new RepositoryContainerCreateEvent(rc, parentRc, false));
                return rc;
            }
            else
            {
                RepositoryNode rn = xd.toRepositoryNode();
                eventSender.send(new RepositoryNodeCreateEvent(rn, parentRc));
                return rn;
            }
        }
        catch (XythosException xe)
        {
            // A missing engine parent becomes the repository parent-not-found exception and a
            // duplicate name the generic exists exception; other engine errors go through
            // XythosHelper.
            if (xe instanceof NoSuchParentDirectoryException)
            {
                String parentPath = PathUtils.getParentPath(path);
                throw new RepositoryParentPathNotFoundException(parentPath, "The parent repository container does not exist "
                        + parentPath);
            }
            else if (xe instanceof DuplicateEntryException)
            {
                throw new RepositoryItemExistsException(path, "Repository item exists at " + path);
            }

            throw XythosHelper.translate(xe);
        }
    }

    /**
     * Creates a file within the storage engine
     * 
     * @param path
     *            the path of the file to create
     * @param type
     *            the type of the file
     * @param mixinNames
     *            the names of the mixins to apply
     * @param contentType
     *            the mime type or null to autodetect
     * @param attributes
     *            the attributes of the file
     * @param comment
     *            the version comment
     * @param in
     *            the input stream
     * @return the xythos file
     * @throws RepositoryItemNotFoundException
     *             if the path cannot be found
     * @throws RepositoryItemExistsException
     *             if a container or file already exists at the path
     */
    private XythosFile doCreateFile(String path, String type, List<String> mixinNames, String contentType,
            List<Attribute> attributes, String comment, InputStream in) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        // Unlike doCreateContainer there is no system variant: the regular name and path rules
        // always apply to files.
        doValidateName(PathUtils.getName(path));
        doValidatePath(path);

        Type t = xythosEntryFactory.getTypeByName(type);

        // Only file types are accepted for files.
        Assert.isTrue(RepositoryTypeHelper.isFileType(t), "Type specified must be a file type: " + type);

        try
        {
            String xPath = toXythosPath(path);
            String xParentPath = PathUtils.getParentPath(xPath);

            // hardcoded check for the users depot;
            // cannot create files here
            if (xParentPath.equals(USERS_DEPOT))
            {
                throw new IllegalStateException("Location does not support file creation " + path);
            }

            String mimeType = contentType;
            // A null or blank content type is replaced by the mime mapper's answer for the path;
            // without a mapper the given value stays.
            if ((mimeType == null || mimeType.trim().equals("")) && (mimeMapper != null))
            {
                mimeType = mimeMapper.getMimeType(path);
            }

            // Unlike doCreateContainer the parent is loaded unlocked through
            // doLoadXythosDirectory, so a missing parent surfaces as a path-not-found from the
            // loader, and a parent that is the root is loaded rather than skipped.
            Context ctx = XythosContextFactoryUtils.getContext();

            // load the parent without locking it
            XythosDirectory parent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(path), false /* lockForUpdate */);

            // check security
            xythosAccessDecisionManager.checkReadPermission(parent);
            xythosAccessDecisionManager.checkWriteContentPermission(parent);

            // check state
            xythosAccessDecisionManager.checkLocked(parent);
            xythosAccessDecisionManager.checkWriteContentState(parent);

            // check if the entry exists
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, xPath, false, ctx);
            // Same existence check as for containers, so an existing path yields a typed exists
            // exception before the engine is asked to create.
            if (fse != null)
            {
                doGenerateExistsException(fse, path);
            }

            CreateFileData cfd = new CreateFileData(virtualServer, xParentPath, PathUtils.getName(xPath), mimeType,
                    ClientSecurityContext.getCurrentUserId(), in);
            // Settings for a plain new file: no overwrite and not revisionable.
            // createVersionedFile turns versioning on afterwards through doEnableVersioning.
            cfd.setBandwidthUsedFlag(true);
            cfd.setDocumentClass(null);
            cfd.setLoggingFlag(false);
            cfd.setOverwriteFlag(false);
            cfd.setRetentionSchedule(null);
            cfd.setRevisionableFlag(false);

            FileSystemFile fsf = FileSystem.createFile(cfd, ctx);
            // The engine version record gets the current user as its creator and the caller's
            // comment.
            fsf.changeFileVersionCreatedBy(ClientSecurityContext.getCurrentUserId());
            fsf.changeFileVersionComment(comment);
            XythosFile xf = xythosEntryFactory.toXythosFile(ctx, fsf);
            xf.initialize(parent, t, mixinNames, attributes, ClientSecurityContext.getCurrentUserId(), new Date());

            RepositoryFile rf = xf.toRepositoryFile();
            RepositoryContainer parentRc = parent.toRepositoryContainer();
            // The false flag marks a direct create, as for containers; copies send true.
            eventSender.send(new RepositoryFileCreateEvent(rf, parentRc, false));

            // Returns the wrapper rather than a node so createVersionedFile can enable versioning
            // on the same entry within the same transaction.
            return xf;
        }
        catch (XythosException xe)
        {
            if (xe instanceof NoSuchParentDirectoryException)
            {
                String pp = PathUtils.getParentPath(path);
                throw new RepositoryParentPathNotFoundException(pp, "The parent repository container does not exist: " + pp);
            }

            throw XythosHelper.translate(xe);
        }
    }

    /**
     * Preprocessor for move
     * 
     * @param srcPath
     *            the source path
     * @param destPath
     *            the destination path
     * @param xe
     *            the entry
     * @param timestamp
     *            the timestamp
     */
    private void doPreProcessMove(String srcPath, String destPath, XythosEntry xe, Date timestamp)
    {
        // Trashcan and hidden entries in the moved subtree are not checked, although they move
        // with their parent.
        if (doIsTrashcanItem(xe.getPath()) || doIsHidden(xe.getPath()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("  skipping hidden item " + xe.getPath());
            }
            return;
        }

        // Computes where this descendant will land to check its length before anything moves:
        // srcPath /a, destPath /b/c and entry /a/x/y give /b/c/x/y. It relies on the entry path
        // starting with srcPath, which holds for the walk from the source.
        String destChildPath = destPath + xe.getPath().substring(srcPath.length());
        ValidationUtils.validateRepositoryPathMaxLength(destChildPath);

        // check security
        xythosAccessDecisionManager.checkReadPermission(xe);
        // Every entry in the subtree needs read, delete and metadata write rights; these checks
        // all run before the caller's src.move, so the move starts only after the whole subtree
        // has passed.
        xythosAccessDecisionManager.checkDeletePermission(xe);
        xythosAccessDecisionManager.checkWriteMetadataPermission(xe);

        // check state
        xythosAccessDecisionManager.checkCheckedOut(xe, false);
        // Each entry must also not be checked out, be in a state that allows delete and not be
        // locked.
        xythosAccessDecisionManager.checkDeleteState(xe);
        xythosAccessDecisionManager.checkLocked(xe);
        // The same caller timestamp is tested against every entry, so a change to any descendant
        // after that time fails the move.
        doCheckOptimisticLock(xe, timestamp);

        // recurse
        if (xe instanceof XythosDirectory)
        {
            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents();
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    doPreProcessMove(srcPath, destPath, child, timestamp);
                }
            }
        }
    }

    /**
     * Recursive method used to post process recursive move.
     * 
     * @param srcPath
     *            the source path
     * @param destPath
     *            the destination path
     * @param srcParentMoved
     *            the previous parent
     * @param destParentMoved
     *            the new parent
     * @param xe
     *            the new instance of the xythos entry
     * @param results
     *            the results to build
     * @param isRoot
     *            true if root level of recursion
     */
    private void doPostProcessMove(String srcPath, String destPath, RepositoryContainer srcParentMoved,
            RepositoryContainer destParentMoved, XythosEntry xe, RepositoryMoveResults results, boolean isRoot)
    {
        // Mirrors doPreProcessMove: trashcan and hidden entries get no event and no child path.
        if (doIsTrashcanItem(xe.getPath()) || doIsHidden(xe.getPath()))
        {
            return;
        }

        // generate event with repository nodes
        RepositoryNode rn = xe.toRepositoryNode();
        // For the root, the node built here, after doMove wrote the properties stamp, replaces the
        // one doMove stored in the results.
        if (isRoot)
        {
            results.setRepositoryNode(rn);
        }

        // place the rn into the move results if the entry is not the root
        if (!isRoot)
        {
            // Descendants are listed by their new paths.
            results.getChildPaths().add(rn.getPath());
        }

        // recurse
        if (xe instanceof XythosDirectory)
        {
            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents(); // xythos entry under the storage engine is the new path
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    // Children are processed before this entry's event, so move events go out
                    // deepest first and end with the root.
                    doPostProcessMove(srcPath, destPath, srcParentMoved, destParentMoved, child, results, false);
                }
            }
        }

        // determine repository path before the move
        String previousPath;
        // Rebuilds the pre-move path from the new one: with srcPath /a and destPath /b/c, node
        // /b/c/x gives /a/x, and the root itself maps straight to srcPath.
        if (rn.getPath().equals(destPath))
        {
            previousPath = srcPath;
        }
        else
        {
            previousPath = srcPath + rn.getPath().substring(destPath.length());
        }

        // send event
        if (rn instanceof RepositoryFile)
        {
            eventSender.send(new RepositoryFileMoveEvent((RepositoryFile) rn, srcParentMoved, destParentMoved, previousPath,
                    isRoot));
        }
        else if (rn instanceof RepositoryContainer)
        {
            eventSender.send(new RepositoryContainerMoveEvent((RepositoryContainer) rn, srcParentMoved, destParentMoved,
                    previousPath, isRoot));
        }
        else
        {
            eventSender.send(new RepositoryNodeMoveEvent(rn, srcParentMoved, destParentMoved, previousPath, isRoot));
        }
    }

    /**
     * Recursive method to perform post processing on a newly copied entry.
     * 
     * @param xe
     *            the newly copied entry
     * @param parent
     *            the parent of the entry
     * @param who
     *            the user id that is initiating the modification data
     * @param when
     *            the date that is being used as the modification date
     * @param results
     *            the results to be returned by the service
     * @param isRoot
     *            indicates whether this is the root entry in the copy operation
     * @throws XythosException
     *             if a Xythos error occurs
     */
    private void doPostProcessCopy(XythosEntry xe, RepositoryContainer parent, String who, Date when, RepositoryCopyResults results,
            boolean isRoot) throws XythosException
    {
        if (log.isDebugEnabled())
        {
            log.debug("  resetting copied item " + xe.getPath());
        }

        // The copied entry's final path is length-checked here, after the engine copy, so an
        // over-long descendant path fails the operation.
        ValidationUtils.validateRepositoryPathMaxLength(xe.getPath());

        // explicitly set default imputed properties
        xe.setLocked(false);
        // A copy must not keep the source's lock or identifier: each copied entry is unlocked,
        // marked syncable and given a fresh random UUID, since doLoadXythosEntryById treats two
        // entries with one identifier as an error.
        xe.setSyncable(Synchronizable.Syncable.ALLOW);
        xe.setIdentifier(UUID.randomUUID().toString());

        // explicitly set modification properties
        xe.setCreationAttributes(who, when);
        // Creation, content and property stamps all get the same who and when, so the whole copied
        // tree appears created at one moment by the copier, and its state properties are then
        // cleared.
        xe.setModificationProperties(who, when);
        xe.setPropertiesModificationProperties(who, when);

        // reset the state properties
        xe.setStateProperties(null, null);

        // generate event
        if (xe instanceof XythosFile)
        {
            XythosFile xf = (XythosFile) xe;
            // The root copy is reported through the results node set in copy, so only descendants
            // go into the new path lists.
            if (!isRoot)
            {
                results.getNewFilePaths().add(xf.getPath());
            }

            // force signature creation on newly copied files
            xf.resetSignatureProperty();

            // disable versioning for newly copied files
            if (xf.getFileSystemFile().isRevisionable())
            {
                // Copies start unversioned: revisioning is turned off on the engine file and the
                // version label cleared, so a copy of a versioned file is a plain file whatever
                // its source history.
                xf.getFileSystemFile().setFileRevisionable(false);
                xf.setCurrentVersion(null);
            }

            // also remove the checkout properties if present
            xf.setCheckoutProperties(null, null);

            // send event
            eventSender.send(new RepositoryFileCreateEvent(xf.toRepositoryFile(), parent, true));
        }
        else
        {
            XythosDirectory xd = (XythosDirectory) xe;
            RepositoryContainer rc = xd.toRepositoryContainer();
            if (!isRoot)
            {
                results.getNewContainerPaths().add(xe.getPath());
            }

            // send event
            eventSender.send(new RepositoryContainerCreateEvent(rc, parent, true));

            // Unlike the move and delete walks, copy events go out parent first; each child's
            // event names the container node built for its copied parent.
            XythosEntry[] children = xd.getDirectoryContents();
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    doPostProcessCopy(child, rc, who, when, results, false /* isRoot */);
                }
            }
        }
    }

    /**
     * Preprocessor for delete. The current item is processed before its children.
     * 
     * @param parent
     *            the parent container
     * @param xe
     *            the current entry being evaluated
     * @param deletedState
     *            indicates whether the deletion is explicit at the current stage of process
     * @param who
     *            the user id that is initiating the modification data
     * @param when
     *            the date that is being used as the modification date
     * @param paths
     *            the paths of all deleted items
     */
    private void doPreProcessDelete(RepositoryContainer parent, XythosEntry xe, DeletedState deletedState, String who, Date when, List<String> paths)
    {
        // The explicit root is always processed; below it, hidden and trashcan entries are skipped
        // and, moving with their parent, keep no deleted markers.
        if (deletedState == DeletedState.EXPLICIT)
        {
            if (log.isDebugEnabled())
            {
                log.debug("Explicitly deleting " + xe.getPath());
            }
        }
        else if (doIsHidden(xe.getName()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("  skipping hidden item " + xe.getPath());
            }
            return;
        }
        else if (doIsTrashcanItem(xe.getPath()))
        {
            if (log.isDebugEnabled())
            {
                log.debug("  skipping trashcan item " + xe.getPath());
            }
            return;
        }
        else
        {
            if (log.isDebugEnabled())
            {
                log.debug("  implicitly deleting " + xe.getPath());
            }
        }

        // check security
        xythosAccessDecisionManager.checkReadPermission(xe);
        // Each entry is checked before its own markers are set, and the parent is marked before
        // its children are visited.
        xythosAccessDecisionManager.checkDeletePermission(xe);

        // check state
        xythosAccessDecisionManager.checkCheckedOut(xe, false);
        xythosAccessDecisionManager.checkDeleteState(xe);
        xythosAccessDecisionManager.checkLocked(xe);

        // manage delete flags
        xe.addMixin("mix:deleted");
        // deletedState is EXPLICIT for the item the user deleted and IMPLICIT for everything
        // beneath it; who and when are shared by the whole subtree.
        xe.setDeletedProperties(deletedState, who, when);

        // recurse after managing this entry
        if (xe instanceof XythosDirectory)
        {
            RepositoryContainer parentRc = ((XythosDirectory) xe).toRepositoryContainer();
            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents();
            if (children.length > 0)
            {
                for (XythosEntry child : children)
                {
                    doPreProcessDelete(parentRc, child, DeletedState.IMPLICIT, who, when, paths);
                }
            }
        }

        // The node is built after the children are processed, so logical delete events and
        // recorded paths go out deepest first with the explicit root last.
        RepositoryNode rn = xe.toRepositoryNode();

        // send event
        if (rn instanceof RepositoryFile)
        {
            eventSender.send(new RepositoryFileLogicalDeleteEvent((RepositoryFile) rn, parent));
        }
        else if (rn instanceof RepositoryContainer)
        {
            eventSender.send(new RepositoryContainerLogicalDeleteEvent((RepositoryContainer) rn, parent));
        }
        else
        {
            eventSender.send(new RepositoryNodeLogicalDeleteEvent(rn, parent));
        }
        // These are the original paths, because deleteByPath moves the item into the trashcan only
        // after this walk.
        paths.add(rn.getPath());
    }

    /**
     * Calculates and performs the checkin version validations and return the version to use.
     * 
     * @param t
     *            the type of version
     * @param previousVersion
     *            the version or null
     * @param targetVersion
     *            the target version if custom or null
     * @return the version to use
     * @throws VersionException
     *             if the target version has an invalid format
     */
    private String doCalculateVersion(VersionType t, String previousVersion, String targetVersion)
            throws VersionException
    {
        String version = targetVersion;

        // With no previous version counting starts from 0.0, so the first MAJOR is 1.0 and the
        // first MINOR 0.1.
        String currentVersion = previousVersion;
        if (currentVersion == null)
        {
            currentVersion = "0.0";
        }

        // Parses the previous label as major.minor around its first dot, e.g. 2.7 gives major 2
        // and minor 7.
        int dot = currentVersion.indexOf('.');
        int currentMajor = Integer.parseInt(currentVersion.substring(0, dot));
        int currentMinor = Integer.parseInt(currentVersion.substring(dot + 1));

        // if minor
        if (t == VersionType.MINOR)
        {
            // MINOR keeps the major: 2.7 becomes 2.8, and 2.99999 would become 2.100000, which
            // exceeds the ceiling and is refused.
            currentMinor++;
            version = Integer.toString(currentMajor) + "." + Integer.toString(currentMinor);
            if (currentMinor > 99999)
            {
                throw new VersionException(
                        "Invalid version syntax,  minor specification cannot exceed 99999.  Version specified was " + version);
            }
        }
        // else major
        else if (t == VersionType.MAJOR)
        {
            // MAJOR resets the minor to zero: 2.7 becomes 3.0, with the same 99999 ceiling on the
            // major.
            currentMajor++;
            version = Integer.toString(currentMajor) + ".0";
            if (currentMajor > 99999)
            {
                throw new VersionException(
                        "Invalid version syntax, major specification cannot exceed 99999.  Version specified was " + version);
            }
        }
        // else custom
        else
        {
            // validate dot notation
            dot = version.indexOf('.');
            // Any other version type, CUSTOM included, uses targetVersion as the new label, which
            // must contain a dot.
            if (dot == -1)
            {
                throw new VersionException("Invalid version syntax, missing dot notation.  Version specified was " + version);
            }

            // validate major version requirements
            int newMajor = 0;
            // The text before the first dot is the major, so 1.2.3 splits into major 1 and minor
            // 2.3, which then fails the integer parse.
            String majorString = version.substring(0, dot);

            try
            {
                newMajor = Integer.parseInt(majorString);
            }
            catch (Exception e)
            {
                throw new VersionException(
                        "Invalid version syntax, major specification is not an integer.  Version specified was " + version);
            }

            // Leading zeros on the major are refused after parsing, so 01.0 fails while 0.5
            // passes.
            if ((majorString.length() > 1) && (majorString.startsWith("0")))
            {
                throw new VersionException(
                        "Invalid version syntax, major specification cannot lead with zeroes.  Version specified was " + version);
            }
            else if (newMajor > 99999)
            {
                throw new VersionException(
                        "Invalid version syntax, major specification cannot exceed 99999.  Version specified was " + version);
            }

            // validate minor version requirements
            int newMinor = 0;
            String minorString = version.substring(dot + 1);

            // Leading zeros on the minor are refused before parsing, so 1.05 fails while a lone
            // zero, as in 2.0, is allowed.
            if ((minorString.length() > 1) && (minorString.startsWith("0")))
            {
                throw new VersionException(
                        "Invalid version syntax, minor specification cannot lead with zeroes.  Version specified was " + version);
            }

            try
            {
                newMinor = Integer.parseInt(minorString);
            }
            catch (Exception e)
            {
                throw new VersionException(
                        "Invalid version syntax, minor specification is not an integer.  Version specified was " + version);
            }

            if (newMinor > 99999)
            {
                throw new VersionException(
                        "Invalid version syntax, minor specification cannot exceed 99999.  Version specified was " + version);
            }

            // validate that the custom version is bigger than the current version
            if ((newMajor < currentMajor) || ((newMajor == currentMajor) && (newMinor <= currentMinor)))
            {
                // The custom label must be strictly greater, compared as numbers: after 1.9, the
                // label 1.10 passes because 10 is more than 9, while 1.9 and 0.12 fail.
                throw new VersionException("Version specification is invalid, the version specified " + version
                        + " is not greater than the current version of " + currentVersion);
            }
        }

        return version;
    }

    /**
     * Enables versioning.
     * 
     * @param xf
     *            the xythos file
     * @param startingVersion
     *            the starting version or null
     * @param comment
     *            the comment or null
     * @param isCreate
     *            true if the enable is being performed on a newly created file
     * @return the repository file
     * @throws VersionException
     *             if the version is not valid
     */
    private RepositoryFile doEnableVersioning(XythosFile xf, String startingVersion, String comment, boolean isCreate)
            throws VersionException
    {
        // check security
        xythosAccessDecisionManager.checkPrivilege(xf, RepositoryPrivileges.PRIVILEGE_ENABLE_VERSIONING);

        // A file created in the same call skips the read and metadata write checks; the
        // enable-versioning privilege and the state checks still run.
        if (!isCreate)
        {
            xythosAccessDecisionManager.checkReadPermission(xf);
            xythosAccessDecisionManager.checkWriteMetadataPermission(xf);
        }

        // check state
        xythosAccessDecisionManager.checkLocked(xf);
        xythosAccessDecisionManager.checkCheckedOut(xf, false);
        xythosAccessDecisionManager.checkWriteMetadataState(xf);

        // Without a starting version the first label is 1.0 (MAJOR from nothing). A given one is
        // validated as CUSTOM against 0.0, so any label above 0.0, such as 0.1 or 3.0, is
        // accepted.
        if (startingVersion == null)
        {
            xf.enableVersioning(
                    doCalculateVersion(VersionType.MAJOR, null /* previousVersion */,
                            null /* targetVersion */), comment);
        }
        else
        {
            xf.enableVersioning(
                    doCalculateVersion(VersionType.CUSTOM, null /* previousVersion */,
                            startingVersion), comment);
        }

        // create repository file
        RepositoryFile rf = xf.toRepositoryFile();

        // send event
        eventSender.send(new RepositoryFileEnableVersioningEvent(rf));

        return rf;
    }

    /**
     * Gets a node by its path
     * 
     * @param path
     *            the path
     * @param includeDeleted
     *            whether to include items in the trashcan
     * @param checkRead
     *            whether to check read permission
     * @return the repository node
     * @throws RepositoryItemNotFoundException
     *             if the item does not exist
     */
    private RepositoryNode doGetByPath(String path, boolean includeDeleted, boolean checkRead)
            throws RepositoryPathNotFoundException
    {
        Assert.hasText(path, "Path is required");

        Context ctx = XythosContextFactoryUtils.getContext();
        // Unlocked read; a missing path throws RepositoryPathNotFoundException from the loader.
        XythosEntry xe = doLoadXythosEntry(ctx, path, false /* lockForUpdate */);

        // Trashcan paths resolve in the engine but are hidden from ordinary reads unless
        // includeDeleted is true.
        if (!includeDeleted && doIsTrashcanItem(xe.getPath()))
        {
            throw new RepositoryPathNotFoundException(path, "Repository item exists but is deleted: " + path);
        }

        // Internal callers pass checkRead false to read nodes without a read permission check for
        // the current user.
        if (checkRead)
        {
            xythosAccessDecisionManager.checkReadPermission(xe);
        }

        return xe.toRepositoryNode();
    }

    /**
     * Runs a child query over folder for a list of nodes
     * 
     * @param path
     *            the path of the folder
     * @param type
     *            the type to use or null
     * @param includeHidden
     *            true to include hidden children
     * @param recurse
     *            true to recurse children
     * @return a list of nodes readable by the current user
     * @throws RepositoryPathNotFoundException
     *             if the folder does not exist
     */
    private List<RepositoryNode> doGetChildrenByType(String path, String type, boolean includeHidden, boolean recurse)
            throws RepositoryPathNotFoundException
    {
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosDirectory xd = doLoadXythosDirectory(ctx, path, false /* lockForUpdate */);
        // recurse asks the directory for descendants at all depths rather than direct children
        // only.
        XythosEntry[] xes = xd.getDirectoryContents(recurse, false);

        List<RepositoryNode> children = new ArrayList<RepositoryNode>(xes.length);
        if (xes.length > 0)
        {
            for (XythosEntry xe : xes)
            {
                // A trashcan and its contents never appear in the list; hidden entries appear only
                // when includeHidden is true.
                if ((includeHidden || !doIsHidden(xe.getPath())) && !doIsTrashcanItem(xe.getPath()))
                {
                    // filter by type unless all types are requested
                    if (type != null && !type.equals("*"))
                    {
                        // A null type or * lists every type; otherwise object types are compared
                        // ignoring case, and an entry with no object type is dropped.
                        String t = xe.getObjectType();
                        if (t == null || !t.equalsIgnoreCase(type))
                        {
                            continue;
                        }
                    }

                    // Children the caller cannot read are dropped rather than failing the listing.
                    if (xythosAccessDecisionManager.hasReadPermission(xe))
                    {
                        children.add(xe.toRepositoryNode());
                    }
                }
            }
        }

        return children;
    }

    /**
     * Runs a search query
     * 
     * @param q
     *            the query
     * @param includeHidden
     *            true to include hidden items
     * @param includeDeleted
     *            true to include items in the trashcan
     * @return the search results
     * @throws RepositorySearchException
     *             if the query is invalid
     */
    private RepositorySearchResults doSearch(Query q, boolean includeHidden, boolean includeDeleted)
            throws RepositorySearchException
    {
        RepositorySearchResults results = new RepositorySearchResults();
        results.setResults(new ArrayList<RepositoryItem>());

        // The search query is turned into DASL scoped under rootPath; this call needs the virtual
        // server already set.
        String dasl = XythosDaslQueryBuilder.buildDaslQuery(q, rootPath, virtualServer.getName());

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            DaslStatement daslStatement = new DaslStatement(dasl, ctx, false);
            DaslResultSet daslResult = daslStatement.executeDaslQuery(true);

            if (daslResult != null)
            {
                // Records whether the engine stopped the query early, so callers can tell the list
                // may be partial.
                results.setLimitReached(daslResult.wasQueryStopped());

                while (daslResult.nextEntry())
                {
                    FileSystemEntry fse = daslResult.getCurrentEntry();
                    if ((!includeHidden && doIsHidden(fse.getName())) || (!includeDeleted && doIsTrashcanItem(fse.getName())))
                    {
                        continue;
                    }

                    XythosEntry xe = xythosEntryFactory.toXythosEntry(ctx, fse);
                    if (!includeDeleted && !xythosAccessDecisionManager.hasReadPermission(xe))
                    {
                        continue;
                    }

                    try
                    {
                        // the results list items; nodes that are neither files nor containers are left out
                        RepositoryNode rn = xe.toRepositoryNode();
                        if (rn instanceof RepositoryItem)
                        {
                            results.getResults().add((RepositoryItem) rn);
                        }
                    }
                    catch (RepositoryItemDeletedException e)
                    {
                        // deleted items are left out of the results
                    }
                }
            }

            return results;
        }
        catch (ScopeException e)
        {
            // Engine scope and syntax errors become RepositorySearchException carrying the
            // engine's message; other engine errors go through XythosHelper.
            throw new RepositorySearchException("Query scope is invalid (" + e.getMessage() + ")", e);
        }
        catch (BadRequestException e)
        {
            throw new RepositorySearchException("Query format is invalid (" + e.getMessage() + ")", e);
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Moves an item to a new path
     * 
     * @param srcPath
     *            the source path
     * @param destPath
     *            the destination path
     * @param overwrite
     *            true to delete an existing item at the destination
     * @param timestamp
     *            the timestamp for the optimistic lock check or null
     * @param isRestore
     *            true if the move restores an item from the trashcan
     * @return the move results
     * @throws RepositoryItemNotFoundException
     *             if the source does not exist
     * @throws RepositoryItemExistsException
     *             if the destination exists and is not overwritten
     * @throws RepositoryItemMoveException
     *             if the move is not valid
     */
    private RepositoryMoveResults doMove(String srcPath, String destPath, boolean overwrite, Date timestamp,
            boolean isRestore) throws RepositoryItemNotFoundException, RepositoryItemExistsException,
            RepositoryItemMoveException
    {
        Assert.notNull(srcPath, "Source path is required");
        Assert.notNull(destPath, "Destination path is required");
        // Only the destination name and path are validated; the source simply has to exist.
        doValidateName(PathUtils.getName(destPath));
        doValidatePath(destPath);

        if (srcPath.equals(destPath))
        {
            throw new RepositoryItemMoveException(srcPath, destPath,
                    "Destination path cannot be the same path as the item being moved");
        }

        // Appending a slash on both sides compares whole segments: moving /a to /a/b is refused,
        // while /a to /ab is allowed.
        if ((destPath + "/").startsWith(srcPath + "/"))
        {
            throw new RepositoryItemMoveException(srcPath, destPath,
                    "Destination path cannot be a subdirectory of the item being moved");
        }

        Context ctx = XythosContextFactoryUtils.getContext();
        // The source is locked for update before any destination handling.
        XythosEntry src = doLoadXythosEntry(ctx, srcPath, true /* lockForUpdate */);

        // handle an existing destination
        try
        {
            // Loading an absent destination throws RepositoryPathNotFoundException, which is
            // caught below as the normal case.
            XythosEntry dest = doLoadXythosEntry(ctx, destPath, false /* lockForUpdate */);
            // The caller's timestamp also guards an existing item at the destination.
            doCheckOptimisticLock(dest, timestamp);
            if (overwrite)
            {
                try
                {
                    // Overwriting goes through deleteByPath, so the replaced item lands in its
                    // folder's trashcan rather than being removed.
                    deleteByPath(destPath);
                }
                catch (RepositoryItemDeleteException e)
                {
                    throw new RepositoryItemMoveException(srcPath, destPath, "Error overwriting destination item", e);
                }
            }
            else
            {
                // Without overwrite an existing destination always ends the move with an exists
                // exception.
                XythosHelper.generateExistsException(dest);
            }
        }
        catch (RepositoryPathNotFoundException e)
        {
            // destination does not exist
        }

        // source parent
        String srcParentPath = PathUtils.getParentPath(srcPath);
        // The source parent is locked; when the source is inside a trashcan, as in restoreByPath,
        // the parent checks are skipped.
        XythosDirectory srcParent = doLoadXythosDirectory(ctx, srcParentPath, true /* lockForUpdate */);
        if (!doIsTrashcanItem(srcPath))
        {
            xythosAccessDecisionManager.checkReadPermission(srcParent);
            xythosAccessDecisionManager.checkWriteContentPermission(srcParent);
            xythosAccessDecisionManager.checkWriteContentState(srcParent);
            xythosAccessDecisionManager.checkLocked(srcParent);
        }

        // destination parent
        String destParentPath = PathUtils.getParentPath(destPath);
        // Loaded as a generic entry so that a file in the parent position yields a move exception
        // instead of IllegalStateException.
        XythosEntry destParentEntry = doLoadXythosEntry(ctx, destParentPath, true /* lockForUpdate */);
        if (!(destParentEntry instanceof XythosDirectory))
        {
            throw new RepositoryItemMoveException(srcPath, destPath, "Destination parent path is not a folder");
        }

        XythosDirectory destParent = (XythosDirectory) destParentEntry;
        // Moves into a trashcan skip the destination parent checks, and restores additionally skip
        // the default read permission check on the parent.
        if (!doIsTrashcanItem(destPath))
        {
            xythosAccessDecisionManager.checkReadPermission(destParent);
            xythosAccessDecisionManager.checkWriteContentPermission(destParent);
            xythosAccessDecisionManager.checkWriteContentState(destParent);
            xythosAccessDecisionManager.checkLocked(destParent);
            if (!isRestore)
            {
                xythosAccessDecisionManager.checkDefaultReadPermission(destParent);
            }
        }

        // The subtree checks run only for ordinary moves; moves into or out of a trashcan skip
        // them and, below, send no move events.
        if (!doIsTrashcanItem(srcPath) && !doIsTrashcanItem(destPath))
        {
            doPreProcessMove(srcPath, destPath, src, timestamp);
        }

        // perform move
        src.move(destPath);

        // The entry is reloaded at its new path, locked, so later stamps and the returned node use
        // the moved entry.
        XythosEntry dest = doLoadXythosEntry(ctx, destPath, true /* lockForUpdate */);
        String who = ClientSecurityContext.getCurrentUserId();
        Date now = new Date();
        // Both parents get the same modification stamp.
        srcParent.setModificationProperties(who, now);
        destParent.setModificationProperties(who, now);

        // This node is the result for moves into or out of a trashcan; ordinary moves replace it
        // in doPostProcessMove.
        RepositoryNode destRn = dest.toRepositoryNode();
        RepositoryMoveResults results = new RepositoryMoveResults();
        results.setRepositoryNode(destRn);

        if (!doIsTrashcanItem(srcPath) && !doIsTrashcanItem(destPath))
        {
            dest.setPropertiesModificationProperties(who, now);
            doPostProcessMove(srcPath, destPath, srcParent.toRepositoryContainer(), destParent.toRepositoryContainer(),
                    dest, results, true);
        }

        return results;
    }

    // //////////////////
    // // RepositoryService
    // //////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryNode rename(String path, String newName) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(newName, "New name is required");
        doValidateName(newName);
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext(false);

            // get the entry
            XythosEntry src = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);

            // check security
            xythosAccessDecisionManager.checkReadPermission(src);
            xythosAccessDecisionManager.checkWriteMetadataPermission(src);

            // check state
            xythosAccessDecisionManager.checkCheckedOut(src, true);
            // The checked-out test is called with true here, whereas move, delete and the
            // versioning methods pass false.
            xythosAccessDecisionManager.checkLocked(src);
            xythosAccessDecisionManager.checkWriteMetadataState(src);

            // get the parent
            String parentPath = PathUtils.getParentPath(path);
            // The parent is locked too, since a rename changes its contents.
            XythosDirectory parent = doLoadXythosDirectory(ctx, parentPath, true /* lockForUpdate */);

            // check parent security
            xythosAccessDecisionManager.checkReadPermission(parent);
            xythosAccessDecisionManager.checkWriteContentPermission(parent);

            // check parent state
            xythosAccessDecisionManager.checkLocked(parent);
            xythosAccessDecisionManager.checkWriteContentState(parent);

            // check destination name
            String destPath = parentPath.equals("/") ? parentPath + newName : parentPath + "/" + newName;
            // The new path is the old parent plus newName without doubling the slash at the root:
            // renaming /a to b gives /b, renaming /x/a to b gives /x/b.
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, toXythosPath(destPath), false /* lockForUpdate */,
                    ctx);

            if (fse != null)
            {
                doGenerateExistsException(fse, destPath);
            }

            // validate destination path
            doValidatePath(destPath);

            // for each child, make sure the new path will work within the constraints of Xythos
            if (src instanceof XythosDirectory)
            {
                // The future path of each descendant outside a trashcan is length-checked before
                // the move; e.g. renaming /x/a to /x/bb lengthens /x/a/f to /x/bb/f.
                XythosDirectory xd = (XythosDirectory) src;
                for (XythosEntry child : xd.getDirectoryContents(true, false))
                {
                    if (!doIsTrashcanItem(child.getPath()))
                    {
                        String newChildPath = child.getPath().replace(path, destPath);
                        ValidationUtils.validateRepositoryPathMaxLength(newChildPath);
                    }
                }
            }

            // perform rename
            src.move(destPath);

            // get destination entry
            XythosEntry dest = doLoadXythosEntry(ctx, destPath, true /* lockForUpdate */);
            String who = ClientSecurityContext.getCurrentUserId();
            Date now = new Date();

            // update modification & properties modification data
            parent.setModificationProperties(who, now);
            // A rename is a property change of the entry and a content change of its parent, so
            // each gets a different kind of modification stamp.
            dest.setPropertiesModificationProperties(who, now);

            RepositoryNode destRn = dest.toRepositoryNode();
            
            RepositoryContainer parentRc = parent.toRepositoryContainer();
            // Events carry the previous name, taken from the original path.
            String previousName = PathUtils.getName(path);

            if (destRn instanceof RepositoryFile)
            {
                eventSender.send(new RepositoryFileRenameEvent((RepositoryFile) destRn, parentRc, previousName));
            }
            else if (destRn instanceof RepositoryContainer)
            {
                eventSender.send(new RepositoryContainerRenameEvent((RepositoryContainer) destRn, parentRc, previousName));
            }
            else
            {
                eventSender.send(new RepositoryNodeRenameEvent(destRn, parentRc, previousName));
            }

            return destRn;
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryMoveResults move(String srcPath, String destPath, boolean overwrite, Date timestamp)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException
    {
        // Ordinary moves pass isRestore false, so the default read permission on the destination
        // parent is checked.
        return doMove(srcPath, destPath, overwrite, timestamp, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryCopyResults copy(String srcPath, String destPath) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, RepositoryItemCopyException
    {
        Assert.hasText(srcPath, "Source path is required");
        Assert.hasText(destPath, "Destination path is required");
        doValidateName(PathUtils.getName(destPath));
        doValidatePath(destPath);
        doFailIfTrashcanItem(srcPath);

        if (srcPath.equals(destPath))
        {
            throw new RepositoryItemCopyException(srcPath, destPath,
                    "Destination path cannot be the same path as the item being copied");
        }

        if ((destPath + "/").startsWith(srcPath + "/"))
        {
            throw new RepositoryItemCopyException(srcPath, destPath,
                    "Destination path cannot be a subdirectory of the item being copied");
        }

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            // The injected security manager is installed on the context before the engine copy
            // runs.
            ctx.setFileSystemSecurityManager6(fileSystemSecurityManager);

            // get the source entry
            XythosEntry oldEntry = doLoadXythosEntry(ctx, srcPath, false /* lockForUpdate */);

            // convert the destination path and name
            String xDestPath = toXythosPath(destPath);
            String xDestName = PathUtils.getName(xDestPath);
            String xDestParentPath = PathUtils.getParentPath(xDestPath);

            // make sure the new entry does not already exist
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, xDestPath, false /* lockForUpdate */, ctx);
            // Checked before copying so an existing destination gives the repository exists
            // exception; copy never overwrites.
            if (fse != null)
            {
                doGenerateExistsException(fse, destPath);
            }

            // get the destination parent
            XythosDirectory destParent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(destPath), true /* lockForUpdate */);

            // check security
            xythosAccessDecisionManager.checkReadPermission(oldEntry);
            // The copier needs read on the source only, and read plus write content on the
            // destination parent.
            xythosAccessDecisionManager.checkReadPermission(destParent);
            xythosAccessDecisionManager.checkWriteContentPermission(destParent);

            // check destination parent state
            xythosAccessDecisionManager.checkLocked(destParent);
            xythosAccessDecisionManager.checkWriteContentState(destParent);
            xythosAccessDecisionManager.checkDefaultReadPermission(destParent);

            // copy entry
            oldEntry.getFileSystemEntry().copyToLocal(-1, virtualServer, xDestParentPath, xDestName,
                    ClientSecurityContext.getCurrentUserId(), false);

            // postprocess copied item
            XythosEntry newEntry = doLoadXythosEntry(ctx, destPath, true /* lockForUpdate */);
            // doPostProcessCopy then gives every copied entry a new identifier, creator and
            // timestamps, clears states and checkouts, and leaves files unversioned.
            String who = ClientSecurityContext.getCurrentUserId();
            Date when = new Date();
            destParent.setModificationProperties(who, when);

            RepositoryCopyResults results = new RepositoryCopyResults();
            doPostProcessCopy(newEntry, destParent.toRepositoryContainer(), who, when, results, true /* isRoot */);

            // The returned node is built after post processing so it shows the new identifier and
            // stamps.
            results.setRepositoryNode(newEntry.toRepositoryNode());

            return results;
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public List<String> deleteByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException
    {
        Assert.hasText(path, "Path is required");
        // Items already in a trashcan cannot be deleted again here; deletePermanentlyByPath
        // removes them.
        if (doIsTrashcanItem(path))
        {
            throw new RepositoryItemDeleteException(path, "Deleted items must be managed through trashcan service");
        }

        Context ctx = XythosContextFactoryUtils.getContext();

        // retrieve xythos entry
        XythosEntry xe = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);

        // validate and fetch trashcan
        String trashcanPath = PathUtils.getParentPath(path) + "/" + TRASHCAN_NAME;
        // The trashcan sits beside the deleted item: for /a/b it is /a/.trashcan, and for a
        // top-level /b the parent / gives //.trashcan, trimmed to /.trashcan.
        if (trashcanPath.startsWith("//"))
        {
            trashcanPath = trashcanPath.substring(1);
        }

        try
        {
            // An existing trashcan must be a folder of type sas:trashcan; any other entry named
            // .trashcan makes deletes in that folder fail with an invalid state exception.
            XythosEntry trashcan = doLoadXythosEntry(ctx, trashcanPath, true /* lockForUpdate */);
            if (!(trashcan instanceof XythosDirectory))
            {
                throw new RepositoryItemInvalidStateException(trashcanPath,
                        "Trashcan path exists but it is not a container " + trashcanPath);
            }
            if (!trashcan.getType().getName().equals("sas:trashcan"))
            {
                throw new RepositoryItemInvalidStateException(trashcanPath,
                        "Trashcan path exists but it is of type " + trashcan.getType().getName());
            }
        }
        catch (RepositoryItemNotFoundException e)
        {
            // create trashcan
            if (log.isDebugEnabled())
            {
                log.debug("Creating trashcan " + trashcanPath);
            }
            try
            {
                // A missing trashcan is created on first delete as a system container of type
                // sas:trashcan with the mix:system mixin, skipping the parent checks; the caller's
                // own right to change the parent is checked further down.
                doCreateContainer(trashcanPath, "sas:trashcan", Arrays.asList(new String[] { "mix:system" }), null, true, true);
            }
            catch (RepositoryItemNotFoundException e1)
            {
                String pp = PathUtils.getParentPath(trashcanPath);
                throw new RepositoryItemInvalidStateException(pp, "Trashcan parent container does not exist " + pp);
            }
            catch (RepositoryItemExistsException e1)
            {
                // the trashcan was created concurrently; the client may retry
                throw new RepositoryItemInvalidStateException(trashcanPath, "Trashcan already exists " + trashcanPath);
            }
        }

        // set path inside the trashcan
        String trashpath = trashcanPath + "/" + PathUtils.getName(path) + "-" + UUID.randomUUID().toString();

        // The item goes into the trashcan under name-UUID, e.g. /a/b becomes
        // /a/.trashcan/b-<uuid>, so repeated deletes of the same name do not collide.
        try
        {
            // get parent
            XythosDirectory parent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(path), false /* lockForUpdate */);

            // check security;
            // checks against the parent container because removing a child results in this operation
            xythosAccessDecisionManager.checkWriteContentPermission(parent);

            List<String> paths = new ArrayList<String>();
            String who = ClientSecurityContext.getCurrentUserId();
            Date when = new Date();
            // Checks, deleted markers and logical delete events run over the whole subtree while
            // the item is still at its original path, so events and returned paths carry original
            // locations.
            doPreProcessDelete(parent.toRepositoryContainer(), xe, DeletedState.EXPLICIT, who, when, paths);

            // make sure trash path does not exist
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, toXythosPath(trashpath), false /* lockForUpdate */, ctx);
            // A name clash inside the trashcan is refused rather than overwritten.
            if (fse != null)
            {
                throw new RepositoryItemDeleteException(trashpath, "Item to delete already exists in trashcan " + trashpath);
            }

            // move to trash
            xe.move(trashpath);

            // touch parent and trashcan
            parent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(path), true /* lockForUpdate */);
            // The parent is reloaded, now locked, and the trashcan loaded locked, so both get the
            // same modification stamp after the move.
            XythosDirectory trashcan = doLoadXythosDirectory(ctx, trashcanPath, true /* lockForUpdate */);
            parent.setModificationProperties(who, when);
            trashcan.setModificationProperties(who, when);

            // The original paths of all logically deleted entries, deepest first with the explicit
            // item last.
            return paths;
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryContainer createContainer(String path, String type, List<String> mixinNames, List<Attribute> attributes)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(type, "Type is required");
        // Public creates are never system creates, so path validation, the users depot rule and
        // the parent checks all apply.
        return (RepositoryContainer) doCreateContainer(path, type, mixinNames, attributes, false /* isSystem */, true /* isContainer */);
    }

    @Transactional
    public RepositoryNode create(String path, String type, List<String> mixinNames, List<Attribute> attributes)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(type, "Type is required");
        // Same path as createContainer, but for plain nodes whose type is neither a container nor
        // a file type.
        return doCreateContainer(path, type, mixinNames, attributes, false /* isSystem */, false /* isContainer */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryNode update(RepositoryNode node) throws RepositoryItemNotFoundException
    {
        Assert.notNull(node, "Repository node is required");

        doFailIfTrashcanItem(node.getPath());

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntry(ctx, node.getPath(), true /* lockForUpdate */);

        // check security
        xythosAccessDecisionManager.checkReadPermission(xe);
        xythosAccessDecisionManager.checkWriteMetadataPermission(xe);

        // check state
        xythosAccessDecisionManager.checkLocked(xe);
        xythosAccessDecisionManager.checkWriteMetadataState(xe);

        // get a copy of the current state for event firing
        RepositoryNode previous = xe.toRepositoryNode();

        // apply updates
        xe.setMixins(node.getMixins());
        // Mixins, attributes and the syncable flag are taken from the given node; its path only
        // locates the entry, so renaming or moving needs rename or move.
        xe.setProperties(node.getAttributes());
        xe.setSyncable(node.getSyncable());
        // Only the properties stamp changes; the content modification time stays.
        xe.setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());

        // return state for caller
        RepositoryNode rn = xe.toRepositoryNode();

        // send event
        if (rn instanceof RepositoryFile)
        {
            // previous was converted before the updates, so listeners get the before and after
            // views of the same entry.
            eventSender.send(new RepositoryFileUpdateEvent((RepositoryFile) rn, (RepositoryFile) previous));
        }
        else if (rn instanceof RepositoryContainer)
        {
            eventSender.send(new RepositoryContainerUpdateEvent((RepositoryContainer) rn, (RepositoryContainer) previous));
        }
        else
        {
            eventSender.send(new RepositoryNodeUpdateEvent(rn, previous));
        }

        return rn;
    }

    ////////////////////////
    // RepositoryFileService
    ////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile checkout(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        // The full checkout also stages the file content in the working version store.
        return doCheckout(path, false /* inPlace */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile checkoutInPlace(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        return doCheckout(path, true /* inPlace */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void undoCheckout(String path) throws RepositoryItemNotFoundException, UndoCheckoutException
    {
        Assert.hasText(path, "Path is required");
        doUndoCheckout(path, false /* inPlace */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void undoCheckoutInPlace(String path) throws RepositoryItemNotFoundException, UndoCheckoutException
    {
        Assert.hasText(path, "Path is required");
        doUndoCheckout(path, true /* inPlace */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile checkin(String path, RepositoryCheckinSpecification rcs) throws RepositoryItemNotFoundException,
            CheckinException, VersionException
    {
        Assert.hasText(path, "Path is required");
        Assert.notNull(rcs, "Checkin specification is required");

        if (log.isDebugEnabled())
        {
            log.debug("Attempting to checkin " + path);
        }

        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();

        XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // check security
        xythosAccessDecisionManager.checkReadPermission(xf);
        xythosAccessDecisionManager.checkWriteContentPermission(xf);

        // Captured before any change, for the checkin event and as the base for the next version
        // label.
        String previousVersion = xf.getVersion();

        try
        {
            // check checked out
            if (!xf.isCheckedOut())
            {
                throw new CheckinException(path, "File is not checked out");
            }
            else if (!xf.getCheckedOutBy().equals(ClientSecurityContext.getCurrentUserId()))
            {
                // Only the user who checked the file out may check it in; unlike undo there is no
                // privilege that allows another user.
                throw new CheckinException(path, "File is checked out by another user");
            }

            // Unversioned files keep the label 0.0.
            String v = "0.0";
            // The size before checkin goes into the event with the previous version.
            long previousSize = xf.getSizeOfVersion();
            if (xf.getFileSystemFile().isRevisionable())
            {
                // For versioned files the checkout properties are cleared, the working version
                // targeted and the next label computed; an invalid custom label throws
                // VersionException here, before any content is written.
                xf.setCheckoutProperties(null, null);
                xf.getFileSystemFile().setFileVersionTargetToWorking();
                v = doCalculateVersion(rcs.getVersionType(), previousVersion, rcs.getCustomVersion());
                if (log.isDebugEnabled())
                {
                    log.debug("Creating version " + v + " for " + path);
                }
            }
            else
            {
                // For unversioned files every engine lock on the file is removed before the
                // overwrite below.
                for (LockEntry l : xf.getFileSystemFile().getLocks())
                {
                    xf.getFileSystemFile().deleteLock(l);
                }
            }

            // update the contents
            String xPath = xf.getXythosPath();
            String xParentPath = PathUtils.getParentPath(xPath);

            // The new content is what checkout staged and setContents later replaced in the
            // working version store.
            InputStream workingIn = repositoryWorkingVersionProvider.getStream(path);
            FileSystemFile fsf;
            try
            {
                // Overwrite recreates the engine file in place with the staged bytes, carrying
                // over its mime type, document class, logging flag, retention schedule and
                // revisionable flag.
                CreateFileData cfd = new CreateFileData(virtualServer, xParentPath, PathUtils.getName(xPath), xf.getFileSystemFile()
                        .getFileMimeType(), ClientSecurityContext.getCurrentUserId(),
                        workingIn);
                cfd.setBandwidthUsedFlag(true);
                cfd.setDocumentClass(xf.getFileSystemFile().getDocumentClass());
                cfd.setLoggingFlag(xf.getFileSystemFile().isLogging());
                cfd.setOverwriteFlag(true);
                cfd.setRetentionSchedule(xf.getFileSystemFile().getRetentionSchedule());
                cfd.setRevisionableFlag(xf.getFileSystemFile().isRevisionable());

                fsf = FileSystem.createFile(cfd, ctx);
            }
            finally
            {
                // The staged stream is closed whether or not createFile succeeds.
                IOUtils.closeQuietly(workingIn);
            }

            if (fsf.isRevisionable())
            {
                // Revisionable files then check in the working version as a new engine version.
                fsf.doCheckInWorking();
            }

            xf = xythosEntryFactory.toXythosFile(ctx, fsf);

            // New content invalidates the signature; the checkout is cleared and the computed
            // label stored on the new wrapper.
            xf.resetSignatureProperty();
            xf.setCheckoutProperties(null, null);
            xf.setCurrentVersion(v);

            // update the file to reflect the actual checkin comment
            fsf.changeFileVersionCreatedBy(ClientSecurityContext.getCurrentUserId());
            fsf.changeFileVersionComment(rcs.getComment());
            xf.setModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());

            // create repository file
            RepositoryFile rf = xf.toRepositoryFile();

            // send event
            eventSender.send(new RepositoryFileCheckinEvent(rf, previousVersion, previousSize));

            return rf;
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile enableVersioning(String path, String startingVersion, String comment) throws RepositoryItemNotFoundException,
            VersionException
    {
        Assert.hasText(path, "Path is required");

        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // isCreate false keeps the read and metadata write checks on top of the privilege and
        // state checks.
        return doEnableVersioning(xf, startingVersion, comment, false /* isCreate */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile disableVersioning(String path, String comment) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");

        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // check security
        xythosAccessDecisionManager.checkPrivilege(xf, RepositoryPrivileges.PRIVILEGE_DISABLE_VERSIONING);
        xythosAccessDecisionManager.checkReadPermission(xf);
        xythosAccessDecisionManager.checkWriteMetadataPermission(xf);

        // check state
        xythosAccessDecisionManager.checkLocked(xf);
        xythosAccessDecisionManager.checkCheckedOut(xf, false);
        xythosAccessDecisionManager.checkWriteMetadataState(xf);

        xf.disableVersioning(comment);

        // create repository file
        RepositoryFile rf = xf.toRepositoryFile();

        // send event
        eventSender.send(new RepositoryFileDisableVersioningEvent(rf));

        return rf;
    }

    /**
     * Indicates whether a readable item outside the trashcan exists with the identifier
     * 
     * @param id
     *            the identifier
     * @return true if the item exists and is readable
     */
    @Transactional(readOnly = true)
    public boolean existsByIdentifier(String id)
    {
        Assert.hasText(id, "Identifier is required");
        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            // doQueryByIdentifier needs the virtual server already set.
            FileSystemEntry fse = doQueryByIdentifier(ctx, id);
            if (fse == null)
            {
                return false;
            }
            else if (doIsTrashcanItem(fse.getName()))
            {
                return false; // items in the trashcan are reported as not existing
            }

            XythosEntry xe = xythosEntryFactory.toXythosEntry(ctx, fse);
            // An entry the caller cannot read is reported as absent rather than failing.
            return xythosAccessDecisionManager.hasReadPermission(xe);
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean existsByPath(String path)
    {
        Assert.hasText(path, "Path is required");

        if (doIsTrashcanItem(path))
        {
            return false; // return false for items that are in trash even though they do exist
        }

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            String xPath = toXythosPath(path);
            FileSystemEntry fse = FileSystem.findEntry(virtualServer, xPath, false /* lockForUpdate */, ctx);

            if (fse == null)
            {
                return false;
            }

            XythosEntry xe = xythosEntryFactory.toXythosEntry(ctx, fse);
            // As with identifiers, an unreadable entry counts as absent.
            return xythosAccessDecisionManager.hasReadPermission(xe);
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryNode getByIdentifier(String id) throws RepositoryItemNotFoundException
    {
        return getByIdentifier(id, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryNode getByIdentifier(String id, boolean includeDeleted) throws RepositoryItemNotFoundException
    {
        Assert.hasText(id, "Identifier is required");

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntryById(ctx, id, includeDeleted /* includeDeleted */);

        // A read denial throws after the entry is loaded; the noRollbackFor setting keeps that
        // exception from marking the surrounding transaction for rollback.
        xythosAccessDecisionManager.checkReadPermission(xe);

        return xe.toRepositoryNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryNode getByDeletedPath(String deletedPath) throws RepositoryItemNotFoundException
    {
        Assert.hasText(deletedPath, "Deleted path is required");

        Context ctx = XythosContextFactoryUtils.getContext();
        // Looks up by the recorded original path rather than the current trashcan path, with no
        // trashcan filtering.
        XythosEntry xe = doLoadXythosEntryByDeletedPath(ctx, deletedPath);

        xythosAccessDecisionManager.checkReadPermission(xe);

        return xe.toRepositoryNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryNode getByPath(String path) throws RepositoryPathNotFoundException
    {
        return getByPath(path, false /* includeDeleted */);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryNode getByPath(String path, boolean includeDeleted) throws RepositoryPathNotFoundException
    {
        Assert.hasText(path, "Path is required");
        return doGetByPath(path, includeDeleted, true /* checkRead */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public List<RepositoryNode> getChildren(String path, boolean recurse) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        return doGetChildrenByType(path, null, false /* includeHidden */, recurse);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public List<RepositoryNode> getChildrenByType(String path, String type, boolean recurse)
            throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(path, "Type is required");

        if (recurse)
        {
            try
            {
                // A recursive listing goes through search with a type equality constraint over the
                // whole subtree, including hidden entries; search errors become a data access
                // exception.
                RepositorySearchResults rsr = search(
                        new Query().scope(new Scope(path, Scope.Depth.INFINITY)).constrain(
                                Comparisons.equal("type", type)), true /* includeHidden */);

                return new ArrayList<RepositoryNode>(rsr.getResults());
            }
            catch (RepositorySearchException e)
            {
                throw new RepositoryDataAccessException("Error searching descendants", e);
            }
        }
        else
        {
            // Direct children use the listing helper, which here includes hidden entries but never
            // trashcans.
            return doGetChildrenByType(path, type, true /* includeHidden */, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = RepositorySearchException.class)
    public RepositorySearchResults search(Query q, boolean includeHidden) throws RepositorySearchException
    {
        Assert.notNull(q, "Query is required");
        return doSearch(q, includeHidden, false /* includeDeleted */);
    }

    /**
     * Searches like {@link #search(Query, boolean)} but in a new transaction.
     * 
     * @param q
     *            the query
     * @param includeHidden
     *            true to include hidden items
     * @return the search results
     * @throws RepositorySearchException
     *             if the query is invalid
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = RepositorySearchException.class)
    public RepositorySearchResults searchInNewTransaction(Query q, boolean includeHidden) throws RepositorySearchException
    {
        // REQUIRES_NEW makes Spring suspend any caller transaction and run this search in a
        // transaction of its own.
        return doSearch(q, includeHidden, false /* includeDeleted */);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = RepositorySearchException.class )
    public RepositorySearchResults searchDeleted(Query q, boolean includeHidden) throws RepositorySearchException
    {
        Assert.notNull(q, "Query is required");
        return doSearch(q, includeHidden, true /* includeDeleted */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryFile getVersion(String path, String v) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(v, "Version is required");
        doFailIfTrashcanItem(path);
        Context ctx = XythosContextFactoryUtils.getContext();
        // Labels such as 1.2 are matched by doLoadXythosFileByVersion; a folder at the path gives
        // IllegalStateException.
        XythosFile xf = doLoadXythosFileByVersion(ctx, path, v, false /* lockForUpdate */);

        xythosAccessDecisionManager.checkReadPermission(xf);

        return xf.toRepositoryFileVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class )
    public RepositoryFile getVersionByIdentifier(String id, String v) throws RepositoryItemNotFoundException
    {
        Assert.hasText(id, "Identifier is required");
        Assert.hasText(v, "Version is required");

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntryById(ctx, id, false /* includeDeleted */);
        // Read is checked on the found entry before the kind test, so an unreadable folder gives
        // the permission error rather than not found.
        xythosAccessDecisionManager.checkReadPermission(xe);
        if (!(xe instanceof XythosFile))
        {
            throw new RepositoryIdentifierNotFoundException(id, "Repository file does not exist with identifier: " + id);
        }

        // The path found by identifier is loaded again to target the requested version.
        XythosFile xf = doLoadXythosFileByVersion(ctx, xe.getPath(), v, false /* lockForUpdate */);

        return xf.toRepositoryFileVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public VersionInfo getVersionInfo(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false/* lockForUpdate */);

        xythosAccessDecisionManager.checkReadPermission(xf);

        return xf.getVersionInfo(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public java.util.List<VersionInfo> getVersionInfos(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false/* lockForUpdate */);

        xythosAccessDecisionManager.checkReadPermission(xf);

        return xf.getVersionInfos();
    }
    
    /**
     * Returns the list of repository file versions for this file.
     */
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public List<RepositoryFile> getVersions(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false/* lockForUpdate */);

        xythosAccessDecisionManager.checkReadPermission(xf);

        List<RepositoryFile> rfs = xf.getRepositoryFileVersions();
 
        return rfs;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile lock(String path) throws RepositoryItemNotFoundException, RepositoryItemLockException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // if the object is already locked, throw an exception
        if (xf.isLocked())
        {
            throw new RepositoryItemLockException(path, "Repository item is locked");
        }

        // check security
        xythosAccessDecisionManager.checkReadPermission(xf);
        // Locking needs read plus the manage-locks privilege; the file must also not be checked
        // out and must allow metadata writes.
        xythosAccessDecisionManager.checkPrivilege(xf, LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);

        // check state
        xythosAccessDecisionManager.checkCheckedOut(xf, false);
        xythosAccessDecisionManager.checkWriteMetadataState(xf);

        xf.lock();

        // create repository file
        RepositoryFile rf = xf.toRepositoryFile();

        // send event
        eventSender.send(new TransactionalEvent(new RepositoryFileLockEvent(rf), new RepositoryFileLockPostEvent(rf)));
        // The lock event and its post event are wrapped together in one TransactionalEvent for the
        // event sender.
        return rf;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile unlock(String path) throws RepositoryItemNotFoundException, RepositoryItemUnlockException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // if the object is not locked, throw an exception
        if (!xf.isLocked())
        {
            throw new RepositoryItemUnlockException(path, "Repository item is not locked " + path);
        }

        // check security
        xythosAccessDecisionManager.checkReadPermission(xf);
        // Unlocking uses the same checks as lock, after the explicit not-locked test.
        xythosAccessDecisionManager.checkPrivilege(xf, LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);

        // check state
        xythosAccessDecisionManager.checkCheckedOut(xf, false);
        xythosAccessDecisionManager.checkWriteMetadataState(xf);

        xf.unlock();

        // create repository file
        RepositoryFile rf = xf.toRepositoryFile();

        // send event
        eventSender.send(new TransactionalEvent(new RepositoryFileUnlockEvent(rf), new RepositoryFileUnlockPostEvent(rf)));

        return rf;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryNode setState(String path, String state, String comment, boolean isDeep) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(path, "State is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext(false);

        // get the entry
        XythosEntry xe = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);

        // check security
        xythosAccessDecisionManager.checkReadPermission(xe);

        // check state
        xythosAccessDecisionManager.checkCheckedOut(xe, false);

        if (log.isDebugEnabled())
        {
            log.debug("Attempting to set state of " + state + " on " + path);
        }

        // The old state is kept for the event before being overwritten.
        String currentState = xe.getState();

        xe.setStateProperties(state, comment);
        // Only this entry gets a properties modification stamp; descendants updated below do not.
        xe.setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());

        // send event
        if (xe instanceof XythosFile)
        {
            eventSender.send(new RepositoryFileStateEvent(((XythosFile) xe).toRepositoryFile(), currentState, state));
        }
        else
        {
            // Any entry that is not a file is treated as a container for the event.
            eventSender.send(new RepositoryContainerStateEvent(((XythosDirectory) xe).toRepositoryContainer(),
                    currentState, state));
        }

        // update all children
        if ((xe instanceof XythosDirectory) && isDeep)
        {
            XythosDirectory xd = (XythosDirectory) xe;
            // A deep update lists the whole subtree; each descendant is checked and updated in
            // turn, and one state event is sent per entry.
            XythosEntry[] children = xd.getDirectoryContents(true, true);

            if (children.length == 0)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("--> Nothing to implicitly set state on");
                }
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("--> Attempting to implicitly set state on " + children.length + " children");
                }

                for (XythosEntry child : children)
                {
                    // Hidden descendants keep their state.
                    if (doIsHidden(child.getPath()))
                    {
                        continue;
                    }

                    // check security
                    xythosAccessDecisionManager.checkReadPermission(child);

                    // check state
                    xythosAccessDecisionManager.checkCheckedOut(child, false);

                    String childCurrentState = child.getState();

                    if (log.isDebugEnabled())
                    {
                        log.debug("--> Implicitly setting state on " + child.getPath());
                    }

                    child.setStateProperties(state, comment);

                    // send event
                    if (child instanceof XythosFile)
                    {
                        eventSender.send(new RepositoryFileStateEvent(((XythosFile) child).toRepositoryFile(),
                                childCurrentState, state));
                    }
                    else
                    {
                        eventSender.send(new RepositoryContainerStateEvent(
                                ((XythosDirectory) child).toRepositoryContainer(), childCurrentState, state));
                    }
                }
            }
        }

        return xe.toRepositoryNode();
    }

    ////////////////////////////
    // RepositoryTrashcanService
    ////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public List<String> restoreByPath(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException,
            RepositoryItemRestoreException
    {
        Assert.hasText(path, "Path is required");

        // Only paths inside a trashcan can be restored.
        if (!doIsTrashcanItem(path))
        {
            throw new IllegalArgumentException("Only deleted items can be restored");
        }

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);
        // The original location comes from the deletedPath property written when the item was
        // deleted.
        String restorePath = xe.getStringProperty("deletedPath");

        // get the parent of the restore path
        try
        {
            // validate restore path and parent of restore path
            if (restorePath == null)
            {
                throw new RepositoryItemRestoreException(xe.getPath(), "Original deleted path is not available");
            }

            // The original parent must still exist; its absence surfaces as a not-found from the
            // loader.
            XythosDirectory parent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(restorePath), false /* lockForUpdate */);
            String currentContextId = xe.getStringProperty("context");
            // An item with a context property may only go back directly into that context: the
            // original parent's identifier has to equal it.
            if ((currentContextId != null) && !(currentContextId.equals(parent.getIdentifier())))
            {
                throw new RepositoryItemRestoreInvalidContextException(path,
                        "Item can only be restored to original membership context " + path);
            }

            // move entry from trashcan to deleted path
            doMove(path, restorePath, false /* overwrite */, null /* timestamp */, true /* isRestore */);

            // post process recursively
            XythosEntry restored = doLoadXythosEntry(ctx, restorePath, true /* lockForUpdate */);
            List<String> paths = new ArrayList<String>();
            // After the move, deleted markers are cleared and restore events sent for the whole
            // subtree, parents first.
            doPostProcessRestore(parent.toRepositoryContainer(), restored, paths, true);

            return paths;
        }
        catch (RepositoryItemMoveException e)
        {
            throw new RepositoryItemRestoreException(path, "Item could not be restored " + path, e);
        }
        catch (RepositoryItemExistsException e)
        {
            // Rethrown with the restore path so the caller learns which location is taken.
            throw new RepositoryItemExistsException(restorePath, "Item to restore already exists " + restorePath, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public List<String> deletePermanentlyByPath(String path) throws RepositoryPathNotFoundException, RepositoryItemDeleteException
    {
        Assert.hasText(path, "Path is required");

        // Only the root is refused; any other path, inside a trashcan or not, may be removed
        // permanently.
        if (path.equals("/"))
        {
            throw new RepositoryItemDeleteException(path, "Root node cannot be permanently deleted");
        }

        // initialize delete operation
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);

        // get parent, check security and update modification attributes
        XythosDirectory parent = doLoadXythosDirectory(ctx, PathUtils.getParentPath(path), false /* lockForUpdate */);
        // Write content on the parent is the only parent check; delete permission is checked per
        // entry during preprocessing.
        xythosAccessDecisionManager.checkWriteContentPermission(parent);
        // The parent is stamped before the walk, loaded without a lock.
        parent.setModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());

        // prepare paths and process
        List<String> paths = new ArrayList<String>();
        // Events are sent and paths collected before the physical delete, while the entries can
        // still be converted.
        doPreProcessDeletePermanently(parent.toRepositoryContainer(), xe, paths, true /* explicit */);

        // commit permanent delete
        xe.delete();

        // Holds the original locations of subtree entries that carried deletedPath; an item that
        // was never in a trashcan adds no path.
        return paths;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile createFile(String path, String type, List<String> mixinNames, String contentType,
            List<Attribute> attributes, String comment, InputStream in) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(type, "Type name is required");
        Assert.notNull(in, "Input stream is required");

        XythosFile xf = doCreateFile(path, type, mixinNames, contentType, attributes, comment, in);

        return xf.toRepositoryFile();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryFile createVersionedFile(String path, String type, List<String> mixinNames, String contentType,
            List<Attribute> attributes, String startingVersion, String comment, InputStream in)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, VersionException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(type, "Type name is required");
        Assert.notNull(in, "Input stream is required");

        XythosFile xf = doCreateFile(path, type, mixinNames, contentType, attributes, comment, in);

        // Versioning is enabled right after creation with isCreate true, skipping the read and
        // metadata write checks; with no starting version the first label is 1.0.
        return doEnableVersioning(xf, startingVersion, comment, true /* isCreate */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public RepositoryFile setContentsInPlace(String path, RepositoryCheckinSpecification rcs, InputStream in)
            throws RepositoryItemNotFoundException, VersionException
    {
        // rollbackFor Exception makes checked exceptions such as VersionException roll the
        // transaction back too, not only unchecked ones.
        Assert.hasText(path, "Path is required");
        Assert.notNull(rcs, "Repository checkin specification is required");
        Assert.notNull(in, "Input stream is required");
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            // Loaded unlocked for the checks, then reloaded locked below.
            XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);
            long previousSize = xf.getSizeOfVersion();

            // check security
            xythosAccessDecisionManager.checkReadPermission(xf);
            xythosAccessDecisionManager.checkWriteContentPermission(xf);

            // check state
            xythosAccessDecisionManager.checkLocked(xf);
            xythosAccessDecisionManager.checkWriteContentState(xf);
            // A file checked out by anyone cannot be overwritten in place.
            xf.failIfCheckedOut();

            // reload locked for update
            xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

            String previousVersion = null;
            String targetVersion;
            if (xf.getFileSystemFile().isRevisionable())
            {
                // Versioned files check out the working version in the engine and compute the next
                // label from the current one, e.g. MINOR after 1.2 gives 1.3.
                xf.getFileSystemFile().doCheckOutWorking();
                xf.getFileSystemFile().setFileVersionTargetToWorking();
                previousVersion = xf.getVersion();
                targetVersion = doCalculateVersion(rcs.getVersionType(), previousVersion, rcs.getCustomVersion());
            }
            else
            {
                // Unversioned files keep 0.0 and the checkin event reports a null previous
                // version.
                targetVersion = "0.0";
            }

            RepositoryFile rf = xf.toRepositoryFile();
            // Listeners receive a checkout event followed by a checkin event, as for a checkout
            // and checkin, although no repository checkout is recorded.
            eventSender.send(new RepositoryFileCheckoutEvent(rf));

            // update the contents
            String xPath = toXythosPath(path);
            String xParentPath = PathUtils.getParentPath(xPath);

            // The given stream becomes the file's new content with the same carried-over settings
            // as checkin; this method does not close it.
            CreateFileData cfd = new CreateFileData(virtualServer, xParentPath, PathUtils.getName(xPath), xf.getFileSystemFile()
                    .getFileMimeType(), ClientSecurityContext.getCurrentUserId(), in);
            cfd.setBandwidthUsedFlag(true);
            cfd.setDocumentClass(xf.getFileSystemFile().getDocumentClass());
            cfd.setLoggingFlag(xf.getFileSystemFile().isLogging());
            cfd.setOverwriteFlag(true);
            cfd.setRetentionSchedule(xf.getFileSystemFile().getRetentionSchedule());
            cfd.setRevisionableFlag(xf.getFileSystemFile().isRevisionable());

            FileSystemFile fsf = FileSystem.createFile(cfd, ctx);

            if (fsf.isRevisionable())
            {
                fsf.doCheckInWorking();
            }

            xf = xythosEntryFactory.toXythosFile(ctx, fsf);

            xf.resetSignatureProperty();
            xf.setCurrentVersion(targetVersion);
            xf.getFileSystemFile().changeFileVersionCreatedBy(ClientSecurityContext.getCurrentUserId());
            xf.getFileSystemFile().changeFileVersionComment(rcs.getComment());
            xf.setModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());

            // send event
            rf = xf.toRepositoryFile();
            eventSender.send(new RepositoryFileCheckinEvent(rf, previousVersion, previousSize));

            return rf;
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void setContents(String path, InputStream in) throws RepositoryItemNotFoundException, NotCheckedoutException
    {
        Assert.hasText(path, "Path is required");
        Assert.notNull(in, "Input stream is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);
        // Only the user who checked the file out may stage content, and nothing reaches the engine
        // until checkin.
        xf.failIfNotCheckedOutByCurrentUser();

        // A null date is passed for the staged copy, whereas checkout passes the file's last
        // modified date.
        repositoryWorkingVersionProvider.setContents(path, null, in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public void getContents(String path, OutputStream out) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.notNull(out, "Output stream is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);

        // Needs read content permission, a separate right from the read checked by getByPath.
        xythosAccessDecisionManager.checkReadContentPermission(xf);

        xf.getContents(out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public void getContentsByVersion(String path, String version, OutputStream out)
            throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(version, "Version is required");
        Assert.notNull(out, "Output stream is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFileByVersion(ctx, path, version, false /* lockForUpdate */);

        xythosAccessDecisionManager.checkReadContentPermission(xf);

        xf.getContents(out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public InputStream getStream(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);

            xythosAccessDecisionManager.checkReadContentPermission(xf);

            File f = xf.getFile();
            // The caller owns the returned stream and must close it.
            return new FileInputStream(f);
        }
        catch (FileNotFoundException e)
        {
            // retry the lookup with the admin context
            try
            {
                // On FileNotFoundException the file is loaded again with the engine's admin
                // context and its backing file opened; if it is still missing, an internal error
                // is thrown.
                Context ctx = AdminUtil.getContextForAdmin("admin");
                XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);
                File f = xf.getFile();
                return new FileInputStream(f);
            }
            catch (XythosException xe)
            {
                throw XythosHelper.translate(xe);
            }
            catch (FileNotFoundException e1)
            {
                throw new InternalRepositoryException("File was not found on disk", e);
            }
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public InputStream getStreamByVersion(String path, String version) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(version, "Version is required");
        doFailIfTrashcanItem(path);

        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            XythosFile xf = doLoadXythosFileByVersion(ctx, path, version, false /* lockForUpdate */);

            xythosAccessDecisionManager.checkReadContentPermission(xf);

            File f = xf.getFile();
            return new FileInputStream(f);
        }
        catch (FileNotFoundException e)
        {
            // retry the lookup with the admin context
            try
            {
                // Same fallback as getStream, for the requested version.
                Context ctx = AdminUtil.getContextForAdmin("admin");
                XythosFile xf = doLoadXythosFileByVersion(ctx, path, version, false /* lockForUpdate */);
                File f = xf.getFile();
                return new FileInputStream(f);
            }
            catch (XythosException xe)
            {
                throw XythosHelper.translate(xe);
            }
            catch (FileNotFoundException e1)
            {
                throw new InternalRepositoryException("File was not found on disk", e);
            }
        }
        catch (XythosException e)
        {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public InputStream getWorkingVersionStream(String path) throws RepositoryItemNotFoundException, CheckinException
    {
        Assert.hasText(path, "Path is required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosFile xf = doLoadXythosFile(ctx, path, false /* lockForUpdate */);

        // Only the user holding the checkout may read the staged content; a CheckinException
        // covers both a missing checkout and another user's.
        if (!xf.isCheckedOut())
        {
            throw new CheckinException(path, "File is not checked out");
        }

        String checkedOutBy = xf.getCheckedOutBy();
        if (!checkedOutBy.equals(ClientSecurityContext.getCurrentUserId()))
        {
            throw new CheckinException(path, "File is checked out by another user");
        }

        // Returns what checkout or setContents last staged for the path.
        return repositoryWorkingVersionProvider.getStream(path);
    }
    // //////////////////////////////////////
    // RepositoryService: item forms
    // //////////////////////////////////////

    /**
     * Returns the node as an item, failing as not found for a node that is neither a file nor a
     * container.
     */
    private static RepositoryItem doAsItem(RepositoryNode rn) throws RepositoryPathNotFoundException
    {
        // Nodes that are neither files nor containers are reported as a missing path.
        if (!(rn instanceof RepositoryItem))
        {
            throw new RepositoryPathNotFoundException(rn.getPath(), "Repository node is not a file or container: "
                    + rn.getPath());
        }
        return (RepositoryItem) rn;
    }

    /**
     * Returns the path of the named child of the container path.
     */
    private static String doChildPath(String parentPath, String name)
    {
        // Avoids a double slash at the root: ("/", "a") gives /a and ("/x", "a") gives /x/a.
        return parentPath.equals("/") ? "/" + name : parentPath + "/" + name;
    }

    /**
     * Creates a container from the create information, the description becoming its description
     * attribute.
     */
    private RepositoryContainer doCreateContainer(ContainerCreateInfo info, String defaultType)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        Assert.notNull(info, "Create information is required");
        Assert.hasText(info.getPath(), "Path is required");
        // Copies the attributes into a new list so adding the description does not change the list
        // held by the create info.
        List<Attribute> attributes = new ArrayList<Attribute>();
        if (info.getAttributes() != null)
        {
            attributes.addAll(info.getAttributes());
        }
        if (info.getDescription() != null)
        {
            RepositoryTypeHelper.setAttribute(attributes, "description", info.getDescription());
        }
        // The info's type id wins; otherwise the caller's default, such as sas:folder or
        // sas:context, is used.
        String type = (info.getTypeId() == null) ? defaultType : info.getTypeId();
        // Goes through createContainer, so it is a non-system create with all validation and
        // parent checks.
        return createContainer(info.getPath(), type, null /* mixinNames */, attributes);
    }

    /**
     * Lists the items among the children of a container; with includeDeleted the items in its
     * trashcan are listed too.
     */
    private List<RepositoryItem> doGetItemChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        List<RepositoryItem> items = new ArrayList<RepositoryItem>();
        // Non-recursive listing of visible children, keeping only files and containers.
        for (RepositoryNode rn : doGetChildrenByType(path, null, false /* includeHidden */, false /* recurse */))
        {
            if (rn instanceof RepositoryItem)
            {
                items.add((RepositoryItem) rn);
            }
        }
        if (includeDeleted)
        {
            // Deleted items come from the container's own .trashcan, one level deep.
            String trashcanPath = doChildPath(path, TRASHCAN_NAME);
            Context ctx = XythosContextFactoryUtils.getContext();
            try
            {
                // A container with no trashcan yet contributes no deleted items.
                if (FileSystem.findEntry(virtualServer, toXythosPath(trashcanPath), false /* lockForUpdate */, ctx) != null)
                {
                    XythosDirectory trashcan = doLoadXythosDirectory(ctx, trashcanPath, false /* lockForUpdate */);
                    // Trashcan entries are filtered by read permission and kind only.
                    for (XythosEntry xe : trashcan.getDirectoryContents(false, false))
                    {
                        if (xythosAccessDecisionManager.hasReadPermission(xe))
                        {
                            RepositoryNode rn = xe.toRepositoryNode();
                            if (rn instanceof RepositoryItem)
                            {
                                items.add((RepositoryItem) rn);
                            }
                        }
                    }
                }
            }
            catch (XythosException e)
            {
                throw XythosHelper.translate(e);
            }
        }
        return items;
    }

    /**
     * Translates a repository query into the search query run against the store.
     */
    private static Query doToQuery(RepositoryQuery rq) throws RepositorySearchException
    {
        Assert.notNull(rq, "Query is required");
        Query q = new Query();
        if (rq.getScope() != null)
        {
            // Every scope becomes an infinite-depth scope on its path.
            q.scope(new Scope(rq.getScope().getPath(), Scope.Depth.INFINITY));
        }
        if (rq.getConstraint() != null)
        {
            q.constrain(doToConstraint(rq.getConstraint()));
        }
        if (rq.getOrder() != null)
        {
            for (RepositoryOrder ro : rq.getOrder())
            {
                // Sort orders are added in list order, keeping ascending and case sensitivity.
                q.order(new Order(ro.getOperand(), ro.isAscending(), ro.isCaseSensitive()));
            }
        }
        return q;
    }

    /**
     * Recursively maps each repository constraint class to its search counterpart, matching
     * operators by enum name; an operator with no same-named search operator makes valueOf throw
     * IllegalArgumentException, reported as unsupported. Predicates convert their children in
     * order. A null or unknown constraint falls through to the final unsupported exception.
     */
    private static Constraint doToConstraint(RepositoryConstraint rc) throws RepositorySearchException
    {
        try
        {
            if (rc instanceof RepositoryComparison)
            {
                RepositoryComparison c = (RepositoryComparison) rc;
                return new Comparison(c.getOperand(), Comparison.Operator.valueOf(c.getOperator().name()), c.getValue(),
                        c.isCaseSensitive());
            }
            if (rc instanceof RepositoryPredicate)
            {
                RepositoryPredicate rp = (RepositoryPredicate) rc;
                Predicate p = new Predicate();
                p.setOperator(Predicate.Operator.valueOf(rp.getOperator().name()));
                for (RepositoryConstraint child : rp.getConstraints())
                {
                    p.getConstraints().add(doToConstraint(child));
                }
                return p;
            }
            if (rc instanceof RepositoryContains)
            {
                return new Contains(((RepositoryContains) rc).getText());
            }
            if (rc instanceof RepositorySpecial)
            {
                RepositorySpecial s = (RepositorySpecial) rc;
                return new Special(s.getOperand(), s.getOperator());
            }
            if (rc instanceof RepositorySpecialOperator)
            {
                return new SpecialOperator(SpecialOperator.Operator.valueOf(((RepositorySpecialOperator) rc).getOperator()
                        .name()));
            }
        }
        catch (IllegalArgumentException e)
        {
            throw new RepositorySearchException("Query constraint is not supported: " + rc, e);
        }
        throw new RepositorySearchException("Query constraint is not supported: " + rc);
    }

    /**
     * Collects the files at the paths; a container contributes its files (with recursive, those of
     * its whole subtree). Each file is listed once.
     */
    private Map<String, RepositoryFile> doGetFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException
    {
        Assert.notNull(paths, "Paths are required");
        // Keyed by path in insertion order, so a file reached twice, listed directly and inside a
        // listed folder, appears once at its first position.
        Map<String, RepositoryFile> files = new LinkedHashMap<String, RepositoryFile>();
        for (String path : paths)
        {
            // Each path goes through getByPath, so a missing or trashcan path fails the whole
            // call.
            RepositoryNode rn = getByPath(path);
            if (rn instanceof RepositoryFile)
            {
                files.put(rn.getPath(), (RepositoryFile) rn);
            }
            else
            {
                // Any non-file node is listed as a container, recursively when asked, and only its
                // file children are kept.
                for (RepositoryNode child : getChildren(path, recursive))
                {
                    if (child instanceof RepositoryFile)
                    {
                        files.put(child.getPath(), (RepositoryFile) child);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Counts nodes per object type, with a null type counted under the null key; e.g. two
     * sas:folder nodes give sas:folder=2.
     */
    private static Map<String, Integer> doCountTypes(List<? extends RepositoryNode> nodes)
    {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (RepositoryNode rn : nodes)
        {
            Integer count = counts.get(rn.getObjectType());
            counts.put(rn.getObjectType(), (count == null) ? 1 : count + 1);
        }
        return counts;
    }

    @Override
    @Transactional
    public RepositoryContext createTopLevelContext(String name, String description) throws RepositoryItemExistsException
    {
        // The create info carries no type id, so sas:context is used.
        return createTopLevelContext(new TopLevelContextCreateInfo(name, null).description(description));
    }

    @Override
    @Transactional
    public RepositoryContext createTopLevelContext(TopLevelContextCreateInfo createInfo) throws RepositoryItemExistsException
    {
        try
        {
            // A missing repository root is reported as a data access error.
            return (RepositoryContext) doCreateContainer(createInfo, "sas:context");
        }
        catch (RepositoryItemNotFoundException e)
        {
            throw new RepositoryDataAccessException("Repository root does not exist", e);
        }
    }

    @Override
    @Transactional
    public RepositoryContext createContext(RepositoryContext parentContext, String name, String description)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        Assert.notNull(parentContext, "Parent context is required");
        return createContext(new ContextCreateInfo(parentContext.getPath(), name, null).description(description));
    }

    @Override
    @Transactional
    public RepositoryContext createContext(String path, String description) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        return createContext(new ContextCreateInfo(path, null).description(description));
    }

    @Override
    @Transactional
    public RepositoryContext createContext(ContextCreateInfo createInfo) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        // the new context belongs to the context it is created in: the context attribute that the project and analysis
        // services write on creation and that delete and restore read
        RepositoryContext member = internalGetParentMembershipContextByPath(createInfo.getPath(), false);
        if (member != null)
        {
            // Records the identifier of the nearest enclosing context, found by walking up from
            // the new path, as the context attribute.
            createInfo.attribute("context", member.getIdentifier());
        }
        return (RepositoryContext) doCreateContainer(createInfo, "sas:context");
    }

    @Override
    @Transactional
    public RepositoryFolder createFolder(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        Assert.notNull(parent, "Parent container is required");
        return createFolder(new FolderCreateInfo(parent.getPath(), name));
    }

    @Override
    @Transactional
    public RepositoryFolder createFolder(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        return createFolder(new FolderCreateInfo(path));
    }

    @Override
    @Transactional
    public RepositoryFolder createFolder(FolderCreateInfo createInfo) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        // Folders default to sas:folder unless the info names another type.
        return (RepositoryFolder) doCreateContainer(createInfo, "sas:folder");
    }

    @Override
    @Transactional
    public RepositorySharedFolder createSharedFolder(String path) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        // Shared folders always use the sas:sharedFolder type.
        return (RepositorySharedFolder) doCreateContainer(new FolderCreateInfo(path).typeId("sas:sharedFolder"),
                "sas:sharedFolder");
    }

    @Override
    @Transactional
    public RepositoryItem update(RepositoryItem item) throws RepositoryItemNotFoundException
    {
        Assert.notNull(item, "Repository item is required");
        // Typed fields are copied into the attributes before the generic node update, which writes
        // only attributes, mixins and syncable; an item with null attributes skips this, and its
        // typed fields are not written.
        if ((item.getDescription() != null) && (item.getAttributes() != null))
        {
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "description", item.getDescription());
        }
        // An executable file's run-as-owner flag is kept as its runAsOwner attribute.
        if ((item instanceof RepositoryExecutableFile) && (item.getAttributes() != null))
        {
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "runAsOwner", ((RepositoryExecutableFile) item).isRunAsOwner());
        }
        // A file's version limits and a container's default version limits are kept as their limit attributes.
        if ((item instanceof RepositoryFile) && (((RepositoryFile) item).getVersionLimits() != null) && (item.getAttributes() != null))
        {
            // E.g. limits of 5 major and 10 minor become majorLimit 5 and minorLimit 10.
            VersionLimits vl = ((RepositoryFile) item).getVersionLimits();
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "majorLimit", vl.getMajorVersionLimit());
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "minorLimit", vl.getMinorVersionLimit());
        }
        if ((item instanceof RepositoryContainer) && (((RepositoryContainer) item).getDefaultVersionLimits() != null)
                && (item.getAttributes() != null))
        {
            VersionLimits vl = ((RepositoryContainer) item).getDefaultVersionLimits();
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "defaultMajorLimit", vl.getMajorVersionLimit());
            RepositoryTypeHelper.setAttribute(item.getAttributes(), "defaultMinorLimit", vl.getMinorVersionLimit());
        }
        // The cast selects update(RepositoryNode), which performs the write; doAsItem rejects a
        // result that is not an item.
        return doAsItem(update((RepositoryNode) item));
    }

    @Override
    @Transactional
    public RepositoryItem update(RepositoryItem item, String newName) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException
    {
        RepositoryItem updated = update(item);
        // A null or unchanged name returns after the attribute update; otherwise rename runs on
        // the updated item's path.
        if ((newName == null) || newName.equals(updated.getName()))
        {
            return updated;
        }
        return doAsItem(rename(updated.getPath(), newName));
    }

    @Override
    @Transactional
    public RepositoryMoveResults move(String sourcePath, String targetPath, boolean overwrite)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemMoveException
    {
        // A null timestamp disables the optimistic lock check.
        return move(sourcePath, targetPath, overwrite, null /* timestamp */);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean existsById(String id)
    {
        return existsByIdentifier(id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> existsByIds(List<String> ids)
    {
        Assert.notNull(ids, "Identifiers are required");
        // Keeps the given order, including duplicates, for identifiers that exist and are
        // readable.
        List<String> existing = new ArrayList<String>();
        for (String id : ids)
        {
            if (existsByIdentifier(id))
            {
                existing.add(id);
            }
        }
        return existing;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean existsByName(RepositoryContainer parent, String name)
    {
        Assert.notNull(parent, "Parent container is required");
        Assert.hasText(name, "Name is required");
        return existsByPath(doChildPath(parent.getPath(), name));
    }

    @Override
    @Transactional(readOnly = true)
    public boolean existsByPathAndVersion(String path, String version)
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(version, "Version is required");
        // Trashcan paths, missing paths and unreadable paths all give false before any version
        // lookup.
        if (doIsTrashcanItem(path) || !existsByPath(path))
        {
            return false;
        }
        try
        {
            // Loading the requested version is the test; a missing version or path gives false.
            doLoadXythosFileByVersion(XythosContextFactoryUtils.getContext(), path, version, false /* lockForUpdate */);
            return true;
        }
        catch (RepositoryItemNotFoundException e)
        {
            return false;
        }
        catch (IllegalStateException e)
        {
            return false; // the path is a container
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Set<String> existsByPaths(Set<String> paths)
    {
        Assert.notNull(paths, "Paths are required");
        Set<String> existing = new HashSet<String>();
        for (String path : paths)
        {
            if (existsByPath(path))
            {
                existing.add(path);
            }
        }
        return existing;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isCheckedOut(String path) throws RepositoryPathNotFoundException
    {
        RepositoryNode rn = getByPath(path);
        // Containers are never reported as checked out.
        return (rn instanceof RepositoryFile) && ((RepositoryFile) rn).isCheckedOut();
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isVersioned(String path) throws RepositoryPathNotFoundException
    {
        RepositoryNode rn = getByPath(path);
        return (rn instanceof RepositoryFile) && ((RepositoryFile) rn).isVersioned();
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryItem getById(String id) throws RepositoryItemNotFoundException
    {
        return doAsItem(getByIdentifier(id));
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryItem getById(String id, boolean includeDeleted) throws RepositoryItemNotFoundException
    {
        return doAsItem(getByIdentifier(id, includeDeleted));
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryItem getByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException
    {
        Assert.notNull(parent, "Parent container is required");
        Assert.hasText(name, "Name is required");
        return doAsItem(getByPath(doChildPath(parent.getPath(), name)));
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RepositoryItem> getByPaths(Set<String> paths)
    {
        Assert.notNull(paths, "Paths are required");
        Set<RepositoryItem> items = new LinkedHashSet<RepositoryItem>();
        for (String path : paths)
        {
            // Paths that do not exist or cannot be read are left out instead of failing the call.
            if (existsByPath(path))
            {
                try
                {
                    RepositoryNode rn = getByPath(path);
                    if (rn instanceof RepositoryItem)
                    {
                        items.add((RepositoryItem) rn);
                    }
                }
                catch (RepositoryPathNotFoundException e)
                {
                    // removed since the check; not part of the intersection
                }
            }
        }
        return items;
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryFolder getFolderByPath(String path) throws RepositoryItemNotFoundException
    {
        RepositoryNode rn = getByPath(path);
        // Any other node at the path is reported as a missing folder.
        if (!(rn instanceof RepositoryFolder))
        {
            throw new RepositoryPathNotFoundException(path, "Repository folder does not exist at: " + path);
        }
        return (RepositoryFolder) rn;
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryFile getFileByPath(String path) throws RepositoryItemNotFoundException
    {
        RepositoryNode rn = getByPath(path);
        if (!(rn instanceof RepositoryFile))
        {
            throw new RepositoryPathNotFoundException(path, "Repository file does not exist at: " + path);
        }
        return (RepositoryFile) rn;
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException
    {
        RepositoryNode rn = getByIdentifier(id);
        if (!(rn instanceof RepositoryContext))
        {
            throw new RepositoryIdentifierNotFoundException(id, "Repository context does not exist with identifier: " + id);
        }
        return (RepositoryContext) rn;
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryContext getContextByPath(String path) throws RepositoryItemNotFoundException
    {
        RepositoryNode rn = getByPath(path);
        if (!(rn instanceof RepositoryContext))
        {
            throw new RepositoryPathNotFoundException(path, "Repository context does not exist at: " + path);
        }
        return (RepositoryContext) rn;
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryContext getContextByName(RepositoryContainer parent, String name) throws RepositoryItemNotFoundException
    {
        Assert.notNull(parent, "Parent container is required");
        Assert.hasText(name, "Name is required");
        return getContextByPath(doChildPath(parent.getPath(), name));
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException
    {
        Assert.hasText(name, "Name is required");
        return getContextByPath(doChildPath("/", name));
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryContext getParentContextById(String id) throws RepositoryItemNotFoundException
    {
        String path = getByIdentifier(id).getPath();
        // Walks up one level at a time from the item's path and returns the nearest context, never
        // the item itself; e.g. for /p/s/f it checks /p/s, /p, then /, each through getByPath.
        while (!path.equals("/"))
        {
            path = PathUtils.getParentPath(path);
            RepositoryNode rn = getByPath(path);
            if (rn instanceof RepositoryContext)
            {
                return (RepositoryContext) rn;
            }
        }
        throw new RepositoryIdentifierNotFoundException(id, "No parent repository context exists for identifier: " + id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException
    {
        return doGetItemChildren(path, false /* includeDeleted */);
    }

    @Override
    @Transactional(readOnly = true)
    public List<RepositoryFile> getFileChildren(String path, boolean includeDeleted) throws RepositoryItemNotFoundException
    {
        List<RepositoryFile> files = new ArrayList<RepositoryFile>();
        for (RepositoryItem ri : doGetItemChildren(path, includeDeleted))
        {
            if (ri instanceof RepositoryFile)
            {
                files.add((RepositoryFile) ri);
            }
        }
        return files;
    }

    @Override
    @Transactional(readOnly = true)
    public List<RepositoryContainer> getContainerChildren(String path, boolean includeDeleted)
            throws RepositoryItemNotFoundException
    {
        List<RepositoryContainer> containers = new ArrayList<RepositoryContainer>();
        for (RepositoryItem ri : doGetItemChildren(path, includeDeleted))
        {
            if (ri instanceof RepositoryContainer)
            {
                containers.add((RepositoryContainer) ri);
            }
        }
        return containers;
    }

    @Override
    @Transactional(readOnly = true)
    public List<RepositoryContext> getTopLevelContexts()
    {
        List<RepositoryContext> contexts = new ArrayList<RepositoryContext>();
        try
        {
            // Root children that are contexts, in listing order.
            for (RepositoryItem ri : doGetItemChildren("/", false /* includeDeleted */))
            {
                if (ri instanceof RepositoryContext)
                {
                    contexts.add((RepositoryContext) ri);
                }
            }
        }
        catch (RepositoryItemNotFoundException e)
        {
            throw new RepositoryDataAccessException("Repository root does not exist", e);
        }
        return contexts;
    }

    @Override
    @Transactional
    public RepositoryFile enableVersioning(String path) throws RepositoryItemNotFoundException, RepositoryItemVersionException
    {
        return enableVersioning(path, null);
    }

    @Override
    @Transactional
    public RepositoryFile enableVersioning(String path, String versionName) throws RepositoryItemNotFoundException,
            RepositoryItemVersionException
    {
        try
        {
            // VersionException is rethrown as the repository version exception, keeping only its
            // message.
            return enableVersioning(path, versionName, null /* comment */);
        }
        catch (VersionException e)
        {
            throw new RepositoryItemVersionException(path, e.getMessage());
        }
    }

    @Override
    @Transactional
    public RepositoryFile disableVersioning(String path) throws RepositoryItemNotFoundException
    {
        return disableVersioning(path, null /* comment */);
    }

    @Override
    @Transactional
    public RepositoryFile checkin(String path, CheckinSpecification specification) throws RepositoryItemNotFoundException,
            CheckinException, RepositoryItemVersionException
    {
        Assert.notNull(specification, "Checkin specification is required");
        RepositoryCheckinSpecification rcs;
        // A plain specification is copied field by field into a repository checkin specification.
        if (specification instanceof RepositoryCheckinSpecification)
        {
            rcs = (RepositoryCheckinSpecification) specification;
        }
        else
        {
            rcs = new RepositoryCheckinSpecification();
            rcs.setVersionType(specification.getVersionType());
            rcs.setCustomVersion(specification.getCustomVersion());
            rcs.setComment(specification.getComment());
        }
        try
        {
            return checkin(path, rcs);
        }
        catch (VersionException e)
        {
            throw new RepositoryItemVersionException(path, e.getMessage());
        }
    }

    @Override
    @Transactional(readOnly = true)
    public RepositoryFile getVersionById(String id, String version) throws RepositoryItemNotFoundException
    {
        return getVersionByIdentifier(id, version);
    }

    @Override
    @Transactional(readOnly = true, noRollbackFor = ReadPermissionRequiredAccessDeniedException.class)
    public List<VersionInfo> getVersionInfosById(String id) throws RepositoryItemNotFoundException
    {
        return getVersionInfos(getByIdentifier(id).getPath());
    }

    @Override
    @Transactional
    public List<VersionDeleteInfo> deleteVersions(String path, Set<String> versions) throws RepositoryItemNotFoundException,
            RepositoryItemDeleteException
    {
        Assert.hasText(path, "Path is required");
        Assert.notNull(versions, "Versions are required");
        doFailIfTrashcanItem(path);

        Context ctx = XythosContextFactoryUtils.getContext();
        // The latest version is loaded locked and used for the permission and state checks that
        // cover every version.
        XythosFile latest = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

        // check security
        xythosAccessDecisionManager.checkReadPermission(latest);
        xythosAccessDecisionManager.checkWriteContentPermission(latest);

        // check state
        xythosAccessDecisionManager.checkLocked(latest);
        xythosAccessDecisionManager.checkWriteContentState(latest);

        List<VersionDeleteInfo> infos = new ArrayList<VersionDeleteInfo>(versions.size());
        // Each requested label is handled on its own and reported with a status, so unknown labels
        // are recorded instead of failing the call.
        for (String version : versions)
        {
            XythosFile xf;
            try
            {
                // Targets the engine file at the version id whose label matches.
                xf = doLoadXythosFileByVersion(ctx, path, version, true /* lockForUpdate */);
            }
            catch (RepositoryVersionNotFoundException e)
            {
                infos.add(new VersionDeleteInfo(version, VersionDeleteInfo.DeleteStatus.NOT_DELETED_VERSION_NOT_FOUND));
                continue;
            }
            try
            {
                // The version count is taken fresh for each label, so after earlier deletions in
                // the same call the last remaining version is still kept.
                if (xf.getFileSystemFile().getFileVersionIDs().length < 2)
                {
                    infos.add(new VersionDeleteInfo(version, VersionDeleteInfo.DeleteStatus.NOT_DELETED_LAST_VERSION));
                    continue;
                }
                // Runs on the engine file as targeted by doLoadXythosFileByVersion.
                xf.getFileSystemFile().deleteFileVersion();
                infos.add(new VersionDeleteInfo(version, VersionDeleteInfo.DeleteStatus.DELETED));
            }
            catch (XythosException e)
            {
                throw XythosHelper.translate(e);
            }
        }
        return infos;
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = RepositorySearchException.class)
    public RepositorySearchResults search(RepositoryQuery searchQuery, boolean fullSearchResult) throws RepositorySearchException
    {
        // Hidden and trashcan items are both excluded.
        return doSearch(doToQuery(searchQuery), false /* includeHidden */, false /* includeDeleted */);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = RepositorySearchException.class)
    public RepositorySearchResults searchInNewTransaction(RepositoryQuery searchQuery, boolean fullSearchResult)
            throws RepositorySearchException
    {
        return doSearch(doToQuery(searchQuery), false /* includeHidden */, false /* includeDeleted */);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = RepositorySearchException.class)
    public RepositorySearchResults searchDeleted(RepositoryQuery searchQuery, boolean fullSearchResult)
            throws RepositorySearchException
    {
        // Includes trashcan entries but never hidden ones.
        return doSearch(doToQuery(searchQuery), false /* includeHidden */, true /* includeDeleted */);
    }

    @Override
    @Transactional
    public List<RepositoryStateChangeResult> setState(String path, RepositoryItem.State newState, String optionalComment,
            boolean recursive) throws RepositoryItemNotFoundException
    {
        Assert.notNull(newState, "State is required");
        List<RepositoryStateChangeResult> results = new ArrayList<RepositoryStateChangeResult>();
        // The root and, for a recursive container request, its visible descendants are recorded
        // with their states before the change.
        RepositoryNode rn = getByPath(path);
        List<RepositoryNode> nodes = new ArrayList<RepositoryNode>();
        nodes.add(rn);
        if (recursive && (rn instanceof RepositoryContainer))
        {
            nodes.addAll(getChildren(path, true /* recurse */));
        }
        for (RepositoryNode node : nodes)
        {
            if (node instanceof RepositoryItem)
            {
                results.add(new RepositoryStateChangeResult(node.getPath(), ((RepositoryItem) node).getState()));
            }
        }
        // The change itself is made by the string form of setState, using the enum name as the
        // state value.
        setState(path, newState.name(), optionalComment, recursive);
        // Results carry each item's state from before the change.
        return results;
    }

    @Override
    @Transactional
    public RepositoryFile createFileWithString(RepositoryContainer parent, String fileName, String content)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, RepositoryItemVersionException
    {
        Assert.notNull(parent, "Parent container is required");
        return createFileWithString(new FileCreateInfo(parent.getPath(), fileName), content);
    }

    @Override
    @Transactional
    public RepositoryFile createFileWithString(String path, String content) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, RepositoryItemVersionException
    {
        return createFileWithString(new FileCreateInfo(path), content);
    }

    @Override
    @Transactional
    public RepositoryFile createFileWithString(FileCreateInfo createInfo, String content) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, RepositoryItemVersionException
    {
        Assert.notNull(createInfo, "Create information is required");
        Assert.notNull(content, "Content is required");
        String path = createInfo.getPath();
        // Content is stored as UTF-8 bytes.
        InputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        try
        {
            // With overwrite, an existing file gets new content in place, versioned when the file
            // is versioned, instead of failing as existing.
            if (createInfo.isOverwrite() && existsByPath(path))
            {
                RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
                rcs.setVersionType(createInfo.getVersionType());
                rcs.setCustomVersion(createInfo.getCustomVersion());
                rcs.setComment(createInfo.getComment());
                return setContentsInPlace(path, rcs, in);
            }
            // Without a type id, the entry factory picks the file type from the name's extension.
            String type = (createInfo.getTypeId() != null) ? createInfo.getTypeId() : xythosEntryFactory
                    .getFileTypeByExtension(PathUtils.getName(path)).getName();
            List<Attribute> attributes = new ArrayList<Attribute>(createInfo.getAttributes());
            if (createInfo.getDescription() != null)
            {
                RepositoryTypeHelper.setAttribute(attributes, "description", createInfo.getDescription());
            }
            if (createInfo.isEnableVersioning())
            {
                // Only a CUSTOM version type supplies a starting label; other types start at 1.0.
                String startingVersion = (createInfo.getVersionType() == VersionType.CUSTOM) ? createInfo.getCustomVersion()
                        : null;
                return createVersionedFile(path, type, null /* mixinNames */, createInfo.getContentType(), attributes,
                        startingVersion, createInfo.getComment(), in);
            }
            return createFile(path, type, null /* mixinNames */, createInfo.getContentType(), attributes,
                    createInfo.getComment(), in);
        }
        catch (VersionException e)
        {
            throw new RepositoryItemVersionException(path, e.getMessage());
        }
    }

    @Override
    @Transactional
    public void setContentsWithString(String path, String content) throws RepositoryItemNotFoundException, IOException,
            NotCheckedoutException
    {
        Assert.notNull(content, "Content is required");
        setContents(path, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    @Transactional(readOnly = true)
    public String getContentsAsString(String path) throws RepositoryItemNotFoundException, IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        getContents(path, out);
        // Decoded as UTF-8, matching how the string methods store content.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    @Transactional(readOnly = true)
    public String getContentsAsStringByVersion(String path, String version) throws RepositoryItemNotFoundException,
            IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        getContentsByVersion(path, version, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RepositoryFile> getCheckoutableFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException
    {
        Set<RepositoryFile> files = new LinkedHashSet<RepositoryFile>();
        for (RepositoryFile rf : doGetFiles(paths, recursive).values())
        {
            // Only versioned files that are not checked out qualify.
            if (rf.isVersioned() && !rf.isCheckedOut())
            {
                files.add(rf);
            }
        }
        return files;
    }

    @Override
    @Transactional(readOnly = true)
    public Map<String, Integer> getChildTypeCounts(String folderPath, boolean traverseRelatedFolders)
            throws RepositoryItemNotFoundException
    {
        return doCountTypes(getChildren(folderPath, traverseRelatedFolders));
    }

    @Override
    @Transactional(readOnly = true)
    public Map<String, Integer> getDeletedChildTypeCounts(String folderPath) throws RepositoryItemNotFoundException
    {
        List<RepositoryItem> deleted = new ArrayList<RepositoryItem>();
        for (RepositoryItem ri : doGetItemChildren(folderPath, true /* includeDeleted */))
        {
            // Keeps only the trashcan items among the listed children.
            if (doIsTrashcanItem(ri.getPath()))
            {
                deleted.add(ri);
            }
        }
        return doCountTypes(deleted);
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RepositoryFile> getFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException
    {
        return new LinkedHashSet<RepositoryFile>(doGetFiles(paths, recursive).values());
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RepositoryFile> getVersionedFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException
    {
        Set<RepositoryFile> files = new LinkedHashSet<RepositoryFile>();
        for (RepositoryFile rf : doGetFiles(paths, recursive).values())
        {
            if (rf.isVersioned())
            {
                files.add(rf);
            }
        }
        return files;
    }

    @Override
    @Transactional(readOnly = true)
    public Set<RepositoryFile> getUnversionedFiles(Set<String> paths, boolean recursive) throws RepositoryItemNotFoundException
    {
        Set<RepositoryFile> files = new LinkedHashSet<RepositoryFile>();
        for (RepositoryFile rf : doGetFiles(paths, recursive).values())
        {
            if (!rf.isVersioned())
            {
                files.add(rf);
            }
        }
        return files;
    }


    ////////////////////////////
    // InternalRepositoryService
    ////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public RepositoryNode internalGetByPath(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        // No read check: internal callers see any node outside a trashcan.
        return doGetByPath(path, false /* includeDeleted */, false /* checkRead */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public RepositoryContext internalGetContextByPath(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        RepositoryNode rn = doGetByPath(path, false /* includeDeleted */, false /* checkRead */);
        if (PathUtils.SEPARATOR.equals(path) && !(rn instanceof RepositoryContext))
        {
            // the root is the context of the tenant (where the API adapters check the global privileges); this store
            // keeps it as a folder (internalInitializeRepository)
            RepositoryContext root = new RepositoryContext();
            // Copies the root node's bean properties into a new context object, so callers get a
            // context-typed view without anything being written.
            org.springframework.beans.BeanUtils.copyProperties(rn, root);
            return root;
        }
        if (!(rn instanceof RepositoryContext))
        {
            throw new RepositoryPathNotFoundException(path, "Repository item is not a context: " + path);
        }
        return (RepositoryContext) rn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public RepositoryContext internalGetParentMembershipContextByPath(String path, boolean includeSelf)
            throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        List<String> paths = new ArrayList<String>();
        if (includeSelf)
        {
            paths.add(path);
        }
        List<String> parents = PathUtils.getParentPaths(path);
        // Parents are reversed before the root is appended, and the first context found in this
        // order wins.
        Collections.reverse(parents);
        paths.addAll(parents);
        if (!"/".equals(path))
        {
            paths.add("/");
        }
        for (String p : paths)
        {
            // Each candidate must exist, so a missing ancestor throws instead of being skipped.
            RepositoryNode rn = doGetByPath(p, false /* includeDeleted */, false /* checkRead */);
            if (rn instanceof RepositoryContext)
            {
                return (RepositoryContext) rn;
            }
        }
        // Null when no context exists on the chain, the root included.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public List<RepositoryContainer> internalGetContainerChildren(String path) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Context ctx = XythosContextFactoryUtils.getContext();
        XythosDirectory xd = doLoadXythosDirectory(ctx, path, false /* lockForUpdate */);
        List<RepositoryContainer> children = new ArrayList<RepositoryContainer>();
        for (XythosEntry xe : xd.getDirectoryContents(false, false))
        {
            // Like getChildren but with no read filtering, listing containers only.
            if (!doIsHidden(xe.getPath()) && !doIsTrashcanItem(xe.getPath()))
            {
                RepositoryNode rn = xe.toRepositoryNode();
                if (rn instanceof RepositoryContainer)
                {
                    children.add((RepositoryContainer) rn);
                }
            }
        }
        return children;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryContainer internalCreateSystemContainer(String path, String type, List<String> mixinNames,
            List<Attribute> attributes) throws RepositoryItemNotFoundException, RepositoryItemExistsException
    {
        Assert.hasText(path, "Path is required");
        Assert.hasText(type, "Type is required");
        // isSystem true skips path validation, the users depot rule and the parent permission and
        // state checks.
        return (RepositoryContainer) doCreateContainer(path, type, mixinNames, attributes, true /* isSystem */,
                true /* isContainer */);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void internalUndoCheckout(String path)
    {
        Assert.hasText(path, "Path is required");

        // get the file;
        // need to catch this if the file was deleted
        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            XythosFile xf = doLoadXythosFile(ctx, path, true /* lockForUpdate */);

            // Does nothing for a file that is not checked out.
            if (!xf.isCheckedOut())
            {
                return;
            }

            // apply undo checkout
            xf.undoCheckout();

            // send event
            eventSender.send(new RepositoryFileUndoCheckoutEvent(xf.toRepositoryFile()));
        }
        catch (RepositoryPathNotFoundException e)
        {
            // A file that no longer exists is logged and the call returns normally.
            log.error("Unable to undo checkout of file because it no longer exists " + path);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void internalInitializeRepository()
    {
        // Sets the shared virtual server that the path loaders and searches use.
        virtualServer = VirtualServer.getDefaultVirtualServer();

        // initialize the root directory if it has no identifier yet
        try
        {
            Context ctx = XythosContextFactoryUtils.getContext();
            // The root is addressed by its engine path directly, skipping toXythosPath.
            XythosEntry xe = doLoadXythosEntry(ctx, rootPath, false /* lockForUpdate */, true /* isXythosPath */);
            // A root with no identifier is treated as never initialized, so this setup runs once
            // per content store.
            if (xe.getIdentifier() == null)
            {
                log.info("Initializing content store for first time use");
                log.info("Setting attributes on top level directory " + rootPath);

                Type t = xythosEntryFactory.getTypeByName("sas:folder");
                // The root becomes a sas:folder with no parent, created by <installer>.
                xe.initialize(null /* parent */, t, null /* mixins */, null /* attributes */, "<installer>", new Date());

                ctx.commitContext();
            }
        }
        catch (RepositoryPathNotFoundException e)
        {
            // A missing root or a failed engine update becomes a configuration exception.
            throw new RepositoryConfigurationException("Root path does not exist in content store " + rootPath);
        }
        catch (XythosException e)
        {
            throw new RepositoryConfigurationException("Updates to root node failed:  " + rootPath);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryNode internalUpdateSystemAttribute(String path, Attribute a) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.notNull(a, "Attribute is required");
        List<Attribute> as = new ArrayList<Attribute>(1);
        as.add(a);
        return internalUpdateSystemAttributes(path, as);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public RepositoryNode internalUpdateSystemAttributes(String path, List<Attribute> as) throws RepositoryItemNotFoundException
    {
        Assert.hasText(path, "Path is required");
        Assert.notEmpty(as, "Attributes are required");

        Context ctx = XythosContextFactoryUtils.getContext();
        XythosEntry xe = doLoadXythosEntry(ctx, path, true /* lockForUpdate */);

        // get attributes
        List<AttributeDefinition> ads = xe.mergeMixins();
        for (Attribute a : as)
        {
            // A mixins attribute holding a list merges in the definitions of the listed mixins
            // before any attribute is checked.
            if (a.getName().equals("mixins") && (a.getValue() instanceof List<?>))
            {
                @SuppressWarnings("unchecked")
                List<String> mixins = (List<String>) a.getValue();
                for (String m : mixins)
                {
                    ads = xe.mergeMixin(m, ads);
                }
            }
        }

        Map<String, AttributeDefinition> adsByName = new HashMap<String, AttributeDefinition>();
        for (AttributeDefinition ad : ads)
        {
            adsByName.put(ad.getName(), ad);
        }

        // build attributes
        for (Attribute a : as)
        {
            // Every attribute must be defined for the entry; the first undefined one throws,
            // leaving the earlier attributes of the list already set on the entry.
            AttributeDefinition ad = adsByName.get(a.getName());
            if (ad == null)
            {
                throw new IllegalArgumentException("System attribute cannot be set because it is not defined. Attribute is ["
                        + a.getName() + "] and object is " + path);
            }

            // set property
            xe.setProperty(ad, a.getValue());
        }

        RepositoryNode rn = xe.toRepositoryNode();

        // no event is sent by this method

        return rn;
    }

    ///////////////////////////////////
    // ApplicationListener
    ///////////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        // Spring can publish ContextRefreshedEvent more than once, so the flag limits
        // initialization to the first event.
        if (!initialized)
        {
            initialized = true;
            InternalRepositoryService irs = internalRepositoryService;
            // Called through the injected service so a transactional wrapper around it applies.
            irs.internalInitializeRepository();
        }
    }
}
