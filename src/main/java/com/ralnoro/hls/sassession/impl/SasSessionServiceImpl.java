package com.ralnoro.hls.sassession.impl;

import com.ralnoro.hls.common.exception.AccessDeniedException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.resource.workspace.WorkspaceResource;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceCopyException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.resource.workspace.impl.WorkspaceResourceHelper;
import com.ralnoro.hls.sassession.SasSession;
import com.ralnoro.hls.sassession.SasSessionService;
import com.ralnoro.hls.sassession.exception.SessionException;
import com.ralnoro.hls.sassession.exception.SessionNotFoundException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.content.tenant.client.TenantService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFileViewerService;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspacePrivileges;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionPrivileges;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of the SasSessionService interface. Manages SAS sessions for
 * organizations that interact with a SAS server.
 * 
 * <p>
 * An authorization exception is thrown when the current user doesn't have the appropriate privileges to complete an
 * operation requested by any of the methods in this class.
 * </p>
 */
public class SasSessionServiceImpl implements SasSessionService {

    /** Reference to the SessionService. This gets set using dependency injection. */
    private SessionService sessionService;

    /** Reference to the WorkspaceService. This gets set using dependency injection. */
    private WorkspaceService workspaceService;

    /** Reference to the RunAsManager. This gets set using dependency injection. */
    private RunAsManager runAsManager;

    /** Reference to the WorkspaceFileViewerService. This gets set using dependency injection. */
    private WorkspaceFileViewerService workspaceFileViewerService;

    /** Reference to the UserResourceService. This gets set using dependency injection. */
    private UserResourceService userResourceService;

    /** Reference to the UserService. This gets set using dependency injection. */
    private UserService userService;

    /** Reference to the AuthorizationService. This gets set using dependency injection. */
    private AuthorizationService authorizationService;

    /** The tenant information for the current user's context */
    private Tenant currentTenant;

