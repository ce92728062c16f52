/*
 * Exposes a repository as a resource provider under the "sdd" scheme, turning resource URIs into
 * repository paths and repository nodes back into Resource objects. Each public operation that
 * takes a URI validates it first. Most then resolve it through doGetNode or doGetFile, which
 * honour the "id" and "version" query parameters, and delegate to RepositoryService or
 * RepositoryFileService by the resolved path, mapping repository exceptions onto resource
 * exceptions. toResource builds each returned Resource and writes the node's id, and for a
 * versioned file its version, back into the URI, so a returned URI can be passed straight back in.
 * Uploads and downloads also send a transactional depot event with audit info when ClientContext
 * reports an upload or download client.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.common.client.exception.VersionException;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.impl.DepotServiceImpl;
import com.ralnoro.lsaf.svcs.content.depot.server.DepotHelper;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeleteException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemUnlockException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.UndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.filter.AllRepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.filter.ContainerRepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.filter.FileRepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.server.ClientContext;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitor;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceProviderInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ParentResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceDeleteException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceIllegalStateException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceLockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUnlockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.AbstractResourceProvider;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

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
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Resource provider for the "sdd" scheme, mapping URIs onto repository nodes. Every public
 * operation first resolves the URI, so its id and version parameters apply, and then acts on the
 * node's repository path.
 */
public class RepositoryResourceProvider extends AbstractResourceProvider {
    /**
     * Type string for the root and for every node that toResource does not treat as a file.
     * getVersions never uses it directly, because it copies the type from the file's own resource.
     */
    public static final String CONTAINER_TYPE = "container";
    /**
     * Type string toResource gives to RepositoryFile nodes. Version entries built by getVersions
     * inherit it through the file's resource.
     */
    public static final String FILE_TYPE = "file";
    /**
     * Files report only the upward relationship.
     */
    private static final List<String> SDD_FILE_SUPPORTED_RELATIONSHIPS = Collections.unmodifiableList(Arrays
            .asList("child-parent"));
    /**
     * The root reports only the downward relationship, since it has no parent.
     */
    private static final List<String> ROOT_SUPPORTED_RELATIONSHIPS = Collections.unmodifiableList(Arrays
            .asList("parent-child"));
    /**
     * One description shared by the whole class and built once in the static block below.
     * toResource and getVersions read its scheme to build every URI, so the scheme has to be set
     * here before any Resource is produced.
     */
    private static final ResourceProviderInfo RESOURCE_PROVIDER_INFO;
    /**
     * Used for lookups by path, id and version, for container creation, rename and delete, and for
     * locking, checkin, checkout and the versioning switches, always by repository path.
     */
    private RepositoryService repositoryService;
    /**
     * Used for file creation and for reading and writing file content, again by repository path.
     */
    private RepositoryFileService repositoryFileService;
    /**
     * Read only when building depot info for upload and download audit events.
     */
    private DepotService depotService;
    /**
     * Read only to choose a new file's type from its extension.
     */
    private TypeService typeService;
    /**
     * Receives the transactional upload and download events. Nothing is sent for other client
     * kinds.
     */
    private EventSender eventSender;

    static {
        RESOURCE_PROVIDER_INFO = new ResourceProviderInfo();
        // These two flags advertise the checkin, checkout and versioning operations implemented
        // further down.
        RESOURCE_PROVIDER_INFO.setCheckinCheckoutSupported(true);
        RESOURCE_PROVIDER_INFO.setDescription("SAS resource provider");
        RESOURCE_PROVIDER_INFO.setScheme("sdd");
        RESOURCE_PROVIDER_INFO.setVersioningSupported(true);
        RESOURCE_PROVIDER_INFO.setWriteSupported(false);
        // Root resource of this provider
        Resource root = new Resource();
        root.setLocked(false);
        root.setCheckedOut(false);
        // The root has no stored node, so it is given the epoch as its modification date.
        root.setLastModifiedDate(new Date(0));
        root.setSize(0l);
        root.setType(CONTAINER_TYPE);
        root.setSupportedRelationships(ROOT_SUPPORTED_RELATIONSHIPS);
        root.setVersioned(false);
        root.setWritable(false);
        root.setUri(RESOURCE_PROVIDER_INFO.getScheme() + ":///");

        RESOURCE_PROVIDER_INFO.setRootResource(root);
        // An empty list rather than null, so readers of the root's attributes can iterate without
        // a null check.
        root.setAttributes(new ArrayList<Attribute>(0));
    }

    /**
     * Every instance registers the same static info object, and so the same root Resource.
     */
    public RepositoryResourceProvider() {
        super.setResourceProviderInfo(RESOURCE_PROVIDER_INFO);
    }

