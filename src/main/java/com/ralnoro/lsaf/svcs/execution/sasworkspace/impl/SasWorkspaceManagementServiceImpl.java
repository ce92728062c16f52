/*
 * Gives server code session and workspace operations by delegating to the session service, the SAS
 * session helper, the session workspace helper and the workspace services. Starting a session is
 * the one step done under raised authority: a run-as context granting ACL and privilege super-user
 * authorities is entered, the session is started, and the context is reset afterwards. Ending and
 * releasing sessions wrap any failure into a SessionException. Workspace paths are resolved from a
 * session through the workspace helper, or from a workspace identifier through the workspace and
 * lifecycle services.
 */
package com.ralnoro.lsaf.svcs.execution.sasworkspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.execution.sasworkspace.server.SasWorkspaceManagementService;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegePrivileges;

import org.springframework.beans.factory.annotation.Required;

public class SasWorkspaceManagementServiceImpl implements SasWorkspaceManagementService {

    private SASSessionHelper sasSessionHelper;

    private SessionWorkspaceHelper sessionWorkspaceHelper;
    
    private SessionService sessionService = null;

    private WorkspaceService workspaceService = null;

    private WorkspaceLifecycleService workspaceLifecycleService = null;

    private RunAsManager runAsManager = null;

    @Required
    public void setSessionService(final SessionService sessionService) {
        this.sessionService = sessionService;
    }

    @Required
    public void setSasSessionHelper(final SASSessionHelper sasSessionHelper) {
        this.sasSessionHelper = sasSessionHelper;
    }

    @Required
    public void setSessionWorkspaceHelper(final SessionWorkspaceHelper sessionWorkspaceHelper) {
        this.sessionWorkspaceHelper = sessionWorkspaceHelper;
    }

    @Required
    public void setWorkspaceService(final WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    @Required
    public void setWorkspaceLifecycleService(final WorkspaceLifecycleService workspaceLifecycleService) {
        this.workspaceLifecycleService = workspaceLifecycleService;
    }

    @Required
    public void setRunAsManager(final RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    public SASSession getSASSession(final Session session) throws InvalidSasSessionException {
        return sasSessionHelper.getSASSession(session);
    }

    /**
     * Get user workspace path. The path value is based on:
     * The session configuration, executing session user, and
     * the set workspace configuration.
     * 
     * @param session
     *            session information
     * @return user workspace path
     */
    public String getUserWorkspacePath(final Session session) {
        return sessionWorkspaceHelper.getUserWorkspacePath(session);
    }

    public String getWorkspacePathById(final String id) {
        // Two-step lookup: the identifier resolves to a Workspace, and the lifecycle service then
        // gives that workspace's absolute path.
        Workspace ws = this.workspaceService.getWorkspaceByIdentifier(id);
        return this.workspaceLifecycleService.getWorkspaceAbsolutePath(ws);
    }

    public Session startSession(final String name, final Session.SessionType type) throws SessionException {
        Session session = null;
        RunAsContext rac = null;
        try {
            // The super-user authorities are in effect only while the context is active, from
            // rac.run() until the reset in the finally block.
            String[] superUserAuthorities = new String[]{
                    AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier(),
                    PrivilegePrivileges.PRIVILEGE_PRIVILEGE_SUPER_USER.getIdentifier()};
            rac = this.runAsManager.buildRunWithAuthorityContext(superUserAuthorities);
            rac.run();

            session = this.sessionService.startSession(name, type);
        } catch (Exception ex) {
            // Any exception, including one from building or entering the run-as context, is
            // wrapped, so callers only ever see SessionException.
            throw new SessionException("An error occurred starting the session.", ex);
        } finally {
            // rac stays null if building the context failed, so reset runs only for a context that
            // was built, and it runs on success and failure alike.
            if (rac != null) {
                rac.reset();
            }
        }
        return session;
    }

    public Session getSession(final String id) {
        return this.sessionService.getSession(id);
    }

    public Session endSession(Session session) throws SessionException {
        try {
            return this.sessionService.endSession(session);
        } catch (Exception e) {
            // Checked and unchecked exceptions from the session service are wrapped alike.
            throw new SessionException("An error occurred ending the session.", e);
        }
    }

    public void releaseEndedSession(Session session) throws SessionException {
        try {
            this.sessionService.releaseEndedSession(session);
        } catch (Exception e) {
            // The message matches the one in endSession, so the two failures can only be told
            // apart by their cause.
            throw new SessionException("An error occurred ending the session.", e);
        }
    }

}
