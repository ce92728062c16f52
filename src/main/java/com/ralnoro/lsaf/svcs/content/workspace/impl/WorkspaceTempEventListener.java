package com.ralnoro.lsaf.svcs.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspacePathNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceTempHelper;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.RunAsAuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 *  This EventListener listens to ApplicationSession events.  It will remove the directory
 *  associated with an ApplicationSession when that session is deleted from the system.
 *
 *  It also listens to UserEvent logon events. When a new session is created,
 *  it will check for workspace temp folders of the same user.
 *  Any folder aged more than 1 day will be deleted.
 */
public class WorkspaceTempEventListener implements EventListener {
    private static final Log logger = LogFactory.getLog(WorkspaceTempEventListener.class.getName());
    private WorkspaceTempHelper workspaceTempHelper;
    private RunAsManager runAsManager;
    private WorkspaceService workspaceService;
    private UserResourceService userResourceService;
    
    /**
     * @param workspaceTempHelper the workspaceTempHelper to set
     */
    @Required
    public void setWorkspaceTempHelper(WorkspaceTempHelper workspaceTempHelper) {
        this.workspaceTempHelper = workspaceTempHelper;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }
    
    @Required
    public void setWorkspaceService (WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }
    
    @Required
    public void setUserResourceService (UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }
    
    /**
     * This is the receiving method that all EventListeners must implement.  The EventManager manages
     * EventListeners and will deliver notifications via this method when it receives Events might
     * be of interest to the Listener.
     *
     * @param event
     */
    @Override
    public void onEvent(Event<?> event) {

        // isAssignableFrom also matches subclasses of the event type, and event types not matched
        // by either branch are ignored.
        if (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent.class.isAssignableFrom(event.getClass())) {
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent authSessionDeleteEvent =
                (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
            ApplicationSession applicationSession = authSessionDeleteEvent.getSource();

            logger.debug("Application Session has terminated - cleaning up workspace temp area for http session " + applicationSession.getIdentifier());

            //Try to cleanup workspace temp directory using user context; if that context cannot be set,
            //fall back to the system context
            RunAsContext rac = null;
            try {
                // The user context is tried first. If building or running it throws
                // RunAsAuthenticationException, cleanup of the same container is retried under the
                // system context. If building fails, rac stays null and the outer finally skips
                // reset.
                rac = runAsManager.buildRunAsUnauthenticatedUserContext(applicationSession.getUserId());
                rac.run();

                workspaceTempHelper.cleanupTempWorkspaceContainer(applicationSession.getIdentifier());
            } catch (RunAsAuthenticationException e) {
                logger.info("Failed to set user context for cleaning up workspace temp area associated with application session id =" + applicationSession.getIdentifier() + "; " + e.getMessage() +
                    "  Attempting to use system context.");
                //Unable to switch to the user context, so use the system context to remove the temp files
                RunAsContext systemRac = null;
                try {
                    systemRac = runAsManager.buildRunAsSystemContext();
                    systemRac.run();

                    workspaceTempHelper.cleanupTempWorkspaceContainer(applicationSession.getIdentifier());
                } catch (RunAsAuthenticationException ee) {
                    logger.error("Failed to set system context for cleaning up workspace temp area associated with application session id =" + applicationSession.getIdentifier() + "; " + ee.getMessage());
                } finally {
                    // Each context is reset only if it was built. The outer finally still resets
                    // the user context after the fallback has run.
                    if (systemRac != null) {
                        systemRac.reset();
                    }
                }
            } finally {
                if (rac != null) {
                    rac.reset();
                }
            }

        } else if (UserEvent.UserLogonPostEvent.class.isAssignableFrom(event.getClass())) {
            UserEvent.UserLogonPostEvent userLogonEvent = (UserEvent.UserLogonPostEvent) event;
            User user = userLogonEvent.getSource();

            logger.debug("Application Session was created - cleaning up workspace temp area for other older http sessions");
            
            // Unlike session destruction, logon cleanup has no system-context fallback. If the
            // user context fails, old folders remain until a later logon succeeds.
            RunAsContext rac = null;
            try {

                // find the current user workspace
                Workspace userWorkspace = userResourceService.getCurrentUserWorkspace();
                
                // use the user context
                rac = runAsManager.buildRunAsUserContext(user.getUserId());
                rac.run();
                
                // try to find the user temp folder
                String workspaceTempPath = "/.temp";
                // The path is resolved inside the user's workspace and the cast assumes the node
                // is a container. A null result or WorkspaceItemNotFoundException both mean there
                // is nothing to delete.
                WorkspaceContainer wc = (WorkspaceContainer)workspaceService.getByPath(userWorkspace, workspaceTempPath);
                
                if (wc != null) {
                    // remove old temp folders
	                List<WorkspaceNode> tempSubFolders = workspaceService.getChildren(wc);
	                for (WorkspaceNode subFolder : tempSubFolders) {
	                    // A folder is deleted once it is at least one whole day old. Modified 30
	                    // hours ago gives 1 and is deleted; 23 hours ago gives 0 and is kept.
	                    if (getDifferenceDays(new Date(), subFolder.getLastModifiedDate()) >= 1L) {
	                        // delete aged contentNode
	                        workspaceService.deleteNodeWithRetries(subFolder);
	                    }
	                }
                }
            } catch (WorkspacePathNotFoundException e) {
                // A missing workspace is not an error here; it is logged only at debug level.
                if(logger.isDebugEnabled()) logger.debug("Could not load current workspace", e);
            } catch (RunAsAuthenticationException e) {
                logger.error("Failed to set user context for cleaning up old files from workspace temp area.");
            } catch (WorkspaceItemNotFoundException e1) {
                //Nothing to clean up
            } finally {
                if (rac != null) {
                    rac.reset();
                }
            }
            
            
        }
    }
    
    /**
     * Returns whole days between the dates, ignoring order. The millisecond difference is
     * truncated toward zero before taking the absolute value, so -108000000 ms gives -1, then 1.
     */
    private long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        return Math.abs(diffDays);
    }
}