    private RepositoryNode doGetNode(URI uri) throws RepositoryItemNotFoundException {
        validateUri(uri);

        // Query parameters are parsed from the whole URI string. Parameters other than id and
        // version play no part in resolution.
        Map<String, String> parameters = UriUtils.parseQueryParameters(uri.toString());
        String id = parameters.get("id");
        String version = parameters.get("version");

        RepositoryNode rn;

        if (id != null) {
            rn = repositoryService.getByIdentifier(id);
            // When both id and path are given they must agree exactly, as a case-sensitive
            // String.equals. An id whose node now has a different path is reported as not found,
            // not silently redirected.
            if (uri.getPath() != null && !rn.getPath().equals(uri.getPath())) {
                throw new RepositoryPathNotFoundException(uri.getPath(),
                        "The repository item exists but has been moved or renamed");
            }
        } else {
            // With no id, the decoded URI path is looked up directly.
            rn = repositoryService.getByPath(uri.getPath());
        }

        if (version != null) {
            // A version on a container is a caller error, so it is an IllegalStateException rather
            // than not-found.
            if (!(rn instanceof RepositoryFile)) {
                throw new IllegalStateException(
                        "Version was specified but the URI does not resolve to a file '" + uri.toString() + "'");
            }
            RepositoryFile rf = (RepositoryFile) rn;
            // The version lookup uses the resolved node's path. When an id was given, that path
            // has already been checked against the URI path above.
            rn = repositoryService.getVersion(rf.getPath(), version);
        }

        return rn;
    }

    /**
     * A container is reported as not found, so callers that need a file never receive one.
     */
    private RepositoryFile doGetFile(URI uri) throws RepositoryItemNotFoundException {
        // The id, version and consistency rules all come from doGetNode. This method adds only the
        // file check.
        RepositoryNode rn = doGetNode(uri);
        if (rn instanceof RepositoryFile) {
            return (RepositoryFile) rn;
        }
        // The exception carries the resolved node's repository path rather than the raw URI path.
        throw new RepositoryPathNotFoundException(rn.getPath(),
                "URI does not resolve to a file '" + uri.toString() + "'");
    }

    /**
     * Relationships are processed in the given order into one list, so a repeated entry adds its
     * results twice. "child-parent" on the root adds nothing. An unknown entry aborts the whole
     * call.
     */
    private List<Resource> doGetFilteredRelatedResources(URI uri, List<String> relationships, ResourceFilter rf,
            boolean visitRoot, int depthLimit) throws RepositoryItemNotFoundException {

        // The URI is not resolved through doGetNode here, so its id and version parameters are
        // ignored and only the decoded path drives the lookup.
        String decodedPath = uri.getPath();

        List<Resource> rs = new ArrayList<Resource>();

        for (String s : relationships) {
            if (s.equals("child-parent")) {
                // The root is recognised only by the exact string "/", and for it a "child-parent"
                // entry contributes nothing.
                if (!decodedPath.equals("/")) {
                    String parentPath = PathUtils.getParentPath(decodedPath);
                    // The parent is fetched by path and converted with toResource. A missing
                    // parent propagates as the repository's not-found exception, which the public
                    // callers map.
                    RepositoryNode parent = repositoryService.getByPath(parentPath);
                    rs.add(toResource(parent));
                }
            } else if (s.equals("parent-child")) {
                // The visitor appends straight into rs, so children land after any parent added by
                // an earlier "child-parent" entry in the same call.
                FilteredRepositoryVisitor v = new FilteredRepositoryVisitor(rs, rf);
                RepositoryFilter repositoryFilter = null;
                // Any filter type other than ALL or FILE is treated as a container filter.
                if (rf.getType() == ResourceFilter.Type.ALL) {
                    repositoryFilter = new AllRepositoryFilter();
                } else if (rf.getType() == ResourceFilter.Type.FILE) {
                    repositoryFilter = new FileRepositoryFilter();
                } else {
                    repositoryFilter = new ContainerRepositoryFilter();
                }
                // The repository filter narrows the walk by node type, and the visitor applies the
                // resource filter again when it collects each node. visitRoot and depthLimit are
                // passed through unchanged.
                RepositoryWalker rw = new RepositoryWalker(repositoryService, v, repositoryFilter, depthLimit);
                rw.visit(decodedPath, visitRoot);
            } else {
                // This IllegalArgumentException is unchecked and is not mapped by
                // getRelatedResources, so it reaches the caller as is.
                throw new IllegalArgumentException("This implementation does not support the relationship type '" + s
                        + "'");
            }
        }

        return rs;
    }

    /**
     * Returns null when the URI carries no "version" parameter. Callers treat null as the current
     * content.
     */
    private String doParseVersion(URI uri) {
        // The query string is parsed again, separately from doGetNode, so content reads pick the
        // version with the same rule that resolution used.
        Map<String, String> parameters = UriUtils.parseQueryParameters(uri.toString());
        String version = parameters.get("version");
        return version;
    }

