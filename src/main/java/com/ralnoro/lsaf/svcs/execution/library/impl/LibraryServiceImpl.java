/*
 * Serves SAS library information and member contents for execution sessions. Each public entry
 * point first resolves a session through the session service. It then asks the SAS session helper
 * for the live SAS connection and hands the actual queries to a private SASLibraryHelper, which
 * gets its workspace lifecycle service and event sender through this class's setters. Calls that
 * take a session identifier wrap the overloads that take a Session object. Members in the
 * workspace are returned as workspace files, located by building candidate file paths from the
 * member's library path; other members are streamed from the SAS side.
 */
package com.ralnoro.lsaf.svcs.execution.library.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.execution.library.client.CatalogEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryDescriptor;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryService;
import com.ralnoro.lsaf.svcs.execution.library.server.LibraryServerService;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class LibraryServiceImpl implements LibraryService, LibraryServerService{
    private static final Log logger = LogFactory.getLog(LibraryServiceImpl.class);

    private SASSessionHelper sasSessionHelper;

    /**
     * Owned by this instance rather than injected; its workspace lifecycle service and event
     * sender arrive only through setWorkspaceLifecycleService and setEventSender, so those setters
     * must run before library calls that rely on them.
     */
    private final SASLibraryHelper libraryHelper = new SASLibraryHelper();

    private WorkspaceLifecycleService workspaceLifecycleService;

    private UserResourceService userResourceService;
    /**
     * File extensions that getMemberPath appends when building member file paths: datasets and
     * catalogs each get one, and other member types get none.
     */
    private static final String SAS_DATASET_EXTENSION = ".sas7bdat";
    private static final String SAS_CATALOG_EXTENSION = ".sas7bcat";
    private static final String PATH_SEPARATOR_CHARACTER = "/";
    private SessionService sessionService;
    private EventSender eventSender;

    /**
     * Sets the sas session helper used by the library service.
     *
     * @param sasSessionHelper
     *            The SAS session helper to set.
     */
    public void setSasSessionHelper(final SASSessionHelper sasSessionHelper) {
        this.sasSessionHelper = sasSessionHelper;
    }

    /**
     * Sets the session service used by the library service.
     *
     * @param sessionService
     *            The session service to set.
     **/
    public void setSessionService(final SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * Sets the workspace lifecycle service used by the library service.
     * 
     * @param workspaceLifecycleService
     *            The workspace lifecycle service to set.
     */
    public void setWorkspaceLifecycleService(
            final WorkspaceLifecycleService workspaceLifecycleService) {
        this.workspaceLifecycleService = workspaceLifecycleService;
        // Forwarded so the helper uses the same lifecycle service that getContents uses for path
        // lookups.
        libraryHelper.setWorkspaceLifecycleService(workspaceLifecycleService);
    }

    /**
     * Sets the user resource service used by the library service.
     * 
     * @param userResourceService
     *            The user resource service to set.
     */
    public void setUserResourceService(
            UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    /**
     * Sets the EventSender configured.
     * 
     * @param eventSender
     *            The event sender
     */
    @Required
    public void setEventSender(final EventSender eventSender) {
        this.eventSender = eventSender;
        libraryHelper.setEventSender(eventSender);
    }

    // The client interface names the session by identifier: the session is looked up and handed
    // to the methods that take it.

    private Session doGetExistingSession(final String sessionId) throws SessionNotFoundException {
        // Assert.hasText rejects null, empty and whitespace-only identifiers with an
        // IllegalArgumentException before any lookup is made.
        Assert.hasText(sessionId, "Session identifier is required.");
        Session s = sessionService.getSession(sessionId);
        // A missing session surfaces here as SessionNotFoundException, while the Session-taking
        // overloads report the same case as ObjectNotFoundException.
        if (s == null) {
            throw new SessionNotFoundException(sessionId, "SAS Session does not exist.");
        }
        return s;
    }

    @Override
    public List<String> getLibraryNames(final String sessionId) throws SessionNotFoundException, ConnectionException,
            ObjectNotFoundException {
        // The overload looks the session up again by the found session's identifier, so each
        // identifier-based call performs two lookups.
        return getLibraryNames(doGetExistingSession(sessionId));
    }

    @Override
    public List<LibraryDescriptor> getLibraries(final String sessionId) throws SessionNotFoundException, ConnectionException,
            ObjectNotFoundException {
        return getLibraries(doGetExistingSession(sessionId));
    }

    @Override
    public LibraryDescriptor getLibrary(final String sessionId, final String libraryRefName) throws SessionNotFoundException,
            ConnectionException, ObjectNotFoundException {
        return getLibrary(doGetExistingSession(sessionId), libraryRefName);
    }

    /**
     * {@inheritDoc}
     */
    public List<String> getLibraryNames(Session session)
            throws ConnectionException, ObjectNotFoundException {

        Assert.notNull(session, "Session is required to get its libraries.");

        // Verify SAS session exists.
        Session s = sessionService.getSession(session.getIdentifier());
        // Only the passed session's identifier is used; the instance returned by the session
        // service is what the helpers receive.
        if (s == null) {
            throw new ObjectNotFoundException("SAS Session does not exist.");

        }
        List<String> librefNames = libraryHelper.getLibraryNames(s,
                sasSessionHelper.getSASSession(s));

        return librefNames;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LibraryDescriptor> getLibraries(Session session)
            throws ConnectionException, ObjectNotFoundException {

        Assert.notNull(session, "Session is required to get its libraries.");

        // Verify SAS session exists.
        Session s = sessionService.getSession(session.getIdentifier());
        if (s == null) {
            throw new ObjectNotFoundException("SAS Session does not exist.");

        }
        List<LibraryDescriptor> libraries = new ArrayList<LibraryDescriptor>();
        // The SAS connection is fetched once and reused for the name listing and for every
        // per-library lookup below.
        SASSession sasSession = sasSessionHelper.getSASSession(s);
        List<String> librefNames = libraryHelper.getLibraryNames(s, sasSession);

        for (String libref : librefNames) {
            LibraryDescriptor lib = libraryHelper.getLibraryInfo(s, sasSession,
                    libref);
            // Librefs for which the helper returns no descriptor are dropped, so the result can be
            // shorter than the name list; with no librefs the result is an empty list.
            if (lib != null) {
                libraries.add(lib);
            }
        }

        return libraries;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LibraryDescriptor getLibrary(Session session, String librefName)
            throws ConnectionException, ObjectNotFoundException {

        Assert.notNull(session,
                "Session is required to get its library details.");
        Assert.notNull(librefName, "Library is required to get its members.");

        // Verify SAS session exists.
        Session s = sessionService.getSession(session.getIdentifier());
        if (s == null) {
            throw new ObjectNotFoundException(
                    "Specified SAS Session does not exist.");
        }
        // Whatever the helper yields for the libref is returned as is, with no null check here.
        LibraryDescriptor lib = libraryHelper.getLibraryInfo(s,
                sasSessionHelper.getSASSession(s), librefName);

        return lib;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LibraryEntity> getLibraryContents(
            LibraryDescriptor libraryDescriptor) throws ConnectionException {

        Assert.notNull(libraryDescriptor,
                "Library is required to get its members.");

        List<LibraryEntity> members = new ArrayList<LibraryEntity>();

        // No existence check is made on this path; the session carried by the descriptor goes
        // straight to the SAS session helper.
        SASSession sasSession = sasSessionHelper.getSASSession(libraryDescriptor.getSession());
        members = libraryHelper.getMembers(sasSession, libraryDescriptor,
                libraryDescriptor.getSession());

        return members;

    }
    
    /**
     * {@inheritDoc}
     */
    public List<CatalogEntity> getCatalogContents(LibraryEntity catalog)
            throws ConnectionException {

        Assert.notNull(catalog, "Catalog is required to get its contents.");

        String memType  = catalog.getMemType();
        // Only members whose type string is exactly CATALOG pass; any other type, such as a
        // dataset, is rejected before any SAS call.
        if(!memType.equals("CATALOG") ) {
            throw new IllegalArgumentException("Error getting catalog entries, invalid argument type specified:"+memType);
        } 

        List<CatalogEntity> entities = new ArrayList<CatalogEntity>();

        SASSession sasSession = sasSessionHelper.getSASSession(catalog.getLibrary().getSession());
        entities = libraryHelper.getCatalogEntries(catalog.getLibrary().getSession(), sasSession,
                catalog);

        return entities;

    }

    /**{@inheritDoc} */
    public WorkspaceFile getContents(LibraryEntity entity) throws ObjectNotFoundException{
        Assert.notNull(entity);
        // The workspace is always that of the user in the current security context, whichever
        // session the entity came from.
        Workspace workspace = this.userResourceService.getUserWorkspace(ServerSecurityContext.getCurrentUser());
        WorkspaceNode wsNode = null;
        WorkspaceFile wsFile = null;
        //Path can be a string which has path separated using multiple or single space. So we tokenize them and process independently.
        List<String> entityPaths = getEntityPaths(entity.getPath(), entity.getName(),entity.getType());
        if (entity.isInWorkspace()) {
            for (String path: entityPaths) {
                // Candidate paths are tried in order, and a path that is not found moves on to the
                // next one. The first path that resolves ends the loop whether or not it is a
                // file. Example: with candidates /a/x.sas7bdat and /b/x.sas7bdat, where only the
                // second exists, the second file is returned.
                try {
                    wsNode = this.workspaceLifecycleService.getByAbsolutePath(workspace, path);
                    if(WorkspaceFile.class.isAssignableFrom(wsNode.getClass())) {
                        wsFile = (WorkspaceFile)wsNode;
                    }
                } catch(WorkspaceItemNotFoundException e) {
                    continue;
                }
                break;
            }
            // Reached when no candidate resolved, when the first one that did was not a
            // WorkspaceFile, or when the path list was empty because the entity had no path.
            if(wsFile == null){
                throw new ObjectNotFoundException("Member does not exist in the specified workspace library or is of a type that is not supported.");
            }
            return wsFile;
        } else {
            throw new IllegalArgumentException("Specified library member is not assigned to the user's workspace.");
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void getContentsAsStream(Session session, String librefName,
            String memberName, OutputStream os) throws ConnectionException,
            ObjectNotFoundException, IOException {
        LibraryDescriptor libraryDescriptor;
        LibraryEntity entity;

        Assert.notNull(session, "SAS Session is required to get library member.");

        // Verify session exists
        Session s = sessionService.getSession(session.getIdentifier());
        if(s != null) {
            // Obtain library entity data
            SASSession sasSession = sasSessionHelper.getSASSession(s);
            libraryDescriptor = libraryHelper.getLibraryInfo(s, sasSession, librefName);
            // The member name is upper-cased for the SAS lookup, while getMemberPath lower-cases
            // it when building file paths.
            entity = libraryHelper.getMember(session, sasSession, libraryDescriptor,
                    memberName.toUpperCase());

            // Disallow access to workspace items
            if(!entity.isInWorkspace()) {
                // Reached only for members outside the workspace; workspace members return without
                // writing anything to os and without error.
                try {
                    List<String> entityPaths = getEntityPaths(entity.getPath(), entity.getName(),entity.getType());
                    // All candidate paths are passed to the helper, which writes into the caller's
                    // stream; the stream is not closed in this method.
                    libraryHelper.getContentsAsStream(sasSession, entityPaths, os, s);
                } catch (IOException e) {
                    logger.error("IOException while trying to read contents of library member ="
                            + librefName
                            + "."
                            + memberName
                            + " . Reason ="
                            + e.getMessage());
                    // Rethrown after logging so the caller still receives the original
                    // IOException.
                    throw e;
                }
            }
        } else {
            throw new ObjectNotFoundException("SAS Session does not exist.");
        }
           
    }
    /**
     * Builds candidate file paths for a member from its library path. A trimmed path that contains
     * a space is treated as a list and split on parentheses, quotes and spaces. For example,
     * ('/d/one' '/d/two') with member MyData of type DATASET gives /d/one/mydata.sas7bdat and
     * /d/two/mydata.sas7bdat. A null path yields an empty list, and an empty path yields a list
     * holding one empty string.
     */
    private List<String> getEntityPaths(String pathValue, String memberName, LibraryEntity.EntityType memberType) {
        List<String> rval = new ArrayList<String>();

        String parentPath = "";
        if (pathValue != null) {
            parentPath = pathValue.trim();
            int index = parentPath.indexOf(" ");
            if (index != -1) {
                // Tokenize paths only if there is a space in path.
                StringTokenizer tok = new StringTokenizer(parentPath, "()'\" \"");
                while (tok.hasMoreTokens()) {
                    String memberPath = this.getMemberPath(tok.nextToken(), memberName, memberType);
                    rval.add(memberPath);
                }
            } else {
                rval.add(getMemberPath(parentPath, memberName, memberType));
            }
        }
        return rval;
    }

    private String getMemberPath(String libPath, String memberName, LibraryEntity.EntityType memberType) {
        String rval = "";
        // An empty library path yields an empty string rather than a separator followed by the
        // member name.
        if (!libPath.isEmpty()) {
            // Example: libPath /d/one with member ' Cat1 ' of type CATALOG gives
            // /d/one/cat1.sas7bcat.
            rval = libPath + PATH_SEPARATOR_CHARACTER + memberName.toLowerCase().trim();
            if (memberType == LibraryEntity.EntityType.DATASET) {
                rval = rval + SAS_DATASET_EXTENSION;
            } else if (memberType == LibraryEntity.EntityType.CATALOG) {
                rval = rval + SAS_CATALOG_EXTENSION;
            }
        }
        return rval;
    }    
}
