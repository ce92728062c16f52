package com.ralnoro.lsaf.svcs.execution.session.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.FileMetadata;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.RemoteServerConnectionException;
import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextHolder;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.svcs.execution.server.SASWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionCreateException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionFileViewerService;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionReleaseException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.impl.dao.SessionDao;
import com.ralnoro.lsaf.svcs.execution.session.server.InternalSessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SASServerConnectionInfo;
import com.ralnoro.lsaf.svcs.execution.session.server.SASServicePools;
import com.ralnoro.lsaf.svcs.execution.session.server.ServerSessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionCleanupService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.session.server.remoting.RemoteHelper;
import com.ralnoro.lsaf.svcs.execution.session.server.remoting.ServerRemoteConnection;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextHolder;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextProvider;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.server.AccountPasswordManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class SASSessionServiceImpl implements InitializingBean, SessionService, SessionFileViewerService, SessionCleanupService,
        ServerSessionService, InternalSessionService {

    private static final Log logger = LogFactory.getLog(SASSessionServiceImpl.class);

    /**
     * Property key for the URL used by remote trusted requests.
     */
    private static final String PROPERTY_URL_FOR_REMOTE_REQUESTS = "sassession.trusted.connection.url";

    /**
     * Property key that indicates if trusted connections are enabled.
     */
    private static final String PROPERTY_ENABLE_TRUSTED_REMOTE_CONNECTIONS = "sassession.enable.trusted.connections";

    /**
     * Default for numRetriesOnCreate: the number of extra create attempts made after the first
     * sessionDao.create call fails with a DataIntegrityViolationException.
     */
    private static final int DEFAULT_NUM_RETRIES_ON_SESSION_CREATE = 10;

    /**
     * Number of one-second polls releaseInteractiveSASSessionsOfSession makes on a session still
     * in ENDING before it gives up and leaves the session unreleased.
     */
    private static final int RETRY_COUNT_FOR_RELEASE = 3;

    /**
     * Receives the session lifecycle events raised here: releasing, release, ending, end and
     * cleanup events, each carrying the Session it concerns.
     */
    private EventSender eventSender;

    /**
     * Created in the constructor rather than injected. It creates SASSession objects, submits code
     * to them synchronously, reads their log and listing as strings and releases them.
     */
    private final SASWorkspaceHelper sasWorkspaceHelper;

    /**
     * Keeps the SASSession that belongs to each Session (saveSASSession, getSASSession,
     * removeSASSession), tells whether a session runs on this node, and forwards end and release
     * requests to the node that owns a remote session.
     */
    private SASSessionHelper sasSessionHelper;

    /**
     * Persists Session rows. findByIdentifier and delete throw SessionNotFoundException for an
     * unknown identifier; doGetSession turns that exception into null.
     */
    private SessionDao sessionDao = null;

    private Properties sessionConnectionProperties;

    /**
     * Null until setup builds it from the sassession.manager.* properties;
     * startSessionWithWorkspace passes it to createSASSession for every new session.
     */
    private SASServerConnectionInfo sasServerConnectionInfo;

    /**
     * Per-host cache filled lazily by getServerRemoteConnection. It is a ConcurrentHashMap because
     * SASWorkDirCleaner tasks on the cleanup executor read it alongside request threads.
     */
    private final Map<String, ServerRemoteConnection> sasConnections;

    /**
     * Owns the session's folder inside its workspace: creates and removes it, creates, clears and
     * copies the log and lst files, and produces the code lines that point the session at its
     * workspace.
     */
    private SessionWorkspaceHelper sessionWorkspaceHelper;

    /**
     * Used only by doSaveLinesAs, to write saved log or listing lines as a new file.
     */
    private WorkspaceService workspaceService;

    /**
     * Maps a session identifier to the identifier of the application session that started it. Only
     * INTERACTIVE sessions are added (in startSessionWithWorkspace), entries are removed in
     * doReleaseSession, and the map lives in this node's memory only.
     */
    private final Map<String, String> clientSessionInfo;

    /**
     * Supplies the current user's workspace, both for sessions that are not BATCH_PUBLISHED and as
     * the target of doSaveLinesAs.
     */
    private UserResourceService userResourceService;

    /**
     * Service used to create transient workspaces
     */
    private WorkspaceLifecycleService workspaceLifecycleService;

    /**
     * Reads lines, byte ranges, line counts, sizes and metadata from the log and lst workspace
     * files for the viewer methods.
     */
    private WorkspaceFileViewerService workspaceFileViewerService;

    /**
     * hasPrivilege answers whether the current caller holds a privilege and drives every
     * owner-or-MANAGE_ALL_SESSIONS decision here; checkPrivilege is used only by
     * doVerifySessionForWorkspaceActivity.
     */
    private AccessDecisionManager accessDecisionManager;

    /**
     * Indicates if user with manage all privilege might see the log for the session, even though its not himself the owner of it
     */

    private boolean enableLogForPrivilegedUser = true;

    /**
     * Indicates if user with manage all privilege might see the listing for the session, even though its not himself the owner of it
     */

    private boolean enableListingForPrivilegedUser = true;

    /**
     * Builds two kinds of run-as context: one for the session owner (used by getLog and getListing
     * when a privileged non-owner reads) and one with workspace super-user authority (used by the
     * viewer methods).
     */
    private RunAsManager runAsManager;

    /**
     * Set from sassession.server.remoting.username in setup and copied onto every
     * ServerRemoteConnection that getServerRemoteConnection creates.
     */
    private String sasUserName;

    /**
     * Set from sassession.server.remoting.password in setup and copied onto every new
     * ServerRemoteConnection alongside sasUserName.
     */
    private String sasPassword;

    /**
     * Passed to sasWorkspaceHelper.release each time a SASSession is released.
     */
    private AsyncTaskExecutor asyncSessionCloseExecutor;

    /**
     * Runs the SASWorkDirCleaner tasks scheduled by performSessionEnd and
     * handleInvalidSessionEvent, so work-directory removal happens off the calling thread.
     */
    private AsyncTaskExecutor asyncSASCleanExecutor;

    /**
     * Resolves the message keys used in exceptions; the privilege-name arrays below are passed as
     * message arguments.
     */
    private MessageSourceAccessor messageSource = SessionMessages.getAccessor();

    /**
     * Array of required privileges for session creation, used in reporting AccessDenied exceptions
     */
    private final String[] privilegesForCreateSession = { SessionPrivileges.PRIVILEGE_SUBMIT_SESSION.getName(),
            SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS.getName() };

    /**
     * Array of required privileges that are reported when the access to a session for non-owner users fails.
     */
    private final String[] privilegesManageAll = { SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS.getName() };

    /**
     * Target of the state and submission-name updates. Calling it instead of the same-named
     * methods on this lets their REQUIRES_NEW propagation take effect when the injected bean is a
     * transactional proxy.
     */
    private ServerSessionService serverSessionService;

    /**
     * Provides the trusted connection
     */
    private TrustedContextProvider trustedContextProvider;

    /**
     * Indicates if trusted connection is enabled
     */
    private boolean enableTrustedConnections = false;

    /**
     * If trusted connections are enabled, then this indicates the URL to use for remote trusted requests
     */
    private String urlForRemoteTrustedConnection = null;

    /**
     * Class name of the context holder
     */
    private String trustedContextHolderClassName = null;

    /**
     * Upper bound on attempts in attemptCreateWithRetries. With 0 or a negative value no retry is
     * made, so the first DataIntegrityViolationException fails the start at once, after cleanup.
     */
    private int numRetriesOnCreate = DEFAULT_NUM_RETRIES_ON_SESSION_CREATE;

    /**
     * Captured once at construction, so later changes to the log level do not affect the debug
     * blocks guarded by this flag.
     */
    private final boolean debugEnabled = logger.isDebugEnabled();

    /**
     * Pause in milliseconds between ENDING polls in releaseInteractiveSASSessionsOfSession; with
     * RETRY_COUNT_FOR_RELEASE of 3 the wait is about 3 seconds at most.
     */
    private final long sleepIntervalForEndRequestComplete = 1000;

    /**
     * Charset used by the line-based reads and by doSaveLinesAs; the BytesAsString methods use the
     * charset their caller passes instead.
     */
    private String encoding = "UTF-8";

    /**
     * Written verbatim into the initialization code as the value of the locale option.
     */
    private String locale = "EN_US";

    /**
     * Supplies the account password for the current user through a callback when a session starts.
     */
    private AccountPasswordManager accountPasswordManager;

    /**
     * No range check is made here; see numRetriesOnCreate for how zero or negative values behave.
     */
    public void setNumRetriesOnCreate(final int numRetriesOnCreate) {
        this.numRetriesOnCreate = numRetriesOnCreate;
    }

    @Required
    public void setTrustedContextProvider(TrustedContextProvider trustedContextProvider) {
        this.trustedContextProvider = trustedContextProvider;
    }

    /**
     * Only the helper and the two concurrent maps are created here; collaborators arrive through
     * the setters, and setup runs later in afterPropertiesSet.
     */
    public SASSessionServiceImpl() {
        this.sasWorkspaceHelper = new SASWorkspaceHelper();

        this.clientSessionInfo = new ConcurrentHashMap<String, String>();

        this.sasConnections = new ConcurrentHashMap<String, ServerRemoteConnection>();

    }

    @Required
    public void setRunAsManager(final RunAsManager runAsManager) {
        this.runAsManager = runAsManager;

    }

    @Required
    public void setServerSessionService(ServerSessionService serverSessionService) {
        this.serverSessionService = serverSessionService;
    }

    public void setEnableLogForPrivilegedUser(final boolean enableLogForPrivilegedUser) {
        this.enableLogForPrivilegedUser = enableLogForPrivilegedUser;
    }

    public void setEnableListingForPrivilegedUser(final boolean enableListingForPrivilegedUser) {
        this.enableListingForPrivilegedUser = enableListingForPrivilegedUser;
    }

    @Required
    public void setWorkspaceFileViewerService(final WorkspaceFileViewerService workspaceFileViewerService) {
        this.workspaceFileViewerService = workspaceFileViewerService;
    }

    @Required
    public void setUserResourceService(final UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    @Required
    public void setWorkspaceService(final WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    @Required
    public void setAccessDecisionManager(final AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setWorkspaceLifecycleService(final WorkspaceLifecycleService workspaceLifecycleService) {
        this.workspaceLifecycleService = workspaceLifecycleService;
    }

    @Required
    public void setSessionWorkspaceHelper(final SessionWorkspaceHelper sessionWorkspaceHelper) {
        this.sessionWorkspaceHelper = sessionWorkspaceHelper;
    }

    @Required
    public void setSasSessionHelper(final SASSessionHelper sasSessionHelper) {
        this.sasSessionHelper = sasSessionHelper;

    }

    @Required
    public void setSessionDao(final SessionDao sessionDao) {
        this.sessionDao = sessionDao;

    }

    @Required
    public void setEventSender(final EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Required
    public void setSessionConnectionProperties(final Properties sessionConnectionProperties) {
        this.sessionConnectionProperties = sessionConnectionProperties;
    }

    @Required
    public void setAsyncSessionCloseExecutor(final AsyncTaskExecutor asyncSessionCloseExecutor) {
        this.asyncSessionCloseExecutor = asyncSessionCloseExecutor;
    }

    @Required
    public void setAsyncSASCleanExecutor(final AsyncTaskExecutor asyncSASCleanExecutor) {
        this.asyncSASCleanExecutor = asyncSASCleanExecutor;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Required
    public void setAccountPasswordManager(AccountPasswordManager accountPasswordManager) {
        this.accountPasswordManager = accountPasswordManager;
    }

    /**
     * Spring calls this once all properties have been set, so sessionConnectionProperties is
     * present when setup reads it.
     */
    @Override
    public void afterPropertiesSet() {
        setup();

    }

    /**
     * The caller's object is used only for its identifier: the stored row is reloaded through
     * getSession, which throws AccessDeniedException to a non-owner without MANAGE_ALL_SESSIONS.
     * The result is null when no row exists, and an ENDED or BROKEN session is returned unchanged.
     * Otherwise the result is doEndSession's freshly read row, which can still be in ENDING when
     * that state was not forced.
     */
    @Override
    @Transactional(noRollbackFor = RemoteServerConnectionException.class)
    public Session endSession(final Session sessionToEnd) throws IOException, ObjectNotFoundException {

        Assert.notNull(sessionToEnd, "Session cannot be null");

        final String currentUserId = ClientSecurityContext.getCurrentUserId();

        // retrieve the SAS Session from the database
        // to ensure that it has absolutely not been tampered with
        Session session = getSession(sessionToEnd.getIdentifier());

        if (session != null) {

            if (!session.getUserId().equals(currentUserId)) {

                // The current session's user is not authorized. Do a final check against the privilege.
                if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
                    // We have determined at this point that the user does not have access and does not have the manage all sessions privilege.
                    // so throw the access denied error.

                    throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedEndSession.msg"));

                }

            }

            // Do not try to end already ended and broken sessions.
            if (session.getState() == SessionState.ENDED || session.getState() == SessionState.BROKEN)
                return session;

            // doEndSession makes no access check itself, so the checks above are what guard this
            // path.
            session = doEndSession(session);

        }

        return session;

    }

    /**
     * Ends a session without any access check. A local IDLE session is ended at once; a local
     * ACTIVE session is only marked ENDING and is ended later by handleSessionExecuteEvent when
     * its submit completes or is cancelled; a remote session is handed to its owning node. The row
     * is then reread, and a session still in ENDING is polled for up to 30 seconds before being
     * forced to ENDED without being released.
     */
    private Session doEndSession(final Session sessionToEnd) throws IOException, ObjectNotFoundException {
        logger.info("Ending SAS session, ID = " + sessionToEnd.getIdentifier() + ", PID = " + sessionToEnd.getSasPid());

        Session session = sessionToEnd;

        Session.SessionState state = session.getState();
        if (debugEnabled) {
            logger.debug("Session state in end session=" + session.getState().name() + ",  ID = " + sessionToEnd.getIdentifier() + ", PID = "
                    + sessionToEnd.getSasPid());
        }
        // ENDING, ENDED and BROKEN sessions skip the end request and go straight to the reread and
        // the possible wait below.
        if (state.equals(Session.SessionState.IDLE) || state.equals(Session.SessionState.ACTIVE)) {

            // A session started on another node is handled there; only this node holds the
            // SASSession of a local session.
            if (sasSessionHelper.isLocalSession(session)) {
                // an idle session can be ended right away
                if (session.getState() == SessionState.IDLE) {
                    performSessionEnd(session);
                }
                // an active session is marked as ENDING; it is ended once its submission completes.
                else if (session.getState() == SessionState.ACTIVE) {
                    logger.debug("Setting session state to ENDING for PID = " + session.getSasPid() + ", current state=" + session.getState());
                    // updateSessionState returns the passed object unchanged if the update fails,
                    // so this copy may still read ACTIVE; the reread below looks at the stored
                    // state.
                    session = updateSessionState(session, Session.SessionState.ENDING);
                    // Listeners learn that the session is now ending while its submission is still
                    // running.
                    this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionEndingEvent(session));
                }

            } else {
                try {
                    // If the owning node cannot be reached, cleanUpSession kills the process
                    // through the host connection and either marks the session BROKEN (BATCH
                    // types) or releases it.
                    sasSessionHelper.remoteExecuteEndSession(session);
                } catch (RemoteServerConnectionException e) {
                    // clean up this session as it is on a node that isn't reachable
                    // any more.
                    cleanUpSession(session);

                }
            }

        }

        // Reread because performSessionEnd and the remote end change the stored row, not the local
        // object. The result is null when the remote node or cleanup has already deleted it.
        session = doGetSession(sessionToEnd.getIdentifier());

        if (session != null
                && (session.getState() == Session.SessionState.ENDING)) {
            // 15 polls of 2000 ms each, so at most 30 seconds pass before the forced cleanup
            // below.
            int numRetries = 15;
            int retryCount = 0;

            // wait for the session state to either reach ended or broken up to 30 seconds, and then forcefully clean it up.
            while (session.getState() != Session.SessionState.ENDED && session.getState() != Session.SessionState.BROKEN
                    && retryCount < numRetries) {
                try {
                    // An interrupt ends only the current sleep; the loop keeps counting polls and
                    // still stops after 15.
                    Thread.sleep(2000);
                } catch (final InterruptedException ie) {
                    // ignore
                }
                // Each poll rereads the stored state; a transition to ENDED or BROKEN made on
                // another thread or node ends the loop.
                retryCount++;
                session = doGetSession(session.getIdentifier());

                // The row was deleted while waiting (for example released meanwhile); null is
                // returned to the caller.
                if (session == null) {
                    break;
                }
            }

            if (session != null && session.getState() == Session.SessionState.ENDING) {
                // The false argument marks the session ENDED and kills its process but keeps the
                // row, so its log and listing stay readable until it is released.
                cleanUpSessionInEndingState(session.getIdentifier(), false);

                session = doGetSession(session.getIdentifier());

            }

            return session;

        } else {
            return session;
        }

    }

    /**
     * Each identifier goes through endSession(String), so an unknown identifier throws
     * SessionNotFoundException and stops the loop, while sessions ended earlier stay ended. Null
     * results are left out and an empty input gives an empty list.
     */
    @Transactional(noRollbackFor = RemoteServerConnectionException.class)
    public List<Session> endSessions(final List<String> sessions) throws SessionNotFoundException, IOException, ObjectNotFoundException {
        Assert.notNull(sessions, "Sessions are required for ending.");
        List<Session> rval = new ArrayList<Session>(0);

        for (final String s : sessions) {
            Session endedSession = endSession(s);
            if (endedSession != null) {
                rval.add(endedSession);
            }
        }

        return rval;
    }

    /**
     * Only callers with MANAGE_ALL_SESSIONS get here; everyone else receives
     * PrivilegeRequiredAccessDeniedException whose message lists privilegesManageAll.
     */
    @Override
    @Transactional
    public List<Session> getAllSessions() throws IOException, ObjectNotFoundException {

        // lookup all persisted sessions

        if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS))
            throw new PrivilegeRequiredAccessDeniedException(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS,
                    messageSource.getMessage("SessionService.privilegeRequiredGetAllSessions.msg", privilegesManageAll));

        List<Session> userSessions = new ArrayList<Session>();

        // Returns every stored session of every user and cluster node, whatever its state.
        userSessions = sessionDao.findAll();

        return userSessions;
    }

    /**
     * No privilege check is made here because the user id comes from the client security context,
     * not from a parameter.
     */
    @Transactional
    public List<Session> getCurrentUserSessions() throws IOException, ObjectNotFoundException {
        List<Session> userSessions = sessionDao.findByUser(ClientSecurityContext.getCurrentUserId());
        return userSessions;

    }

    /**
     * getSession already throws AccessDeniedException to a non-owner without the privilege, so the
     * owner check below repeats that rule with an update-specific message. An unknown identifier
     * yields SessionNotFoundException.
     */
    @Override
    @Transactional
    public Session updateSubmissionNameOfSession(final String sessionId, final String submissionName) throws SessionNotFoundException {

        Session sessionToUpdate = getSession(sessionId);

        if (sessionToUpdate != null) {

            final String currentUserId = ClientSecurityContext.getCurrentUserId();

            // the session's user id is the user who created the session
            if (!sessionToUpdate.getUserId().equals(currentUserId)) {

                // The current session's user is not authorized. Do a final check against the privilege.
                if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
                    // We have determined at this point that the user does not have access and does not have the manage all sessions privilege.
                    // So throw the access denied error.

                    throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedUpdateSession.msg"));
                }
            }

            // Runs in a new transaction through serverSessionService and returns the row as
            // updated by the DAO.
            sessionToUpdate = serverSessionService.updateSubmissionName(sessionId, submissionName);

            return sessionToUpdate;
        } else {
            throw new SessionNotFoundException(messageSource.getMessage("SessionService.sessionDoesNotExist.msg"));
        }
    }

    /**
     * Returns the caller's own sessions, or another user's sessions when the caller holds
     * MANAGE_ALL_SESSIONS. Anyone else gets an empty list rather than an exception. A null userId
     * throws NullPointerException at the equals call.
     */
    @Transactional
    public List<Session> getSessionsByUser(final String userId) throws IOException, ObjectNotFoundException {
        // lookup all persisted session with the given user

        List<Session> userSessions = new ArrayList<Session>(0);

        // Supporting the basic requirement that the user is permitted to view his own sessions.

        final String currentUserId = ClientSecurityContext.getCurrentUserId();
        // Matching one's own id skips the privilege lookup completely.
        if (userId.equals(currentUserId)) {

            userSessions = getCurrentUserSessions();

        } else if (accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {

            // Other users' sessions are only returned with the manage all sessions privilege.
            userSessions = sessionDao.findByUser(userId);

        }
        return userSessions;
    }

    /**
     * Central read with access control: null when no row exists, AccessDeniedException when the
     * caller is neither the owner nor a holder of MANAGE_ALL_SESSIONS. Most public operations
     * reload their session through this method.
     */
    @Override
    @Transactional(readOnly = true)
    public Session getSession(final String identifier) {

        Session ret = doGetSession(identifier);

        if (ret != null) {

            // the session's user id is the user who created the session
            final String currentUserId = ClientSecurityContext.getCurrentUserId();
            if (!ret.getUserId().equals(currentUserId)) {

                // The current session's user is not authorized. Do a final check against the privilege.
                if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
                    // We have determined at this point that the user does not have access and does not have the manage all sessions privilege.
                    // so throw the access denied error.

                    throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedGetSession.msg"));

                }

            }

        }
        return ret;
    }

    /**
     * Requires MANAGE_ALL_SESSIONS and releases every ENDED or BROKEN session of every user. An
     * exception from one release stops the loop and leaves the rest unreleased.
     */
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void releaseAllEndedSessions() throws SessionException, ObjectNotFoundException {

        if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {

            throw new PrivilegeRequiredAccessDeniedException(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS,
                    messageSource.getMessage("SessionService.privilegeRequiredReleaseAllEndedSessions.msg", privilegesManageAll));

        }

        List<Session> sessionsToRelease = sessionDao.findByStates(Session.SessionState.ENDED, Session.SessionState.BROKEN);
        for (Session session : sessionsToRelease) {
            releaseSession(session);

        }
    }

    /**
     * A missing row is ignored silently. A session in any state other than ENDED or BROKEN throws
     * SessionException; for example, releasing an ENDING session fails here and leaves it
     * untouched.
     */
    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void releaseEndedSession(Session sessionToRelease) throws SessionException, ObjectNotFoundException {

        Assert.notNull(sessionToRelease, "Session is required for delete.");

        String identifier = sessionToRelease.getIdentifier();
        Session session = getSession(identifier);

        final String currentUserId = ClientSecurityContext.getCurrentUserId();
        if (session != null) {

            if (!session.getUserId().equals(currentUserId)) {

                // The current session's user is not authorized. Do a final check against the privilege.
                if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
                    // We have determined at this point that the user does not have access and does not have the manage all sessions privilege.

                    throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedReleaseSession.msg"));

                }

            }

            final Session.SessionState state = session.getState();
            if (!state.equals(Session.SessionState.ENDED) && !state.equals(Session.SessionState.BROKEN))

            {
                throw new SessionException(messageSource.getMessage("SessionService.releaseSessionFailedNotEnded.msg"));

            }

            releaseSession(session);

        }
    }

    /**
     * Uses the string overload, so an unknown identifier throws SessionNotFoundException, and the
     * first failure stops the remaining releases.
     */
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void releaseEndedSessions(final List<String> sessions) throws SessionException, ObjectNotFoundException {

        Assert.notNull(sessions, "Sessions are required for delete.");

        for (final String s : sessions) {
            releaseEndedSession(s);
        }

    }

    /**
     * Only INTERACTIVE sessions on another node are released remotely. If that node cannot be
     * reached, the release is done here instead, so the row and workspace folder are removed
     * either way. A null session is ignored.
     */
    private void releaseSession(final Session sessionToRelease) throws SessionException, ObjectNotFoundException {

        if (sessionToRelease != null) {
            logger.info("Releasing SAS session, identifier=" + sessionToRelease.getIdentifier());

            if (sessionToRelease.getType() == Session.SessionType.INTERACTIVE && !sasSessionHelper.isLocalSession(sessionToRelease)) {
                try {
                    sasSessionHelper.remoteExecuteReleaseEndedSession(sessionToRelease);

                } catch (final RemoteServerConnectionException e) {
                    logger.warn("Failed to send request to remote node to release session, performing the release on current node, Message="
                            + e.getMessage());
                    doReleaseSession(sessionToRelease);
                }

            } else {
                doReleaseSession(sessionToRelease);
            }
        }
    }

    /**
     * Steps run in this order: releasing event, removal of the session's workspace folder,
     * deletion of the row (an already deleted row is only logged), removal of the
     * clientSessionInfo entry for INTERACTIVE sessions, then the release event. The SASSession
     * process is not touched here; callers release only ENDED or BROKEN sessions.
     */
    private void doReleaseSession(final Session sessionToRelease) {
        this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionReleasingEvent(sessionToRelease));
        sessionWorkspaceHelper.cleanupSessionWorkspaceContainer(sessionToRelease);

        try {
            sessionDao.delete(sessionToRelease.getIdentifier());
        } catch (SessionNotFoundException e) {
            logger.info("Session has already been deleted, ID = " + sessionToRelease.getIdentifier());
        }

        if (sessionToRelease.getType() == Session.SessionType.INTERACTIVE) {
            this.clientSessionInfo.remove(sessionToRelease.getIdentifier());
        }

        // issue Event for the removal of session
        this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionReleaseEvent(sessionToRelease));

    }

    /**
     * Needs SUBMIT_SESSION or MANAGE_ALL_SESSIONS. The exception names MANAGE_ALL_SESSIONS while
     * its message lists both privileges. If one of the listed exception types leaves this method,
     * it does not mark the transaction for rollback.
     */
    @Override
    @Transactional(noRollbackFor = { AccessDeniedException.class, DataIntegrityViolationException.class })
    public Session startSession(final String applicationId, final Session.SessionType type) throws ConnectionException, SessionCreateException {

        if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_SUBMIT_SESSION)
                && !accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
            throw new PrivilegeRequiredAccessDeniedException(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS,
                    messageSource.getMessage("SessionService.privilegesRequiredCreateSession.msg", privilegesForCreateSession));

        }

        return startSessionWithWorkspace(applicationId, type);
    }

    /**
     * Steps: fetch the account password, create the SASSession, choose the workspace, store the
     * row (retrying on integrity violations), reload it, create the session folder, submit the
     * initialization code, store log and listing, then record interactive sessions against their
     * application session. A failure before the row exists releases the process and the folder; a
     * failure after it also deletes the row.
     */
    private Session startSessionWithWorkspace(final String applicationId, final Session.SessionType type) throws ConnectionException,
            SessionCreateException {

        logger.debug("Creating SAS session, type=" + type + ", time=" + new Date());
        final String userId = ClientSecurityContext.getCurrentUserId();

        Session rval = null;

        AccountPasswordCallbackImpl callback = new AccountPasswordCallbackImpl();

        // The callback receives the value that AccountPasswordManager.get passes to process, and
        // createSASSession gets it below. An AuthenticationException fails the start before any
        // SAS process exists.
        try {
            // ServerSecurityContext supplies the user id for the password lookup, while the
            // session's owner comes from ClientSecurityContext.
            accountPasswordManager.get(ServerSecurityContext.getCurrentUserId(), true, callback);
        } catch (AuthenticationException e) {
            logger.info("Failed to start SAS Session: " + e.getMessage());
            throw new SessionCreateException(messageSource.getMessage("SessionService.failedToStartSession.msg", new Object[] { e.getMessage() }), e);
        }

        // first ensure that we can successfully establish a connection
        // if we can't then don't even try to store or
        // to start this session.

        final SASSession sas = sasWorkspaceHelper.createSASSession(this.sasServerConnectionInfo, userId, callback.getAccountPassword());

        // When createSASSession returns null nothing is stored and the method returns null.
        if (sas != null) {
            // on successful SAS session creation, store this session
            final Session session = new Session();

            session.setApplicationId(applicationId);

            // The identifier is set once; attemptCreateWithRetries resubmits this same object,
            // identifier included.
            session.setIdentifier(UUID.randomUUID().toString());

            session.setType(type);

            Workspace workspace = null;
            // For BATCH_PUBLISHED a transient workspace is created

            if (type.equals(Session.SessionType.BATCH_PUBLISHED)) {

                // BATCH_PUBLISHED sessions get a new transient workspace named after the
                // application id. If it already exists, the already created SASSession is released
                // before failing, and no row has been written yet.
                String description = "Transient workspace for published run of Job-" + applicationId;

                try {
                    workspace = workspaceLifecycleService.createTransientWorkspace(applicationId, ServerSecurityContext.getCurrentUserId(), description);
                } catch (WorkspaceExistsException e) {
                    this.sasWorkspaceHelper.release(sas, this.sasSessionHelper, this.asyncSessionCloseExecutor, getServerRemoteConnection(sas.getSasHostName()));
                    throw new SessionCreateException("Start session failed because workspace could not be created. Workspace exists at the specified location");
                }
            } else {
                // All other types run in the calling user's own workspace.
                workspace = userResourceService.getCurrentUserWorkspace();
            }

            session.setState(Session.SessionState.IDLE);

            // always set the user to be the current user
            session.setUserId(userId);

            session.setDateStarted(new Date());

            // The cluster id of this node is what cleanUp later uses, through findByClusterId, to
            // find the sessions this node must clean.
            session.setClusterId(ContextHolder.getContext().getIdentifier());

            session.setOsUserId(sas.getOsUserId());

            session.setSasHostName(sas.getSasHostName());

            session.setSasPid(sas.getPid());

            session.setSasWorkDir(sas.getWorkDir());

            // workspace is non-null here, because both branches above either assign it or throw.
            session.setWorkspaceIdentifier(workspace.getIdentifier());

            // store this SAS session with the session helper
            sasSessionHelper.saveSASSession(session, sas);

            try {
                // A DataIntegrityViolationException moves to attemptCreateWithRetries. Any other
                // failure releases the process and the folder (there is no row to delete) and
                // throws SessionCreateException carrying the cause message.
                rval = sessionDao.create(session);
            } catch (DataIntegrityViolationException dive) {

                rval = attemptCreateWithRetries(session, this.numRetriesOnCreate, sas);

            } catch (Exception e) {
                doCleanupSASSessionAndWorkspace(sas, session);
                String[] causeMsg = { e.getMessage() };
                throw new SessionCreateException(messageSource.getMessage("SessionService.failedToStoreSession.msg", causeMsg));
            }

            // do the following 3 operations in this order.

            try {
                // reload the stored session
                rval = sessionDao.findByIdentifier(rval.getIdentifier());

                // 1: create the session workspace
                sessionWorkspaceHelper.createWorkspaceContainerForTempSessionFiles(workspace, rval);
                // 2: issue initialization via the workspace.
                final String code = getSessionInitializeCode(workspace, userId, rval);
                // Runs synchronously, so the initialization has finished before the log and
                // listing are read below.
                sasWorkspaceHelper.submitCodeSynchronous(sas, code);

                // 3: capture the log and the listing and copy them into the Workspace.
                final String log = sasWorkspaceHelper.getLogAsString(sas, 10000);
                // Stores the captured log text as the session's log file in its folder; the
                // listing is stored the same way next.
                sessionWorkspaceHelper.createLogFile(rval, log);

                final String lst = sasWorkspaceHelper.getListingAsString(sas, 10000);
                sessionWorkspaceHelper.createLstFile(rval, lst);

                // store session against application session identifier
                if (rval.getType() == Session.SessionType.INTERACTIVE) {

                    // store this application session against its
                    // client-side session id.

                    ApplicationSessionContext context = ApplicationSessionContextHolder.getContext();

                    // Without an application session context, an interactive session is not
                    // recorded, so releaseInteractiveSASSessionsOfSession will never end it.
                    if (context != null) {
                        ApplicationSession applicationSession = context.getSession();
                        if (applicationSession != null) {
                            logger.debug("Adding to clientSessionInfo : client sesion" + applicationSession.getIdentifier() + " sasSession="
                                    + rval.getIdentifier());
                            if (applicationSession.getIdentifier() != null) {
                                // Keyed by the new session identifier; the value is later compared
                                // against the identifier of the application session being closed.
                                this.clientSessionInfo.put(rval.getIdentifier(), applicationSession.getIdentifier());
                            } else {
                                logger.warn("A null application session identifier was found while processing create SAS session, SAS session identifier="
                                        + rval.getIdentifier());
                            }
                        } else {
                            logger.error("SessionContextHolder.getContext().getSession returned NULL");
                        }
                    }
                }

            } catch (Exception e) {
                // By now a row exists, so doCleanupSession deletes it before releasing the process
                // and the folder.
                doCleanupSession(sas, rval);
                String[] causeMsg = { e.getMessage() };

                throw new SessionCreateException(messageSource.getMessage("SessionService.failedToStartSession.msg", causeMsg));
            }

        }
        // rval is null only when createSASSession returned null.
        if (rval != null)

        {

            logger.info("Created new SAS session: ID = " + rval.getIdentifier() + ", Type = " + rval.getType().name() + ", Host = "
                    + rval.getSasHostName() + ", PID = " + rval.getSasPid() + ", ClientId = " + rval.getClientId() + ", WorkDir = "
                    + rval.getSasWorkDir() + ", Time =" + new Date());
        }

        return rval;
    }

    /**
     * Applies the same owner-or-MANAGE_ALL_SESSIONS rule as endSession, then forces the session to
     * ENDED. Nothing happens unless the stored state is ENDING; with releaseSession true the row
     * and folder are removed as well.
     */
    @Transactional(noRollbackFor = RemoteServerConnectionException.class)
    public void terminateSessionInEndingState(final String sessionId, final boolean releaseSession) throws IOException, ObjectNotFoundException {
        Assert.notNull(sessionId, "Session cannot be null");

        final String currentUserId = ClientSecurityContext.getCurrentUserId();

        // retrieve the SAS Session from the database
        // to ensure that it has absolutely not been tampered with
        Session session = getSession(sessionId);

        if (session != null) {

            if (!session.getUserId().equals(currentUserId)) {

                // The current session's user is not authorized. Do a final check against the privilege.
                if (!accessDecisionManager.hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS)) {
                    // We have determined at this point that the user does not have access and does not have the manage all sessions privilege.
                    // so throw the access denied error.

                    throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedEndSession.msg"));

                }

            }

            cleanUpSessionInEndingState(sessionId, releaseSession);
        }

    }

    /**
     * Makes up to numRetriesOnCreate further create calls with the same Session object, recording
     * each integrity-violation message. With the default of 10 that is 11 create calls in all,
     * counting the first one in the caller. Exhausting the attempts, or any other exception,
     * releases the process and folder and throws SessionCreateException.
     */
    private Session attemptCreateWithRetries(Session session, int numRetriesOnCreate, SASSession sas) throws SessionCreateException, NoSuchMessageException {

        boolean success = false;
        Session rval = null;
        int numTimesTried = 0;
        String lastErrorMsg = "None provided";

        while (!success && numTimesTried < numRetriesOnCreate) {
            try {
                numTimesTried++;
                // numTimesTried is counted before the call, so an attempt that throws still uses
                // up one try.
                rval = sessionDao.create(session);

                success = true;
            } catch (DataIntegrityViolationException dive) {
                lastErrorMsg = dive.getLocalizedMessage();
            } catch (Exception e) {
                doCleanupSASSessionAndWorkspace(sas, session);
                logger.error("Failed to store session", e);
                throw new SessionCreateException(messageSource.getMessage("SessionService.failedToStoreSession.msg"));
            }
        }

        if (!success) {
            doCleanupSASSessionAndWorkspace(sas, session);
            // Only the last integrity-violation message is logged; earlier ones are overwritten.
            logger.error("Failed to store session after " + numRetriesOnCreate + " retries: " + lastErrorMsg);
            throw new SessionCreateException(messageSource.getMessage("SessionService.failedToStoreSession.msg"));
        }
        return rval;
    }

    /**
     * Releases the process through the connection for its host, forgets the SASSession mapping and
     * removes the session's workspace folder. The Session row is left alone.
     */
    private void doCleanupSASSessionAndWorkspace(final SASSession sas, final Session session) {
        ServerRemoteConnection con = getServerRemoteConnection(sas.getSasHostName());
        this.sasWorkspaceHelper.release(sas, this.sasSessionHelper, this.asyncSessionCloseExecutor, con);

        sasSessionHelper.removeSASSession(session);

        //perform cleanup of the session workspace folder
        sessionWorkspaceHelper.cleanupSessionWorkspaceContainer(session);

    }

    /**
     * Deletes the row first, tolerating an already deleted row, then runs the process and folder
     * cleanup.
     */
    private void doCleanupSession(final SASSession sas, final Session session) {
        try {
            sessionDao.delete(session.getIdentifier());
        } catch (SessionNotFoundException e) {
            logger.info("Session has already been deleted, ID = " + session.getIdentifier());

        }
        // after making sure its deleted etc, issue the cleanup:
        this.doCleanupSASSessionAndWorkspace(sas, session);
    }

    /**
     * The owner reads directly. A non-owner also needs enableListingForPrivilegedUser, then reads
     * while running as the user id of the passed session object; a failed run-as becomes
     * AccessDeniedException. For example, with the flag false, a MANAGE_ALL_SESSIONS holder
     * reading someone else's listing gets PrivilegeRequiredAccessDeniedException. A missing row
     * throws ObjectNotFoundException.
     */
    @Override
    @Transactional
    public WorkspaceFile getListing(final Session sessionForListing) throws WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        Assert.notNull(sessionForListing, "Session required for getting listing.");

        // first check if it exists in the DB. If it doesn't exist, then don't
        // bother trying to access it -- it must be in the process of being ended.
        final Session session = getSession(sessionForListing.getIdentifier());

        RunAsContext userRac = null;

        WorkspaceFile wf = null;

        if (session != null) {

            try {
                if (!hasAccessToLogAndListing(session)) {
                    if (!(this.enableListingForPrivilegedUser && this.accessDecisionManager
                            .hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS))) {
                        throw new PrivilegeRequiredAccessDeniedException(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS,
                                messageSource.getMessage("SessionService.privilegeRequiredViewListing.msg", privilegesManageAll));

                    }

                    // from here on out, we actually assume that the user has a role that entitles him to do this.

                    try {
                        userRac = this.runAsManager.buildRunAsUserContext(sessionForListing.getUserId());
                        userRac.run();
                    } catch (final RunAsAuthenticationException e) {
                        throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedViewListing.msg"));
                    }
                }
                wf = sessionWorkspaceHelper.getLstFile(session);

            } finally {
                // userRac is non-null only when a run-as context was built, so the owner path
                // never resets one; reset runs whether getLstFile succeeded or threw.
                if (userRac != null)
                    userRac.reset();

            }

            return wf;
        } else {
            throw new ObjectNotFoundException(messageSource.getMessage("SessionService.sessionNotFound.msg"));

        }
    }

    /**
     * Same rules as getListing, gated by enableLogForPrivilegedUser and using the log file
     * instead.
     */
    @Override
    @Transactional
    public WorkspaceFile getLog(final Session sessionForLog) throws ObjectNotFoundException, IOException, WorkspaceItemNotFoundException {
        Assert.notNull(sessionForLog, "Session required for getting log.");

        // first check if it exists in the DB. If it doesn't exist, then don't
        // bother trying to access it -- it must be in the process of being ended.
        final Session session = getSession(sessionForLog.getIdentifier());
        WorkspaceFile wf = null;
        RunAsContext userRac = null;
        if (session != null) {

            try {

                if (!hasAccessToLogAndListing(session)) {
                    if (!(this.enableLogForPrivilegedUser && this.accessDecisionManager
                            .hasPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS))) {
                        throw new PrivilegeRequiredAccessDeniedException(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS,
                                messageSource.getMessage("SessionService.privilegeRequiredViewLog.msg", privilegesManageAll));

                    }

                    // from here on out, we actually assume that the user has a role that entitles him to do this.
                    try {
                        userRac = this.runAsManager.buildRunAsUserContext(sessionForLog.getUserId());

                        userRac.run();

                    } catch (final RunAsAuthenticationException e) {
                        throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedViewLog.msg"));
                    }

                }
                wf = sessionWorkspaceHelper.getLogFile(session);

            } finally {
                if (userRac != null)
                    userRac.reset();

            }
            return wf;
        } else {

            throw new ObjectNotFoundException(messageSource.getMessage("SessionService.sessionNotFound.msg"));

        }

    }

    /**
     * Clearing needs ownership: MANAGE_ALL_SESSIONS lets a non-owner past getSession, but the
     * owner test below still refuses them. A missing row throws ObjectNotFoundException.
     */
    @Override
    @Transactional
    public WorkspaceFile clearSessionLog(final Session sessionToClearLog) throws ObjectNotFoundException, IOException,
            WorkspaceItemNotFoundException {
        Assert.notNull(sessionToClearLog, "Session required for clearing log.");

        // first check if it exists in the DB. If it doesn't exist, then don't
        // bother trying to access it -- it must be in the process of being ended.
        final Session session = getSession(sessionToClearLog.getIdentifier());
        WorkspaceFile wf = null;
        if (session != null) {
            if (!hasAccessToLogAndListing(session)) {

                // Only the owner of the session may clear its log.
                throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedClearLog.msg"));

            }

            // Returns whatever clearLogOrLst returns for the session's log file.
            wf = sessionWorkspaceHelper.clearLogOrLst(sessionWorkspaceHelper.getLogFile(session));
            return wf;
        } else {
            throw new ObjectNotFoundException(messageSource.getMessage("SessionService.sessionNotFound.msg"));

        }

    }

    /**
     * Same ownership rule as clearSessionLog, applied to the lst file.
     */
    @Override
    @Transactional
    public WorkspaceFile clearSessionListing(final Session sessionToClearListing) throws ObjectNotFoundException, IOException,
            WorkspaceItemNotFoundException {
        Assert.notNull(sessionToClearListing, "Session required for clearing listing.");

        // first check if it exists in the DB. If it doesn't exist, then don't
        // bother trying to access it -- it must be in the process of being ended.
        final Session session = getSession(sessionToClearListing.getIdentifier());
        WorkspaceFile wf = null;

        if (session != null) {
            if (!hasAccessToLogAndListing(session)) {

                throw new AccessDeniedException(messageSource.getMessage("SessionService.accessDeniedClearListing.msg"));

            }

            wf = sessionWorkspaceHelper.clearLogOrLst(sessionWorkspaceHelper.getLstFile(session));
            return wf;
        } else {
            throw new ObjectNotFoundException(messageSource.getMessage("SessionService.sessionNotFound.msg"));

        }

    }

    // Tells you if you have cause to access the listing or log.

    private boolean hasAccessToLogAndListing(final Session session) {

        // True only when a valid client security context exists and its user id equals the session
        // owner's. With no valid context the current user stays null and the answer is false.
        boolean rval = false;
        final String sessionUserId = session.getUserId();

        String currentUserId = null;

        if (ClientSecurityContext.isValid())
            currentUserId = ClientSecurityContext.getCurrentUserId();

        // we determine this check by comparing the owner of the current SAS session with the currently logged in user.
        if (currentUserId != null && sessionUserId.equals(currentUserId)) {

            rval = true;

        }

        return rval;

    }

    /*
     * The purpose of this method is to update the state of the session passed in, with the new state provided. The method returns an object representing the new state of the session, or the same object as passed in if an error occured.
     */
    private Session updateSessionState(final Session session, final SessionState newState) {
        // Compares against the state of the passed object, not the stored one. No update is made
        // when that state is BROKEN or ENDED or already equals newState. ENDED and BROKEN targets
        // also stamp the current date as the end date; for example, ENDING to ENDED calls
        // updateSessionStateAndEndDate while ACTIVE to IDLE calls updateSessionStateAsync. A
        // failure is only logged and the passed object is returned.
        Session rval = session;

        if (session != null) {

            final SessionState currState = session.getState();
            if (debugEnabled) {
                logger.debug("Updating session state for session id=" + session.getIdentifier() + " (currState=" + currState.name() + " newState="
                        + newState.name() + ")");
            }

            // Do not update the session state of BROKEN or ENDED sessions, nor
            // should we update a session that is already in that particular state.
            if (currState != SessionState.BROKEN && currState != SessionState.ENDED && !currState.equals(newState)) {

                try {

                    if (newState.equals(SessionState.ENDED) || newState.equals(SessionState.BROKEN)) {
                        rval = this.serverSessionService.updateSessionStateAndEndDate(session.getIdentifier(), newState, new Date());

                    } else {
                        rval = this.serverSessionService.updateSessionStateAsync(session.getIdentifier(), newState);

                    }

                } catch (Exception e) {
                    // a failed update is only logged; the passed in session is returned.

                    logger.info("Error setting session state to: " + newState + ", cause is " + e.getMessage());
                    logger.info(e);

                }

            }

        }

        return rval;

    }

    /**
     * Runs once from afterPropertiesSet. It copies the connection properties into fields and
     * derives the trusted-connection settings that getSessionInitializeCode and performSessionEnd
     * read.
     */
    private void setup() {

        final String omrHost = sessionConnectionProperties.getProperty("sassession.manager.omrhost");
        final String omrPort = sessionConnectionProperties.getProperty("sassession.manager.omrport");
        final String omrRepositoryName = sessionConnectionProperties.getProperty("sassession.manager.omrrepositoryname");
        final String omrUser = sessionConnectionProperties.getProperty("sassession.manager.omruser");
        final String omrPassword = sessionConnectionProperties.getProperty("sassession.manager.omrpassword");
        final String wsAuthDomain = sessionConnectionProperties.getProperty("sassession.manager.wsauthdomain");
        final String wsSasServerType = sessionConnectionProperties.getProperty("sassession.manager.wssasservertype");
        final String wsWaitMilliseconds = sessionConnectionProperties.getProperty("sassession.manager.wswaitmilliseconds");
        final String wsServer = sessionConnectionProperties.getProperty("sassession.manager.wsserver");

        // Values are passed as raw strings; a missing key becomes null, and no parsing or
        // validation happens here.
        this.sasServerConnectionInfo = new SASServerConnectionInfo(omrHost, omrPort, omrRepositoryName, omrUser, omrPassword, wsAuthDomain,
                wsSasServerType, wsWaitMilliseconds, wsServer);

        // initialize the default SAS credentials.

        this.sasUserName = sessionConnectionProperties.getProperty("sassession.server.remoting.username");
        this.sasPassword = sessionConnectionProperties.getProperty("sassession.server.remoting.password");

        // now initialize the properties for the remote trusted connection.

        this.enableTrustedConnections = Boolean.parseBoolean(this.sessionConnectionProperties.getProperty(PROPERTY_ENABLE_TRUSTED_REMOTE_CONNECTIONS));

        // Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
        // key disables trusted connections.
        if (enableTrustedConnections) {
            this.urlForRemoteTrustedConnection = this.sessionConnectionProperties.getProperty(PROPERTY_URL_FOR_REMOTE_REQUESTS);
            final String contextHolderClassName = TrustedContextHolder.class.getName();
            if (contextHolderClassName != null) {
                // Dots become slashes: a class name a.b.C becomes a/b/C, which
                // getCodeForSetSessionToken receives.
                this.trustedContextHolderClassName = contextHolderClassName.replace(".", "/");
            }
        }

    }

    /*
     * Cleans up the sessions of this cluster node: BATCH sessions that are not ended are marked as broken, remote SAS processes or work
     * directories of sessions that are not ended are cleaned up, and all other sessions are released.
     */
    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public int cleanUp(boolean killRemoteSASProcess) {
        // Returns the number of sessions collected for release (the non-BATCH ones), or 0 when
        // there is no context or the outer block fails. Failures for one session are logged and
        // the loop moves on.
        int size = 0;
        try {
            Context context = ContextHolder.getContext();
            if (context == null) {
                logger.error("Invalid context : ContextHolder.getContext() is null.");
                return 0;
            }
            final String localClusterId = context.getIdentifier();
            // Only sessions whose cluster id equals this node's context identifier are considered;
            // it is the id stamped on each session at start.
            final List<Session> existingSessions = this.sessionDao.findByClusterId(localClusterId);
            final List<Session> sessionsToRelease = new ArrayList<Session>();
            if (existingSessions != null && !existingSessions.isEmpty()) {

                for (final Session s : existingSessions) {
                    try {
                        final SessionState state = s.getState();

                        // The connection is looked up, and created and cached if new, even for
                        // sessions that need no remote work.
                        ServerRemoteConnection con = getServerRemoteConnection(s.getSasHostName());

                        // Only sessions not yet ENDED or BROKEN may still have a live process or
                        // work directory.
                        boolean needRemoteCleanup = false;
                        // sessions that are not ended or broken need a remote cleanup.

                        if (state != SessionState.ENDED && state != SessionState.BROKEN)
                            needRemoteCleanup = true;

                        // BATCH sessions are marked as broken.

                        if (s.getType().name().startsWith("BATCH")) {
                            // Only mark the session for cleanup once.
                            if (state != SessionState.ENDED && state != SessionState.BROKEN) {

                                try {
                                    // The DAO is written directly, inside this method's
                                    // transaction, rather than through updateSessionState. This
                                    // applies to every type whose name starts with BATCH,
                                    // BATCH_PUBLISHED included.
                                    this.sessionDao.updateStateAndEndDate(s.getIdentifier(), SessionState.BROKEN, new Date());

                                    // issue a cleanup event
                                    this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionCleanupEvent(s));
                                } catch (Exception e) {
                                    logger.error("Failed to update session state during cleanup, Message=" + e.getMessage());
                                }
                            }
                        } else {

                            // all other sessions are released
                            sessionsToRelease.add(s);

                        }

                        // BATCH sessions are marked BROKEN but not released, whereas other types
                        // are queued for release; either kind can still need remote cleanup.
                        if (needRemoteCleanup) {
                            // true kills the process and cleans the session up; false only removes
                            // its work directory.
                            if (killRemoteSASProcess) {
                                RemoteHelper.killProcessAndCleanupSession(con, s);
                            } else {
                                RemoteHelper.removeWorkDirectory(con, s);
                            }

                        }
                    } catch (Exception e) {
                        // Because a session is added to the release list before the remote cleanup
                        // runs, a failing remote step still leaves it queued for release.
                        logger.error("Exception while cleaning up session, ID = " + s.getIdentifier() + ", Message= " + e.getMessage());
                        logger.debug("Session cleanup, ID = " + s.getIdentifier() + ", exception = ", e);
                    }

                }

            }
            // cleanup & release
            doReleaseSessionsAtCleanup(sessionsToRelease);
            // If doReleaseSessionsAtCleanup throws, this line is skipped and 0 is returned.
            size = sessionsToRelease.size();
        } catch (Exception e) {
            logger.error("Exception while cleaning up sessions, Message= " + e.getMessage());
            logger.debug("Session cleanup exception = ", e);
        }
        return size;
    }

    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void cleanUpSession(Session session) {
        // Reloads through getSession, so a caller who neither owns the session nor holds
        // MANAGE_ALL_SESSIONS hits the generic catch and only a log line results. This method
        // never throws.
        try {
            boolean releaseSession = false;
            final Session s = getSession(session.getIdentifier());
            if (s != null) {
                final SessionState state = s.getState();

                ServerRemoteConnection sessionRemoteConnection = getServerRemoteConnection(s.getSasHostName());

                // BATCH types become BROKEN with an end date and stay stored; every other type is
                // released after the kill below.
                if (s.getType().name().startsWith("BATCH")) {
                    // Only mark the session for cleanup once.
                    if (state != SessionState.ENDED && state != SessionState.BROKEN) {
                        try {
                            this.sessionDao.updateStateAndEndDate(s.getIdentifier(), SessionState.BROKEN, new Date());
                            // issue a cleanup event
                            this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionCleanupEvent(s));
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    }
                } else {
                    // all other sessions are released
                    releaseSession = true;

                }
                // The process is killed for every found session, whatever its state, and before
                // any release.
                RemoteHelper.killProcessAndCleanupSession(sessionRemoteConnection, s);
                if (releaseSession) {
                    releaseSession(s);
                }
            }
        } catch (ObjectNotFoundException e) {
            logger.debug(e.getMessage());
        } catch (Exception e) {
            logger.error("Exception while cleaning up session in ending state, ID = " + session.getIdentifier() + ", Message = " + e.getMessage());
            logger.debug("Session cleanup exception = ", e);
        }
    }

    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void cleanUpSessionInEndingState(String sessionId, boolean releaseSession) {
        try {
            // Reads without an access check and acts only on a session in ENDING; any other state,
            // or a missing row, is left as it is.
            final Session s = doGetSession(sessionId);
            if (s != null) {
                final SessionState state = s.getState();

                ServerRemoteConnection sessionRemoteConnection = getServerRemoteConnection(s.getSasHostName());

                if (state == SessionState.ENDING) {
                    logger.info("Terminating SAS Session in Ending state, identifier=" + sessionId);
                    // The row is set to ENDED first, so the state is already final when the
                    // cleanup event fires and the process is killed.
                    this.sessionDao.updateStateAndEndDate(s.getIdentifier(), SessionState.ENDED, new Date());
                    // issue a cleanup event
                    this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionCleanupEvent(s));
                    RemoteHelper.killProcessAndCleanupSession(sessionRemoteConnection, s);
                    SASSession sasSession = sasSessionHelper.getSASSession(s);
                    if (null != sasSession) {
                        // The SASSession can already be gone from the helper, so the disconnect
                        // from its connection factory is skipped when it is null.
                        SASServicePools.disconnectFromConnectionFactory(sasSession.getOmrCxMap());
                    }
                    // The mapping is forgotten whether or not a SASSession was found.
                    sasSessionHelper.removeSASSession(s);
                    // With releaseSession false the ENDED row and its folder stay until released
                    // later.
                    if (releaseSession) {
                        releaseSession(s);

                    }
                }
            }
        } catch (ObjectNotFoundException e) {
            logger.debug(e.getMessage());
        } catch (Exception e) {
            logger.error("Exception while cleaning up session in Ending state, ID = " + sessionId + ", Message = " + e.getMessage());
            logger.error("Session cleanup exception = ", e);
        }
    }

    /**
     * Unlike doReleaseSession, this sends no release event, leaves clientSessionInfo as it is and
     * never delegates to a remote node. The folder is removed before the row is deleted, and an
     * already deleted row is only logged.
     */
    private void doReleaseSessionsAtCleanup(final List<Session> sessions) {
        for (Session sessionToRelease : sessions) {

            this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionReleasingEvent(sessionToRelease));

            // Ensure that the workspace is deleted.

            sessionWorkspaceHelper.cleanupSessionWorkspaceContainer(sessionToRelease);

            // now release the session

            try {
                this.sessionDao.delete(sessionToRelease.getIdentifier());
            } catch (SessionNotFoundException e) {

                logger.info("Session has already been deleted, ID = " + sessionToRelease.getIdentifier());

            }

        }

    }

    /**
     * Builds the initialization code submitted once at session start: option lines, the configured
     * locale, the user id, the workspace and depot settings, and, when trusted connections are
     * enabled, a session token. The trusted context created here is keyed by session identifier;
     * performSessionEnd and handleInvalidSessionEvent delete it.
     */
    private String getSessionInitializeCode(final Workspace workspace, final String userId, final Session session) {
        final StringBuffer sessionCode = new StringBuffer();

        sessionCode.append("options nofmterr ls=98;\n");
        sessionCode.append("options linesize=98;\n");
        sessionCode.append("options dtreset;\n"); // to show real date in log

        sessionCode.append("options locale=" + locale + ";\n");

        if (userId != null) {
            // The user id is wrapped in %bquote; with a null user id the line is left out
            // completely.
            sessionCode.append("%let _SDDUSR_=%bquote(").append(userId).append(");\n");
        }

        // A newline follows the workspace code but not the depot code, so the depot code or the
        // token code must end its own line if anything follows it.
        sessionCode.append(sessionWorkspaceHelper.getCodeForSetUserWorkspace(workspace)).append("\n");

        sessionCode.append(sessionWorkspaceHelper.getCodeForSetUserDepotWorkspace(workspace));

        if (enableTrustedConnections) {
            TrustedContext context = this.trustedContextProvider.createTrustedContext(session.getIdentifier(), userId);
            // Passes the configured URL, the new context's token and the slash form of the holder
            // class name built in setup.
            sessionCode.append(sessionWorkspaceHelper.getCodeForSetSessionToken(this.urlForRemoteTrustedConnection, context.getToken(),
                    this.trustedContextHolderClassName));
        }

        return sessionCode.toString();

    }

    /**
     * No access check is made here. An unknown identifier yields null rather than an exception,
     * which lets callers treat a session deleted meanwhile as simply absent.
     */
    private Session doGetSession(final String identifier) {
        Session ret = null;
        try {
            ret = sessionDao.findByIdentifier(identifier);
        } catch (SessionNotFoundException e) {
            // return null
        }

        return ret;
    }

    /**
     * An inner (non-static) class, so run uses the outer connection cache. One instance is
     * scheduled on asyncSASCleanExecutor each time a session ends or becomes invalid.
     */
    protected class SASWorkDirCleaner implements Runnable {

        private final Session session;

        protected SASWorkDirCleaner(final Session session) {
            super();
            this.session = session;
        }

        @Override
        public void run() {
            // Resolves the connection on the executor thread when the task runs, not when it is
            // scheduled.
            final ServerRemoteConnection connection = getServerRemoteConnection(this.session.getSasHostName());
            cleanupWorkDirectory(this.session, connection);
        }

    }

    /**
     * A null session is ignored; otherwise the session's remote work directory is removed through
     * the connection for its host.
     */
    private void cleanupWorkDirectory(final Session session, final ServerRemoteConnection connection) {
        if (session != null) {

            RemoteHelper.removeWorkDirectory(connection, session);

        }
    }

    /**
     * The first request for a host creates a connection carrying the shared credentials, and it
     * stays cached for the life of this bean. A null host name throws NullPointerException,
     * because ConcurrentHashMap does not accept null keys.
     */
    private ServerRemoteConnection getServerRemoteConnection(final String hostName) {

        // check in cache map:
        ServerRemoteConnection con = this.sasConnections.get(hostName);
        if (con == null) {
            con = new ServerRemoteConnection();
            con.setHostname(hostName);
            con.setUsername(this.sasUserName);
            con.setPassword(this.sasPassword);
            this.sasConnections.put(hostName, con);
        }

        return con;
    }

    /**
     * Every viewer method runs its workspace read under this context, which carries workspace
     * super-user authority.
     */
    private RunAsContext doBuildWorkspaceRunAsContext() {
        return runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
    }

    /**
     * The owner passes. Anyone else is checked for MANAGE_ALL_SESSIONS through checkPrivilege. The
     * user id is taken from the stored session with the passed identifier.
     */
    private void doVerifySessionForWorkspaceActivity(final Session s) {
        // A missing row counts as not owned, so it too needs MANAGE_ALL_SESSIONS; getLog or
        // getListing then reports the session as not found.
        final Session stored = doGetSession(s.getIdentifier());
        if (stored == null || !ServerSecurityContext.getCurrentUserId().equals(stored.getUserId())) {
            this.accessDecisionManager.checkPrivilege(SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
        }
    }

    /**
     * Order: ownership or privilege check, super-user run-as context, then getLog, which applies
     * its own owner and enableLogForPrivilegedUser rules, then the read of lines start to end with
     * the configured encoding. reset runs in finally, even when the check or the read throws.
     */
    @Override
    @Transactional(readOnly = true)
    public String getLogLines(final Session session, final long start, final long end) throws ObjectNotFoundException, WorkspaceItemNotFoundException,
            IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.getLinesWithEncoding(log, start, end, this.encoding);
        } finally {
            rac.reset();
        }
    }

    /**
     * Returns the size that the log WorkspaceFile reports, after the same checks as getLogLines.
     */
    @Transactional(readOnly = true)
    public long getLogSize(final Session session) throws IOException, WorkspaceItemNotFoundException, ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return log.getSize();
        } finally {
            rac.reset();
        }
    }

    /**
     * Reads at most len bytes starting at byte pos of the log; the bounds are interpreted by the
     * viewer service.
     */
    @Transactional(readOnly = true)
    public byte[] getLogBytes(final Session session, final long pos, final int len) throws IOException, WorkspaceItemNotFoundException,
            ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.getBytes(log, pos, len);
        } finally {
            rac.reset();
        }
    }

    /**
     * Decodes the bytes with the charset the caller passes, not with the configured encoding.
     */
    @Transactional(readOnly = true)
    public String getLogBytesAsString(final Session session, final long pos, final int len, final String encoding) throws IOException,
            WorkspaceItemNotFoundException, ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.getBytesAsString(log, pos, len, encoding);
        } finally {
            rac.reset();
        }
    }

    /**
     * Counts the log's lines through the viewer service after the same checks as getLogLines.
     */
    @Override
    @Transactional(readOnly = true)
    public long getLogLineCount(final Session session) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.getLineCount(log);
        } finally {
            rac.reset();
        }
    }

    /**
     * Returns the viewer service's metadata for the log file.
     */
    @Transactional(readOnly = true)
    public FileMetadata getLogMetadata(final Session session) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.getFileMetadata(log);
        } finally {
            rac.reset();
        }
    }

    /**
     * Listing counterpart of getLogMetadata, going through getListing and its
     * enableListingForPrivilegedUser rule.
     */
    @Transactional(readOnly = true)
    public FileMetadata getListingMetadata(final Session session) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.getFileMetadata(listing);
        } finally {
            rac.reset();
        }
    }

    /**
     * Assert.hasText rejects a null, empty or whitespace-only search string with
     * IllegalArgumentException before any access check runs.
     */
    @Transactional(readOnly = true)
    public long findLogLine(final Session session, final String str, final long start, final boolean forward, final boolean ignoreCase,
            final boolean wrap) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        Assert.hasText(str, "Search string is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile log = getLog(session);
            return this.workspaceFileViewerService.findLine(log, str, start, forward, ignoreCase, wrap);
        } finally {
            rac.reset();
        }
    }

    /**
     * Copies the log file to newPath through the session workspace helper; a blank destination is
     * rejected before the access check.
     */
    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveLogAs(final Session session, final String newPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
            WorkspaceItemCopyException {
        Assert.notNull(session, "Session is required");
        Assert.hasText(newPath, "Destination path is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            return this.sessionWorkspaceHelper.saveLogFileAs(session, newPath);
        } finally {
            rac.reset();
        }
    }

    /**
     * Listing counterpart of getLogLines, reading lines start to end with the configured encoding.
     */
    @Override
    @Transactional(readOnly = true)
    public String getListingLines(final Session session, final long start, final long end) throws ObjectNotFoundException,
            WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.getLinesWithEncoding(listing, start, end, this.encoding);
        } finally {
            rac.reset();
        }
    }

    /**
     * Counts the listing's lines after the same checks as getListingLines.
     */
    @Override
    @Transactional(readOnly = true)
    public long getListingLineCount(final Session session) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.getLineCount(listing);
        } finally {
            rac.reset();
        }
    }

    /**
     * Listing counterpart of findLogLine, with the same search-string check.
     */
    @Transactional(readOnly = true)
    public long findListingLine(final Session session, final String str, final long start, final boolean forward, final boolean ignoreCase,
            final boolean wrap) throws ObjectNotFoundException, WorkspaceItemNotFoundException, IOException {
        Assert.notNull(session, "Session is required");
        Assert.hasText(str, "Search string is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.findLine(listing, str, start, forward, ignoreCase, wrap);
        } finally {
            rac.reset();
        }
    }

    /**
     * Copies the lst file to newPath through the session workspace helper.
     */
    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveListingAs(final Session session, final String newPath) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
            WorkspaceItemCopyException {
        Assert.notNull(session, "Session is required");
        Assert.hasText(newPath, "Destination path is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            return this.sessionWorkspaceHelper.saveLstFileAs(session, newPath);
        } finally {
            rac.reset();
        }
    }

    /**
     * Returns the size that the listing WorkspaceFile reports.
     */
    @Transactional(readOnly = true)
    public long getListingSize(final Session session) throws IOException, WorkspaceItemNotFoundException, ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return listing.getSize();
        } finally {
            rac.reset();
        }
    }

    /**
     * Reads at most len bytes of the listing starting at pos.
     */
    @Transactional(readOnly = true)
    public byte[] getListingBytes(final Session session, final long pos, final int len) throws IOException, WorkspaceItemNotFoundException,
            ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.getBytes(listing, pos, len);
        } finally {
            rac.reset();
        }
    }

    /**
     * Decodes listing bytes with the caller's charset.
     */
    @Transactional(readOnly = true)
    public String getListingBytesAsString(final Session session, final long pos, final int len, final String encoding) throws IOException,
            WorkspaceItemNotFoundException, ObjectNotFoundException {
        Assert.notNull(session, "Session is required");
        doVerifySessionForWorkspaceActivity(session);
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            final WorkspaceFile listing = getListing(session);
            return this.workspaceFileViewerService.getBytesAsString(listing, pos, len, encoding);
        } finally {
            rac.reset();
        }
    }

    /**
     * Drives the state machine from submit events. Start moves IDLE to ACTIVE. Complete moves
     * ACTIVE to IDLE or finishes an ENDING session. Cancel returns IDLE or ACTIVE to IDLE or
     * finishes an ENDING session, and then BATCH types are ended outright. isAssignableFrom means
     * subclasses of each event type match too. An unknown session identifier is ignored.
     */
    @Transactional(noRollbackFor = InvalidSasSessionException.class)
    @Override
    public void handleSessionExecuteEvent(final ExecuteEvent<?> event, final String sessionIdentifier) {
        // session state updater...
        Session session = doGetSession(sessionIdentifier);

        if (session != null) {

            if (debugEnabled) {
                logger.debug("handleSessionExecuteEvent: Received event = " + event.getClass() + ", session =" + session.getIdentifier()
                        + ", session state=" + session.getState());
            }

                // The state is read once; the branches below act on this copy even if another
                // thread changes the row meanwhile.
                final Session.SessionState currState = session.getState();

                // a submit has completed.
                if (ExecuteEvent.SubmitCompleteEvent.class.isAssignableFrom(event.getClass())) {

                    // Example: a submit finishes on an ACTIVE session, which returns to IDLE; had
                    // endSession marked it ENDING meanwhile, the next branch ends it now.
                    if (currState == SessionState.ACTIVE) {
                        updateSessionState(session, Session.SessionState.IDLE);

                    } else if (currState == SessionState.ENDING) {
                        performSessionEnd(session);
                       } else {
                        if (debugEnabled) {
                            logger.debug("Received SubmitComplete and current state =" + currState + "session Id=" + session.getIdentifier());
                        }
                    }
                } else if (ExecuteEvent.SubmitStartEvent.class.isAssignableFrom(event.getClass())) {

                    // A start on any state other than IDLE changes nothing, so ENDING, ENDED and
                    // BROKEN sessions are never reactivated.
                    if (currState == Session.SessionState.IDLE) {
                        // when the submit has started, mark the session as active.
                        updateSessionState(session, Session.SessionState.ACTIVE);
                    }

                }
                                else if (ExecuteEvent.SubmitCanceledEvent.class.isAssignableFrom(event.getClass())) {

                    // if the submit was cancelled while the session was in the
                    // ENDING state, the session is ended now. Otherwise a session
                    // that is still running goes back to IDLE.
                    if (currState != SessionState.ENDED && currState != SessionState.BROKEN && currState != SessionState.ENDING) {
                        // Sessions that are IDLE or ACTIVE go back to IDLE, and an IDLE one is
                        // left as it is by updateSessionState.
                        updateSessionState(session, Session.SessionState.IDLE);
                    } else if (currState == SessionState.ENDING) {
                        performSessionEnd(session);
                    }
                    // For BATCH sessions, we end the session once the
                    // submission has been canceled
                    if (session.getType().name().startsWith("BATCH")) {
                        // endSession reloads through getSession, so the caller must own the
                        // session or hold MANAGE_ALL_SESSIONS, and a session already ENDED or
                        // BROKEN above is returned unchanged.
                        try {
                            this.endSession(session);
                        } catch (ObjectNotFoundException e) {
                            logger.error("Failed to end session while handling cancel submission. Session was not found or already terminated. Session PID = "
                                    + session.getSasPid());
                        } catch (IOException e) {
                            logger.error("Failed to end session while handling cancel submission due to IOException. Message=" + e.getMessage()
                                    + "session PID = " + session.getSasPid());
                        }
                    }

                }

            }

        }



    /**
     * Releases the process, then, unless the passed object already reads BROKEN or ENDED, sends
     * the end event and stores ENDED with an end date. An InvalidSasSessionException marks the
     * session BROKEN instead. The work-directory cleanup is scheduled in finally, so it happens on
     * every path, and the trusted context is deleted afterwards when trusted connections are
     * enabled.
     */
    private void performSessionEnd(final Session session) {

        try {
            // release the SAS session and mark the session as ended.

            final SASSession sas = sasSessionHelper.getSASSession(session);
            // The connection for the SASSession's host is the one used to release the process.
            ServerRemoteConnection con = getServerRemoteConnection(sas.getSasHostName());
            sasWorkspaceHelper.release(sas, sasSessionHelper, this.asyncSessionCloseExecutor, con);

            // update the session state to ENDED and
            // set the end date
            if (session.getState() != SessionState.BROKEN && session.getState() != SessionState.ENDED) // just in case this has been set to broken/ended in another thread do not update.
            {
                // The end event goes out before the state is stored as ENDED.
                this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionEndEvent(session));

                this.updateSessionState(session, Session.SessionState.ENDED);
                if (debugEnabled) {

                    logger.debug("Setting session state to ENDED for PID = " + session.getSasPid() + ", state=" + session.getState());
                }
            }

        } catch (final InvalidSasSessionException e) {
            // BROKEN is a final state, so updateSessionState also stamps the end date here.
            this.updateSessionState(session, SessionState.BROKEN);
        }

        finally {

            // Scheduled even when the release or the state update threw, so the remote work
            // directory is still removed.
            this.asyncSASCleanExecutor.execute(new SASWorkDirCleaner(session));

        }

        // For sessions with trusted connections enabled, we must remove it from the trusted context provider
        if (this.enableTrustedConnections) {
            trustedContextProvider.deleteTrustedContext(session.getIdentifier());
        }

    }

    @Override
    @Transactional(noRollbackFor = InvalidSasSessionException.class)
    public void handleInvalidSessionEvent(final String sessionIdentifier) {

        // if the session has not been terminated
        Session session = doGetSession(sessionIdentifier);

        // Sessions already ENDED or BROKEN are ignored, so a repeated invalid-session event does
        // nothing.
        if (session != null && session.getState() != SessionState.ENDED && session.getState() != SessionState.BROKEN) {
            // If the update fails, the original object comes back and the steps below still run.
            session = updateSessionState(session, SessionState.BROKEN);

            this.eventSender.send(new ExecuteSessionEvent.ExecuteSessionEndingEvent(session));
            // Cleans up the work directory asynchronously since it might take some time to execute.
            this.asyncSASCleanExecutor.execute(new SASWorkDirCleaner(session));

            try {

                final SASSession sasSession = sasSessionHelper.getSASSession(session);
                ServerRemoteConnection con = getServerRemoteConnection(sasSession.getSasHostName());
                // A SASSession that is already invalid is simply skipped; the mapping is removed
                // below in either case.
                this.sasWorkspaceHelper.release(sasSession, this.sasSessionHelper, this.asyncSessionCloseExecutor, con);

            } catch (final InvalidSasSessionException e) {
                // the SAS session is no longer valid; nothing to release.
            }

            // The row is kept as BROKEN; only the in-memory SASSession mapping is dropped.
            sasSessionHelper.removeSASSession(session);

            // For sessions with trusted connections enabled, we must remove it from the trusted context provider
            if (this.enableTrustedConnections) {
                trustedContextProvider.deleteTrustedContext(sessionIdentifier);
            }
        }

    }

    @Override
    @Transactional
    public void releaseInteractiveSASSessionsOfSession(final ApplicationSession applicationSession) {

        // Works in two passes: first it ends every interactive session recorded against this
        // application session, then it releases those that reached ENDED or BROKEN. No access
        // check is made, and each end can wait up to 30 seconds in doEndSession.
        Assert.notNull(applicationSession);

        // we need to find the matches of the client session information

        final Set<String> sessionIds = this.clientSessionInfo.keySet();

        // Releases are collected first and done in the second pass, so every end request is issued
        // before any release waits.
        final List<String> sessionsToRelease = new ArrayList<String>();

        for (String sessionId : sessionIds) {

            final String appSessionId = this.clientSessionInfo.get(sessionId);

            // Iterating the live key set of a ConcurrentHashMap does not fail on concurrent
            // changes; entries added meanwhile may or may not be seen.
            if (appSessionId != null && appSessionId.equals(applicationSession.getIdentifier())) {

                final Session session = doGetSession(sessionId);

                if (session != null) {
                    try {
                        if (debugEnabled) {
                            logger.debug("Ending interactive SAS Session, SessionId=" + sessionId + ", httpSessonId=" + appSessionId);

                        }
                        Session s = doEndSession(session);
                        if (s != null) {
                            // Only sessions whose row still existed after the end are collected
                            // for release.
                            sessionsToRelease.add(s.getIdentifier());
                        }
                    } catch (ObjectNotFoundException e) {
                        logger.debug("Failed to end sas session on client session close, Session does not exist, ignoring..");
                    } catch (IOException e) {
                        logger.error("Failed to end sas session on client session close, Message=" + e.getMessage());
                    }
                }
            }
        }

        for (String sessionId : sessionsToRelease) {

            if (debugEnabled) {
                logger.debug("Releasing interactive SAS Session, SessionId=" + sessionId + ", httpSessonId=" + this.clientSessionInfo.get(sessionId));

            }
            Session session = doGetSession(sessionId);
            if (session != null) {
                // Already final sessions are released straight away, which also removes their
                // clientSessionInfo entry.
                if (session.getState() == Session.SessionState.ENDED || session.getState() == Session.SessionState.BROKEN) {
                    releaseEndedSessionQuietly(session);
                }                

                else if (session.getState() == Session.SessionState.ENDING) {

                    boolean success = false;

                    // Example: with 3 tries and 1000 ms sleeps, a session reaching ENDED about 2.5
                    // seconds later is caught by the third check and released; later than about 3
                    // seconds it stays unreleased.
                    for (int i = 0; success == false && i < RETRY_COUNT_FOR_RELEASE; i++) {

                        // delay for a second here:

                        try {
                            Thread.sleep(this.sleepIntervalForEndRequestComplete);
                        } catch (final InterruptedException ie) {
                            // ignore.
                        }

                        // get the session again...
                        try {
                            // If the row disappears, success stays false and the remaining tries
                            // recheck a null session.
                            session = doGetSession(session.getIdentifier());
                            if (session != null
                                    && (session.getState() == Session.SessionState.ENDED || session.getState() == Session.SessionState.BROKEN)) {
                                success = true;
                                break;
                            }
                        } catch (RemoteAccessException e) {
                            logger.warn("Exception while executing end remote session request. Cause =" + e.getMessage());
                            // ignore.
                        }

                    }
                    if (success) {
                        releaseEndedSessionQuietly(session);
                    } else {
                        logger.error("Failed to release interactive SAS session because it was not ended, SessionId=" + sessionId);
                    }

                } else {
                    // An IDLE or ACTIVE session here, for example after a failed state update, is
                    // only logged and stays stored.
                    logger.error("Failed to release interactive SAS session because it was not ended, SessionId=" + sessionId);
                }
            }
        }
    }

    /**
     * Swallows the two checked exceptions of releaseSession and logs them; unchecked exceptions
     * still propagate to the caller.
     */
    private void releaseEndedSessionQuietly(Session session) {
        try {
            this.releaseSession(session);
        } catch (final ObjectNotFoundException e) {
            logger.debug("Failed to release sas session on client session close, Session does not exist, ignoring..");
        } catch (final SessionException e) {
            logger.error("Failed to release sas session on client session close, Message=" + e.getMessage());
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Session updateSessionStateAsync(final String identifier, final Session.SessionState state) throws SessionNotFoundException {
        // REQUIRES_NEW runs the update in its own transaction, committed apart from the caller's,
        // when the call arrives through the proxy as updateSessionState's does.
        return sessionDao.updateState(identifier, state);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Session updateSubmissionName(final String identifier, final String submissionName) throws SessionNotFoundException {
        // Own transaction, as with the state update; an unknown identifier throws
        // SessionNotFoundException from the DAO.
        return sessionDao.updateSubmissionName(identifier, submissionName);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Session updateSessionStateAndEndDate(final String identifier, final Session.SessionState state, final Date endDate)
            throws SessionNotFoundException {
        // Sets state and end date together in a new transaction; used for the final states ENDED
        // and BROKEN.
        return sessionDao.updateStateAndEndDate(identifier, state, endDate);
    }

    @Override
    @Transactional(readOnly = true)
    public Session getSessionByIdentifier(final String identifier) {
        // Reads without the owner check of getSession; null for an unknown identifier.
        return doGetSession(identifier);
    }

    /**
     * Only a composite session has child sessions. The sessions started here each run one engine and none is
     * composite (the session table records no parent session), so every session has none.
     */
    @Override
    public List<Session> internalGetChildSessions(final String sessionId) {
        // A new empty list is returned on each call, so a caller may modify it freely.
        return new ArrayList<Session>(0);
    }

    // The client interface names sessions by identifier. These look the session up (with the access
    // check of getSession) and hand it to the methods above.

    private Session doGetExistingSession(final String sessionId) throws SessionNotFoundException {
        // A null or blank identifier throws IllegalArgumentException, a missing row throws
        // SessionNotFoundException carrying the identifier, and an access denial from getSession
        // passes through unchanged.
        Assert.hasText(sessionId, "Session identifier is required");
        final Session session = getSession(sessionId);
        if (session == null) {
            throw new SessionNotFoundException(sessionId, messageSource.getMessage("SessionService.sessionDoesNotExist.msg"));
        }
        return session;
    }

    @Override
    @Transactional(noRollbackFor = RemoteServerConnectionException.class)
    public Session endSession(final String sessionId) throws SessionNotFoundException, IOException, ObjectNotFoundException {
        // Unlike the Session overload, an unknown identifier throws instead of producing null.
        return endSession(doGetExistingSession(sessionId));
    }

    /**
     * Ends the session first when it is still running, then releases it. A session left in the
     * ENDING state is not released (the caller may terminate it).
     */
    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void releaseSession(final String sessionId) throws SessionNotFoundException, SessionReleaseException {
        // An ENDED or BROKEN session is released directly; otherwise endSession runs first, and if
        // the session is left in ENDING it is neither released nor reported as a failure.
        Session session = doGetExistingSession(sessionId);
        try {
            if (session.getState() != SessionState.ENDED && session.getState() != SessionState.BROKEN) {
                session = endSession(session);
            }
            if (session != null && (session.getState() == SessionState.ENDED || session.getState() == SessionState.BROKEN)) {
                releaseEndedSession(session);
            }
        } catch (final SessionNotFoundException | SessionReleaseException e) {
            // The first clause is tested first, so these two types leave unchanged, and every
            // other SessionException, IOException or ObjectNotFoundException is wrapped in
            // SessionReleaseException with its message.
            throw e;
        } catch (final SessionException | IOException | ObjectNotFoundException e) {
            throw new SessionReleaseException(e.getMessage(), e);
        }
    }

    @Override
    @Transactional(noRollbackFor = { RemoteServerConnectionException.class, WorkspaceNotFoundException.class })
    public void releaseEndedSession(final String sessionId) throws SessionException, ObjectNotFoundException {
        // An unknown identifier throws SessionNotFoundException before the ENDED or BROKEN check
        // runs.
        releaseEndedSession(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public boolean sessionExists(final String sessionId) {
        // An existence test without the owner check of getSession.
        return doGetSession(sessionId) != null;
    }

    @Override
    @Transactional
    public WorkspaceFile getLog(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return getLog(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public WorkspaceFile getListing(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return getListing(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public WorkspaceFile getLogFile(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        // Same result as getLog(String).
        return getLog(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public WorkspaceFile getResultsFile(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        // The results file is the listing.
        return getListing(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public WorkspaceFile clearLog(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        // Clearing still requires ownership, as in clearSessionLog.
        return clearSessionLog(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public WorkspaceFile clearListing(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return clearSessionListing(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional
    public Session updateCurrentSubmissionName(final String sessionId, final String submissionName) throws SessionNotFoundException {
        // Delegates to updateSubmissionNameOfSession with its access rule.
        return updateSubmissionNameOfSession(sessionId, submissionName);
    }

    @Override
    @Transactional(readOnly = true)
    public String getLogLines(final String sessionId, final long startLine, final long endLine) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getLogLines(doGetExistingSession(sessionId), startLine, endLine);
    }

    @Override
    @Transactional(readOnly = true)
    public FileMetadata getLogMetadata(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return getLogMetadata(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public long getLogLineCount(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return getLogLineCount(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public long findLogLine(final String sessionId, final String searchText, final long startLine, final boolean matchCase,
            final boolean wholeWords, final boolean backward) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        // Arguments are remapped: forward is the inverse of backward, ignoreCase the inverse of
        // matchCase, and wrap is always false, so backward=false and matchCase=true searches
        // forward, case-sensitively, without wrapping.
        return findLogLine(doGetExistingSession(sessionId), searchText, startLine, !backward, !matchCase, false);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveLogAs(final String sessionId, final String destinationPath) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        return saveLogAs(doGetExistingSession(sessionId), destinationPath);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveLogFileAs(final String sessionId, final String destinationPath) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        // Same copy as saveLogAs(String, String).
        return saveLogAs(doGetExistingSession(sessionId), destinationPath);
    }

    @Override
    @Transactional(readOnly = true)
    public long getLogSize(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, ObjectNotFoundException,
            IOException {
        return getLogSize(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getLogBytes(final String sessionId, final long offset, final int length) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getLogBytes(doGetExistingSession(sessionId), offset, length);
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getLogFileBytes(final String sessionId, final long startingOffset, final int size) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        // Alias of getLogBytes, with its offset and length.
        return getLogBytes(doGetExistingSession(sessionId), startingOffset, size);
    }

    @Override
    @Transactional(readOnly = true)
    public String getLogBytesAsString(final String sessionId, final long offset, final int length, final String charsetName)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getLogBytesAsString(doGetExistingSession(sessionId), offset, length, charsetName);
    }

    @Override
    @Transactional(readOnly = true)
    public String getListingLines(final String sessionId, final long startLine, final long endLine) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getListingLines(doGetExistingSession(sessionId), startLine, endLine);
    }

    @Override
    @Transactional(readOnly = true)
    public long getListingLineCount(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return getListingLineCount(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public FileMetadata getListingMetadata(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException,
            IOException, ObjectNotFoundException {
        return getListingMetadata(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public long findListingLine(final String sessionId, final String searchText, final long startLine, final boolean matchCase,
            final boolean wholeWords, final boolean backward) throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException,
            ObjectNotFoundException {
        return findListingLine(doGetExistingSession(sessionId), searchText, startLine, !backward, !matchCase, false);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveListingAs(final String sessionId, final String destinationPath) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        return saveListingAs(doGetExistingSession(sessionId), destinationPath);
    }

    @Override
    @Transactional(readOnly = true)
    public WorkspaceFile saveResultsFileAs(final String sessionId, final String destinationPath) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, WorkspaceItemExistsException, WorkspaceItemCopyException {
        // The results file is the listing, so this copies the lst file.
        return saveListingAs(doGetExistingSession(sessionId), destinationPath);
    }

    @Override
    @Transactional(readOnly = true)
    public long getListingSize(final String sessionId) throws SessionNotFoundException, WorkspaceItemNotFoundException,
            ObjectNotFoundException, IOException {
        return getListingSize(doGetExistingSession(sessionId));
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getListingBytes(final String sessionId, final long offset, final int length) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getListingBytes(doGetExistingSession(sessionId), offset, length);
    }

    @Override
    @Transactional(readOnly = true)
    public byte[] getResultsFileBytes(final String sessionId, final long startingOffset, final int size) throws SessionNotFoundException,
            WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        // Alias of getListingBytes.
        return getListingBytes(doGetExistingSession(sessionId), startingOffset, size);
    }

    @Override
    @Transactional(readOnly = true)
    public String getListingBytesAsString(final String sessionId, final long offset, final int length, final String charsetName)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        return getListingBytesAsString(doGetExistingSession(sessionId), offset, length, charsetName);
    }

    /**
     * Saves the lines startLine to endLine of the log to a new file at destinationPath in the
     * current user's workspace.
     */
    @Override
    @Transactional
    public WorkspaceFile saveLogAs(final String sessionId, final long startLine, final long endLine, final String destinationPath)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, WorkspaceItemExistsException,
            ObjectNotFoundException {
        // The lines are read with all the checks of getLogLines, under the super-user run-as
        // context, before doSaveLinesAs checks the destination.
        return doSaveLinesAs(getLogLines(sessionId, startLine, endLine), destinationPath);
    }

    /**
     * Saves the lines startLine to endLine of the listing to a new file at destinationPath in the
     * current user's workspace.
     */
    @Override
    @Transactional
    public WorkspaceFile saveListingAs(final String sessionId, final long startLine, final long endLine, final String destinationPath)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, WorkspaceItemExistsException,
            ObjectNotFoundException {
        // Listing counterpart of the line-range saveLogAs, with the same order of reading first
        // and writing second.
        return doSaveLinesAs(getListingLines(sessionId, startLine, endLine), destinationPath);
    }

    private WorkspaceFile doSaveLinesAs(final String lines, final String destinationPath) throws WorkspaceItemNotFoundException,
            WorkspaceItemExistsException, IOException {
        // A blank destination fails only here, after the lines have already been read.
        Assert.hasText(destinationPath, "Destination path is required");
        // The destination lies in the caller's own workspace, not in the session's, and the text
        // is written with the configured encoding.
        return this.workspaceService.createFileWithStringByPathWithEncoding(this.userResourceService.getCurrentUserWorkspace(),
                destinationPath, lines, this.encoding);
    }

    /**
     * Writes a file of the session (one under the session's folder of its workspace) to sink.
     */
    @Override
    @Transactional(readOnly = true)
    public void getSessionFileAsStream(final String sessionId, final WorkspaceFile workspaceFile, final OutputStream sink)
            throws SessionNotFoundException, WorkspaceItemNotFoundException, IOException, ObjectNotFoundException {
        // The sink must be non-null; it is flushed but not closed, so the caller keeps ownership
        // of it.
        Assert.notNull(workspaceFile, "Workspace file is required");
        Assert.notNull(sink, "Output stream is required");
        final Session session = doGetExistingSession(sessionId);
        doVerifySessionForWorkspaceActivity(session);
        final String sessionPath = this.sessionWorkspaceHelper.getSessionPath(session);
        // The trailing slash keeps sibling folders out: with session path /w/s1, /w/s1/a.log
        // passes while /w/s10/a.log and /w/s1 itself are rejected.
        if (workspaceFile.getPath() == null || !workspaceFile.getPath().startsWith(sessionPath + "/")) {
            throw new WorkspaceItemNotFoundException(session.getWorkspaceIdentifier(), workspaceFile.getPath(),
                    "The file is not a file of session " + sessionId);
        }
        final RunAsContext rac = doBuildWorkspaceRunAsContext();
        try {
            rac.run();
            // The loop trusts the size reported by the passed WorkspaceFile object.
            final long size = workspaceFile.getSize();
            long pos = 0;
            while (pos < size) {
                // Example: a 150000-byte file is read in chunks of 65536, 65536 and 18928 bytes.
                // The cast to int is exact because the minimum never exceeds 65536.
                final byte[] bytes = this.workspaceFileViewerService.getBytes(workspaceFile, pos, (int) Math.min(STREAM_CHUNK_SIZE, size - pos));
                // A null or empty chunk ends the copy early, so a file shorter than its reported
                // size cannot keep the loop spinning.
                if (bytes == null || bytes.length == 0) {
                    break;
                }
                sink.write(bytes);
                pos += bytes.length;
            }
            sink.flush();
        } finally {
            rac.reset();
        }
    }

    /**
     * 64 * 1024 = 65536 bytes per read.
     */
    private static final int STREAM_CHUNK_SIZE = 64 * 1024;

    /**
     * Holds the last value passed to process; getAccountPassword returns null until process has been
     * called.
     */
    private static final class AccountPasswordCallbackImpl implements AccountPasswordManager.AccountPasswordCallback {

        /**
         * Written only by process; the callback object is created fresh for each session start, so
         * values do not carry over between starts.
         */
        private String accountPassword;

        AccountPasswordCallbackImpl() {
        }

        @Override
        public void process(String accountPassword) {
            this.accountPassword = accountPassword;

        }

        public String getAccountPassword() {
            return accountPassword;
        }

    }

}