    /**
     * Only the comment, the version type and, for CUSTOM, the custom version cross over into the
     * repository specification.
     */
    private RepositoryCheckinSpecification toRepositoryCheckinSpecification(ResourceCheckinSpecification s) {
        RepositoryCheckinSpecification rcs = new RepositoryCheckinSpecification();
        rcs.setComment(s.getComment());
        // Any version type other than MAJOR or MINOR, null included, becomes CUSTOM with the
        // custom version copied across.
        if (s.getVersionType() == VersionType.MAJOR) {
            rcs.setVersionType(VersionType.MAJOR);
        } else if (s.getVersionType() == VersionType.MINOR) {
            rcs.setVersionType(VersionType.MINOR);
        } else {
            rcs.setVersionType(VersionType.CUSTOM);
            // A custom version is copied only in this branch, so one set on a MAJOR or MINOR
            // specification is dropped.
            rcs.setCustomVersion(s.getCustomVersion());
        }
        return rcs;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setRepositoryFileService(RepositoryFileService repositoryFileService) {
        this.repositoryFileService = repositoryFileService;
    }

    @Required
    public void setDepotService(DepotService depotService) {
        this.depotService = depotService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * Public and static so other code can convert nodes without an instance. Its only state is the
     * shared scheme. The URI always carries the node id, and for a versioned file also the
     * version, so the URI resolves back to this exact node or version.
     */
    public static Resource toResource(RepositoryNode rn) {
        // The scheme prefix and the node path are encoded separately. Decoding the URI path
        // therefore gives back rn.getPath(), which is the value doGetNode compares when an id is
        // present.
        Resource r = new Resource(UriUtils.encodeUri(RESOURCE_PROVIDER_INFO.getScheme() + "://")
                + UriUtils.encodePath(rn.getPath()));
        // The identifier is appended as returned by the node, with no encoding step here.
        r.setUri(r.getUri() + "?" + "id" + "=" + rn.getIdentifier());
        if (rn instanceof RepositoryFile) {
            RepositoryFile rf = (RepositoryFile) rn;
            // Size comes from the node's "size" attribute. Containers get 0 below.
            r.setSize(rf.getAttributeAsLong("size"));
            r.setType(FILE_TYPE);
            r.setSubtype(rf.getObjectType());
            r.setSupportedRelationships(SDD_FILE_SUPPORTED_RELATIONSHIPS);
            r.setLocked(rf.isLocked());
            r.setCheckedOut(rf.isCheckedOut());
            r.setVersioned(rf.isVersioned());
            if (rf.isVersioned()) {
                r.setVersion(rf.getVersionInfo().getName());
                // With this parameter, a later call on the returned URI resolves this version
                // through getVersion rather than the current file. For example, a file at version
                // "2.0" gets "...?id=X&version=2.0".
                r.setUri(r.getUri() + "&" + "version" + "="
                        + rf.getVersionInfo().getName());
            }
        } else {
            r.setSize(0l);
            r.setType(CONTAINER_TYPE);
            r.setSubtype(rn.getObjectType());
            // Only the node at "/" gets the root relationship list, which has no "child-parent".
            if (rn.getPath().equals("/")) {
                r.setSupportedRelationships(ROOT_SUPPORTED_RELATIONSHIPS);
            } else {
                // FOLDER_SUPPORTED_RELATIONSHIPS is not declared in this class, so it is
                // inherited.
                r.setSupportedRelationships(FOLDER_SUPPORTED_RELATIONSHIPS);
            }
        }
        // Resources from this provider are always reported as not writable.
        r.setWritable(false);
        // The modification date comes from the "lastModified" attribute rather than a typed
        // getter.
        r.setLastModifiedDate(rn.getAttributeAsDate("lastModified"));
        // Node attributes are copied last, after the typed fields above.
        for (Attribute a : rn.getAttributes()) {
            r.setAttribute(a.getName(), a.getValue());
        }
        return r;
    }

    /**
     * Creates an "sas:folder" container at the URI's decoded path and returns it as a Resource.
     * Query parameters are not consulted. When createParentContainers is set, missing ancestors
     * are created first within the same transaction.
     */
    @Transactional
    @Override
    public Resource createContainer(URI uri, boolean createParentContainers) throws ResourceNotFoundException,
            ResourceExistsException {
        validateUri(uri);
        String path = uri.getPath();

        // This is a plain substring test anywhere in the path. "/Files" alone fails, while
        // "/x/Files/y" passes.
        if (!path.contains("/Files/") && !path.contains("/Users/")) {
            throw new ResourceIllegalStateException(uri, "Location does not allow folder creation: " + path);
        }

        if (createParentContainers) {
            // Ancestors are walked only when the immediate parent is missing. Each missing prefix
            // is created as "sas:folder", e.g. "/Files/a/b" tries "/Files" and then "/Files/a",
            // and stops before the target. An IllegalStateException from an ancestor creation is
            // not caught in this loop.
            if (!repositoryService.existsByPath(PathUtils.getParentPath(path))) {
                // StringTokenizer skips the empty token before the leading "/". For "/Files/a/b"
                // the tokens are "Files", "a" and "b", and dPath grows to "/Files", "/Files/a" and
                // then "/Files/a/b", where the loop breaks.
                StringTokenizer uPath = new StringTokenizer(path, "/");
                StringBuffer dPath = new StringBuffer("");

                while (uPath.hasMoreTokens()) {
                    String pathOnly = uPath.nextToken("/");
                    dPath.append("/" + pathOnly);
                    // The target path itself is left to the creation below, so its exists error
                    // maps to ResourceExistsException rather than the parent variant.
                    if (dPath.toString().equalsIgnoreCase(path)) {
                        break;
                    }
                    // Existing prefixes are skipped, so only the gaps in the ancestry are created.
                    if (!repositoryService.existsByPath(dPath.toString())) {
                        try {
                            // Creating parent container
                            repositoryService.createContainer(dPath.toString(), "sas:folder", null, null);
                        } catch (RepositoryItemNotFoundException e) {
                            throw new ResourceNotFoundException(uri, "Resource was not found", e);
                        } catch (RepositoryItemExistsException e) {
                            throw new ParentResourceExistsException(uri, "Parent resource already exists", e);
                        }
                    }
                }
            }
        }

        try {
            // The target is created whether or not ancestors were just made. An existing target
            // maps to ResourceExistsException.
            RepositoryContainer rc = repositoryService.createContainer(path, "sas:folder", null, null);
            Resource r = toResource(rc);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemExistsException e) {
            throw new ResourceExistsException(uri, "Resource already exists", e);
        } catch (IllegalStateException e) {
            // An IllegalStateException from the repository is reported with the same message as
            // the location check above, so both rejections look alike to callers.
            throw new ResourceIllegalStateException(uri, "Location does not allow folder creation: " + path);
        }
    }

    /**
     * Creates a file with the content of in at the URI's decoded path, optionally creating missing
     * folders first. c goes to the file service and also becomes the comment detail in the upload
     * audit entry.
     */
    @Transactional
    @Override
    public Resource createFile(URI uri, String c, InputStream in, boolean createParents) throws ResourceNotFoundException,
            ResourceExistsException {
        validateUri(uri);
        Assert.notNull(in, "Input stream is required");
        String path = uri.getPath();
        // The type is chosen from the file extension before the location check.
        Type type = RepositoryTypeHelper.getFileTypeByExtension(typeService, path);

        if (!path.contains("/Files/") && !path.contains("/Users/")) {
            throw new ResourceIllegalStateException(uri, "Location does not allow file creation: " + path);
        }

        if (createParents) {
            if (!repositoryService.existsByPath(PathUtils.getParentPath(path))) {
                try {
                    String pPath = uri.toString();
                    String containerUri = pPath.substring(0, pPath.lastIndexOf("/"));
                    URI u = UriUtils.toURI(containerUri);
                    // This call joins the caller's transaction, since createContainer uses the
                    // default REQUIRED propagation. Folders created here roll back with the file
                    // if the file creation fails.
                    createContainer(u, createParents);
                } catch (ResourceExistsException e) {
                    // A ParentResourceExistsException is rethrown unchanged. Any other exists
                    // error is rewrapped, so callers always see a parent collision as distinct
                    // from a collision on the file itself.
                    if (e instanceof ParentResourceExistsException) {
                        throw e;
                    }
                    // The original URI, message and cause are kept, and only the exception type
                    // changes.
                    throw new ParentResourceExistsException(e.getUri(), e.getMessage(), e.getCause());
                }
            }
        }

        try {
            // The type chosen from the extension is passed by name. The three null arguments are
            // passed as is.
            RepositoryFile rf = repositoryFileService.createFile(path, type.getName(), null, null, null, c, in);

            // If client is upload client, send the upload event
            if (ClientContext.getClient() == ClientContext.Client.UPLOAD) {
                // Depot info is looked up from the stored file's path, so the event describes the
                // file as created rather than as requested.
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                AuditInfo ai = AuditUtils.generateAuditInfo(df, "uploaded");
                AuditUtils.addAuditDetail(ai, "string", "comment", "Comment", null, c);

                eventSender
                        .send(new TransactionalEvent(new DepotFileEvent.DepotFileUploadEvent(df, Arrays.asList(ai)),
                                new DepotFileEvent.DepotFileUploadPostEvent(df, Arrays.asList(ai))));
            }

            Resource r = toResource(rf);
            return r;
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemExistsException e) {
            throw new ResourceExistsException(uri, "Resource already exists", e);
        } catch (IllegalStateException e) {
            throw new ResourceIllegalStateException(uri, "Location does not allow file creation: " + path);
        }
    }

    /**
     * Works like createFile but creates a versioned file whose first version is labelled v. A
     * VersionException from the file service becomes ResourceVersioningException. Unlike
     * createFile, an IllegalStateException from the file service is not mapped here.
     */
    @Transactional
    @Override
    public Resource createVersionedFile(URI uri, String v, String c, InputStream in, boolean createParents)
            throws ResourceNotFoundException, ResourceExistsException, ResourceVersioningException {
        validateUri(uri);
        Assert.notNull(in, "Input stream is required");
        // Unlike createFile, a version label with text is mandatory here.
        Assert.hasText(v, "Version is required");
        String path = uri.getPath();
        Type type = RepositoryTypeHelper.getFileTypeByExtension(typeService, path);

        if (!path.contains("/Files/") && !path.contains("/Users/")) {
            throw new ResourceIllegalStateException(uri, "Location does not allow file creation: " + path);
        }

        if (createParents) {
            if (!repositoryService.existsByPath(PathUtils.getParentPath(path))) {

                try {
                    String pPath = uri.toString();
                    String containerUri = pPath.substring(0, pPath.lastIndexOf("/"));
                    URI u = UriUtils.toURI(containerUri);
                    // As in createFile, this joins the current transaction and creates the missing
                    // folders up to the parent.
                    createContainer(u, createParents);
                } catch (ResourceExistsException e) {
                    if (e instanceof ParentResourceExistsException) {
                        throw e;
                    }
                    throw new ParentResourceExistsException(e.getUri(), e.getMessage(), e.getCause());
                }
            }
        }

        try {
            // The version label and the comment are passed separately, and the comment also feeds
            // the upload audit detail below.
            RepositoryFile rf = repositoryFileService.createVersionedFile(path, type.getName(), null, null, null, v, c,
                    in);

            // If client is upload client, send the upload event
            if (ClientContext.getClient() == ClientContext.Client.UPLOAD) {
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                AuditInfo ai = AuditUtils.generateAuditInfo(df, "uploaded");
                AuditUtils.addAuditDetail(ai, "string", "comment", "Comment", null, c);

                eventSender
                        .send(new TransactionalEvent(new DepotFileEvent.DepotFileUploadEvent(df, Arrays.asList(ai)),
                                new DepotFileEvent.DepotFileUploadPostEvent(df, Arrays.asList(ai))));
            }

            Resource r = toResource(rf);
            return r;
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemExistsException e) {
            throw new ResourceExistsException(uri, "Resource already exists", e);
        } catch (VersionException e) {
            throw new ResourceVersioningException(uri, "Resource versioning failed", e);
        }
    }

    /**
     * Renames the node the URI resolves to, so an id in the URI selects the node and the path must
     * still agree with it. The returned resource is built from the renamed node, so its URI
     * carries the new path.
     */
    @Override
    @Transactional
    public Resource renameResource(URI uri, String newName) throws ResourceNotFoundException, ResourceExistsException {
        validateUri(uri);
        try {
            RepositoryNode rn = doGetNode(uri);
            // newName goes to the repository unchanged. A name collision becomes
            // ResourceExistsException.
            return toResource(repositoryService.rename(rn.getPath(), newName));
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemExistsException e) {
            throw new ResourceExistsException(uri, "Resource exists with the name " + newName, e);
        }
    }

    @Override
    @Transactional
    public void deleteResource(URI uri) throws ResourceNotFoundException, ResourceDeleteException {
        validateUri(uri);
        String path = uri.getPath();
        // Deletion is allowed only inside a depot, as decided by DepotHelper. Other repository
        // areas are rejected before any lookup.
        if (!DepotHelper.isPathWithinDepot(path)) {
            throw new ResourceIllegalStateException(uri, "Location does not allow deletions: " + path);
        }

        try {
            // Resolving first applies the id and path consistency check, so a moved item addressed
            // by id is not deleted.
            RepositoryNode rn = doGetNode(uri);
            // Deletion works on the resolved node's path. A repository refusal maps to
            // ResourceDeleteException.
            repositoryService.deleteByPath(rn.getPath());
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemDeleteException e) {
            throw new ResourceDeleteException(uri, "Resource could not be deleted", e);
        }
    }

    /**
     * Returns a stream over the current content, or over the version named in the URI. The
     * download event is handed to the sender before the stream is obtained, while getContents
     * sends it only after the copy has finished.
     */
    @Override
    @Transactional(readOnly = true)
    public InputStream getStream(URI uri) throws ResourceNotFoundException {
        validateUri(uri);
        try {
            // The file is resolved first, so a container URI fails with not-found before any event
            // is sent.
            RepositoryFile rf = doGetFile(uri);
            String version = doParseVersion(uri);
            // If client is download client, send the download event
            if (ClientContext.getClient() == ClientContext.Client.DOWNLOAD) {
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                AuditInfo ai = AuditUtils.generateAuditInfo(df, "downloaded");
                if (rf.isVersioned()) {
                    // rf was resolved with the URI's version parameter, so this names the version
                    // actually requested.
                    AuditUtils.addAuditDetail(ai, "string", "version", "Version", null, rf.getVersionInfo().getName());
                }

                eventSender.send(new TransactionalEvent(new DepotFileEvent.DepotFileDownloadEvent(df, Arrays.asList(ai)),
                        new DepotFileEvent.DepotFileDownloadPostEvent(df, Arrays.asList(ai))));
            }
            if (version == null) {
                return repositoryFileService.getStream(rf.getPath());
            }
            return repositoryFileService.getStreamByVersion(rf.getPath(), version);
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    /**
     * Copies the current or requested version's content into out and does not close out.
     */
    @Override
    @Transactional(readOnly = true)
    public void getContents(URI uri, OutputStream out) throws ResourceNotFoundException, IOException {
        validateUri(uri);
        Assert.notNull(out, "Output stream is required");

        try {
            RepositoryFile rf = doGetFile(uri);
            String version = doParseVersion(uri);
            if (version == null) {
                repositoryFileService.getContents(rf.getPath(), out);
            } else {
                repositoryFileService.getContentsByVersion(rf.getPath(), version, out);
            }
            // If client is download client, send the download event
            if (ClientContext.getClient() == ClientContext.Client.DOWNLOAD) {
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                AuditInfo ai = AuditUtils.generateAuditInfo(df, "downloaded");
                if (rf.isVersioned()) {
                    AuditUtils.addAuditDetail(ai, "string", "version", "Version", null, rf.getVersionInfo().getName());
                }

                eventSender.send(new TransactionalEvent(new DepotFileEvent.DepotFileDownloadEvent(df, Arrays.asList(ai)),
                        new DepotFileEvent.DepotFileDownloadPostEvent(df, Arrays.asList(ai))));
            }
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<Resource> getRelatedResources(URI uri, List<String> relationships) throws ResourceNotFoundException {
        validateUri(uri);
        // Related resources are one level deep, exclude the URI's own node and are unfiltered.
        Assert.notEmpty(relationships, "Relationships are required");
        Assert.notEmpty(relationships, "Relationship types are required");

        try {
            // visitRoot is false and the depth is 1, so "parent-child" yields only direct
            // children. An unsupported relationship name escapes as IllegalArgumentException.
            List<Resource> rs = doGetFilteredRelatedResources(uri, relationships,
                    new ResourceFilter(ResourceFilter.Type.ALL), false, 1);
            return rs;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<Resource> getChildren(URI uri, ResourceFilter rf, int depthLimit) throws ResourceNotFoundException {
        validateUri(uri);
        Assert.notNull(rf, "Resource filter is required");

        List<String> relationships = new ArrayList<String>();
        // Children are always reached through the "parent-child" relationship, so the
        // unknown-relationship error cannot arise here.
        relationships.add("parent-child");

        List<Resource> rs = new ArrayList<Resource>();
        try {
            // A depthLimit of 0 returns an empty list without resolving the URI, so a missing path
            // yields no error at this depth.
            if (depthLimit != 0) {
                // Any non-zero depthLimit, negative values included, is passed unchanged to the
                // walker.
                rs = doGetFilteredRelatedResources(uri, relationships, rf, false, depthLimit);
            }
            return rs;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public boolean exists(URI uri) {
        validateUri(uri);
        try {
            doGetNode(uri);
        } catch (AccessDeniedException e) {
            return false;
        } catch (RepositoryItemNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    @Transactional(readOnly = true)
    public Resource getResource(URI uri) throws ResourceNotFoundException {
        validateUri(uri);
        try {
            RepositoryNode rn = doGetNode(uri);
            Resource r = toResource(rn);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found.", e);
        }
    }

    @Override
    @Transactional
    public Resource setContents(URI uri, InputStream in) throws ResourceNotFoundException, IOException {
        validateUri(uri);
        Assert.notNull(in, "Input stream is required");

        try {
            RepositoryFile rf = doGetFile(uri);
            // If client is upload client, send the upload event
            if (ClientContext.getClient() == ClientContext.Client.UPLOAD) {
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                // Unlike the create methods, this audit entry carries no comment detail, because
                // the method takes none.
                AuditInfo ai = AuditUtils.generateAuditInfo(df, "uploaded");

                eventSender
                        .send(new TransactionalEvent(new DepotFileEvent.DepotFileUploadEvent(df, Arrays.asList(ai)),
                                new DepotFileEvent.DepotFileUploadPostEvent(df, Arrays.asList(ai))));
            }
            // The write happens after the upload event has been handed over, and inside the same
            // transaction.
            repositoryFileService.setContents(rf.getPath(), in);
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (NotCheckedoutException e) {
            throw new IOException("Resource is not checked out", e);
        }

        // Re-resolves the same URI, so the returned resource reflects the written state and
        // honours any id or version in it.
        return getResource(uri);
    }

    /**
     * Writes new content and checks it in as one operation described by s. rollbackFor on
     * Exception makes Spring roll back on checked exceptions too, not only on runtime exceptions,
     * so a failed checkin also undoes the write and the queued event.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Resource setContentsInPlace(URI uri, ResourceCheckinSpecification s, InputStream in)
            throws ResourceNotFoundException, ResourceCheckoutException, ResourceCheckinException {
        validateUri(uri);
        Assert.notNull(s, "Checkin specification is required");
        Assert.notNull(in, "Input stream is required");

        try {
            RepositoryFile rf = doGetFile(uri);
            // Rejects a file that is already checked out before any event or write.
            // CheckedoutException below covers a checkout that happens after this check.
            if (rf.isCheckedOut()) {
                throw new ResourceCheckoutException(uri, "Resource is already checked out");
            }

            // If client is upload client, send the upload event
            if (ClientContext.getClient() == ClientContext.Client.UPLOAD) {
                DepotHelper.DepotInfo di = DepotHelper.getDepotInfo(depotService, rf.getPath());
                DepotFile df = DepotServiceImpl.toDepotFile(di.getDepot(), rf);

                AuditInfo ai = AuditUtils.generateAuditInfo(df, "uploaded");
                AuditUtils.addAuditDetail(ai, "string", "comment", "Comment", null, s.getComment());

                eventSender
                        .send(new TransactionalEvent(new DepotFileEvent.DepotFileUploadEvent(df, Arrays.asList(ai)),
                                new DepotFileEvent.DepotFileUploadPostEvent(df, Arrays.asList(ai))));
            }

            // The specification is converted as described at toRepositoryCheckinSpecification, and
            // the stored result is converted back with toResource.
            return toResource(repositoryFileService.setContentsInPlace(rf.getPath(), toRepositoryCheckinSpecification(s),
                    in));
        } catch (InvalidPathException e) {
            throw new ResourceNotFoundException(uri, "Path is invalid", e);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Files folder was not found", e);
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (CheckoutException e) {
            throw new ResourceCheckoutException(uri, "Resource could not be checked out", e);
        } catch (CheckinException e) {
            throw new ResourceCheckinException(uri, "Resource could not be checked in", e);
        } catch (VersionException e) {
            throw new ResourceCheckinException(uri, "Resource could not be checked in", e);
        } catch (CheckedoutException e) {
            throw new ResourceCheckoutException(uri, "Resource is already checked out");
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<Resource> getVersions(URI uri) throws ResourceNotFoundException {
        validateUri(uri);
        try {
            RepositoryNode rn = doGetNode(uri);
            // Version listings exist only for files. A container URI raises
            // UnsupportedOperationException.
            if (!(rn instanceof RepositoryFile)) {
                throw new UnsupportedOperationException("Version information not available on repository containers: "
                        + rn);
            }

            // The file's own resource is used only as a template for the type, subtype and
            // relationships of each version entry.
            Resource r = toResource(rn);
            List<VersionInfo> vis = repositoryService.getVersionInfos(rn.getPath());
            List<Resource> rs = new ArrayList<Resource>(vis.size());
            // This is the same base URI that toResource builds, so the version URIs below match
            // the shape that doGetNode resolves.
            String baseUri = UriUtils.encodeUri(RESOURCE_PROVIDER_INFO.getScheme() + "://")
                    + UriUtils.encodePath(rn.getPath());
            // Each version is built from its VersionInfo plus one getVersion lookup for its size
            // and attributes, so the cost grows with the number of versions. Versions are always
            // reported as unlocked, not checked out and not writable.
            for (VersionInfo vi : vis) {
                Resource vr = new Resource();
                vr.setLocked(false);
                vr.setCheckedOut(false);
                // A version's last-modified date is the date that version was created.
                vr.setLastModifiedDate(vi.getCreatedDate());
                vr.setSubtype(r.getSubtype());
                vr.setSupportedRelationships(r.getSupportedRelationships());
                vr.setType(r.getType());
                // For example, version "1.1" of a file with id X becomes the base URI plus
                // "?id=X&version=1.1", which resolves back to that exact version.
                vr.setUri(baseUri + "?" + "id" + "=" + rn.getIdentifier() + "&"
                        + "version" + "=" + vi.getName());
                vr.setVersioned(true);
                vr.setWritable(false);
                vr.setVersion(vi.getName());
                // Size and attributes come from the version's own node, not from the current file.
                RepositoryFile vrf = repositoryService.getVersion(rn.getPath(), vi.getName());
                vr.setSize(vrf.getAttributeAsLong("size"));
                for (Attribute a : vrf.getAttributes()) {
                    vr.setAttribute(a.getName(), a.getValue());
                }
                rs.add(vr);
            }
            return rs;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    @Override
    @Transactional
    public Resource checkin(URI uri, ResourceCheckinSpecification s) throws ResourceNotFoundException,
            ResourceCheckinException {
        validateUri(uri);
        Assert.notNull(s, "Checkin specification is required");
        try {
            // Checkin, lock, unlock, checkout and the versioning switches all resolve the URI
            // first, so they fail with not-found for a moved item addressed by id.
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.checkin(rf.getPath(), toRepositoryCheckinSpecification(s));
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (CheckinException e) {
            throw new ResourceCheckinException(uri, "Resource checkin failed", e);
        } catch (VersionException e) {
            // A VersionException is reported as a checkin failure, with the same message as a
            // CheckinException.
            throw new ResourceCheckinException(uri, "Resource checkin failed", e);
        }
    }

    @Override
    @Transactional
    public Resource lock(URI uri) throws ResourceNotFoundException, ResourceLockException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.lock(rf.getPath());
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemLockException e) {
            throw new ResourceLockException(uri, "Resource lock failed", e);
        }
    }

    @Override
    @Transactional
    public Resource unlock(URI uri) throws ResourceNotFoundException, ResourceUnlockException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.unlock(rf.getPath());
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (RepositoryItemUnlockException e) {
            throw new ResourceUnlockException(uri, "Resource unlock failed", e);
        }
    }

    @Override
    @Transactional
    public Resource checkout(URI uri) throws ResourceNotFoundException, ResourceCheckoutException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.checkout(rf.getPath());
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (CheckoutException e) {
            throw new ResourceCheckoutException(uri, "Resource checkout failed", e);
        }
    }

    @Override
    @Transactional
    public Resource enableVersioning(URI uri, String v, String c) throws ResourceNotFoundException,
            ResourceVersioningException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.enableVersioning(rf.getPath(), v, c);
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (VersionException e) {
            throw new ResourceVersioningException(uri, "Resource versioning failed", e);
        }
    }

    @Override
    @Transactional
    public Resource disableVersioning(URI uri, String c) throws ResourceNotFoundException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            rf = repositoryService.disableVersioning(rf.getPath(), c);
            Resource r = toResource(rf);
            return r;
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        }
    }

    @Override
    @Transactional
    public void undoCheckout(URI uri) throws ResourceNotFoundException, ResourceUndoCheckoutException {
        validateUri(uri);
        try {
            RepositoryFile rf = doGetFile(uri);
            repositoryService.undoCheckout(rf.getPath());
        } catch (RepositoryItemNotFoundException e) {
            throw new ResourceNotFoundException(uri, "Resource was not found", e);
        } catch (UndoCheckoutException e) {
            throw new ResourceUndoCheckoutException(uri, "Resource undo checkout failed", e);
        }
    }

    /**
     * Collects nodes into the shared list according to the resource filter.
     */
    private static class FilteredRepositoryVisitor implements RepositoryVisitor {
        /**
         * This list is owned by doGetFilteredRelatedResources and also holds its results, so nodes
         * appear in visit order after anything already added.
         */
        private final List<Resource> resources;
        private final ResourceFilter resourceFilter;

        public FilteredRepositoryVisitor(List<Resource> resources, ResourceFilter resourceFilter) {
            this.resources = resources;
            this.resourceFilter = resourceFilter;
        }

        @Override
        public boolean visit(RepositoryNode rNode) {
            // A filter type other than ALL, FILE or CONTAINER collects nothing here, even though
            // doGetFilteredRelatedResources walks with a container filter for it.
            if (this.resourceFilter.getType() == ResourceFilter.Type.ALL) {
                resources.add(toResource(rNode));
            } else if (this.resourceFilter.getType() == ResourceFilter.Type.FILE && rNode instanceof RepositoryFile) {
                resources.add(toResource(rNode));
            } else if (this.resourceFilter.getType() == ResourceFilter.Type.CONTAINER
                    && rNode instanceof RepositoryContainer) {
                resources.add(toResource(rNode));
            }
            // Returns true for every node, including ones the filter skipped.
            return true;
        }
    }
}