    /** Required dependency - reference to the SessionService */
    @Required
    public void setSessionService(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /** Required dependency - reference to the WorkspaceService */
    @Required
    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    /** Required dependency - reference to the RunAsManager */
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    /** Required dependency - reference to the WorkspaceFileViewerService */
    @Required
    public void setWorkspaceFileViewerService(WorkspaceFileViewerService workspaceFileViewerService) {
        this.workspaceFileViewerService = workspaceFileViewerService;
    }

    /** Required dependency - reference to the UserResourceService */
    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    /** Required dependency - reference to the UserService */
    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /** Required dependency - reference to the TenantService */
    @Required
    public void setTenantService(TenantService tenantService) {
        this.currentTenant = tenantService.getCurrentTenant();
    }

    /** Required dependency - reference to the AuthorizationService */
    @Required
    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    /** {@inheritDoc} */
    public SasSession endSession(String identifier) throws SessionNotFoundException, SessionException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required for ending.");

        SasSession session = null;
        try {
            // retrieve the SDD Session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // release the current session
            s = sessionService.endSession(s);

            // convert to the SAS Content Services session
            session = SasSessionHelper.toAPISession(s);

        } catch (SessionNotFoundException e) {
            // this is an exception type we throw ourselves above
            throw e;
        } catch (ObjectNotFoundException e) {
            // throw session not found
            throw new SessionNotFoundException("Session not found with identifier " + identifier);
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return session;
    }

    /** {@inheritDoc} */
    public void deleteSession(String identifier, boolean forceCleanup) throws SessionNotFoundException,
        SessionException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required for delete.");

        try {
            // retrieve the SDD Session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // delete the SDD Session
            s = sessionService.endSession(s);

            // release the stopped session so across tiers it doesn't hang around
            if (s != null) {
                sessionService.releaseEndedSession(s);
            }

            // get the session again. This should be null (gone) or release wasn't called?
            s = sessionService.getSession(identifier);

            // try to clean up if forceCleanup is set and the session obj wasn't totally deleted as expected
            if (forceCleanup && s != null && s.getState() == Session.SessionState.ENDING) {
                // the session wouldn't die, so kill it by deleting it from the session data store
                sessionService.terminateSessionInEndingState(s.getIdentifier(), true);
            }

        } catch (ObjectNotFoundException e) {
            // rethrow our version of the exception
            throw new SessionNotFoundException(e.getMessage());
        } catch (com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionNotFoundException e) {
            // rethrow our version of the exception
            throw new SessionNotFoundException(e.getMessage());
        } catch (SessionException e) {
            // rethrow session not found as is, wrap other session failures
            if (e instanceof SessionNotFoundException) {
                throw (SessionNotFoundException) e;
            }
            throw new SessionException(e.getMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public void deleteSessions(List<SasSession> sessions, boolean forceCleanup) {
        // simple assertion
        AssertionUtils.assertNotNull(sessions, "Sessions are required for delete.");

        try {
            for (SasSession s : sessions) {
                try {
                    deleteSession(s.getIdentifier(), forceCleanup);
                } catch (SessionNotFoundException e) {
                    // intentionally empty - just in case the session didn't exist anymore
                }
            }
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /** {@inheritDoc} */
    public SasSession getSession(String identifier) throws SessionNotFoundException {

        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required to get session.");

        SasSession session = null;
        try {

            // retrieve the SDD session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // convert for the SAS Content Services level
            session = SasSessionHelper.toAPISession(s);

        } catch (SessionNotFoundException e) {
            throw e;            
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return session;
    }

    /** {@inheritDoc} */
    public List<SasSession> getAllSessions() {
        List<SasSession> sessions = new ArrayList<SasSession>();

        try {
            // retrieve all the sessions and the session infos
            List<Session> sddSessions = sessionService.getAllSessions();

            // need to convert to the SAS Content Services session objects
            sessions = SasSessionHelper.toAPISessions(sddSessions);

        } catch (ObjectNotFoundException e) {
            // swallow it
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }


        return sessions;
    }

    /** {@inheritDoc} */
    public List<SasSession> getSessionsForCurrentUser() {
        List<SasSession> sessions = new ArrayList<SasSession>();

        try {

            // retrieve all the sessions and the session infos
            List<Session> sddSessions = sessionService.getCurrentUserSessions();

            // need to convert to the SAS Content Services session objects
            sessions = SasSessionHelper.toAPISessions(sddSessions);

        } catch (ObjectNotFoundException e) {
            // swallow it
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return sessions;
    }

    /** {@inheritDoc} */
    public String getLogContents(String identifier) throws SessionNotFoundException, WorkspaceResourceNotFoundException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required to get log.");

        String logContents = null;
        WorkspaceFile wf = null;
        try {

            // retrieve the SDD session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the Workspace File
            wf = sessionService.getLog(s);

            // ensure the file isn't too large
            WorkspaceResourceHelper.validateFileStringContentSize(wf);

            // workspace.getContentsAsString is protected - need to run as super user
            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
            try {
                // run as super to get the contents as a string
                rac.run();
                logContents = workspaceService.getContentsAsString(wf);
            } finally {
                rac.reset();
            }

        } catch (SessionNotFoundException e) {
            // throw the exception found above
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException((wf != null ? wf.getPath() : "null"), e.getMessage());
        } catch (ObjectNotFoundException e) {
            throw new SessionNotFoundException(e.getMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return logContents;

    }

    /** {@inheritDoc} */
    public long getLogSize(String identifier) throws SessionNotFoundException, WorkspaceResourceNotFoundException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required to get log size.");

        long size = 0;
        WorkspaceFile wf = null;
        try {

            // retrieve the SDD session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the Workspace File
            wf = sessionService.getLog(s);
            size = wf.getSize();

        } catch (SessionNotFoundException e) {
            // throw the exception found above
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException(null, e.getMessage());
        } catch (ObjectNotFoundException e) {
            throw new SessionNotFoundException(e.getMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return size;
    }

    /** {@inheritDoc} */
    public long getListingSize(String identifier) throws SessionNotFoundException, WorkspaceResourceNotFoundException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required to get listing size.");

        long size = 0;
        WorkspaceFile wf = null;
        try {

            // retrieve the SDD session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the File Path
            wf = sessionService.getListing(s);
            size = wf.getSize();

        } catch (SessionNotFoundException e) {
            // throw the exception found above
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException(null, e.getMessage());
        } catch (ObjectNotFoundException e) {
            throw new SessionNotFoundException(e.getMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return size;
    }

    /** {@inheritDoc} */
    public String getListingContents(String identifier) throws SessionNotFoundException,
        WorkspaceResourceNotFoundException {
        // simple assertion
        AssertionUtils.assertHasText(identifier, "Session identifier is required to get listing.");

        String lstContents = null;
        WorkspaceFile wf = null;        
        try {

            // retrieve the SDD session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the File Path
            wf = sessionService.getListing(s);

            // ensure the file isn't too large
            WorkspaceResourceHelper.validateFileStringContentSize(wf);

            // workspace.getContentsAsString is protected - need to run as super user
            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
            try {
                // run as super to get the contents as a string
                rac.run();
                lstContents = workspaceService.getContentsAsString(wf);
            } finally {
                rac.reset();
            }

        } catch (SessionNotFoundException e) {
            // throw the exception found above
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException((wf != null ? wf.getPath() : "null"), e.getMessage());
        } catch (ObjectNotFoundException e) {
            throw new SessionNotFoundException(e.getMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return lstContents;

    }

    /** {@inheritDoc} */
    public List<SasSession> getSessionsByUser(String userId) {
        // simple assertion
        AssertionUtils.assertHasText(userId, "Userid is required to get sessions.");

        // check that the user has appropriate privileges for this operation
        checkPrivileges(userId);

        List<SasSession> sessions = new ArrayList<SasSession>();

        try {
            // retrieve all the sessions and the session infos for the user
            List<Session> sddSessions = sessionService.getSessionsByUser(userId);

            // convert to the SAS Content Services session objects
            sessions = SasSessionHelper.toAPISessions(sddSessions);
        } catch (ObjectNotFoundException e) {
            // swallow it and return an empty list
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return sessions;
    }


    /** {@inheritDoc} */
    public WorkspaceResource saveLogToCurrentUserWorkspace(String identifier, String logPath)
        throws SessionNotFoundException, WorkspaceResourceNotFoundException, WorkspaceResourceCopyException,
        WorkspaceResourceExistsException {
        // simple assertions
        AssertionUtils.assertHasText(identifier, "Session identifier is required to save session log.");
        AssertionUtils.assertHasText(logPath, "Log path is required to save session log.");
        AssertionUtils.assertTrue(logPath.startsWith("/"), "Log path must start with a leading '/'");
        AssertionUtils.assertTrue(logPath.endsWith(".log"), "Log path must end with the .log extension.");

        WorkspaceResource logFile = null;

        try {

            // retrieve the SDD Session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the current user workspace
            Workspace ws = userResourceService.getCurrentUserWorkspace();
            // do a check first - if the file already exists at the path, don't proceed
            if (workspaceService.existsByPath(ws, logPath)) {
                throw new WorkspaceResourceExistsException(logPath, "Log file exists at the specified location.");
            }

            // retrieve the log as a WorkspaceFile item
            WorkspaceFile wf = sessionService.getLog(s);

            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
            try {
                // copy contents into a file in the current user workspace and retrieve the SDD Workspace file object
                rac.run();
                WorkspaceFile sddLogFile = workspaceFileViewerService.saveFileAsToUserWorkspace(wf, logPath);

                // convert to the SAS Content Services WorkspaceResource object
                logFile = WorkspaceResourceHelper.toAPIWorkspaceResource(sddLogFile);

            } finally {
                rac.reset();
            }

        } catch (SessionNotFoundException e) {
            throw e;
        } catch (WorkspaceResourceExistsException e) {
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        } catch (WorkspaceItemExistsException e) {
            throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
        } catch (WorkspaceItemCopyException e) {
            throw new WorkspaceResourceCopyException(e.getPath(), e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new WorkspaceResourceCopyException(logPath, e.getLocalizedMessage());
        } catch (IOException e) {
            throw new WorkspaceResourceCopyException(logPath, e.getLocalizedMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return logFile;
    }

    /** {@inheritDoc} */
    public WorkspaceResource saveListingToCurrentUserWorkspace(String identifier, String lstPath)
        throws SessionNotFoundException, WorkspaceResourceNotFoundException, WorkspaceResourceCopyException,
        WorkspaceResourceExistsException {
        // simple assertions
        AssertionUtils.assertHasText(identifier, "Session identifier is required to save session listing.");
        AssertionUtils.assertHasText(lstPath, "Listing path is required to save session listing.");
        AssertionUtils.assertTrue(lstPath.startsWith("/"), "Listing path must start with a leading '/'");
        AssertionUtils.assertTrue(lstPath.endsWith(".lst"), "Listing path must end with the .lst extension.");

        WorkspaceResource lstFile = null;
        try {

            // retrieve the SDD Session
            Session s = sessionService.getSession(identifier);
            if (s == null)
                throw new SessionNotFoundException("Session not found with identifier " + identifier);

            // retrieve the user workspace
            Workspace ws = userResourceService.getCurrentUserWorkspace();

            // do a check first - if the file already exists at the path, don't proceed
            if (workspaceService.existsByPath(ws, lstPath)) {
                throw new WorkspaceResourceExistsException(lstPath, "Listing file exists at the specified location.");
            }

            // retrieve the listing as a WorkspaceFile item
            WorkspaceFile wf = sessionService.getListing(s);

            RunAsContext rac = runAsManager.buildRunWithAuthorityContext(WorkspacePrivileges.PRIVILEGE_WORKSPACE_SUPER_USER.getIdentifier());
            try {
                // copy contents into a file in user workspace and retrieve the SDD workspace file object
                rac.run();
                WorkspaceFile sddLstFile = workspaceFileViewerService.saveFileAsToUserWorkspace(wf, lstPath);

                // convert to the SAS Content Services WorkspaceResource object
                lstFile = WorkspaceResourceHelper.toAPIWorkspaceResource(sddLstFile);

            } finally {
                rac.reset();
            }
        } catch (SessionNotFoundException e) {
            // throw the exception found above
            throw e;
        } catch (WorkspaceResourceExistsException e) {
            throw e;
        } catch (WorkspaceItemNotFoundException e) {
            throw new WorkspaceResourceNotFoundException(e.getPath(), e.getLocalizedMessage());
        } catch (WorkspaceItemExistsException e) {
            throw new WorkspaceResourceExistsException(e.getPath(), e.getLocalizedMessage());
        } catch (WorkspaceItemCopyException e) {
            throw new WorkspaceResourceCopyException(e.getPath(), e.getLocalizedMessage());
        } catch (ObjectNotFoundException e) {
            throw new WorkspaceResourceCopyException(lstPath, e.getLocalizedMessage());
        } catch (IOException e) {
            throw new WorkspaceResourceCopyException(lstPath, e.getLocalizedMessage());
        } catch (Throwable t) {
            // ensure the exception being thrown is of an accepted type or we wrap in an unrecoverable
            throw CommonConversionUtils.handleOtherThrowable(t);
        }

        return lstFile;

    }

    private void checkPrivileges(String userId) {
        // if the user is trying to get sessions for a user that isn't the current user, this is
        // admin level stuff so we need to make sure that they have the Manage_All_Sessions privilege
        // First get the current user
        User currentUser = userService.getCurrentUser();

        // now check to see if the user ID is the same as the current user
        if (!(userId.equals(currentUser.getUserId()))) {
            // users don't match - check for the privilege Manage_All_Sessions
            boolean hasPrivilege = authorizationService.hasPrivilege(currentTenant, SessionPrivileges.PRIVILEGE_MANAGE_ALL_SESSIONS);
            if (!hasPrivilege)
                throw new AccessDeniedException("User does not have the privilege to view another user's SAS session.");
        }

    }

}
