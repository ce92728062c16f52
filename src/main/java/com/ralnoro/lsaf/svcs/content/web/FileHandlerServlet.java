/*
 * Serves repository file contents and SAS library members over HTTP, and stores multipart uploads
 * in the repository, either as single files or unpacked from zip or tar archives. GET and HEAD go
 * through doHandleGet, which needs the download privilege before doProcessGet streams one of three
 * things: a library member, a single URI, or one or more paths, optionally bundled into a zip
 * built recursively by doPutFilesInZipArchiveOutputStream. POST either replays a download or hands
 * multipart content to doProcessPost, which reads form fields and file parts in stream order. A
 * download replay is either an allowGet request, permitted by the privilege or by a session set of
 * allowed paths, or a zip request. Each uploaded file or archive entry passes through
 * doProcessEntry, which records one or more outcomes in an ActionStatusHelper; that status is
 * written back as XML and can be stored under a client-supplied id.
 */
package com.ralnoro.lsaf.svcs.content.web;

import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.server.ClientContext;
import com.ralnoro.lsaf.svcs.content.repository.server.MimeMapper;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ParentResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceIllegalStateException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.server.ActionStatusHelper;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.library.server.LibraryServerService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * This servlet translates HTTP GET and POST requests into SAS Content Service calls for retrieving and storing.
 */
