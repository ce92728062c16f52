package com.ralnoro.lsaf.svcs.content.depot.impl;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotCopyResults;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFileViewerService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotMoveResults;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotVersioningService;
import com.ralnoro.lsaf.svcs.content.depot.client.Depotable;
import com.ralnoro.lsaf.svcs.content.depot.client.Version;
import com.ralnoro.lsaf.svcs.content.depot.client.VersionHistory;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotDeleteException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemCopyException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemDeleteException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemExistsException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemLockException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemMoveException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemParentPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemUnlockException;
import com.ralnoro.lsaf.svcs.content.depot.client.exception.DepotItemVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotFileService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotFileVersioningService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotHelper;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotHelper.DepotInfo;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotLifecycleService;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotMessages;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotContainerEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotEvent;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCopyResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryMoveResults;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryIdentifierNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemCopyException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemMoveException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryParentPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryContainerEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceFileService;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractSynchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.core.lookup.client.LookupService;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.IOUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;
import com.ralnoro.lsaf.svcs.core.utils.server.FileIndexUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of DepotLifecycleService and DepotService
 * 
 * 
 */
public class DepotServiceImpl implements DepotLifecycleService, DepotService, DepotVersioningService, DepotFileService,
        DepotFileVersioningService, DepotFileViewerService, EventListener {

    private final static Log log = LogFactory.getLog(DepotServiceImpl.class.getName());

    /**
     * Defaults to the depot message accessor; setMessageSource replaces it when a message source
     * is wired.
     */
    private MessageSourceAccessor messageSource = DepotMessages.getAccessor();

    private AccessDecisionManager accessDecisionManager;
    private RepositoryService repositoryService;
    private InternalRepositoryService internalRepositoryService;
    private RepositoryFileService repositoryFileService;
    private EventSender eventSender;
    private TypeService typeService;
    private LookupService lookupService;
    private Auditor auditor;
    private RunAsManager runAsManager;
    /**
     * One formatter instance serves all audit generation; it holds no state.
     */
    private final DepotTypeAttributeFormatter formatter = new DepotTypeAttributeFormatter();
    private UserResourceService userResourceService;
    private WorkspaceService workspaceService;
    private WorkspaceFileService workspaceFileService;
    private WorkspaceFileViewerService workspaceFileViewerService;
    
    /**
     * Attribute names that depot nodes never expose in their attribute lists; both
     * toDepotContainer and toDepotFile filter against this list.
     */
    private static List<String> SYSTEM_PROPERTIES=new ArrayList<String>();
    static {
        SYSTEM_PROPERTIES.add("identifier");
        SYSTEM_PROPERTIES.add("name");
        SYSTEM_PROPERTIES.add("path");
        SYSTEM_PROPERTIES.add("type");
        SYSTEM_PROPERTIES.add("mixins");
        SYSTEM_PROPERTIES.add("owner");
        SYSTEM_PROPERTIES.add("revision");
    }

    /**
     * Creates or retrieves a workspace file to represent the supplied depot file for viewing
     * 
     * @param depotFile File to represent
     * @return Depot file representation in workspace
     * @throws ObjectNotFoundException If the underlying file could not be found in the depot
     * @throws IOException If an I/O issue occurred generating the workspace representation
     *         of the depot file
     */
    private WorkspaceFile doGetWorkspaceFileForViewing(DepotFile depotFile) 
            throws ObjectNotFoundException, IOException {
        // The viewer cache file is named from the depot identifier plus the last-modified time in
        // milliseconds, so any change to the depot file gives a new name and an older cached copy
        // is never reused. For example, identifier "abc" last modified at 1700000000000 ms gives
        // "abc-1700000000000". The lastModified attribute must be present and hold a Date.
        String fileName = depotFile.getIdentifier() + "-" + ((Date)depotFile.getAttribute("lastModified").
                getValue()).getTime();
        // The extension is kept so that the cached file keeps the same extension as the depot
        // file. When the name has no extension, no trailing dot is added.
        String ext = FilenameUtils.getExtension(depotFile.getName());
        if (ext != null && ext.length() > 0) {
            fileName += "." + ext;
        }
        // The cache lives in the current user's workspace under the index temp path, so each user
        // gets a separate cached copy.
        String path = FileIndexUtils.getIndexTempPath() + "/" + fileName;
        Workspace w = userResourceService.getCurrentUserWorkspace();
        if (workspaceService.existsByPath(w, path)) {
            if (log.isDebugEnabled()) {
                log.debug("File viewer file exists in workspace cache already " + path);
            }
            WorkspaceNode wn;
            try {
                wn = workspaceService.getByPath(w, path);
            } catch(WorkspaceItemNotFoundException e) {
                // Workspace exceptions are wrapped as IOException so that callers only see the
                // exceptions this method declares.
                throw new IOException(e);
            }
            // Anything at the cache path other than a file is reported as not found rather than
            // being replaced.
            if (!(wn instanceof WorkspaceFile)) {
                throw new ObjectNotFoundException("Workspace file exists but is not a file " + path);
            }
            return (WorkspaceFile)wn; 
        } else {
            if (log.isDebugEnabled()) {
                log.debug("File viewer file does not exist in workspace cache, streaming file " + path);
            }
            try {
                // Versioned files are materialized from the version named on the supplied depot
                // file, so the cached copy matches the version the caller holds, which need not be
                // the latest one.
                if (depotFile.isVersioned()) {
                    return workspaceFileService.createFileByPath(w, path, 
                            getStreamByVersion(depotFile, depotFile.getVersion().getName())); 
                } else {
                    return workspaceFileService.createFileByPath(w, path, getStream(depotFile)); 
                }
            } catch(WorkspaceItemNotFoundException e) {
                throw new IOException(e);
            } catch(WorkspaceItemExistsException e) {
                throw new IOException(e);
            }
        }
    }


    
    
    /**
     * Creates a depot
     * 
     * @param path Root container path for new depot
     * @param name Name of new depot
     * @return Depot node for created depot
     * @throws ObjectNotFoundException If the node at the root container
     *         path was not found
     * @throws ObjectExistsException If the node at the root container
     *         already exists
     */
    private Depot doCreateDepot(String path, String name) throws ObjectNotFoundException, ObjectExistsException {
        if (log.isDebugEnabled()) {
            log.debug("Creating depot: " + path);
        }
        Depot depot = null;
        RepositoryContainer newDepotContainer;

        try {
            // The depot root is created as a system container of type "sas:folder". A missing
            // parent or an existing node at the path becomes the matching Object exception.
            newDepotContainer = internalRepositoryService.
                    internalCreateSystemContainer(path, "sas:folder", null, null);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + path, e);
        } catch(RepositoryItemExistsException e) {
            throw new ObjectExistsException("Depot node already exists: " + path, e);
        }

        // The depot takes the identifier of its new root container, which is what later lookups by
        // depot identifier rely on.
        depot = new Depot(newDepotContainer.getIdentifier(), name);

        // The create event pair is sent before the root is read back. The root is then loaded by
        // relative path "/", which also names it "/".
        eventSender.send(new TransactionalEvent(
                new DepotEvent.DepotCreateEvent(depot),
                new DepotEvent.DepotCreatePostEvent(depot)
                ));

        DepotContainer root = getRootNode(depot);
        depot.setRootContainer(root);
        return depot;
    }
    
    /**
     * The root of a depot is its node at relative path "/".
     */
    private DepotContainer getRootNode(Depot depot) throws ObjectNotFoundException {
        return (DepotContainer)getByRelativePath(depot, "/");
    }

    /**
     * Gets the repository node holding the repository container entity which serves
     * as the root for the specified depot.
     * 
     * @param depot Depot in question
     * @return Repository container representing the depot root
     * @throws DepotNotFoundException If the depot could not be found
     */
    private RepositoryContainer getDepotRootRepositoryContainer(Depot depot) {

        Assert.notNull(depot, "Depot required");

        RepositoryNode node;
        try {
            // Deleted nodes are included, so a depot root can still be resolved while it is
            // logically deleted.
            node = repositoryService.getByIdentifier(depot.getIdentifier(), true);
        } catch(RepositoryItemNotFoundException e) {
            throw new DepotNotFoundException("Depot not found: " + depot);
        }
        // The depot identifier is expected to name a repository container.
        return (RepositoryContainer)node;
    }


    /**
     * Converts a repository container node to a depot
     * 
     * @param root Root repository container node
     * @return Populated depot
     */
    private Depot toDepot(RepositoryContainer root) {

        Depot d = new Depot(root.getIdentifier(), root.getName());
        // The root container is converted before its attributes are narrowed, so its identifier,
        // name, path and syncable value come from the full conversion.
        d.setRootContainer(toDepotContainer(d, root));
        List<Attribute> realAttrs = new ArrayList<Attribute>();
        for (Attribute a : root.getAttributes()) {
            // A depot's root container exposes only the creation and modification audit
            // attributes. This list replaces the attribute list built by toDepotContainer.
            if (a.getName().equals("created") || a.getName().equals("createdBy")
                    || a.getName().equals("lastModified") || a.getName().equals("lastModifiedBy")
                    || a.getName().equals("propertiesLastModified")
                    || a.getName().equals("propertiesLastModifiedBy")) {

                realAttrs.add(a);
            }
        }
        d.getRootContainer().setAttributes(realAttrs);
        return d;
    }

    /**
     * Resolves an absolute repository path, returning null for nodes outside the given depot root.
     */
    private DepotNode getDepotNode(Depot depot, RepositoryContainer root, String path) 
            throws ObjectNotFoundException {

        try {
            RepositoryNode rNode = repositoryService.getByPath(path);
            if (rNode == null) return null;
            // A node whose path does not begin with the depot root path counts as outside this
            // depot and is reported as null rather than as an error. Callers that need an
            // exception check for null themselves.
            if (!rNode.getPath().startsWith(root.getPath())) return null;
            return toDepotNode(depot, rNode);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + path, e);
        }
    }

    /**
     * Resolves an absolute path whose depot is derived from the path itself.
     */
    private DepotNode getDepotNode(String path) 
            throws ObjectNotFoundException {

        try {
            RepositoryNode rNode = repositoryService.getByPath(path);
            // The depot is derived from the path itself; a path outside every depot becomes
            // ObjectNotFoundException.
            DepotInfo di = DepotHelper.getDepotInfo(this, path);
            return toDepotNode(di.getDepot(), rNode);
        } catch (InvalidPathException e) {
            throw new ObjectNotFoundException(e.getMessage());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + path, e);
        }
    }

    /**
     * Resolves by identifier, optionally including deleted nodes, with the depot derived from the
     * node's path.
     */
    private DepotNode getDepotNodeByIdentifier(String identifier, boolean includeDeleted) 
            throws ObjectNotFoundException {

        try {
            RepositoryNode rNode = repositoryService.getByIdentifier(identifier, includeDeleted);
            // A null repository node passes through as a null depot node.
            if (rNode == null) return null;
            // The depot is derived from the node's path, so an identifier whose node lies outside
            // every depot is reported as not found.
            DepotInfo di = DepotHelper.getDepotInfo(this, rNode.getPath());
            return toDepotNode(di.getDepot(), rNode);
        } catch (InvalidPathException e) {
            throw new ObjectNotFoundException(e.getMessage());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + identifier, e);
        }
    }

    private RepositoryNode getRepositoryNode(DepotNode depotNode) throws ObjectNotFoundException {
        try {
            // The repository node is re-read by the depot node's path, so the result reflects the
            // current repository state, not the caller's copy.
            return repositoryService.getByPath(depotNode.getPath());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + depotNode.getPath(), e);
        }
    }

    private RepositoryFile getRepositoryFile(DepotNode depotNode) throws ObjectNotFoundException {
        RepositoryNode rn = getRepositoryNode(depotNode);
        // A container at the file's path is reported as not found rather than cast.
        if (!(rn instanceof RepositoryFile)) {
            throw new ObjectNotFoundException("Repository node is not a file: " + rn);
        }
        return (RepositoryFile)rn;
    }

    private static Version convertVersionInfo(VersionInfo vi) {
        // Unversioned files have no VersionInfo, and they get a null Version.
        if (vi == null) return null;
        Version ret = new Version();
        ret.setComment(vi.getComment());
        ret.setCreatedBy(vi.getCreatedBy());
        ret.setCreatedDate(vi.getCreatedDate());
        ret.setIdentifier(vi.getIdentifier());
        ret.setName(vi.getName());
        ret.setSize(vi.getSize());
        ret.setLatest(vi.isLatest());
        return ret;
    }

    private VersionHistory convertVersionInfos(List<VersionInfo> vis) {
        // A null list of version infos gives a null history rather than an empty one.
        if (vis == null) return null;
        final List<Version> vs = new ArrayList<Version>(vis.size());
        for (VersionInfo vi : vis) {
            vs.add(convertVersionInfo(vi));
        }
        VersionHistory vh = new VersionHistory();
        vh.setVersions(vs);
        return vh;
    }
    
    private DepotItemNotFoundException doTranslate(RepositoryItemNotFoundException e) {
        // The specific repository exceptions are tested first; anything else falls through to the
        // generic DepotItemNotFoundException, still keeping the original as cause.
        if (e instanceof RepositoryIdentifierNotFoundException) {
            RepositoryIdentifierNotFoundException ree = (RepositoryIdentifierNotFoundException)e;
            return new DepotItemIdentifierNotFoundException(ree.getIdentifier(), 
                    "Depot item identifier was not found", e);
        } else if (e instanceof RepositoryParentPathNotFoundException) {
            RepositoryParentPathNotFoundException ree = (RepositoryParentPathNotFoundException)e;
            return new DepotItemParentPathNotFoundException(ree.getPath(), 
                    "Depot item parent path was not found", e);
        } else if (e instanceof RepositoryPathNotFoundException) {
            RepositoryPathNotFoundException ree = (RepositoryPathNotFoundException)e;
            return new DepotItemPathNotFoundException(ree.getPath(), 
                    "Depot item path was not found", e);
        } else if (e instanceof RepositoryVersionNotFoundException) {
            RepositoryVersionNotFoundException ree = (RepositoryVersionNotFoundException)e;
            return new DepotItemVersionNotFoundException(ree.getPath(), ree.getVersion(),
                    "Depot item version was not found", e);
        } else {
            return new DepotItemNotFoundException("Depot item was not found", e);
        }
    }
    
    // Wiring...
    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setRepositoryFileService(RepositoryFileService repositoryFileService) {
        this.repositoryFileService = repositoryFileService;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setLookupService(LookupService lookupService) {
        this.lookupService = lookupService;
    }

    @Required
    public void setAuditor(Auditor auditor) {
        this.auditor = auditor;
    }

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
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
    public void setWorkspaceFileViewerService(WorkspaceFileViewerService workspaceFileViewerService) {
        this.workspaceFileViewerService = workspaceFileViewerService;
    }
    
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }
    
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = new MessageSourceAccessor(messageSource);
    }
    
    // Depot lifecycle

    @Override
    @Transactional
    public Depot createDepot(String path, String name) throws ObjectNotFoundException, ObjectExistsException {

        Assert.hasText(path, "Path is required");
        Assert.hasText(name, "Name is required");

        return doCreateDepot(path, name);
    }

    @Override
    @Transactional
    public Depot createDepotByDepotable(Depotable depotable, String path, String name) throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(depotable, "Depotable is required");
        Assert.hasText(path, "Path is required");
        Assert.hasText(name, "Name is required");

        return doCreateDepot(path, name);
    }

    @Override
    @Transactional(readOnly = true)
    public Depot getDepotByPath(String path) throws ObjectNotFoundException {

        Assert.hasText(path, "Path is required");

        RepositoryNode node;
        try {
            node = repositoryService.getByPath(path, true);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + path, e);
        }

        // The path must name a container, possibly a deleted one; a file at the path is reported
        // as not found.
        if (node == null || !(node instanceof RepositoryContainer)) {
            throw new ObjectNotFoundException("Depot not found: " + path);
        }

        Depot d = toDepot((RepositoryContainer)node);
        return d;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean depotExistsByPath(String path) {
        Assert.hasText(path, "Path is required");
        try {
            getDepotByPath(path);
            return true;
        } catch(ObjectNotFoundException e) {
            return false;
        }
    }

    @Override
    @Transactional
    public void deleteDepot(Depot depot) throws ObjectNotFoundException, DepotDeleteException {

        Assert.notNull(depot, "Depot is required");

        RepositoryNode rNode;

        try {
            // For depots built by toDepot or doCreateDepot, the root container identifier is the
            // same as the depot identifier.
            rNode = repositoryService.getByIdentifier(depot.getRootContainer().getIdentifier());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + depot.getRootContainer().getPath(), e);
        }

        try {
            // A depot is removed permanently by path, unlike deleteNode, which goes through
            // deleteByPath.
            repositoryService.deletePermanentlyByPath(rNode.getPath());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + rNode.getPath(), e);
        } catch(RepositoryItemDeleteException e) {
            throw new DepotDeleteException("Error deleting depot", e);
        }

        // The delete event is sent only after the permanent delete succeeded. It is sent as a
        // plain event rather than as a transactional pair.
        eventSender.send(new DepotEvent.DepotDeleteEvent(depot, true));
    }

    // DepotService

    @Override
    @Transactional(readOnly = true)
    public DepotNode getByIdentifier(String id, boolean includeDeleted) 
            throws ObjectNotFoundException {

        Assert.hasText(id, "Identifier is required");

        DepotNode dNode = getDepotNodeByIdentifier(id, includeDeleted);
        return dNode;
    }

    private DepotNode toDepotNode(Depot depot, RepositoryNode rNode) {
        if (rNode instanceof RepositoryFile) {
            return toDepotFile(depot, (RepositoryFile)rNode);
        } else if (rNode instanceof RepositoryContainer) {
            return toDepotContainer(depot, (RepositoryContainer)rNode);
        } else {
            // Only files and containers have depot counterparts; any other repository node type is
            // an error.
            throw new IllegalStateException("Unexpected repository node type " + rNode);
        }
    }

    private DepotContainer toDepotContainer(Depot depot, RepositoryContainer rContainer) {
        DepotContainer dc = new DepotContainer();
        dc.setIdentifier(rContainer.getIdentifier());
        dc.setName(rContainer.getName());
        dc.setPath(rContainer.getPath());
        dc.setSyncable(rContainer.getSyncable());
        try {
            // A path for which no relative path can be derived is logged, and the container is
            // still returned without a relative path.
            dc.setRelativePath(DepotHelper.getRelativePath(dc.getPath()));
        } catch (InvalidPathException e) {
            log.error("Exception caught", e);
        }
        dc.setDepot(depot);
        final List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute a : rContainer.getAttributes()) {
            // Attributes in SYSTEM_PROPERTIES are carried by dedicated fields or not exposed at
            // all, so they are left out of the depot attribute list.
            if (SYSTEM_PROPERTIES.contains(a.getName())) continue;
            attributes.add(a);
        }
        dc.setAttributes(attributes);
        return dc;
    }

    /**
     * Converts a repository file node to a depot file
     * 
     * @param depot Depot for this file
     * @param rFile Repository file node
     * @return Populated depot file
     */
    public static DepotFile toDepotFile(Depot depot, RepositoryFile rFile) {
        DepotFile df = new DepotFile();
        df.setIdentifier(rFile.getIdentifier());
        df.setName(rFile.getName());
        df.setPath(rFile.getPath());
        df.setObjectType(rFile.getObjectType());
        try {
            // As for containers, a failure to derive the relative path is logged and the file is
            // returned without one.
            df.setRelativePath(DepotHelper.getRelativePath(df.getPath()));
        } catch (InvalidPathException e) {
            log.error("Exception caught", e);
        }
        df.setDepot(depot);
        df.setSyncable(rFile.getSyncable());
        df.setLocked(rFile.isLocked());
        df.setVersioned(rFile.isVersioned());
        df.setCheckedOut(rFile.isCheckedOut());
        df.setCheckedOutBy(rFile.getCheckedOutBy());
        // The version stays null for unversioned files.
        df.setVersion(convertVersionInfo(rFile.getVersionInfo()));
        df.setCurrentComment(rFile.getCurrentComment());
        df.setContentType(rFile.getAttributeAsString("contentType"));
        df.setSize(rFile.getAttributeAsLong("size"));
        final List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute a : rFile.getAttributes()) {
            // Same filtering as for containers. contentType and size are read into fields above
            // but are not system properties, so they also stay in the attribute list.
            if (SYSTEM_PROPERTIES.contains(a.getName())) continue;
            attributes.add(a);
        }
        df.setAttributes(attributes);
        return df;
    }

    /**
     * Updates a depot node
     * 
     * @param node Depot item to update
     * @return Updated depot item
     * @throws ObjectNotFoundException If the depot item could not be found
     */
    @Override
    @Transactional
    public DepotNode update(DepotNode node) throws ObjectNotFoundException {

        Assert.notNull(node, "Depot node is required");

        try {

            RepositoryNode rNode = repositoryService.getByIdentifier(node.getIdentifier());
            // The depot node's attribute list is handed to the repository node as a whole. Depot
            // nodes never hold the names in SYSTEM_PROPERTIES, so those names are absent from the
            // list passed on.
            rNode.setAttributes(node.getAttributes());
            rNode.setSyncable(node.getSyncable());
            RepositoryNode updated = repositoryService.update(rNode);
            DepotNode ret = toDepotNode(node.getDepot(), updated);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot node was not found: " + node.getPath(), e);
        }
    }

    /**
     * Updates a depot
     * 
     * @param depot Depot to update
     * @return Updated depot
     * @throws ObjectNotFoundException If the depot could not be found
     */
    @Transactional
    public Depot updateDepot(Depot depot) throws ObjectNotFoundException {

        Assert.notNull(depot, "Depot is required");
        Assert.notNull(depot.getRootContainer(), "Depot root container is required");

        RepositoryNode rNode;

        try {
            rNode = repositoryService.getByIdentifier(depot.getIdentifier());

            // Objects in the depot module are thin wrappers over the repository module
            // For this implementation, there is only 1 depot property we care about, the
            // syncable value, so we always just set that if the new depot has a different
            // value

            if (!(rNode instanceof RepositoryContainer)) {
                throw new ObjectNotFoundException("Identifier does not map to a repository container");
            }

            // When the syncable value already matches, the caller's own depot object is returned,
            // no repository update happens and no update event is sent.
            if (depot.getSyncable() == rNode.getSyncable()) {
                return depot; // Nothing to update, no changes
            }

            // The pre-update depot is captured before the syncable value changes so that the
            // update event can carry both the old and the new state.
            final Depot existing = toDepot((RepositoryContainer)rNode);
            
            rNode.setSyncable(depot.getSyncable());

            RepositoryContainer updated = (RepositoryContainer)repositoryService.update(rNode);
            final Depot ret = toDepot(updated);
            
            eventSender.send(new TransactionalEvent(
                    new DepotEvent.DepotUpdateEvent(ret, existing),
                    new DepotEvent.DepotUpdatePostEvent(ret, existing)
                    ));
            
            return ret;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot was not found: " + depot.getIdentifier(), e);
        }
    }

    /**
     * Deletes a node
     * 
     * @param node Node to delete
     * @return List of paths deleted
     * @throws DepotItemNotFoundException If the node could not be found for deletion
     * @throws DepotItemDeleteException If the node could not be deleted
     */
    @Override
    @Transactional
    public List<String> deleteNode(DepotNode node) throws DepotItemNotFoundException, DepotItemDeleteException {

        Assert.notNull(node, "Depot node is required");

        try {
            // This is the repository's non-permanent delete by path; the repository's list of
            // deleted paths is returned unchanged.
            return repositoryService.deleteByPath(node.getPath());
        } catch (RepositoryItemNotFoundException e) {
            throw doTranslate(e);
        } catch(RepositoryItemDeleteException e) {
            throw new DepotItemDeleteException(node.getPath(), "Error deleting depot item", e);
        }
    }


    /**
     * Deletes nodes
     * 
     * @param nodes Nodes to delete
     * @return List of paths deleted
     * @throws DepotItemNotFoundException If the node could not be found for deletion
     * @throws DepotItemDeleteException If the node could not be deleted
     */
    @Transactional
    public List<String> deleteNodes(List<? extends DepotNode> nodes) throws DepotItemNotFoundException, DepotItemDeleteException {

        Assert.notEmpty(nodes, "Depot nodes are required");

        List<String> paths = new ArrayList<String>();

        // Nodes are deleted in list order. The first failure throws and stops the loop, so paths
        // from nodes already deleted are not returned.
        for (DepotNode node : nodes) {
            paths.addAll(deleteNode(node));
        }

        return paths;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly=true)
    public boolean depotExistsByIdentifier(String id) {
        
        Assert.hasText(id, "Identifier is required");
        
        Depot depot = null;
        
        // Only ObjectNotFoundException is treated as absence here; other exceptions from the
        // lookup propagate.
        try {
            depot = getDepotByIdentifier(id);
        } catch (ObjectNotFoundException e) {
        }
        
        return depot != null;
    }
    
    /**
     * Gets a depot by depot identifier
     * 
     * @param id Identifier of depot to get
     * @return Depot found
     * @throws ObjectNotFoundException If depot was not found
     */
    @Override
    @Transactional(readOnly=true)
    public Depot getDepotByIdentifier(String id) throws ObjectNotFoundException {
        Assert.hasText(id, "Identifier is required");

        RepositoryNode node;
        try {
            node = repositoryService.getByIdentifier(id);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot was not found with identifier: " + id, e);
        }

        // An identifier that names a file rather than a container is reported as not found.
        if (node == null || !(node instanceof RepositoryContainer)) {
            throw new ObjectNotFoundException("Depot not found: " + id);
        }

        Depot d = toDepot((RepositoryContainer)node);
        return d;
    }

    /**
     * Gets the depot for the given depotable
     * 
     * @param d Depotable instance whose depot should be retrieved
     * @return Depot for supplied depotable
     * @throws ObjectNotFoundException If the depot or depotable instance could not
     *         be found
     */
    @Override
    @Transactional(readOnly=true)
    public Depot getDepot(Depotable d) throws ObjectNotFoundException {
        Assert.notNull(d, "Depotable is required");
        RepositoryNode node;
        try {
            node = repositoryService.getByIdentifier(d.getIdentifier());
            // The depot of a depotable is the container named "Files" directly beneath the
            // depotable's own path. For example, a depotable at "/Projects/P1" has its depot at
            // "/Projects/P1/Files".
            Depot ret = getDepotByPath(node.getPath() + "/" + "Files");
            return ret;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot was not found for depotable: " + d, e);
        }
    }

    /**
     * Determines if an item as the supplied relative path exists in the
     * specified depot.
     * 
     * @param depot Depot to check
     * @param relativePath Relative path to look for, starts with /
     * @return true if the item exists, false otherwise
     */
    @Transactional(readOnly=true)
    public boolean existsByRelativePath(Depot depot, String relativePath) {
        Assert.notNull(depot, "Depot is required");
        Assert.hasText(relativePath, "Relative path is required");
        // Missing items, missing depots and read denials all count as absent, so callers cannot
        // tell an unreadable item from a missing one.
        try {
            getByRelativePath(depot, relativePath);
            return true;
        } catch (ObjectNotFoundException e) {
            return false;
        } catch (DepotNotFoundException e) {
            return false;
        } catch (AccessDeniedException e) {
            return false;
        }
    }

    /**
     * Determines if items at the supplied paths exist in the
     * specified depot.
     * 
     * @param depot Depot to check
     * @param relativePaths Relative paths to look for, starts with / and path 
     *        must be contained in the depot
     * @return List of relative paths that exist
     */
    @Transactional(readOnly=true)
    public List<String> existsByRelativePaths(Depot depot, List<String> relativePaths) {

        Assert.notNull(depot, "Depot is required");
        Assert.notEmpty(relativePaths, "Relative paths are required");

        List<String> pathsExist = new ArrayList<String>(relativePaths.size());
        for (String p : relativePaths) {
            if (existsByRelativePath(depot, p)) {
                pathsExist.add(p);
            } 
        }

        return pathsExist;
    }



    @Override
    @Transactional(readOnly=true)
    public boolean existsByPath(String path) {
        Assert.hasText(path, "Path is required");
        try {
            DepotNode dn = getByPath(path);
            // A null node from getByPath, for a path that resolves outside the depot root, also
            // counts as absent.
            return null != dn;
        } catch (ObjectNotFoundException e) {
            return false;
        } catch (DepotNotFoundException e) {
            return false;
        } catch (AccessDeniedException e) {
            return false;
        }
    }
    
    @Transactional(readOnly=true)
    public boolean existsByPathAndVersion(String path, String version) {

        Assert.hasText(path, "Path is required");
        Assert.hasText(version, "Version is required");

        try {
            DepotNode dn = getByPath(path);
            // Containers and unversioned files never match. Versioned files match only by exact
            // version name, checked by a linear scan of the history.
            if (dn instanceof DepotContainer) return false;
            DepotFile df = (DepotFile)dn;
            if (!df.isVersioned()) return false;
            VersionHistory vh = getVersionHistory(df);
            for (Version v : vh.getVersions()) {
                if (v.getName().equals(version)) return true;
            }
            return false;
        } catch (ObjectNotFoundException e) {
            return false;
        } catch (DepotNotFoundException e) {
            return false;
        } catch (AccessDeniedException e) {
            return false;
        }
    }

    /**
     * Determines if items exist
     * 
     * @param paths Paths to look for
     * @return List of paths that exist
     */
    @Transactional(readOnly=true)
    public List<String> existsByPaths(List<String> paths) {

        Assert.notEmpty(paths, "Paths are required");

        List<String> pathsExist = new ArrayList<String>(paths.size());
        for (String p : paths) {
            if (existsByPath(p)) {
                pathsExist.add(p);
            } 
        }

        return pathsExist;
    }

    @Transactional(readOnly=true)
    public boolean existsByIdentifier(String id) {
        Assert.hasText(id, "Identifier is required");
        try {
            DepotNode dn = getByIdentifier(id);
            return null != dn;
        } catch (ObjectNotFoundException e) {
            return false;
        } catch (DepotNotFoundException e) {
            return false;
        } catch (AccessDeniedException e) {
            return false;
        }
    }

    /**
     * Gets a depot node by depot relative path
     * 
     * @param depot Depot to look in
     * @param relativePath Relative path to look for, starts with /
     * @return Matching depot node found
     * @throws ObjectNotFoundException If depot item was not found
     */
    @Override
    @Transactional(readOnly = true)
    public DepotNode getByRelativePath(Depot depot, String relativePath)
            throws ObjectNotFoundException {

        Assert.notNull(depot, "Depot is required");
        Assert.hasText(relativePath, "Relative path is required");

        RepositoryContainer root = getDepotRootRepositoryContainer(depot);

        // The relative path is appended directly to the root path, so it must start with "/". For
        // example, root "/a/depot" and "/x/y.sas" give "/a/depot/x/y.sas"; for "/" the lookup path
        // ends in a slash.
        final String contentPath = root.getPath() + relativePath;
        final DepotNode dn = getDepotNode(depot, root, contentPath);

        if (dn == null)
            throw new ObjectNotFoundException("DepotNode not found: "
                    + relativePath);

        // The root container takes the name "/" whatever the name of its repository node, so
        // callers see the depot root by that name.
        if ("/".equals(relativePath)) {
            dn.setName("/");
        }
        return dn;
    }
    
   
    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public DepotNode getByPath(String path)
            throws ObjectNotFoundException {

        Assert.hasText(path, "Path is required");

        try {
            DepotInfo di = DepotHelper.getDepotInfo(this, path);
            RepositoryContainer root = getDepotRootRepositoryContainer(di.getDepot());
            // This can return null when the resolved node lies outside the depot root;
            // existsByPath relies on that null to report false.
            DepotNode dNode = getDepotNode(di.getDepot(), root, root.getPath() + di.getRelativePath());
            return dNode;
        } catch (InvalidPathException e) {
            throw new ObjectNotFoundException(e.getMessage());
        }
    }

    @Transactional(readOnly=true)
    public List<DepotNode> getByPaths(List<String> paths) {

        Assert.notEmpty(paths, "Paths are required");

        List<DepotNode> dNodes = new ArrayList<DepotNode>(paths.size());

        for (String p : paths) {
            // Paths that are missing or not readable are skipped, so the result can be shorter
            // than the input while keeping input order.
            try {
                DepotNode dNode = getByPath(p);
                dNodes.add(dNode);
            } catch (ObjectNotFoundException e) {
            } catch (ReadPermissionRequiredAccessDeniedException e) {
            } 
        }

        return dNodes;
    }

    /**
     * Gets a depot node by depot item identifer
     * 
     * @param id Identifier to look for
     * @return Matching depot node found
     * @throws ObjectNotFoundException If depot item was not found
     */
    @Override
    @Transactional(readOnly=true)
    public DepotNode getByIdentifier(String id) throws ObjectNotFoundException {

        Assert.hasText(id, "Identifier is required");

        DepotNode dNode = getDepotNodeByIdentifier(id, false);
        return dNode;
    }

    /**
     * Gets the children for a depot container
     * 
     * @param container Container for which to get children
     * @return Children of the container
     * @throws ObjectNotFoundException If the container could not be found
     */
    @Override
    @Transactional(readOnly=true)
    public List<DepotNode> getChildren(DepotContainer container) throws ObjectNotFoundException {

        Assert.notNull(container, "Depot container is required");

        List<DepotNode> ret = doGetChildren(container);
        return ret;
    }
    
    private List<DepotNode> doGetChildren(DepotContainer container) throws ObjectNotFoundException {
        try {
            // The identifier is expected to name a repository container; children are converted
            // with the container's own depot.
            RepositoryContainer rContainer = (RepositoryContainer)repositoryService.
                    getByIdentifier(container.getIdentifier());
            List<RepositoryNode> kids = repositoryService.getChildren(rContainer.getPath(), false);
            List<DepotNode> ret = new ArrayList<DepotNode>(kids.size());
            for (RepositoryNode kid : kids) {
                ret.add(toDepotNode(container.getDepot(), kid));
            }
            return ret;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot container was not found", e);
        }
    }
    
    /**
     * Moves a depot item. The item can be moved to another depot or within
     * the depot.
     * 
     * @param srcPath Source path of item to move
     * @param destPath Destination path of item
     * @param overwrite True if the item should be moved even if exists, false 
     *          if should fail if item exists at destination path
     * @param timestamp Timestamp when this action is requested, used for concurrency
     *        control
     * @return Results of move
     * @throws DepotItemNotFoundException If the source item could not be found
     * @throws DepotItemExistsException If an item exists at the destination and
     *          <code>overwrite</code> is false 
     * @throws DepotItemMoveException If an error occurs trying to move the item,
     *          for example the source contains a Depot and the destination is not
     *          another Depot
     */
    @Override
    @Transactional
    public DepotMoveResults move(String srcPath, String destPath, boolean overwrite, Date timestamp) 
            throws DepotItemNotFoundException, DepotItemExistsException, DepotItemMoveException {

        Assert.notNull(srcPath, "Source path is required");
        Assert.notNull(destPath, "Destination path is required");

        try {

            // Both ends must lie inside a depot before the repository is asked to move anything. A
            // path outside every depot surfaces as a DepotItemMoveException through the
            // InvalidPathException handler.
            DepotHelper.checkIsPathWithinDepot(srcPath);
            DepotHelper.checkIsPathWithinDepot(destPath);

            final RepositoryMoveResults rmr = repositoryService.move(srcPath, destPath, overwrite, timestamp);

            final DepotMoveResults dmr = new DepotMoveResults();

            // The depot is derived from the destination path after the move, because the moved
            // item may now belong to a different depot than its source.
            final DepotInfo di = DepotHelper.getDepotInfo(this, destPath);
            final DepotNode dest = toDepotNode(di.getDepot(), rmr.getRepositoryNode());
            dmr.setDepotNode(dest);
            dmr.setChildPaths(rmr.getChildPaths());
            return dmr;
        } catch(RepositoryItemNotFoundException e) {
            throw doTranslate(e);
        } catch(RepositoryItemMoveException e) {
            throw new DepotItemMoveException(e.getPath(), e.getDestPath(), e.getMessage(), e);
        } catch(RepositoryItemExistsException e) {
            throw new DepotItemExistsException(e.getPath(), "Depot item exists", e);
        } catch(ObjectNotFoundException e) {
            throw new DepotItemPathNotFoundException(srcPath, "Depot item path was not found", e);
        } catch (InvalidPathException e) {
            throw new DepotItemMoveException(srcPath, destPath, "Depot path is invalid", e);
        } 
    }

    /**
     * Renames a depot item.
     * 
     * @param src Item to rename
     * @param newName New name for item
     * @return Renamed item
     * @throws ObjectNotFoundException If the item could not be found
     * @throws ObjectExistsException If an item with the name exists
     */
    @Transactional
    public DepotNode rename(DepotNode src, String newName) 
            throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(src, "Source is required");
        Assert.hasText(newName, "Name is required");

        try {

            RepositoryNode srcNode = repositoryService.getByIdentifier(src.getIdentifier());
            RepositoryNode renamed = repositoryService.rename(srcNode.getPath(), newName);
            // A rename keeps the item in its parent, so the source's depot still applies.
            DepotNode ret = toDepotNode(src.getDepot(), renamed);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot item was not found", e);
        } catch(RepositoryItemExistsException e) {
            throw new ObjectExistsException("Depot item exists", e);
        }
    }

    /**
     * Gets the root container of a depot
     * 
     * @param depot Depot for which to get root container
     * @return Root container of depot
     * @throws ObjectNotFoundException If the depot could not be found
     */
    @Transactional(readOnly=true)
    public DepotContainer getRootDepotContainer(Depot depot) throws ObjectNotFoundException {
        Assert.notNull(depot, "Depot is required");
        // The root is looked up by relative path "/", which also sets its name to "/".
        DepotNode dn = getByRelativePath(depot, "/");
        return (DepotContainer)dn;
    }


    // DepotVersioningService


    /**
     * Disable versioning on a depot file.
     * 
     * @param file Depot file to disable versioning on
     * @return Updated depot file with versioning disabled
     * @throws ObjectNotFoundException If the depot file could not be found
     */
    @Transactional 
    public DepotFile disableVersioning(DepotFile file) throws ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {

            // No version argument is passed to the repository when versioning is disabled.
            rFile = repositoryService.disableVersioning(rFile.getPath(), null);
            DepotFile ret = toDepotFile(file.getDepot(), rFile);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Checkout a depot file
     * 
     * @param file Depot file to checkout
     * @return Checked out file
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws CheckoutException If the depot file could not be checked out
     */
    @Transactional
    public DepotFile checkout(DepotFile file) throws ObjectNotFoundException, CheckoutException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {

            // The returned depot file reflects the repository file after checkout, keeping the
            // caller's depot.
            rFile = repositoryService.checkout(rFile.getPath());
            DepotFile ret = toDepotFile(file.getDepot(), rFile);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Checkin a depot file version
     * 
     * @param file Depot file to checkin
     * @param dcs Checkin specification
     * @return Checked in file
     * @throws ObjectNotFoundException If file could not be found
     * @throws CheckinException
     * @throws VersionException If there is a version issue during checkin
     */
    @Transactional
    public DepotFile checkin(DepotFile file, DepotCheckinSpecification dcs) throws ObjectNotFoundException, CheckinException, VersionException {

        Assert.notNull(file, "Depot file is required");
        Assert.notNull(dcs, "Checkin specifier is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {

            final RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
            rcs.setComment(dcs.getComment());
            // Any version type other than MAJOR or MINOR, including null, is passed on as CUSTOM
            // together with the caller's custom version string.
            if (dcs.getVersionType() == DepotCheckinSpecification.VersionType.MAJOR) {
                rcs.setVersionType(VersionType.MAJOR);
            } else if (dcs.getVersionType() == DepotCheckinSpecification.VersionType.MINOR) {
                rcs.setVersionType(VersionType.MINOR);
            } else {
                rcs.setVersionType(VersionType.CUSTOM);
                rcs.setCustomVersion(dcs.getCustomVersion());
            }

            // The returned file reflects the checked-in state, including the new version.
            rFile = repositoryService.checkin(rFile.getPath(), rcs);
            DepotFile ret = toDepotFile(file.getDepot(), rFile);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Reverses a checkout
     * 
     * @param file Depot file for which to reverse checkout
     * @return Depot file resulting from reverse checkout
     * @throws ObjectNotFoundException If file could not be found
     * @throws UndoCheckoutException If the checkout could not be reversed
     */
    @Transactional
    public DepotFile undoCheckout(DepotFile file) throws ObjectNotFoundException,
    UndoCheckoutException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {

            // The checkout is reversed by the depot file's own path.
            repositoryService.undoCheckout(file.getPath());
            rFile = getRepositoryFile(file);
            DepotFile ret = toDepotFile(file.getDepot(), rFile);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Gets the version history for a depot file
     * 
     * @param file Depot file for which to get version history
     * @return Version history of depot file
     * @throws ObjectNotFoundException If the depot file could not be found
     */
    @Transactional(readOnly=true)
    public VersionHistory getVersionHistory(DepotFile file) throws ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {

            VersionHistory vh = convertVersionInfos(
                    repositoryService.getVersionInfos(rFile.getPath()));
            vh.setDepotNode(file);
            return vh;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Gets version histories for depot files
     * 
     * @param files Depot files for which to get version histories
     * @return Version histories of the depot files, those that
     *         could not be found are ommitted
     */
    @Transactional(readOnly=true)
    public List<VersionHistory> getVersionHistories(List<DepotFile> files) {

        Assert.notEmpty(files, "Depot files are required");

        List<VersionHistory> vhs = new ArrayList<VersionHistory>(files.size());
        for (DepotFile df : files) {
            // Files whose version history cannot be found are left out, so the result can be
            // shorter than the input.
            try {
                vhs.add(getVersionHistory(df));
            } catch (ObjectNotFoundException e) {
                // Gracefully handle lack of corresponding version infos
            }
        }

        return vhs;
    }

    /**
     * Gets version histories for paths
     * 
     * @param paths Paths for which to get version histories, note that
     *        duplicate paths are filtered so a version history is only
     *        generated once
     * @return Version histories of the depot files, those that
     *         could not be found or are not files are ommitted
     */
    @Transactional(readOnly=true)
    public List<VersionHistory> getVersionHistoriesByPaths(List<String> paths) {

        Assert.notEmpty(paths, "Paths are required");

        final List<VersionHistory> vhs = new ArrayList<VersionHistory>(paths.size());
        final List<String> alreadyProcessed = new ArrayList<String>(paths.size());

        for (String p : paths) {
            // Duplicate paths are skipped, so each path yields at most one history, in order of
            // first occurrence.
            if (alreadyProcessed.contains(p)) {
                if (log.isDebugEnabled()) {
                    log.debug(p + " already processed, skipping");
                }
            } else {
                alreadyProcessed.add(p);

                try {                   
                    DepotInfo di = DepotHelper.getDepotInfo(this, p);
                    RepositoryNode rNode = repositoryService.getByPath(p);
                    DepotNode dNode = toDepotNode(di.getDepot(), rNode);

                    // Paths that resolve to containers are skipped without error, as are invalid,
                    // missing or unreadable paths below.
                    if (dNode instanceof DepotFile) {
                        DepotFile dFile = (DepotFile)dNode;
                        vhs.add(getVersionHistory(dFile));
                    }
                } catch (InvalidPathException e) {
                    // Gracefully handle this
                } catch (ObjectNotFoundException e) {
                    // Gracefully handle this
                } catch(RepositoryItemNotFoundException e) {
                    // Gracefully handle this
                }
            }
        }

        return vhs;
    }

    // DepotFileLifecycle


    /**
     * Create a new depot file and add it to the depot 
     * 
     * @param parent Parent container to add the file to
     * @param name Name of new file
     * @param contentType Content type of the file
     * @param comment Comment for the file
     * @param in Contents of the file
     * @return the newly created depot file
     */
    @Override
    @Transactional
    public DepotFile createFile(DepotContainer parent, String name, String contentType, String comment, 
            InputStream in) throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(parent, "Depot container is required");
        Assert.hasText(name, "Name is required");
        Assert.notNull(in, "Content is required");

        // The new file's path is the parent path, a slash, then the name, and its repository type
        // is chosen from the extension of that path.
        final String path = parent.getPath() + "/" + name;

        try {
            Type type = RepositoryTypeHelper.getFileTypeByExtension(typeService, path);
            RepositoryFile rFile = repositoryFileService.createFile(path, type.getName(), null, contentType, null, comment, in);
            DepotFile ret = toDepotFile(parent.getDepot(), rFile);
            ret.setVersion(convertVersionInfo(rFile.getVersionInfo()));
            if (log.isDebugEnabled()) {
                log.debug("Creating depot file: " + path);
            }
            return ret;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot container was not found: " + parent, e);
        } catch(RepositoryItemExistsException e) {
            throw new ObjectExistsException("Depot item already exists: " + path, e);
        }
    }

    /**
     * Create a new depot file and add it to the depot 
     * 
     * @param path Path of the new file
     * @param contentType Content type of the file
     * @param comment Comment for the file
     * @param in Contents of the file
     * @return the newly created depot file
     */
    @Override
    @Transactional
    public DepotFile createFileByPath(String path, String contentType, String comment, 
            InputStream in) throws ObjectNotFoundException, ObjectExistsException {

        Assert.hasText(path, "Path is required");
        Assert.notNull(in, "Content is required");

        // The parent path must resolve to a container inside a depot; a file there is reported as
        // an existing object, not as a missing parent.
        String parentPath = PathUtils.getParentPath(path);
        String name = PathUtils.getName(path);
        DepotNode dn = getDepotNode(parentPath);
        if (dn instanceof DepotFile) {
            throw new ObjectExistsException("File exists at parent path " + parentPath);
        }
        DepotContainer parent = (DepotContainer)dn;
        return createFile(parent, name, contentType, comment, in);
    }

    /**
     * Create a new depot file and add it to the depot 
     * 
     * @param depot Depot to add the file to
     * @param relativePath Relative path of the new file
     * @param contentType Content type of the file
     * @param comment Comment for the file
     * @param in Contents of the file
     * @return the newly created depot file
     */
    @Override
    @Transactional
    public DepotFile createFileByRelativePath(Depot depot, String relativePath, String contentType, String comment, 
            InputStream in) throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(depot, "Depot is required");
        Assert.hasText(relativePath, "Relative path is required");
        Assert.notNull(in, "Content is required");

        int lastSeparator = relativePath.lastIndexOf('/');
        // A separator at index 0 means the parent is the depot root. For example, "/a/b.txt" gives
        // parent "/a" and name "b.txt", while "/b.txt" gives parent "/" and name "b.txt". The
        // relative path is expected to start with "/".
        String parentPath = lastSeparator == 0 ? "/" : relativePath.substring(0, lastSeparator);
        String name = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        final RepositoryContainer root = getDepotRootRepositoryContainer(depot);
        String contentPath = root.getPath() + parentPath;
        // A parent outside the depot root resolves to null and is reported as not found.
        DepotNode dn = getDepotNode(depot, root, contentPath);
        if (dn == null) {
            throw new ObjectNotFoundException("DepotNode not found: " + relativePath);
        }
        if (dn instanceof DepotFile) {
            throw new ObjectExistsException("File exists at parent path " + parentPath);
        }
        DepotContainer parent = (DepotContainer)dn;
        return createFile(parent, name, contentType, comment, in);
    }
    

    /**
     * Copies depot items
     * 
     * @param src Item to copy
     * @param dest Container to copy to
     * @param name Name for new copied item
     * @return Results of copy
     * @throws DepotItemNotFoundException If the item to copy could not be 
     *          found or the parent container could not be found
     * @throws DepotItemExistsException If an item at location of <code>dest</code>
     *          and <code>name</code> already exist
     * @throws DepotItemCopyException If copy operation could not be performed
     */
    @Transactional 
    @Override
    public DepotCopyResults copy(DepotNode src, DepotContainer dest, String name) 
            throws DepotItemNotFoundException, DepotItemExistsException, DepotItemCopyException {

        Assert.notNull(src, "Source is required");
        Assert.notNull(dest, "Destination is required");
        Assert.hasText(name, "Name is required");

        RepositoryNode srcNode = null;
        RepositoryContainer destNode = null;

        try {
            srcNode = repositoryService.getByIdentifier(src.getIdentifier());
        } catch (RepositoryItemNotFoundException e) {
            throw new DepotItemNotFoundException("Source depot container was not found: " + src, e);
        }

        try {
            // The destination identifier is expected to name a repository container.
            destNode = (RepositoryContainer)repositoryService.getByIdentifier(dest.getIdentifier());
        } catch (RepositoryItemNotFoundException e) {
            throw new DepotItemNotFoundException("Destination depot container was not found: " + dest, e);
        }

        try {
            // The copy target path is the destination container path, a slash, then the new name.
            RepositoryCopyResults rcr = repositoryService.copy(srcNode.getPath(), destNode.getPath() + "/" + name);
            DepotNode dn = toDepotNode(src.getDepot(), rcr.getRepositoryNode());
            DepotCopyResults dcr = new DepotCopyResults();
            dcr.setDepotNode(dn);
            // The new container and file paths from the repository are passed through unchanged.
            dcr.setNewDepotContainerPaths(rcr.getNewContainerPaths());
            dcr.setNewDepotFilePaths(rcr.getNewFilePaths());
            return dcr;
        } catch (RepositoryItemNotFoundException e) {
            throw doTranslate(e);
        } catch (RepositoryItemExistsException e) {
            throw new DepotItemExistsException(e.getPath(), 
                    "Depot item already exists: " + destNode.getPath() + "/" + name, e);
        } catch(RepositoryItemCopyException e) {
            throw new DepotItemCopyException(src.getPath(), destNode.getPath() + "/" + name, 
                    e.getLocalizedMessage(), e);
        }
    }
    /**
     * Create a new depot sub container in the supplied parent container
     * 
     * @param parent Parent container
     * @param name Name of folder
     * @return DepotContainer instance
     * @throws ObjectNotFoundException If the parent container could not be 
     *      found
     */
    @Transactional
    public DepotContainer createContainer(DepotContainer parent, String name) 
            throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(parent, "Parent container is required");
        Assert.hasText(name, "Name is required");

        final String path = parent.getPath() + "/" + name;

        if (log.isDebugEnabled()) {
            log.debug("Creating depot container: " + path);
        }

        try {
            // Sub-containers are created as "sas:folder", the same type as a depot root, so they
            // pass the folder check in onEvent.
            RepositoryContainer rContainer = repositoryService.createContainer(path, "sas:folder", null, null);
            DepotContainer dc = toDepotContainer(parent.getDepot(), rContainer);
            return dc;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot container was not found: " + parent, e);
        } catch(RepositoryItemExistsException e) {
            throw new ObjectExistsException("Depot container already exists: " + path, e);
        }
    }


    /**
     * Create a new depot sub container using a relative path
     * 
     * @param depot Depot to look in
     * @param relativePath Relative path of the new container beginning with /
     * @return DepotContainer instance
     */
    @Transactional
    public DepotContainer createContainerByRelativePath(Depot depot, String relativePath) 
            throws ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(depot, "Depot is required");
        Assert.hasText(relativePath, "Relative path is required");
        Assert.isTrue(relativePath.startsWith("/"), "Relative path must start with a /");
        
        int lastSeparator = relativePath.lastIndexOf('/');
        // Same split as in createFileByRelativePath: "/x/y" gives parent "/x" and name "y", and
        // "/y" gives parent "/" and name "y". The assertion above guarantees a separator exists.
        String parentPath = lastSeparator == 0 ? "/" : relativePath.substring(0, lastSeparator);
        String name = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        // getByRelativePath throws when the parent is missing, so only a file at the parent path
        // needs checking here.
        DepotNode dn = getByRelativePath(depot, parentPath);
        if (dn instanceof DepotFile) {
           throw new ObjectExistsException("File exists at parent path " + parentPath);
        }
        final DepotContainer dc = (DepotContainer)dn;
        return createContainer(dc, name);
     }

    /**
     * Create a new depot file in the supplied parent container
     * and store the supplied string as the contents
     *  
     * @param parent Parent container
     * @param name Name of file
     * @param contentType Content type of file
     * @param contents String contents of file
     * @return DepotFile instance
     */
    @Transactional 
    public DepotFile createFileWithString(DepotContainer parent, String name, 
            String contentType, String contents) 
                    throws IOException, ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(parent, "Parent container is required");
        Assert.hasText(name, "Name is required");
        Assert.notNull(contents, "Contents are required");

        // Strings are stored as UTF-8 bytes, matching the decoding in getContentsAsString.
        return createFile(parent, name, contentType, null, 
                new ByteArrayInputStream(contents.getBytes("UTF-8")));

    }

    /**
     * Create a new depot file at the supplied path
     * and store the supplied string as the contents
     *  
     * @param path Path of the new file
     * @param contentType Content type of file
     * @param contents String contents of file
     * @return DepotFile instance
     */
    @Transactional 
    public DepotFile createFileWithStringByPath(String path, String contentType, String contents) 
            throws IOException, ObjectNotFoundException, ObjectExistsException {

        Assert.hasText(path, "Path is required");
        Assert.notNull(contents, "Contents are required");
        return createFileByPath(path, contentType, null, 
                new ByteArrayInputStream(contents.getBytes("UTF-8")));

    }

    /**
     * Create a new depot file at the supplied relative path
     * and store the supplied string as the contents
     *  
     * @param depot Depot to look in
     * @param relativePath Relative path of the new file
     * @param contentType Content type of file
     * @param contents String contents of file
     * @return DepotFile instance
     */
    @Transactional 
    public DepotFile createFileWithStringByRelativePath(Depot depot, String relativePath, 
            String contentType, String contents) 
                    throws IOException, ObjectNotFoundException, ObjectExistsException {

        Assert.notNull(depot, "Depot is required");
        Assert.hasText(relativePath, "Relative path is required");
        Assert.notNull(contents, "Contents are required");

        return createFileByRelativePath(depot, relativePath, contentType, null, 
                new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }

    /**
     * Updates the contents of a depot file. 
     * 
     * @param file Depot file to update
     * @param in Input stream with new contents
     */
    @Override
    @Transactional 
    public void updateFile(DepotFile file, InputStream in) throws ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");
        Assert.notNull(in, "Input stream is required");

        try {

            // The repository only accepts new contents for a checked-out file.
            // NotCheckedoutException is turned into an unchecked IllegalStateException, so callers
            // must check the file out first.
            RepositoryFile rFile = (RepositoryFile)repositoryService.getByIdentifier(file.getIdentifier());
            repositoryFileService.setContents(rFile.getPath(), in);

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        } catch(NotCheckedoutException e) {
            throw new IllegalStateException("Depot file was not checked out: " + file, e);
        }
    }

    /**
     * Updates the contents of a depot file
     * 
     * @param file Depot file to update
     * @param contents String contents of file
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     */
    @Transactional 
    public void updateFileWithString(DepotFile file, String contents) 
            throws ObjectNotFoundException, IOException {

        Assert.notNull(file, "Depot file is required");
        Assert.notNull(contents, "Contents are required");

        updateFile(file, new ByteArrayInputStream(contents.getBytes("UTF-8")));
    }


    /**
     * Write the contents of a file to an output stream
     */
    @Override
    @Transactional(readOnly = true)
    public void getContents(DepotFile file, OutputStream stream) throws IOException, ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {
            repositoryFileService.getContents(rFile.getPath(), stream);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        } 
    }

    /**
     * Gets an input stream for the contents of a file
     */
    @Override
    @Transactional(readOnly = true)
    public InputStream getStream(DepotFile file) throws ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");
        RepositoryFile rFile = getRepositoryFile(file);

        try {
            return repositoryFileService.getStream(rFile.getPath());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Write the contents of a file to an output stream for a specific version
     */
    @Override
    @Transactional(readOnly = true)
    public void getContentsByVersion(DepotFile file, String version, 
            OutputStream stream) throws IOException, ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");
        RepositoryFile rFile = getRepositoryFile(file);

        try {
            repositoryFileService.getContentsByVersion(rFile.getPath(), version, stream);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        } 

    }

    /**
     * Gets an input stream for the contents of a file and a specific version
     */
    @Override
    @Transactional(readOnly = true)
    public InputStream getStreamByVersion(DepotFile file, String version) 
            throws ObjectNotFoundException {

        Assert.notNull(file, "Depot file is required");
        RepositoryFile rFile = getRepositoryFile(file);

        try {
            return repositoryFileService.getStreamByVersion(rFile.getPath(), version);
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Retrieve file contents as a UTF-8 string
     * 
     * @param file Depot file to get content from
     * @return Contents as string
     * @throws IOException
     * @throws ObjectNotFoundException If depot file could no longer be found
     */
    @Transactional(readOnly = true)
    public String getContentsAsString(DepotFile file) throws ObjectNotFoundException, IOException {

        Assert.notNull(file, "Depot file is required");

        // The buffer is presized to the file's recorded size, and the bytes are always decoded as
        // UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int)file.getSize());
        getContents(file, baos);
        return new String(baos.toByteArray(), "UTF-8");
    }

    /**
     * Retrieve file contents as a string by version
     * 
     * @param df Depot file to get content from
     * @param versionName Version name
     * @return String Contents as string
     * @throws IOException
     * @throws ObjectNotFoundException If depot file could no longer be found
     */
    @Transactional(readOnly = true)
    public String getContentsAsStringByVersion(DepotFile df, String versionName) 
            throws ObjectNotFoundException, IOException {

        Assert.notNull(df, "Depot file is required");
        Assert.hasText(versionName, "Version name is required");

        ByteArrayOutputStream baos = new ByteArrayOutputStream((int)df.getSize());
        try {
            getContentsByVersion(df, versionName, baos);
            // Decoding uses StringUtils.DEFAULT_CHARSET, unlike getContentsAsString, which always
            // uses UTF-8.
            return new String(baos.toByteArray(), StringUtils.DEFAULT_CHARSET);
        } finally {
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * Adds a localized entry to an action status; the level is derived from
     * the prefix of the message code (info, warn or error)
     * 
     * @param as Action status to add the entry to
     * @param path Path the entry applies to
     * @param messageCode Message code, appended to the action code for lookup
     */
    void addActionStatusEntry(ActionStatus as, String path, String messageCode) {
        // The lookup key is the action code, a dot, then the message code. For example, action
        // code "copy" with message code "warnExists" looks up "copy.warnExists" and produces a
        // WARN entry.
        String message = messageSource.getMessage(as.getActionCode() + "." + messageCode);
        ActionStatusMessage.Level level = null;
        // The level comes only from the case-sensitive prefix of the message code. A code with any
        // other prefix raises a ConfigurationException before anything is added to the action
        // status.
        if (messageCode.startsWith("info")) {
            level = ActionStatusMessage.Level.INFO;
        } else if (messageCode.startsWith("warn")) {
            level = ActionStatusMessage.Level.WARN;
        } else if (messageCode.startsWith("error")) {
            level = ActionStatusMessage.Level.ERROR;
        } else {
            throw new ConfigurationException("Message code does not start with proper level indicator: "
                    + messageCode);
        }
        as.addEntry(path, new ActionStatusMessage(messageCode, level, message));
    }

    /**
     * Gets specific lines from a text file.
     * 
     * @param depotFile File to get lines from
     * @param startLine First line number of lines to get
     * @param endLine Last line number of lines to get
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Lines from text file starting with <code>startLine</code> and ending 
     *          with <code>endLine</code>
     */
    @Transactional(readOnly = true)
    public String getLines(DepotFile depotFile, long startLine, long endLine)
            throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");

        // Each viewer call first reuses or creates the workspace cache copy of the depot file,
        // then delegates to the workspace viewer.
        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        try {
            return workspaceFileViewerService.getLines(wf, startLine, endLine);
        } catch(WorkspaceItemNotFoundException e) {
            throw new IOException(e);
        }
    }


    /**
     * Gets specific bytes from a file.
     * 
     * @param depotFile File to get bytes from
     * @param startPos First position of bytes to get
     * @param maxLen Length of bytes to get
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Byte array starting with <code>startPos</code> and having
     *          length of up to <code>maxLen</code>
     */
    @Transactional(readOnly = true)
    public byte[] getBytes(DepotFile depotFile, long startPos, int maxLen)
            throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");

        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        return workspaceFileViewerService.getBytes(wf, startPos, maxLen);
    }

    /**
     * Gets specific bytes from a file as an encoded string.
     * 
     * @param depotFile File to get bytes from
     * @param startPos First position of bytes to get
     * @param maxLen Length of bytes to get
     * @param charsetName Character set to use to decode bytes to
     *  generate string
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Bytes starting with <code>startPos</code> and having
     *          length of up to <code>maxLen</code> in string format decoded with
     *          <code>charsetName</code>
     */
    @Transactional(readOnly = true)
    public String getBytesAsString(DepotFile depotFile, long startPos, int maxLen, 
            String charsetName) throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");

        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        return workspaceFileViewerService.getBytesAsString(wf, startPos, maxLen,
                charsetName);
    }


    /**
     * Gets the total number of lines in a file.
     * 
     * @param depotFile File to get lines from
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Total number of lines in the file
     */
    @Transactional(readOnly = true)
    public long getLineCount(DepotFile depotFile)
            throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");

        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        try {
            return workspaceFileViewerService.getLineCount(wf);
        } catch(WorkspaceItemNotFoundException e) {
            throw new IOException(e);
        }
    }


    /**
     * Gets metadata for a file.
     * 
     * @param depotFile File to get metadata for
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Metadata for file
     */
    @Transactional(readOnly = true)
    public FileMetadata getFileMetadata(DepotFile depotFile) 
            throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");

        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        try {
            return workspaceFileViewerService.getFileMetadata(wf);
        } catch(WorkspaceItemNotFoundException e) {
            throw new IOException(e);
        }
    }


    /**
     * Finds the line number of a line containing a string
     * 
     * @param depotFile File to search
     * @param searchStr String to find line number of
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws IOException If a non-SAS related I/O issue occurs
     * @return Line number containing <code>searchStr</code> 
     */
    @Transactional(readOnly = true)
    public long findLine(DepotFile depotFile, String searchStr, long startLine, 
            boolean forward, boolean ignoreCase, boolean wrap) 
                    throws ObjectNotFoundException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");
        Assert.hasText(searchStr, "Search string is required");

        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        try {
            return workspaceFileViewerService.findLine(wf, searchStr, startLine, 
                    forward, ignoreCase, wrap);
        } catch(WorkspaceItemNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Saves a file to the workspace
     * 
     * @param depotFile Depot file
     * @param workspacePath Workspace path to save file to
     * @throws ObjectNotFoundException If the file was deleted
     * @throws ObjectExistsException If a file exists in the workspace with
     *                                 the specified path
     * @throws IOException If a non-SAS related I/O issue occurs
     */
    @Transactional(readOnly = true)
    public void saveFileToWorkspace(DepotFile depotFile, String workspacePath)
            throws ObjectNotFoundException, ObjectExistsException, IOException {

        Assert.notNull(depotFile, "Depot file is required");
        Assert.notNull(depotFile.getIdentifier(), "Depot file identifier is required");
        Assert.hasText(workspacePath, "Workspace path is required");

        // The file saved to the workspace is taken from the viewer cache copy, not read again from
        // the depot.
        WorkspaceFile wf = doGetWorkspaceFileForViewing(depotFile);
        try {
            workspaceFileViewerService.saveFileAs(wf, workspacePath);
        } catch (WorkspaceItemNotFoundException e) {
            // Workspace exceptions are translated into the generic object exceptions declared
            // here, keeping only the message.
            throw new ObjectNotFoundException(e.getMessage());
        } catch (WorkspaceItemExistsException e) {
            throw new ObjectExistsException(e.getMessage());
        } catch (WorkspaceItemCopyException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    @Transactional(readOnly = true)
    public DepotFile getVersionByPath(String path, String v) throws ObjectNotFoundException {
        Assert.hasText(path, "Path is required");

        try {

            DepotInfo di = DepotHelper.getDepotInfo(this, path);

            RepositoryNode rNode = repositoryService.getByPath(path);
            if (!(rNode instanceof RepositoryFile)) {
                // Containers are rejected with an IllegalStateException, not
                // ObjectNotFoundException, so callers catching only the checked exception will not
                // see it.
                throw new IllegalStateException("Only files can be versioned");
            }

            RepositoryFile rFile = (RepositoryFile)rNode;

            // A null version returns the file as it currently is; otherwise the named version is
            // fetched.
            if (v != null) {
                rFile = repositoryService.getVersion(rFile.getPath(), v);
            }

            final DepotFile dFile = toDepotFile(di.getDepot(), rFile);
            return dFile;
        } catch (InvalidPathException e) {
            throw new ObjectNotFoundException(e.getMessage());
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + path, e);
        }
    }

    @Transactional
    public DepotFile enableVersioning(DepotFile file) throws ObjectNotFoundException, VersionException {
        // A null version leaves the choice of the initial version to the repository.
        return enableVersioningWithVersion(file, null);
    }

    @Transactional
    public DepotFile enableVersioningWithVersion(DepotFile file, String version) 
            throws ObjectNotFoundException, VersionException {

        Assert.notNull(file, "Depot file is required");

        RepositoryFile rFile = getRepositoryFile(file);

        try {
            // The repository file is addressed by its current path, as re-read from the repository
            // above.
            rFile = repositoryService.enableVersioning(rFile.getPath(), version, null);
            DepotFile ret = toDepotFile(file.getDepot(), rFile);
            return ret;
        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + file, e);
        }
    }

    /**
     * Grants a lock to the current user on the resource identified by the
     * supplied depot node. An <code>Auditable</code> event corresponding to
     * the lock is generated when the lock is successfully granted.
     * 
     * @param df Depot file to lock
     * @return Updated Depot file after locked
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws DepotItemLockException Any locking error that occurs
     */
    @Transactional
    public DepotFile lock(DepotFile df) throws ObjectNotFoundException, DepotItemLockException {

        Assert.notNull(df, "Depot file is required");

        // The lock-management privilege is checked against the depot file before the repository
        // node is even fetched, so a denial leaves the repository untouched.
        accessDecisionManager.checkPrivilege(df, LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);

        RepositoryFile rf = getRepositoryFile(df);

        try {

            rf = repositoryService.lock(rf.getPath());
            final DepotFile ret = toDepotFile(df.getDepot(), rf);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + df, e);
        } catch(RepositoryItemLockException e) {
            throw new DepotItemLockException(df.getPath(), "Depot file could not be locked", e);
        }
    }

    /**
     * Removes a lock from the resource identified by the
     * supplied depot node.  <code>Auditable</code> event corresponding to
     * the lock is generated when the lock is successfully 
     * removed.
     * 
     * @param df Depot file to unlock
     * @return Updated Depot file after lock is unlocked
     * @throws ObjectNotFoundException If the depot file could not be found
     * @throws DepotItemUnlockException Any locking error that occurs
     */
    @Transactional
    public DepotFile unlock(DepotFile df) throws ObjectNotFoundException, DepotItemUnlockException {

        Assert.notNull(df, "Depot file is required");

        // Same privilege as locking; a denial happens before any repository access.
        accessDecisionManager.checkPrivilege(df, LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);

        RepositoryFile rf = getRepositoryFile(df);

        try {

            rf = repositoryService.unlock(rf.getPath());
            final DepotFile ret = toDepotFile(df.getDepot(), rf);
            return ret;

        } catch(RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException("Depot file was not found: " + df, e);
        } catch(RepositoryItemUnlockException e) {
            throw new DepotItemUnlockException(df.getPath(), "Depot file could not be unlocked", e);
        }
    }

    @Transactional(readOnly = true)
    public DepotFile getByVersionSpecification(VersionSpecification vs)
            throws ObjectNotFoundException {

        Assert.notNull(vs, "Version specification is required");
        Assert.hasText(vs.getPath(), "Version specification path is required");
        // The version may be null, which returns the current file.
        return getVersionByPath(vs.getPath(), vs.getVersion());
    }

    @Transactional(readOnly = true)
    public List<DepotFile> getByVersionSpecifications(List<VersionSpecification> vss) {

        Assert.notNull(vss, "Version specifications are required");

        List<DepotFile> dfs = new ArrayList<DepotFile>(vss.size());

        // Specifications that are missing or not readable are skipped. An empty list is accepted
        // here and gives an empty result.
        for (VersionSpecification vs : vss) {
            try {
                dfs.add(getByVersionSpecification(vs));
            } catch (ObjectNotFoundException e) {
                // Handle this gracefully, don't add to list
            } catch (ReadPermissionRequiredAccessDeniedException e) {
                // Handle this gracefully, don't add to list
            }
        }
        return dfs;
    }

    /**
     * Attempts to find the parent container for the event
     * 
     * @param di Depot information hint
     * @param parent Parent repo container object
     * @return Parent depot entity
     * @throws ObjectNotFoundException If the parent could not be found
     */
    private Referenceable doGetEventParent(DepotInfo di, RepositoryContainer parent) 
            throws ObjectNotFoundException {

        // Parent resolution runs as the system so that building the parent entity for an audit
        // event does not depend on the permissions of the user whose action raised the event. The
        // reset in the finally block restores the caller's context even when the lookup throws.
        final RunAsContext rac = runAsManager.buildRunAsSystemContext();
        try {
            rac.run();

            Object o = null;
            // Parents at "/Users" or anywhere under a ".trashcan" path yield a null parent, so
            // events for items there carry no parent entity. Otherwise a "sas:depot" parent
            // becomes a Depot, a "sas:folder" parent becomes a DepotContainer of the hinted depot,
            // and any other type goes through the lookup service and is kept only if it is
            // Referenceable.
            if (!parent.getPath().equals("/Users") && 
                    !parent.getPath().contains(".trashcan")) {
                if (parent.getObjectType().equals("sas:depot")) {
                    o = toDepot(parent);
                } else if(parent.getObjectType().equals("sas:folder")) {
                    o = toDepotContainer(di.getDepot(), parent);
                } else {
                    Identifiable i = lookupService.lookupObjectDescriptor(new ObjectIdentity(parent));
                    if (i instanceof Referenceable) {
                        o = (Referenceable)i;
                    }
                }
            } 
            return (Referenceable)o;
        } finally {
            rac.reset();
        }
    }

    /**
     * Receives core repository events.
     */
    @Override
    public void onEvent(Event<?> e) {
        // Only container events for "sas:folder" nodes are turned into depot events; container
        // events of any other type are ignored.
        if (e instanceof RepositoryContainerEvent) {
            if (log.isDebugEnabled()) {
                log.debug("Handling repository container event " + e);
            }
            final RepositoryContainerEvent rce = (RepositoryContainerEvent)e;
            if (rce.getSource().getObjectType().equals("sas:folder")) {
                try {

                    // The depot is derived as the system for container events. For file events
                    // below it is derived under the current user.
                    final RunAsContext rac = runAsManager.buildRunAsSystemContext();
                    DepotInfo di = null;
                    try {
                        rac.run();
                        di = DepotHelper.getDepotInfo(this, rce.getSource().getPath());
                    } finally {
                        rac.reset();
                    }
                    final DepotContainer dc = toDepotContainer(di.getDepot(), rce.getSource());
                    if (e instanceof RepositoryContainerEvent.RepositoryContainerCreateEvent) {
                        final RepositoryContainerEvent.RepositoryContainerCreateEvent rfce = (RepositoryContainerEvent.RepositoryContainerCreateEvent)e;
                        final Referenceable parent = doGetEventParent(di, rfce.getParent());

                        // Audit info similar to that generated from 
                        // repository events
                        final AuditInfo created = auditor.generateAuditInfoWithDetails("created", null, dc, formatter);

                        // Without a depot parent entity only the creation is audited. Otherwise
                        // "associated" and "folderAdded" entries link the new folder and its
                        // parent, with the name given as the new value.
                        if (parent == null) {
                            // No depot parent entity, so only the creation is audited

                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerCreateEvent(dc, parent, 
                                            rfce.isCopy(), Arrays.asList(created)),
                                            new DepotContainerEvent.DepotContainerCreatePostEvent(dc, parent,
                                                    rfce.isCopy(), Arrays.asList(created))
                                    ));
                        } else {

                            // Find corresponding create folder, add audit info showing that entity
                            // as added to this folder

                            final AuditInfo associated = AuditUtils.generateAuditInfo(rfce.getSource(), "associated");
                            AuditUtils.addAuditDetail(associated, 
                                    rfce.getParent().getObjectType(), rfce.getParent().getIdentifier(), 
                                    TypeUtils.getTypeDisplayName(typeService, rfce.getParent().getObjectType()), 
                                    null, rfce.getParent().getName());

                            final AuditInfo added = AuditUtils.generateAuditInfo(rfce.getParent(), "folderAdded");
                            AuditUtils.addAuditDetail(added, 
                                    rfce.getSource().getObjectType(), rfce.getSource().getIdentifier(), 
                                    TypeUtils.getTypeDisplayName(typeService, rfce.getSource().getObjectType()), 
                                    null, rfce.getSource().getName());

                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerCreateEvent(dc, parent,  
                                            rfce.isCopy(), Arrays.asList(created, associated, added)),
                                            new DepotContainerEvent.DepotContainerCreatePostEvent(dc, parent,  
                                                    rfce.isCopy(), Arrays.asList(created, associated, added))
                                    ));
                        }

                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerUpdateEvent) {

                        final RepositoryContainerEvent.RepositoryContainerUpdateEvent rfue = (RepositoryContainerEvent.RepositoryContainerUpdateEvent)e;
                        final DepotContainer previous = toDepotContainer(di.getDepot(), rfue.getPreviousSource());
                        final AuditInfo updated = auditor.generateAuditInfoWithDetails("updated", previous, dc, formatter);
                        // An update event is sent only when the previous and current containers
                        // differ in at least one audited detail.
                        if (!updated.getDetails().isEmpty()) {
                            final List<AuditInfo> ais = Arrays.asList(updated);
                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerUpdateEvent(dc, previous, ais),
                                    new DepotContainerEvent.DepotContainerUpdatePostEvent(dc, previous, ais)
                                    ));
                        }
                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent) {

                        final RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent rclde = (RepositoryContainerEvent.RepositoryContainerLogicalDeleteEvent)e;

                        final Referenceable parent = doGetEventParent(di, rclde.getParent());

                        // Audit info similar to that generated from 
                        // repository events

                        final AuditInfo deleted = AuditUtils.generateAuditInfo(dc, "deleted");

                        // Without a repository parent only the deletion is audited. Otherwise the
                        // removal entries give the name as the old value and null as the new one,
                        // the reverse of the association entries.
                        if (rclde.getParent() == null) {

                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerLogicalDeleteEvent(dc, parent, Arrays.asList(deleted)),
                                    new DepotContainerEvent.DepotContainerLogicalDeletePostEvent(dc, parent, Arrays.asList(deleted))
                                    ));
                        } else {

                            // Here we want to generate audit info indicating that the folder was disassociated
                            // from its parent and that the parent had that folder removed

                            final AuditInfo disassociated = AuditUtils.generateAuditInfo(rclde.getSource(), "disassociated");
                            AuditUtils.addAuditDetail(disassociated, 
                                    rclde.getParent().getObjectType(), rclde.getParent().getIdentifier(), 
                                    TypeUtils.getTypeDisplayName(typeService, rclde.getParent().getObjectType()), 
                                    rclde.getParent().getName(), null);

                            final AuditInfo removed = AuditUtils.generateAuditInfo(rclde.getParent(), "folderRemoved");
                            AuditUtils.addAuditDetail(removed, 
                                    rclde.getSource().getObjectType(), rclde.getSource().getIdentifier(), 
                                    TypeUtils.getTypeDisplayName(typeService, rclde.getSource().getObjectType()), 
                                    rclde.getSource().getName(), null);

                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerLogicalDeleteEvent(dc, parent, Arrays.asList(deleted, disassociated, removed)),
                                    new DepotContainerEvent.DepotContainerLogicalDeletePostEvent(dc, parent, Arrays.asList(deleted, disassociated, removed))
                                    ));
                        }
                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerDeleteEvent) {

                        final RepositoryContainerEvent.RepositoryContainerDeleteEvent rcde = (RepositoryContainerEvent.RepositoryContainerDeleteEvent)e;

                        final Referenceable parent = doGetEventParent(di, rcde.getParent());

                        // Audit info similar to that generated from 
                        // repository events

                        final String originalPath = rcde.getSource().getAttributeAsString("deletedPath");
                        final String originalName = rcde.getSource().getAttributeAsString("deletedName");

                        String originalLocation = PathUtils.getParentPath(originalPath);
                        if (originalLocation == null) {
                            originalLocation = PathUtils.getParentPath(rcde.getSource().getPath());
                        }

                        String originalName2 = originalName;
                        if (originalName2 == null) {
                            originalName2 = rcde.getSource().getName();
                        }

                        final AuditInfo deleted = AuditUtils.generateAuditInfo(dc, originalLocation, originalName2, "permanentlyDeleted");

                        eventSender.send(new TransactionalEvent(
                                new DepotContainerEvent.DepotContainerDeleteEvent(dc, parent, 
                                        Arrays.asList(deleted), rcde.isExplicit()),
                                        new DepotContainerEvent.DepotContainerDeletePostEvent(dc, parent, 
                                                Arrays.asList(deleted), rcde.isExplicit())
                                ));
                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerRestoreEvent) {

                        final RepositoryContainerEvent.RepositoryContainerRestoreEvent rcre = (RepositoryContainerEvent.RepositoryContainerRestoreEvent)e;

                        final Referenceable parent = doGetEventParent(di, rcre.getParent());

                        // Audit info similar to that generated from 
                        // repository events

                        final AuditInfo restored = AuditUtils.generateAuditInfo(dc, "restored");

                        if (rcre.getParent() == null) {
                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerRestoreEvent(dc, parent, 
                                            rcre.isExplicit(), Arrays.asList(restored)),
                                            new DepotContainerEvent.DepotContainerRestorePostEvent(dc, parent, 
                                                    rcre.isExplicit(), Arrays.asList(restored))
                                    ));
                        }

                        // Generate audit info that folder was associated to parent folder
                        // and that parent folder had folder added to it
                        final AuditInfo associated = AuditUtils.generateAuditInfo(rcre.getSource(), "associated");
                        AuditUtils.addAuditDetail(associated, 
                                rcre.getParent().getObjectType(), rcre.getParent().getIdentifier(), 
                                TypeUtils.getTypeDisplayName(typeService, rcre.getParent().getObjectType()), 
                                null, rcre.getParent().getName());

                        final AuditInfo added = AuditUtils.generateAuditInfo(rcre.getParent(), "folderAdded");
                        AuditUtils.addAuditDetail(added, 
                                rcre.getSource().getObjectType(), rcre.getSource().getIdentifier(), 
                                TypeUtils.getTypeDisplayName(typeService, rcre.getSource().getObjectType()), 
                                null, rcre.getSource().getName());

                        eventSender.send(new TransactionalEvent(
                                new DepotContainerEvent.DepotContainerRestoreEvent(dc, parent, 
                                        rcre.isExplicit(), Arrays.asList(restored, associated, added)),
                                        new DepotContainerEvent.DepotContainerRestorePostEvent(dc, parent, 
                                                rcre.isExplicit(), Arrays.asList(restored, associated, added))
                                ));
                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerRenameEvent) {

                        final RepositoryContainerEvent.RepositoryContainerRenameEvent rfre = (RepositoryContainerEvent.RepositoryContainerRenameEvent)e;
                        final Referenceable parent = doGetEventParent(di, rfre.getParent());

                        // Audit info similar to that generated from 
                        // repository events and similar to that generated
                        // from move

                        final AuditInfo oldAi = new AuditInfo("renamed", dc.getObjectType(), dc.getIdentifier(), 
                                rfre.getPreviousName(), PathUtils.getParentPath(dc.getPath()));
                        AuditUtils.addAuditDetail(oldAi, "string", "name", "Name", 
                                rfre.getPreviousName(), dc.getName());

                        final AuditInfo newAi = AuditUtils.generateAuditInfo(dc, "renamed"); 
                        AuditUtils.addAuditDetail(newAi, "string", "name", "Name", 
                                rfre.getPreviousName(), dc.getName());

                        eventSender.send(new TransactionalEvent(
                                new DepotContainerEvent.DepotContainerRenameEvent(dc, parent, 
                                        rfre.getPreviousName(), Arrays.asList(oldAi, newAi)),
                                        new DepotContainerEvent.DepotContainerRenamePostEvent(dc, parent, 
                                                rfre.getPreviousName(), Arrays.asList(oldAi, newAi))
                                ));
                    } else if(e instanceof RepositoryContainerEvent.RepositoryContainerMoveEvent) {

                        final RepositoryContainerEvent.RepositoryContainerMoveEvent rcme = (RepositoryContainerEvent.RepositoryContainerMoveEvent)e;
                        final Referenceable oldParent = doGetEventParent(di, rcme.getOldParent());
                        final Referenceable newParent = doGetEventParent(di, rcme.getNewParent());

                        // Move audit info records the prior and new parent paths
                        final AuditInfo moved = AuditUtils.generateAuditInfo(dc, "moved");
                        // The path detail records parent paths, not full item paths. For example,
                        // moving "/d/a/x" to "/d/b/x" records "/d/a" to "/d/b".
                        AuditUtils.addAuditDetail(moved, "string", "path", "Path", 
                                PathUtils.getParentPath(rcme.getPreviousPath()), 
                                PathUtils.getParentPath(dc.getPath()));

                        // A move that is not explicit is audited only as "moved". An explicit move
                        // also records disassociation from the old parent and association with the
                        // new one.
                        if (!rcme.isExplicit()) {
                            // Where the parent is implied and not explicit, the move is
                            // not linked to the old and new parents
                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerMoveEvent(dc, oldParent, newParent, 
                                            rcme.getPreviousPath(), rcme.isExplicit(), Arrays.asList(moved)),
                                            new DepotContainerEvent.DepotContainerMovePostEvent(dc, oldParent, newParent, 
                                                    rcme.getPreviousPath(), rcme.isExplicit(), Arrays.asList(moved))
                                    ));
                        } else {
                            // Here we want to generate audit info indicating that the folder was disassociated
                            // from its old parent and that the old parent had that item removed
                            final String objectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService, rcme.getSource().getObjectType());
                            final String oldParentObjectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService,rcme.getOldParent().getObjectType());
                            final String newParentObjectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService,rcme.getNewParent().getObjectType());

                            // The disassociated entry is placed at the old parent's path, because
                            // the source node already carries its new path.
                            final AuditInfo disassociated = AuditUtils.generateAuditInfo(rcme.getSource(), rcme.getOldParent().getPath(), rcme.getSource().getName(), "disassociated");
                            AuditUtils.addAuditDetail(disassociated, 
                                    rcme.getOldParent().getObjectType(), rcme.getOldParent().getIdentifier(), 
                                    oldParentObjectTypeDisplayName, rcme.getOldParent().getName(), null);

                            final AuditInfo removed = AuditUtils.generateAuditInfo(rcme.getOldParent(), "folderRemoved");
                            AuditUtils.addAuditDetail(removed, 
                                    rcme.getSource().getObjectType(), rcme.getSource().getIdentifier(), 
                                    objectTypeDisplayName, rcme.getSource().getName(), null);

                            // Generate audit info that folder was associated to new parent folder
                            // and that new parent folder had folder added to it
                            final AuditInfo associated = AuditUtils.generateAuditInfo(rcme.getSource(), "associated");
                            AuditUtils.addAuditDetail(associated, 
                                    rcme.getNewParent().getObjectType(), rcme.getNewParent().getIdentifier(), 
                                    newParentObjectTypeDisplayName, 
                                    null, rcme.getNewParent().getName());

                            final AuditInfo added = AuditUtils.generateAuditInfo(rcme.getNewParent(),"folderAdded");
                            AuditUtils.addAuditDetail(added, 
                                    rcme.getSource().getObjectType(), rcme.getSource().getIdentifier(), 
                                    objectTypeDisplayName, 
                                    null, rcme.getSource().getName());

                            eventSender.send(new TransactionalEvent(
                                    new DepotContainerEvent.DepotContainerMoveEvent(dc, oldParent, newParent, 
                                            rcme.getPreviousPath(), rcme.isExplicit(), Arrays.asList(moved, disassociated, removed, associated, added)),
                                            new DepotContainerEvent.DepotContainerMovePostEvent(dc, oldParent, newParent, 
                                                    rcme.getPreviousPath(), rcme.isExplicit(), Arrays.asList(moved, disassociated, removed, associated, added))
                                    ));
                        }
                    }
                } catch (InvalidPathException ex) {
                    // Failures to derive the depot or a parent are logged and not propagated, so
                    // onEvent never throws these two exceptions.
                    log.error("Error deriving depot", ex);
                } catch (ObjectNotFoundException ex) {
                    log.error("Error finding parent", ex);
                }
            }
        } else if (e instanceof RepositoryFileEvent) {
            if (log.isDebugEnabled()) {
                log.debug("Handling repository file event " + e);
            }
            try {
                final RepositoryFileEvent rfe = (RepositoryFileEvent)e;
                final DepotInfo di = DepotHelper.getDepotInfo(this, rfe.getSource().getPath());
                final DepotFile df = toDepotFile(di.getDepot(), rfe.getSource());
                if (e instanceof RepositoryFileEvent.RepositoryFileCreateEvent) {
                    final RepositoryFileEvent.RepositoryFileCreateEvent rfce = (RepositoryFileEvent.RepositoryFileCreateEvent)e;
                    final Referenceable parent = doGetEventParent(di, rfce.getParent());

                    final AuditInfo created = auditor.generateAuditInfoWithDetails("created", null, df, formatter);
                    final AuditInfo associated = AuditUtils.generateAuditInfo(rfce.getSource(), "associated");
                    // For files, the parent's display name is always taken from the "sas:folder"
                    // type, whatever the parent's actual object type.
                    AuditUtils.addAuditDetail(associated, 
                            rfce.getParent().getObjectType(), rfce.getParent().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, "sas:folder"), null, rfce.getParent().getName());

                    final AuditInfo added = AuditUtils.generateAuditInfo(rfce.getParent(), "fileAdded");
                    AuditUtils.addAuditDetail(added, 
                            rfce.getSource().getObjectType(), rfce.getSource().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, rfce.getSource().getObjectType()), null, rfce.getSource().getName());

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileCreateEvent(df, parent, rfce.isCopy(), Arrays.asList(created, associated, added)),
                            new DepotFileEvent.DepotFileCreatePostEvent(df, parent, rfce.isCopy(), Arrays.asList(created, associated, added))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileUpdateEvent) {
                    final RepositoryFileEvent.RepositoryFileUpdateEvent rfue = (RepositoryFileEvent.RepositoryFileUpdateEvent)e;
                    final DepotFile previous = toDepotFile(di.getDepot(), rfue.getPreviousSource());
                    final AuditInfo updated = auditor.generateAuditInfoWithDetails("updated", previous, df, formatter);
                    // As with containers, an update event is sent only when some audited detail
                    // changed.
                    if (!updated.getDetails().isEmpty()) {
                        final List<AuditInfo> ais = Arrays.asList(updated);
                        eventSender.send(new TransactionalEvent(
                                new DepotFileEvent.DepotFileUpdateEvent(df, previous, ais),
                                new DepotFileEvent.DepotFileUpdatePostEvent(df, previous, ais)
                                ));
                    }
                } else if(e instanceof RepositoryFileEvent.RepositoryFileLogicalDeleteEvent) {

                    final RepositoryFileEvent.RepositoryFileLogicalDeleteEvent rflde = (RepositoryFileEvent.RepositoryFileLogicalDeleteEvent)e;
                    final Referenceable parent = doGetEventParent(di, rflde.getParent());

                    final AuditInfo deleted = AuditUtils.generateAuditInfo(df, "deleted");

                    final AuditInfo disassociated = AuditUtils.generateAuditInfo(rflde.getSource(), "disassociated");
                    // As on create, the parent display name uses the "sas:folder" type.
                    AuditUtils.addAuditDetail(disassociated, 
                            rflde.getParent().getObjectType(), rflde.getParent().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, "sas:folder"), rflde.getParent().getName(), null);

                    final AuditInfo removed = AuditUtils.generateAuditInfo(rflde.getParent(), "fileRemoved");
                    AuditUtils.addAuditDetail(removed, 
                            rflde.getSource().getObjectType(), rflde.getSource().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, rflde.getSource().getObjectType()), rflde.getSource().getName(), null);

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileLogicalDeleteEvent(df, parent, Arrays.asList(deleted, disassociated, removed)),
                            new DepotFileEvent.DepotFileLogicalDeletePostEvent(df, parent, Arrays.asList(deleted, disassociated, removed))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileDeleteEvent) {

                    final RepositoryFileEvent.RepositoryFileDeleteEvent rfde = (RepositoryFileEvent.RepositoryFileDeleteEvent)e;
                    final Referenceable parent = doGetEventParent(di, rfde.getParent());

                    // Same fallback as for containers: recorded deletion attributes first, then
                    // the node's current path and name.
                    final String originalPath = rfde.getSource().getAttributeAsString("deletedPath");
                    final String originalName = rfde.getSource().getAttributeAsString("deletedName");

                    String originalLocation = PathUtils.getParentPath(originalPath);
                    if (originalLocation == null) {
                        originalLocation = PathUtils.getParentPath(rfde.getSource().getPath());
                    }

                    String originalName2 = originalName;
                    if (originalName2 == null) {
                        originalName2 = rfde.getSource().getName();
                    }

                    final AuditInfo deleted = AuditUtils.generateAuditInfo(df, originalLocation, originalName2, "permanentlyDeleted");

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileDeleteEvent(df, parent, Arrays.asList(deleted), rfde.isExplicit()),
                            new DepotFileEvent.DepotFileDeletePostEvent(df, parent, Arrays.asList(deleted), rfde.isExplicit())
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileRestoreEvent) {

                    final RepositoryFileEvent.RepositoryFileRestoreEvent rfre = (RepositoryFileEvent.RepositoryFileRestoreEvent)e;
                    final Referenceable parent = doGetEventParent(di, rfre.getParent());

                    final AuditInfo restored = AuditUtils.generateAuditInfo(df, "restored");

                    final AuditInfo associated = AuditUtils.generateAuditInfo(rfre.getSource(), "associated");
                    AuditUtils.addAuditDetail(associated, 
                            rfre.getParent().getObjectType(), rfre.getParent().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, "sas:folder"), null, rfre.getParent().getName());

                    final AuditInfo added = AuditUtils.generateAuditInfo(rfre.getParent(), "fileAdded");
                    AuditUtils.addAuditDetail(added, 
                            rfre.getSource().getObjectType(), rfre.getSource().getIdentifier(), 
                            TypeUtils.getTypeDisplayName(typeService, rfre.getSource().getObjectType()), null, rfre.getSource().getName());

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileRestoreEvent(df, parent, rfre.isExplicit(), Arrays.asList(restored, associated, added)),
                            new DepotFileEvent.DepotFileRestorePostEvent(df, parent, rfre.isExplicit(), Arrays.asList(restored, associated, added))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileRenameEvent) {
                    final RepositoryFileEvent.RepositoryFileRenameEvent rfre = (RepositoryFileEvent.RepositoryFileRenameEvent)e;
                    final Referenceable parent = doGetEventParent(di, rfre.getParent());

                    // Same two-entry rename audit as for containers: the first entry sits under
                    // the previous name, the second under the new name.
                    final AuditInfo oldAi = new AuditInfo("renamed", df.getObjectType(), df.getIdentifier(), 
                            rfre.getPreviousName(), PathUtils.getParentPath(df.getPath()));
                    AuditUtils.addAuditDetail(oldAi, "string", "name", "Name", 
                            rfre.getPreviousName(), df.getName());

                    final AuditInfo newAi = AuditUtils.generateAuditInfo(df, "renamed"); 
                    AuditUtils.addAuditDetail(newAi, "string", "name", "Name", 
                            rfre.getPreviousName(), df.getName());

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileRenameEvent(df, parent, rfre.getPreviousName(), Arrays.asList(oldAi, newAi)),
                            new DepotFileEvent.DepotFileRenamePostEvent(df, parent, rfre.getPreviousName(), Arrays.asList(oldAi, newAi))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileEnableVersioningEvent) {
                    final AuditInfo enableVersioning = AuditUtils.generateAuditInfo(df, "enabledVersioning");
                    // Records the version name and comment of the version that exists once
                    // versioning is enabled.
                    AuditUtils.addAuditDetail(enableVersioning, "string", "version", "Version", null, df.getVersion().getName());
                    AuditUtils.addAuditDetail(enableVersioning, "string", "comment", "Comment", null, df.getVersion().getComment());
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileEnableVersioningEvent(df, Arrays.asList(enableVersioning)),
                            new DepotFileEvent.DepotFileEnableVersioningPostEvent(df, Arrays.asList(enableVersioning))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileDisableVersioningEvent) {
                    final AuditInfo disableVersioning = AuditUtils.generateAuditInfo(df, "disabledVersioning");
                    // Once versioning is disabled there is no version, so the current comment is
                    // recorded instead.
                    AuditUtils.addAuditDetail(disableVersioning, "string", "comment", "Comment", null, df.getCurrentComment());
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileDisableVersioningEvent(df, Arrays.asList(disableVersioning)),
                            new DepotFileEvent.DepotFileDisableVersioningPostEvent(df, Arrays.asList(disableVersioning))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileCheckoutEvent) {
                    final AuditInfo checkout = AuditUtils.generateAuditInfo(df, "checkedOut");
                    // The version detail is added only when the file is versioned, since an
                    // unversioned file has no version to report.
                    if (df.isVersioned()) {
                        AuditUtils.addAuditDetail(checkout, "string", "version", "Version", null, df.getVersion().getName());
                    }
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileCheckoutEvent(df, Arrays.asList(checkout)),
                            new DepotFileEvent.DepotFileCheckoutPostEvent(df, Arrays.asList(checkout))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileUndoCheckoutEvent) {
                    final AuditInfo undoCheckout = AuditUtils.generateAuditInfo(df, "undoCheckedOut");
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileUndoCheckoutEvent(df, Arrays.asList(undoCheckout)),
                            new DepotFileEvent.DepotFileUndoCheckoutPostEvent(df, Arrays.asList(undoCheckout))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileCheckinEvent) {
                    final RepositoryFileEvent.RepositoryFileCheckinEvent rfce = (RepositoryFileEvent.RepositoryFileCheckinEvent)e;
                    final AuditInfo checkin = AuditUtils.generateAuditInfo(df, "checkedIn");
                    // The size detail records the size before and after checkin. The version
                    // detail is added only for versioned files.
                    AuditUtils.addAuditDetail(checkin, "long", "size", "Size", 
                            rfce.getPreviousSize(), Long.valueOf(df.getSize()), false);
                    if (df.isVersioned()) {
                        AuditUtils.addAuditDetail(checkin, "string", "version", "Version", 
                                rfce.getPreviousVersion(), df.getVersion().getName());
                    }
                    AuditUtils.addAuditDetail(checkin, "string", "comment", "Comment", null, df.getCurrentComment());
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileCheckinEvent(df, rfce.getPreviousVersion(), Arrays.asList(checkin)),
                            new DepotFileEvent.DepotFileCheckinPostEvent(df, rfce.getPreviousVersion(), Arrays.asList(checkin))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileLockEvent) {
                    final AuditInfo locked = AuditUtils.generateAuditInfo(df, "locked");
                    if (df.isVersioned()) {
                        AuditUtils.addAuditDetail(locked, "string", "version", "Version", null, df.getVersion().getName());
                    }
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileLockEvent(df, Arrays.asList(locked)),
                            new DepotFileEvent.DepotFileLockPostEvent(df, Arrays.asList(locked))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileUnlockEvent) {
                    final AuditInfo unlocked = AuditUtils.generateAuditInfo(df, "unlocked");
                    if (df.isVersioned()) {
                        AuditUtils.addAuditDetail(unlocked, "string", "version", "Version", null, df.getVersion().getName());
                    }
                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileUnlockEvent(df, Arrays.asList(unlocked)),
                            new DepotFileEvent.DepotFileUnlockPostEvent(df, Arrays.asList(unlocked))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileSignEvent) {
                    final RepositoryFileEvent.RepositoryFileSignEvent rfse = (RepositoryFileEvent.RepositoryFileSignEvent)e;
                    final AuditInfo signed = AuditUtils.generateAuditInfo(df, "signed");
                    // Unversioned files carry no version, so the version detail is null for them.
                    AuditUtils.addAuditDetail(signed, "string", "version", "Version", null,
                            df.getVersion() == null ? null : df.getVersion().getName());
                    AuditUtils.addAuditDetail(signed, "string", "reason", "Reason", null, rfse.getSignature().getReason());
                    AuditUtils.addAuditDetail(signed, "string", "signatoryRole", "Signatory Role", null, 
                            rfse.getSignature().getRole());
                    AuditUtils.addAuditDetail(signed, "string", "comment", "Comment", null, rfse.getSignature().getComment());

                    eventSender.send(new TransactionalEvent(
                            new DepotFileEvent.DepotFileSignEvent(df, rfse.getSignature(), Arrays.asList(signed)),
                            new DepotFileEvent.DepotFileSignPostEvent(df, rfse.getSignature(), Arrays.asList(signed))
                            ));
                } else if(e instanceof RepositoryFileEvent.RepositoryFileMoveEvent) {
                    final RepositoryFileEvent.RepositoryFileMoveEvent rfme = (RepositoryFileEvent.RepositoryFileMoveEvent)e;
                    final Referenceable oldParent = doGetEventParent(di, rfme.getOldParent());
                    final Referenceable newParent = doGetEventParent(di, rfme.getNewParent());

                    // Move audit info records the prior and new parent paths
                    final AuditInfo moved = AuditUtils.generateAuditInfo(df, "moved");
                    AuditUtils.addAuditDetail(moved, "string", "path", "Path", 
                            PathUtils.getParentPath(rfme.getPreviousPath()), 
                            PathUtils.getParentPath(df.getPath()));

                    if (!rfme.isExplicit()) {
                        // Where the parent is implied and not explicit, the move is
                        // not linked to the old and new parents
                        eventSender.send(new TransactionalEvent(
                                new DepotFileEvent.DepotFileMoveEvent(df, oldParent, newParent, rfme.getPreviousPath(),
                                        rfme.isExplicit(), Arrays.asList(moved)),
                                        new DepotFileEvent.DepotFileMovePostEvent(df, oldParent, newParent, rfme.getPreviousPath(),
                                                rfme.isExplicit(), Arrays.asList(moved))
                                ));
                    } else {
                        // Here we want to generate audit info indicating that the file was disassociated
                        // from its old parent and that the old parent had that item removed
                        final String objectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService, rfme.getSource().getObjectType());
                        final String oldParentObjectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService,rfme.getOldParent().getObjectType());
                        final String newParentObjectTypeDisplayName = TypeUtils.getTypeDisplayName(typeService,rfme.getNewParent().getObjectType());

                        // As for containers, the disassociated entry is placed at the old parent's
                        // path rather than the file's current path.
                        final AuditInfo disassociated = AuditUtils.generateAuditInfo(rfme.getSource(), rfme.getOldParent().getPath(), rfme.getSource().getName(), "disassociated");
                        AuditUtils.addAuditDetail(disassociated, 
                                rfme.getOldParent().getObjectType(), rfme.getOldParent().getIdentifier(), 
                                oldParentObjectTypeDisplayName, rfme.getOldParent().getName(), null);

                        final AuditInfo removed = AuditUtils.generateAuditInfo(rfme.getOldParent(), "fileRemoved");
                        AuditUtils.addAuditDetail(removed, 
                                rfme.getSource().getObjectType(), rfme.getSource().getIdentifier(), 
                                objectTypeDisplayName, rfme.getSource().getName(), null);

                        // Generate audit info that file was associated to new parent folder
                        // and that new parent folder had file added to it
                        final AuditInfo associated = AuditUtils.generateAuditInfo(rfme.getSource(), "associated");
                        AuditUtils.addAuditDetail(associated, 
                                rfme.getNewParent().getObjectType(), rfme.getNewParent().getIdentifier(), 
                                newParentObjectTypeDisplayName, 
                                null, rfme.getNewParent().getName());

                        final AuditInfo added = AuditUtils.generateAuditInfo(rfme.getNewParent(),"fileAdded");
                        AuditUtils.addAuditDetail(added, 
                                rfme.getSource().getObjectType(), rfme.getSource().getIdentifier(), 
                                objectTypeDisplayName, 
                                null, rfme.getSource().getName());

                        eventSender.send(new TransactionalEvent(
                                new DepotFileEvent.DepotFileMoveEvent(df, oldParent, newParent, rfme.getPreviousPath(),
                                        rfme.isExplicit(), Arrays.asList(moved, disassociated, removed, associated, added)),
                                        new DepotFileEvent.DepotFileMovePostEvent(df, oldParent, newParent, rfme.getPreviousPath(),
                                                rfme.isExplicit(), Arrays.asList(moved, disassociated, removed, associated, added))
                                ));
                    }
                }
            } catch (InvalidPathException ex) {
                log.error("Error deriving depot", ex);
            } catch (ObjectNotFoundException ex) {
                log.error("Error finding parent", ex);
            }
        }
    }


    /**
     * Formats attribute values for audit details, showing the syncable
     * attribute by its display value
     */
    protected static class DepotTypeAttributeFormatter implements TypeAttributeFormatter {
        /**
         * {@inheritDoc}
         */
        @Override
        public String format(AttributeDefinition ad, Object value) {
            // Syncable values are cast to Synchronizable.Syncable and shown by their display
            // value; every other value uses its toString form.
            if (ad.getName().equals("syncable")) {
                final Synchronizable.Syncable s = (Synchronizable.Syncable)value;
                return AbstractSynchronizable.toDisplayValue(s);
            } else {
                return value.toString();
            }
        }
    }
}