public class FileHandlerServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(FileHandlerServlet.class.getName());

    /**
     * Turns the upload status message codes into text; handed to the ActionStatusHelper that
     * doProcessPost creates for each POST.
     */
    private final MessageSourceAccessor messageSource = FileHandlerMessages.getAccessor();

    /**
     * These service beans are assigned once in init from the root Spring context and are only read
     * while requests are handled, so concurrent requests share the same instances.
     */
    private MimeMapper mimeMapper;
    private LibraryServerService libraryServerService;
    private SessionService sessionService;
    private ResourceService resourceService;
    private FileResourceService fileResourceService;
    private AccessDecisionManager accessDecisionManager;
    private InternalActionStatusService internalActionStatusService;

    // content service general constants
    private static final String ENCODING_UTF8 = "UTF-8";

    // content service requests constants
    private static final String PARAMETER_URI = "uri";
    /**
     * Path form of a download, used when no URI is found in the uri parameter or the path info;
     * doIsAllowedGetRequest also falls back to it.
     */
    private static final String PARAMETER_PATH = "path";
    /**
     * Appended to every path in path mode as ?version=value.
     */
    private static final String PARAMETER_VERSION = "version";
    /**
     * When true, the response body is a zip archive built from the requested resources instead of
     * raw contents.
     */
    private static final String PARAMETER_ZIP = "zip";
    /**
     * POST flag that turns the request into a download; doPost checks it before the zip flag and
     * before upload handling.
     */
    private static final String PARAMETER_ALLOW_GET = "allowGet";
    /**
     * Session attribute cast to a Set of String URIs; these may be fetched with an allowGet POST
     * even without the download privilege.
     */
    private static final String SESSION_ATTRIBUTE_ALLOW_GET = "allowGet";

    // upload form fields
    private static final String PARAMETER_UNZIP = "unzip";
    /**
     * Selects the archive reader: tar, in any case, picks doCreateFilesFromTar; any other value,
     * or no value, picks doCreateFilesFromZip.
     */
    private static final String PARAMETER_UNZIP_TYPE = "unziptype";
    /**
     * Upper-cased and passed to VersionType.valueOf, so minor selects MINOR.
     */
    private static final String PARAMETER_VTYPE = "vtype";
    /**
     * Version label, kept only when the version type is neither MAJOR nor MINOR; those two force
     * 1.0 and 0.1 before each file part.
     */
    private static final String PARAMETER_VCUSTOM = "vcustom";
    /**
     * Enables versioning when a new sdd file is created, and is passed in the check-in
     * specification when an existing sdd file is updated.
     */
    private static final String PARAMETER_VENABLE = "venable";
    /**
     * URL-decoded comment passed to file creation and to check-in.
     */
    private static final String PARAMETER_VCOMMENT = "vcomment";
    /**
     * Passed to every create call, letting the service create missing folders above the target.
     */
    private static final String PARAMETER_CREATE_PARENT_FOLDERS = "createParentFolders";
    /**
     * Applies only to existing resources whose URI does not start with sdd:; existing sdd files
     * are always checked in.
     */
    private static final String PARAMETER_OVERWRITE_EXISTING = "overwriteExisting";
    /**
     * When present, a copy of the upload status, with translated message codes, is stored under
     * this id.
     */
    private static final String PARAMETER_ACTION_STATUS = "actionStatusId";

    // the message codes of the upload statuses as the Java API client reads them from its action status
    private static final Map<String, String> CLIENT_MESSAGE_CODES = Map.ofEntries(
            Map.entry("warn.fileSkippedOverwrite", "file.upload.warn.file.exists"),
            Map.entry("error.fileCheckedOut", "file.upload.error.file.checkedout"),
            Map.entry("error.fileLockedExisting", "file.upload.error.file.locked"),
            Map.entry("error.fileDirectoryNameClash", "file.upload.error.folder.exists"),
            Map.entry("error.fileCheckIn", "file.upload.error.file.check.in.failed"),
            Map.entry("error.permissionRequired", "file.upload.error.permission.write.content"),
            Map.entry("error.parentPermissionRequired", "file.upload.error.parent.permission"),
            Map.entry("error.privilegeRequired", "file.upload.error.privilege"),
            Map.entry("error.badLocation", "file.upload.error.unsupported"),
            Map.entry("error.nameValidation", "file.upload.error.validation"),
            Map.entry("error.unfoundResource", "file.upload.error.missing"),
            Map.entry("error.fileCheckOut", "file.upload.error.missing"));

    // library requests including SAS library viewer
    private static final String PARAMETER_SESSION_ID = "SESSION_ID";             // session ID
    private static final String PARAMETER_LIBREF_NAME = "LIBREF_NAME";           // library name
    private static final String PARAMETER_MEMBER_NAME = "MEMBER_NAME";           // library member name
    private static final String PARAMETER_MEMBER_TYPE = "MEMBER_TYPE";           // library member type

    // SAS dataset and catalog file extensions
    private static final String SAS_DATASET_EXTENSION = ".sas7bdat";
    private static final String SAS_CATALOG_EXTENSION = ".sas7bcat";

    // SAS dataset and catalog mime types
    private static final String SAS_DATASET_MIME_TYPE = "sas7bdat";
    /**
     * Both keys are resolved through MimeMapper.getMimeType in doLibraryGet; the mapped result,
     * not these strings, becomes the Content-Type.
     */
    private static final String SAS_CATALOG_MIME_TYPE = "sas7bcat";

    /**
     * Look up the services used by this servlet from the web application context.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Spring returns null here when no root web application context is registered, so the
        // getBean calls below depend on that context being loaded before this servlet starts.
        WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
        this.libraryServerService = context.getBean(LibraryServerService.class);
        this.sessionService = context.getBean(SessionService.class);
        this.mimeMapper = context.getBean(MimeMapper.class);
        this.resourceService = context.getBean(ResourceService.class);
        this.fileResourceService = context.getBean(FileResourceService.class);
        this.accessDecisionManager = context.getBean(AccessDecisionManager.class);
        this.internalActionStatusService = context.getBean(InternalActionStatusService.class);
    }

    /**
     * For GET requests, translate into get content function.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Routed through doHandleGet, which checks the download privilege and sets the client
        // context around the download.
        doHandleGet(req, resp, false);
    }

    /**
     * For HEAD requests, translate into get content function with header flag
     */
    @Override
    protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Shares the GET checks; isHead makes doProcessGet send only Content-Length for a single
        // URI and reject path mode with 400.
        doHandleGet(req, resp, true);
    }

    // Perform a HTTP POST to upload file parts.
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        // Boolean.valueOf returns false for a missing parameter, so both flags default to off.
        boolean makeZip = Boolean.valueOf(req.getParameter(PARAMETER_ZIP));
        boolean allowGet = Boolean.valueOf(req.getParameter(PARAMETER_ALLOW_GET));

        if (allowGet) {
            boolean hasDownloadPrivilege = this.accessDecisionManager.hasPrivilege(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
            // Either the privilege or an exact match between the requested URI and a
            // session-allowed path permits the download; doProcessGet is then called directly,
            // without the checks in doHandleGet.
            if (hasDownloadPrivilege || doIsAllowedGetRequest(req, doGetAllowGetSessionAttributeValue(req))) {
                doProcessGet(req, resp, false);
            } else {
                doHandleDownloadDisallowed(resp);
            }
        } else {
            if (makeZip) {
                // A zip POST takes the same route as a GET, so it needs the download privilege; a
                // session list of allowed paths alone does not produce a response body.
                doGet(req, resp);
            } else {
                // Every remaining POST is treated as an upload and must be multipart.
                doProcessPost(req, resp);
            }
        }
    }

    /**
     * Sends 401 with a fixed text when neither the privilege nor an allowed path permits a
     * download.
     */
    private void doHandleDownloadDisallowed(HttpServletResponse resp) throws IOException {
        String message = "Failed to get requested resource due to insufficient privileges";
        resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, message);
    }

    /**
     * Normalises the requested URI the same way doGetAllowGetSessionAttributeValue normalises the
     * allowed entries, then tests membership. A null set, or a request with neither a URI nor a
     * path parameter, is refused.
     */
    private boolean doIsAllowedGetRequest(HttpServletRequest req, Set<String> allowedPaths) {
        if (allowedPaths == null) {
            return false;
        }
        String requested = doGetRawUriFromRequest(req);
        if (requested == null) {
            requested = req.getParameter(PARAMETER_PATH);
        }
        if (requested == null) {
            return false;
        }
        if (requested.indexOf("?") > 0) {
            requested = requested.split("\\?")[0];
        }
        return allowedPaths.contains(UriUtils.decode(requested.replace("///", "/")));
    }

    /**
     * Returns the uri parameter, unless the path info carries a scheme, in which case the URI
     * rebuilt from the path info wins. Returns null when neither form supplies a URI.
     */
    private String doGetRawUriFromRequest(HttpServletRequest req) {
        // Default to uri parameter (e.g. resource?uri={baseURI})
        String rawUri = req.getParameter(PARAMETER_URI);

        // Else try the path (e.g. resource/{content-uri})
        String tempPath = null;
        if (req.getPathInfo() != null) {
            tempPath = UriUtils.encodePath(req.getPathInfo(), ENCODING_UTF8);
        }
        // A colon after the first character marks path info that carries a scheme rather than a
        // plain path.
        if (tempPath != null && tempPath.indexOf(':') > 0) {
            rawUri = tempPath.replaceFirst("\\/(.*):(.*)", "$1:\\/\\/$2"); // Heal erroneous "uri/AbsPath/" to "uri:///AbsPath/"
            // The query string is carried over because the rebuilt URI replaces the uri parameter,
            // which would otherwise hold the caller's query.
            String query = req.getQueryString();
            if (query != null && query.length() > 0) {
                rawUri = rawUri + "?" + req.getQueryString();
            }
        }
        return rawUri;
    }

    /*
     * This section handles the "do" methods that process the request.
     */
    private void doProcessGet(HttpServletRequest req, HttpServletResponse resp, boolean isHead) throws IOException {
        // A SESSION_ID parameter selects library mode ahead of both the URI and the path forms.
        String sessionId = req.getParameter(PARAMETER_SESSION_ID);
        boolean makeZip = Boolean.valueOf(req.getParameter(PARAMETER_ZIP));
        ZipArchiveOutputStream zos = null;

        try {

            if (makeZip) {
                // The zip stream wraps the response output before the mode is chosen, so the
                // finally block finishes it whichever branch runs.
                zos = new ZipArchiveOutputStream(resp.getOutputStream());
            }
            String rawUri = doGetRawUriFromRequest(req);
            if (sessionId != null) {

                // Stream library member
                doLibraryGet(sessionId, req, resp);

            } else if (rawUri != null) { // Stream resource by URI
                try {
                    rawUri = rawUri.replaceAll(" ", "%20");
                    URI uri = new URI(rawUri);
                    if (makeZip) {
                        resp.setContentType("application/zip");
                        doGetContentsAsZip(rawUri, zos);
                    } else {
                        // The content type is chosen from the URI path, so the extension of the
                        // final name decides it.
                        resp.setContentType(mimeMapper.getMimeType(uri.getPath()));           
                        if (isHead) {
                            // HEAD reads only the resource metadata and reports its size, without
                            // streaming the body.
                            Resource r = resourceService.getResource(rawUri);
                            resp.setHeader("Content-Length", String.valueOf(r.getSize()));
                        } else {
                            fileResourceService.getContents(rawUri, resp.getOutputStream());      
                        }
                    }
                } catch (URISyntaxException e) {
                    // Each failure maps to a status: a malformed URI gives 400, a missing resource
                    // 404, denied access 401, and anything else 500.
                    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());               
                } catch (ResourceNotFoundException e) {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                } catch (AccessDeniedException e) {
                    resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
                } catch (Exception e) {
                    try {
                        // sendError throws IllegalStateException once the response is committed,
                        // for example after part of the contents has been streamed, so that case
                        // is only logged.
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                    } catch (IllegalStateException e1) {
                        log.error("Cannot send error on response since it is partially committed: " + e.getMessage());
                    }
                }

            } else { // stream resource by PATH: RESOLVE within SCS

                if (isHead) {
                    // Several paths may be requested at once, which a single Content-Length cannot
                    // describe, so HEAD is refused in path mode.
                    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "HEAD request supports single URIs only");
                    return;
                }

                // The path parameter takes precedence over the path info; with neither present,
                // the empty path is looked up.
                String path = req.getParameter(PARAMETER_PATH);
                if (path == null) {
                    path = req.getPathInfo();
                    if (path == null) {
                        path = "";
                    }
                }
                // URLDecoder also turns + into a space, so a literal plus sign must arrive encoded
                // as %2B.
                path = URLDecoder.decode(path, ENCODING_UTF8);
                String version = req.getParameter(PARAMETER_VERSION);

                String[] paths = null;
                if (path.indexOf("\\?") > 0) {
                    paths = path.split("\\\\\\?");
                }
                // Without a separator, the single decoded path is processed on its own.
                if ((paths == null) || (paths.length == 0)) {
                    paths = new String[] { path };
                }

                for (String p : paths) {
                    try {

                        if (version != null && version.length() > 0) {
                            // The same version is attached to every path in the list.
                            p += "?version=" + version;
                        }
                        Resource resource = this.resourceService.getResource(p);
                        if (resource == null) {
                            // A null lookup ends the whole request with 404, even if earlier paths
                            // were already streamed.
                            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                            return;
                        }
                        // A resource that supports the parent-child relationship is treated as a
                        // folder.
                        boolean isDirectory = resource.getSupportedRelationships().contains("parent-child");
                        if (makeZip) {
                            resp.setContentType("application/zip");
                            // In zip mode, folders and files alike are added, folders with all
                            // their descendants.
                            doGetContentsAsZip(p, zos);
                        } else if (!isDirectory) {
                            URI uri = null;
                            try {
                                uri = new URI(p);
                                resp.setContentType(mimeMapper.getMimeType(uri.getPath()));
                                this.fileResourceService.getContents(p, resp.getOutputStream());
                            } catch (URISyntaxException use) {
                                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, use.getMessage());
                            }
                        }
                    } catch (ResourceNotFoundException rnfe) {
                        // Each failure sends its error status and stops the loop, so any paths
                        // left in the list are not served.
                        log.error("", rnfe);
                        resp.sendError(HttpServletResponse.SC_NOT_FOUND, rnfe.getMessage());
                        return;
                    } catch (AccessDeniedException e) {
                        resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
                        return;
                    } catch (Exception e) {
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                        return;
                    }

                }

            }
        }
        // must not swallow Exceptions while finalising zip stream
        finally {
            if (zos != null) {
                // finish writes the zip central directory; it must run before the stream is
                // closed, or clients receive an unreadable archive.
                zos.finish();
            }
            IOUtils.closeQuietly(zos);
        }
    }

    /**
     * Starts the recursion with an empty prefix, so the requested resource becomes the top-level
     * entry of the archive.
     */
    private void doGetContentsAsZip(String uri, ZipArchiveOutputStream stream) throws IOException {
        Assert.notNull(uri, "URI is required");
        Assert.notNull(stream, "ZipArchiveOutputStream is required");
        doPutFilesInZipArchiveOutputStream(uri, "", stream);
    }

    /**
     * Returns null when the session has no allowGet attribute. Otherwise it returns a new set
     * holding each entry with its query removed, /// collapsed to / and the result decoded, so
     * doIsAllowedGetRequest can compare it exactly.
     */
    private Set<String> doGetAllowGetSessionAttributeValue(HttpServletRequest req) {
        // getSession() creates a session if none exists, so this lookup always has a session to
        // read.
        @SuppressWarnings("unchecked")
        Set<String> allowGetAttrs = (Set<String>) req.getSession().getAttribute(SESSION_ATTRIBUTE_ALLOW_GET);
        Set<String> returnPaths = null;
        if (allowGetAttrs != null) {
            returnPaths = Collections.synchronizedSet(new HashSet<String>());
            String rval = null;
            for (String allowGetAttr : allowGetAttrs) {
                if (allowGetAttr.indexOf("?") > 0) {
                    String[] pathComponents = allowGetAttr.split("\\?");
                    rval = pathComponents[0];
                } else {
                    rval = allowGetAttr;
                }
                if (rval != null) {
                    // Any file path will have a maximum of two slashes, so heal three back
                    rval = rval.replace("///", "/");
                    returnPaths.add(UriUtils.decode(rval));
                }
            }
        }
        return returnPaths;
    }

    /**
     * Adds one entry for the resource at uri, then, for a folder, recurses into each child with
     * the folder's name appended to the prefix. For example, a folder docs holding a.txt, at
     * prefix "", yields docs/ and then docs/a.txt.
     */
    private void doPutFilesInZipArchiveOutputStream(String uri, String path, ZipArchiveOutputStream zos) throws IOException {

        // The prefix and the decoded last segment are joined with a slash; at the top level this
        // gives /docs, and the leading slash is removed.
        String name = path + "/" + UriUtils.decode(UriUtils.getName(uri), ENCODING_UTF8);
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        // A resource that cannot be found is skipped, with no entry and no error.
        Resource resource = null;
        try {
            resource = this.resourceService.getResource(uri);
        } catch (ResourceNotFoundException rnfe) {
            // missing resources are skipped
        }
        if (resource != null) {
            boolean isDirectory = resource.getSupportedRelationships().contains("parent-child");
            if (isDirectory) {
                // A trailing slash is what marks the entry as a directory inside the zip.
                name += "/";
            }
            ZipArchiveEntry zae = new ZipArchiveEntry(name);
            zos.putArchiveEntry(zae);
            if (!isDirectory) {
                // The size is taken from repository metadata rather than counted from the stream.
                zae.setSize(resource.getSize());
                InputStream in = null;
                try {
                    in = this.fileResourceService.getStream(uri);
                } catch (ResourceNotFoundException rnfe) {
                    // entry is left empty
                }
                // If the contents vanished after the metadata lookup, the entry stays in the
                // archive with no data.
                if (in != null) {
                    try {
                        IOUtils.copy(in, zos);
                    } finally {
                        IOUtils.closeQuietly(in);
                    }
                }
            }
            // The entry must be closed before the recursion below opens the entries for the
            // children.
            zos.closeArchiveEntry();
            if (isDirectory) {
                List<Resource> children = null;
                try {
                    children = this.resourceService.getRelatedResources(uri,
                            Arrays.asList(new String[] { "parent-child" }));
                } catch (ResourceNotFoundException rnfe) {
                    // no children to add
                }
                // A folder whose children cannot be listed still appears in the archive, as an
                // empty directory entry.
                if ((children != null) && (children.size() > 0)) {
                    for (Resource child : children) {
                        doPutFilesInZipArchiveOutputStream(child.getUri(), path + "/"
                                + UriUtils.decode(UriUtils.getName(uri), ENCODING_UTF8), zos);
                    }
                }
            }
        }
    }

    /**
     * Handle GET requests for SAS library contents (members) as dataset or catalog files.
     */
    private void doLibraryGet(String sessionId, HttpServletRequest req, HttpServletResponse resp) throws IOException {

        // All three parameters are required; the first missing one is reported as 404 with its
        // name.
        String libraryName = req.getParameter(PARAMETER_LIBREF_NAME);
        String memberName = req.getParameter(PARAMETER_MEMBER_NAME);
        String memberType = req.getParameter(PARAMETER_MEMBER_TYPE);

        if (libraryName == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No " + PARAMETER_LIBREF_NAME + " specified in form fields.");
            return;
        } else if (memberName == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No " + PARAMETER_MEMBER_NAME + " specified in form fields.");
            return;
        } else if (memberType == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No " + PARAMETER_MEMBER_TYPE + " specified in form fields.");
            return;
        }

        try {
            Session session = sessionService.getSession(sessionId);
            // Only DATASET and CATALOG get a content type and a Content-Disposition filename, e.g.
            // member CLASS as a dataset is named class.sas7bdat; other member types are streamed
            // without either header.
            if (memberType.equals(LibraryEntity.EntityType.DATASET.name())) {
                resp.setContentType(mimeMapper.getMimeType(SAS_DATASET_MIME_TYPE));
                resp.setHeader("Content-Disposition", "inline; filename="+memberName.toLowerCase()+SAS_DATASET_EXTENSION);
            } else if (memberType.equals(LibraryEntity.EntityType.CATALOG.name())) {
                resp.setContentType(mimeMapper.getMimeType(SAS_CATALOG_MIME_TYPE));
                resp.setHeader("Content-Disposition", "inline; filename="+memberName.toLowerCase()+SAS_CATALOG_EXTENSION);
            }
            // The member's bytes are written straight into the response output.
            libraryServerService.getContentsAsStream(session, libraryName, memberName, resp.getOutputStream());
        }
        catch(ObjectNotFoundException e) {
            // member not found - set return code to 404
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());            
        }
        catch(InvalidSasSessionException e) {
            // session no longer available - set return code to 404 since it was removed
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
        }
        catch(ConnectionException e) {
            // session retrieval failed - set return code to 503
            resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, e.getMessage());
        }
    }

    /**
     * Reads the multipart stream item by item, applying form fields to local settings and
     * processing each file part with the settings seen so far. After each file part, the
     * accumulated status is written to the response as XML.
     */
    private void doProcessPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        // Check that we have a file upload request
        if (!ServletFileUpload.isMultipartContent(req)) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Multi-part content is required");
            return;
        }

        // A single helper collects the status entries of every file part in this request.
        ActionStatusHelper ash = new ActionStatusHelper(messageSource, new ActionStatus("FileHandler.upload.status"));
        ServletFileUpload upload = new ServletFileUpload();

        String path = null;
        String uri = null;

        // Defaults: versioning off, MAJOR 1.0, an empty comment, no parent folder creation, and
        // overwriting of existing non-sdd files.
        boolean venable = false;
        VersionType vtype = VersionType.MAJOR;
        String vcustom = "1.0";
        String vcomment = "";
        boolean createParentFolders = false;
        boolean overwriteExisting = true;
        String actionStatusId = null;

        try {
            // The client type is set to UPLOAD for all repository calls below and cleared in
            // finally, so it cannot carry over to a later request on the same thread.
            ClientContext.setClient(ClientContext.Client.UPLOAD);

            // The iterator streams parts in request order, so form fields must precede the file
            // part they apply to; fields that arrive after a file part have no effect on it.
            FileItemIterator iter = upload.getItemIterator(req);
            boolean unzip = false;
            String unziptype = null;
            while (iter.hasNext()) {

                FileItemStream item = iter.next();
                if (item.isFormField()) {
                    String fieldName = item.getFieldName();
                    String fieldValue = Streams.asString(item.openStream());
                    log.debug("Form Field: " + fieldName + "=" + fieldValue);

                    if (fieldName.equals(PARAMETER_PATH)) {
                        path = fieldValue;
                        path = URLDecoder.decode(path, ENCODING_UTF8);
                    } else if (fieldName.equals(PARAMETER_UNZIP)) {
                        unzip = Boolean.valueOf(fieldValue);
                    } else if (fieldName.equals(PARAMETER_UNZIP_TYPE)) {
                        unziptype = fieldValue;
                    } else if (fieldName.equals(PARAMETER_URI)) {
                        uri = fieldValue;
                    } else if (fieldName.equals(PARAMETER_VENABLE)) {
                        venable = Boolean.valueOf(fieldValue);
                    } else if (fieldName.equals(PARAMETER_VTYPE)) {
                        String vtypeString = fieldValue;
                        if (vtypeString != null) {
                            // An unknown type name makes valueOf throw IllegalArgumentException,
                            // which is not caught in this method.
                            vtype = VersionType.valueOf(vtypeString.toUpperCase());
                        }
                    } else if (fieldName.equals(PARAMETER_VCUSTOM)) {
                        vcustom = fieldValue;
                    } else if (fieldName.equals(PARAMETER_VCOMMENT)) {
                        vcomment = URLDecoder.decode(fieldValue, ENCODING_UTF8);
                    } else if (fieldName.equals(PARAMETER_CREATE_PARENT_FOLDERS)) {
                        createParentFolders = Boolean.valueOf(fieldValue);
                    } else if (fieldName.equals(PARAMETER_OVERWRITE_EXISTING)) {
                        overwriteExisting= Boolean.valueOf(fieldValue);
                    } else if (fieldName.equals(PARAMETER_ACTION_STATUS)) {
                        actionStatusId = fieldValue;
                    }
                } else {
                    String contentType  = item.getContentType();

                    // Treat the generic binary content type as unspecified
                    if (contentType.equalsIgnoreCase("application/octet-stream")) {
                        contentType = null;
                    }

                    // MAJOR and MINOR override any vcustom value; only another version type keeps
                    // the label supplied in the form.
                    if (VersionType.MAJOR.equals(vtype)) {
                        vcustom = "1.0";
                    }
                    else if (VersionType.MINOR.equals(vtype)) {
                        vcustom = "0.1";
                    }

                    // The target uri must have arrived as an earlier form field; otherwise this
                    // part is recorded as error.badUri.
                    if (uri != null) {
                        if (unzip) {
                            // The archive is saved to a temporary file first because ZipFile needs
                            // a File to read entries by random access, not a one-pass stream.
                            File f = File.createTempFile("FileHandlerServlet-", null);
                            try {
                                if (log.isDebugEnabled()) {
                                    log.debug("Created temporary zip file: " + f.getPath());
                                }
                                OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                                try {
                                    IOUtils.copy(item.openStream(), out);
                                } finally {
                                    IOUtils.closeQuietly(out);
                                }

                                try {
                                    if ("tar".equalsIgnoreCase(unziptype)) {
                                        doCreateFilesFromTar(ash, uri, f, venable, vtype, vcustom, vcomment, createParentFolders, overwriteExisting);
                                    } else {
                                        doCreateFilesFromZip(ash, uri, f, venable, vtype, vcustom, vcomment, createParentFolders, overwriteExisting);
                                    }
                                } catch (Exception ex) {
                                    // Any failure while unpacking, including an archive with no
                                    // entries, adds a single zipError entry for the target path;
                                    // entries already recorded for earlier archive members are
                                    // kept.
                                    ash.addActionStatusEntry(UriUtils.decode(UriUtils.getPath(uri), ENCODING_UTF8), "error.zipError");
                                }
                            } finally {
                                // Blind delete of the temporary archive
                                f.delete();
                            }
                        } else {
                            // A plain file part is stored directly at uri, with its stream read by
                            // doProcessEntry.
                            doProcessEntry(ash, uri, false, item.openStream(), venable, vtype, vcustom, vcomment, createParentFolders, overwriteExisting);
                        }
                    } else {
                        ash.addActionStatusEntry("", "error.badUri", "null");
                    }
                    // Called before the copy below reads the end time and the summary message.
                    ash.endAndGetActionStatus();
                    // a client that prepared the upload reads its outcome from the action statuses
                    if (actionStatusId != null) {
                        // The stored copy keeps paths, levels and texts but translates message
                        // codes: warn.fileSkippedOverwrite becomes file.upload.warn.file.exists,
                        // while unmapped codes such as info.fileCreated pass through unchanged.
                        ActionStatus recorded = new ActionStatus(ash.getActionStatus().getActionCode());
                        for (ActionStatusEntry e : ash.getActionStatus().getEntries()) {
                            ActionStatusMessage m = ash.getActionStatus().getActionStatusMessage(e);
                            recorded.addEntry(e.getPath(), new ActionStatusMessage(CLIENT_MESSAGE_CODES.getOrDefault(e.getMessageCode(),
                                    e.getMessageCode()), m.getLevel(), m.getMessage()));
                        }
                        recorded.setSummaryMessage(ash.getActionStatus().getSummaryMessage());
                        recorded.setEndTime(ash.getActionStatus().getEndTime());
                        internalActionStatusService.internalRecordActionStatus(actionStatusId, recorded);
                    }
                    // The XML is written once per file part, so a request with several file parts
                    // produces several status documents in one body.
                    ash.writeActionStatusAsXML(resp.getOutputStream());
                }

            }
            // Reached only when iteration finishes without a FileUploadException.
            resp.setStatus(HttpServletResponse.SC_OK);

        } catch (FileUploadException fue) {
            // A malformed multipart stream gives 500 with no body; the cause is only logged.
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            log.error(fue);
        } finally {
            ClientContext.clearContext();
        }
    }

    /**
     * This is the main method for unzipping files from the "zip" upload option.
     */
    private void doCreateFilesFromZip(ActionStatusHelper ash, String uri, File file, boolean enableVersioning,
                                      VersionType versionType, final String version, final String comment,
                                      final boolean createParentFolders, final boolean overwriteExisting) throws IOException {

        Assert.notNull(uri, "URI is required");
        Assert.notNull(file, "Temporary zip file is required");

        // Stays false for an archive without entries, which the finally block turns into an
        // IOException.
        boolean processedEntries = false;

        // Commons-compress has special methods for dealing with a File instead a stream.
        // Read the ZIP file
        ZipFile zipFile = new ZipFile(file); // AutoCloseable
        try {
            // Get the entries
            for (final Enumeration<ZipArchiveEntry> e = zipFile.getEntries(); e.hasMoreElements();) {
                ZipArchiveEntry entry = e.nextElement();
                String path = entry.getName(); // Windows files have backslashes instead of slashes, so this does NOT get back split into its components
                // Paths written with a ./ prefix are made relative to the upload target.
                if (path.startsWith("./")) {
                    path = path.substring(2);
                } // strip current dir
                String entryPath = uri + "/" + UriUtils.encodePath(path, ENCODING_UTF8).replaceAll("\\%5C", "/");
                boolean isDir = false;
                // A trailing slash marks a directory even when the entry itself does not flag one;
                // the slash is dropped so the repository URI has no trailing separator.
                if (entryPath.endsWith("/")) {
                    entryPath = entryPath.substring(0, entryPath.length() - 1);
                    isDir = true;
                }
                isDir = entry.isDirectory() || isDir;
                processedEntries = true;
                // Each entry gets its own stream, which is closed after processing whether or not
                // doProcessEntry succeeds.
                InputStream content = zipFile.getInputStream(entry);
                try {
                    doProcessEntry(ash, entryPath, isDir, content, enableVersioning, versionType, version, comment, createParentFolders, overwriteExisting);
                } finally {
                    IOUtils.closeQuietly(content);
                }
            }
        } finally {
            org.apache.commons.compress.utils.IOUtils.closeQuietly(zipFile);
            zipFile.close();
            // Thrown from finally, this replaces any exception already in flight; doProcessPost
            // reports either as error.zipError.
            if (!processedEntries) {
                throw new IOException("Problems processing archive stream.");
            }
        }
    }

    private void doCreateFilesFromTar(ActionStatusHelper ash, String uri, File file, boolean enableVersioning,
                                      VersionType versionType, final String version, final String comment,
                                      final boolean createParentFolders, final boolean overwriteExisting) throws IOException {

        Assert.notNull(uri, "URI is required");
        Assert.notNull(file, "Temporary tar file is required");

        boolean processedEntries = false;

        // The wrapper ignores close() from callers, so a consumer that closes the stream it
        // receives does not end the archive before the remaining entries are read.
        SuppressedCloseTarArchiveInputStream in = new SuppressedCloseTarArchiveInputStream(new FileInputStream(file));

        try {
            TarArchiveEntry entry = null;
            // getNextTarEntry skips whatever the previous entry left unread and positions the
            // stream at the next entry's data.
            while ((entry = in.getNextTarEntry()) != null) {
                String path = entry.getName();
                if (path.startsWith("./")) {
                    path = path.substring(2);
                } // strip current dir on tar file
                String entryPath = uri + "/" + UriUtils.encodePath(path, ENCODING_UTF8).replaceAll("\\%5C", "/");
                boolean isDir = false;
                if (entryPath.endsWith("/")) {
                    entryPath = entryPath.substring(0, entryPath.length() - 1);
                    isDir = true;
                }
                isDir = entry.isDirectory() || isDir;
                processedEntries = true;
                // The archive stream itself is passed on; reads from it return only the current
                // entry's bytes.
                doProcessEntry(ash, entryPath, isDir, in, enableVersioning, versionType, version, comment, createParentFolders, overwriteExisting);
            }
        } finally {
            // The only call that really closes the archive and the temporary file stream
            // underneath it.
            in.controlledClose();
            if (!processedEntries) {
                throw new IOException("Problems processing archive stream.");
            }
        }
    }

    /**
     * Create or update a single resource from an uploaded file or archive entry.
     */
    private void doProcessEntry(ActionStatusHelper ash, String entryPath, boolean isDirectory, InputStream is, boolean enableVersioning,
                                VersionType versionType, final String version, final String comment,
                                boolean createParentFolders, boolean overwriteExisting) throws IOException {
        // Looks up any existing resource at entryPath, then creates, replaces, checks in or skips
        // according to the requested kind and the existing kind. Every outcome is recorded as a
        // status entry, and only an IOException escapes to the caller.
        Resource resource = null;
        boolean resourceIsDirectory = false;
        // The decoded path keys every status entry; a value starting with //, such as //up/a.txt,
        // is reduced to /up/a.txt.
        String decodedPath = UriUtils.decode(UriUtils.getPath(entryPath), ENCODING_UTF8);
        if (decodedPath.startsWith("//")) {
            decodedPath = decodedPath.substring(1);
        }
        try {
            resource = this.resourceService.getResource(entryPath);
            if (resource != null) {
                resourceIsDirectory = resource.getSupportedRelationships()
                        .contains("parent-child");
            }
        } catch (ResourceNotFoundException rnfe) {
            // ok
        } catch (AccessDeniedException ade) {
            // Without read access, the existing state cannot be known, so the entry is reported
            // and nothing is written.
            ash.addActionStatusEntry(decodedPath, "error.permissionRequired");
            return;
        }
        try {
            // A directory is created only where nothing exists yet; an existing file is a name
            // clash, and an existing directory only a warning.
            if (isDirectory) {
                if (resource != null && !resourceIsDirectory) {
                    ash.addActionStatusEntry(decodedPath, "error.directoryFileNameClash");
                } else if (resource == null) {
                    resource = this.resourceService.createContainer(entryPath, createParentFolders);
                    ash.addActionStatusEntry(decodedPath, "info.directoryCreated");
                } else {
                    ash.addActionStatusEntry(decodedPath, "warn.directoryExists");
                }
            } else if (resource != null && resourceIsDirectory) {
                ash.addActionStatusEntry(decodedPath, "error.fileDirectoryNameClash");
            } else if (resource == null) {
                // Only new sdd files with versioning enabled are created as versioned; every other
                // new file goes through createFile with the comment.
                if (entryPath.startsWith("sdd:") && enableVersioning) {
                    try {
                        resource = this.fileResourceService.createVersionedFile(entryPath, version, comment, is, createParentFolders);
                    } catch (ResourceVersioningException e) {
                        // If versioned creation fails, the warning is added and the
                        // info.fileCreated line below is still recorded, so the path gets two
                        // entries.
                        ash.addActionStatusEntry(decodedPath, "warn.enableVersioning");
                    }
                } else {
                    // entry is SDD: versioning must be disabled
                    // entry is FS: there is no versioning possible
                    resource = this.fileResourceService.createFile(entryPath, comment, is, createParentFolders);
                }
                ash.addActionStatusEntry(decodedPath, "info.fileCreated");
            } else {
                try {

                    // Existing sdd files are checked in with the version settings and the
                    // overwrite flag is not consulted; the returned resource decides whether the
                    // status reads versioned or replaced.
                    if (entryPath.startsWith("sdd:")) {
                        ResourceCheckinSpecification resCISpec = new ResourceCheckinSpecification(enableVersioning, versionType, version, true, comment);
                        Resource r = this.fileResourceService.setContentsInPlace(entryPath, resCISpec, is);

                        if (r.isVersioned()) {
                            ash.addActionStatusEntry(decodedPath, "info.fileVersioned");
                        } else {
                            ash.addActionStatusEntry(decodedPath, "info.fileReplaced");
                        }
                    } else {

                        // Existing files elsewhere are replaced only when overwriting is allowed;
                        // otherwise they are reported as skipped.
                        if (overwriteExisting) {
                            // ex. fs: URIs does not support comment
                            this.fileResourceService.setContents(entryPath, is);
                            ash.addActionStatusEntry(decodedPath, "info.fileReplaced");
                        } else {
                            ash.addActionStatusEntry(decodedPath, "warn.fileSkippedOverwrite");
                        }
                    }
                } catch (ResourceCheckinException re) {
                    // The cause's message is preferred because it carries the more specific
                    // check-in reason.
                    String detail = "";
                    if (re.getCause() != null) {
                        detail = re.getCause().getLocalizedMessage();
                    } else {
                        detail = re.getLocalizedMessage();
                    }
                    ash.addActionStatusEntry(decodedPath, "error.fileCheckIn", detail);
                } catch (ResourceCheckoutException re) {
                    ash.addActionStatusEntry(decodedPath, "error.fileCheckedOut");
                } catch (ResourceNotFoundException re) {
                    // A file that disappears between the lookup and the update is reported under
                    // error.fileCheckOut.
                    ash.addActionStatusEntry(decodedPath, "error.fileCheckOut");
                } catch (RepositoryItemIllegalStateException e) {
                    // The item's state name is lower-cased and added as the detail.
                    ash.addActionStatusEntry(decodedPath, "error.fileStateExisting", e.getState().getName().toLowerCase());
                } catch (PermissionRequiredAccessDeniedException e) {
                    ash.addActionStatusEntry(decodedPath, "error.permissionRequired");
                } catch (PrivilegeRequiredAccessDeniedException e) {
                    ash.addActionStatusEntry(decodedPath, "error.privilegeRequired");
                } catch (Exception ex) {
                    // Errors not caught above are sorted by type; an IOException is rethrown so an
                    // archive read failure can abort the whole archive.
                    if (ex instanceof ValidationException) {
                        String detail = "";
                        if (ex.getCause() != null) {
                            detail = ex.getCause().getLocalizedMessage();
                        } else {
                            detail = ex.getLocalizedMessage();
                        }
                        ash.addActionStatusEntry(decodedPath, "error.nameValidation", detail);
                    } else if (ex instanceof RepositoryItemLockedException) {
                        ash.addActionStatusEntry(decodedPath, "error.fileLockedExisting");
                    } else if (ex instanceof IOException) {
                        throw (IOException) ex;
                    } else {
                        ash.addActionStatusEntry(decodedPath, "error.unexpectedError", ex.getMessage());
                    }
                }
            }
        }
        catch (ParentResourceExistsException pree) {
            // This catch and the ones below handle failures of the create calls, which run outside
            // the inner try.
            ash.addActionStatusEntry(decodedPath, "error.parentPermissionRequired");
        } catch (ResourceExistsException ree) {
            // resourceIsDirectory is true only when an existing folder was found; otherwise the
            // conflict is reported as unexpected with the service's message.
            if (!resourceIsDirectory) {
                ash.addActionStatusEntry(decodedPath, "error.unexpectedError", ree.getLocalizedMessage());
            } else {
                ash.addActionStatusEntry(decodedPath, "warn.directoryExists");
            }
        } catch (ResourceNotFoundException rnfe) {
            ash.addActionStatusEntry(decodedPath, "error.unfoundResource");
        } catch (PermissionRequiredAccessDeniedException e) {
            ash.addActionStatusEntry(decodedPath, "error.permissionRequired");
        } catch (PrivilegeRequiredAccessDeniedException e) {
            ash.addActionStatusEntry(decodedPath, "error.privilegeRequired");
        } catch (ResourceIllegalStateException e) {
            // A resource in an illegal state for this location is reported as error.badLocation.
            ash.addActionStatusEntry(decodedPath, "error.badLocation");
        } catch (Exception ex) {
            if (ex instanceof ValidationException) {
                String detail = "";
                if (ex.getCause() != null) {
                    detail = ex.getCause().getLocalizedMessage();
                } else {
                    detail = ex.getLocalizedMessage();
                }
                ash.addActionStatusEntry(decodedPath, "error.nameValidation", detail);
            } else if (ex instanceof RepositoryItemIllegalStateException) {
                RepositoryItemIllegalStateException e = (RepositoryItemIllegalStateException) ex;
                // For create calls, an item in an illegal state is reported as error.folderState,
                // with the lower-cased state name as detail.
                ash.addActionStatusEntry(decodedPath, "error.folderState", e.getState().getName().toLowerCase());
            } else if (ex instanceof IOException) {
                // The IOException is passed on to doCreateFilesFromZip, doCreateFilesFromTar or
                // doProcessPost.
                throw (IOException) ex;
            } else {
                ash.addActionStatusEntry(decodedPath, "error.unexpectedError", ex.getMessage());
            }
        }
    }

    /**
     * Marks the request as a download, unless the session holds allowed paths or the request is
     * HEAD, and serves it only with the download privilege. The context is cleared in finally,
     * whichever branch ran.
     */
    private void doHandleGet(HttpServletRequest req, HttpServletResponse resp, boolean isHead) throws IOException {
        boolean hasDownloadPrivilege = this.accessDecisionManager.hasPrivilege(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
        Set<String> allowGetAttrs = doGetAllowGetSessionAttributeValue(req);
        if (allowGetAttrs == null && !isHead) {
            ClientContext.setClient(ClientContext.Client.DOWNLOAD);
        }
        try {
            if (hasDownloadPrivilege) {
                doProcessGet(req, resp, isHead);
            } else if (allowGetAttrs == null) {
                doHandleDownloadDisallowed(resp);
            }
        } finally {
            ClientContext.clearContext();
        }
    }

    /**
     * This class is needed since commons-compress TarArchiveInputStream wants to close its underlying input stream when it is closed!
     */
    private static class SuppressedCloseTarArchiveInputStream extends TarArchiveInputStream {
        /**
         * The wrapped stream, usually the temporary file's stream, is closed only through
         * controlledClose.
         */
        public SuppressedCloseTarArchiveInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        /**
         * Deliberately empty, so a consumer that closes the stream it was handed cannot end the
         * archive early.
         */
        @Override
        public void close() {
        }

        /**
         * Closes the tar stream and its underlying input; doCreateFilesFromTar calls it once, in
         * its finally block.
         */
        public void controlledClose() throws IOException {
            super.close();
        }
    }
}
