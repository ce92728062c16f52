package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSession;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContext;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * A helper for handling temporary files in a workspace on HTTP session level. The workspace of each session is
 * cached in a map for later cleanup of its temp folder below /.temp.
 * 
 * Independent of workspace implementations
 * 
 */
public class WorkspaceTempHelper {

    private static final Log logger = LogFactory.getLog(WorkspaceTempHelper.class);

    private WorkspaceService workspaceService;
    private InternalWorkspaceService internalWorkspaceService;

    /** the name of the workspace root folder for temporary files */
    public static final String WORKSPACE_TEMP_ROOT_FOLDER_NAME = ".temp";

    /**
     * Holds the same value as WORKSPACE_TEMP_ROOT_FOLDER_NAME. This class builds all its paths
     * from this field, so the two must change together.
     */
    private final String tempRootFolderName = ".temp";

    /**
     * Maps a session id to the workspace holding that session's temp folder, so cleanup knows
     * where to delete. A later call for the same session replaces the entry.
     */
    private final Map<String, Workspace> httpSessionWorkspaces = new ConcurrentHashMap<String, Workspace>();

    /**
     * Set the workspace service
     * 
     * @param workspaceService the workspaceService to set
     */
    @Required
    public void setWorkspaceService(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
    }

    /**
     * Set the internal workspace service
     * 
     * @param internalWorkspaceService the InternalWorkspaceService to set
     */
    @Required
    public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
        this.internalWorkspaceService = internalWorkspaceService;
    }

    

    /**
     * Initialize the workspace and the required folders for temporary files.
     * 
     * @return the temp container of the current session, or null if there is no session
     * @throws WorkspaceItemExistsException
     */
    public WorkspaceContainer createWorkspaceContainerForTempFiles(Workspace workspace) throws WorkspaceItemExistsException, WorkspaceItemNotFoundException {
        Assert.notNull(workspace);
        WorkspaceContainer tempContainer = null;
        // Without a session id nothing is created or recorded, and the method returns null.
        final String httpSessionId = getHttpSessionId();
        if (httpSessionId != null) {
            // synchronize on the shared map to serialize the lazy creation
            // of the temp containers
            synchronized (httpSessionWorkspaces) {
                // The entry is recorded before any folder is created, so cleanup still finds the
                // workspace if creation below throws.
                httpSessionWorkspaces.put(httpSessionId, workspace);
                /* Creating the temp workspace root folder if it does not exist. */
                if (!workspaceService.existsByPath(workspace, "/" + tempRootFolderName)) {
                    logger.debug("Creating workspace node for temp root folder at:" + tempRootFolderName);
                    final String tempRootPath = "/" + tempRootFolderName;
                    // The shared root is created as a non-removable system folder. The per-session
                    // folder below is an ordinary container, which cleanup deletes.
                    internalWorkspaceService.internalCreateSystemContainerByPath(workspace, tempRootPath);
                }
                // For a session id "abc" this gives "/.temp/abc".
                String tempFolderPath = this.getWorkspaceTempPathForHttpSession(httpSessionId);

                /* Creating the temp folder for the session if it does not exist. */
                if (!workspaceService.existsByPath(workspace, tempFolderPath)) {
                    logger.debug("Creating folder for temporary session files, path = " + tempFolderPath);
                    tempContainer = workspaceService.createContainerByPath(workspace, tempFolderPath);
                } else {
                    // The cast assumes the existing node is a container. A file at this path
                    // raises ClassCastException.
                    tempContainer = (WorkspaceContainer) workspaceService.getByPath(workspace, tempFolderPath);
                }
            }// end temp initialization synch block
        }
        return tempContainer;
    }

    /**
     * Returns null when there is no context, no session, or a session without an identifier. Only
     * the last two cases are logged.
     */
    private static String getHttpSessionId() {
        ApplicationSession applicationSession;
        String httpSessionId = null;
        ApplicationSessionContext context = ApplicationSessionContextHolder.getContext();

        if (context != null) {
            applicationSession = context.getSession();
            if (applicationSession != null) {
                if (applicationSession.getIdentifier() != null) {
                    httpSessionId = applicationSession.getIdentifier();
                } else {
                    logger.warn("A null application session identifier was found while creating temp dir for pdfTron download files.");
                }
            } else {
                logger.error("ApplicationSessionContextHolder.getContext().getSession returned NULL");
            }
        }

        return httpSessionId;
    }

    /**
     * Delete the temp folder for an HTTP session. Also remove the workspace from the map
     * 
     * @param httpSessionId the httpSessionId to set
     */
    public void cleanupTempWorkspaceContainer(String httpSessionId) {
        logger.debug("Cleaning up temp files in workspace, http session id=" + httpSessionId);

        // A null id does nothing, not even a map lookup.
        if (httpSessionId != null) {
            Workspace workspace = httpSessionWorkspaces.get(httpSessionId);
            // A missing entry means this helper never created a temp container for the session, so
            // only the map removal below applies.
            if (workspace != null) {
                try {
                    WorkspaceNode sessionContainer = workspaceService.getByPath(workspace, getWorkspaceTempPathForHttpSession(httpSessionId));
                    if (sessionContainer != null) {
                        workspaceService.deleteNodeWithRetries(sessionContainer);
                    }

                } catch (WorkspaceItemNotFoundException e) {
                    logger.debug("ObjectNotFoundException while cleaning up temp workspace folder", e);
                }
            }
            // Reached after a deletion or a missing folder. Any other exception from the lookup or
            // the delete propagates and leaves the entry in the map.
            httpSessionWorkspaces.remove(httpSessionId);
        }
    }

    

    
    
    /**
     * Helper to get the path of the folder holding files of the given session.
     * 
     * @param httpSessionId the httpSessionId to set
     * @return the workspace path of the session's temp folder
     */
    private String getWorkspaceTempPathForHttpSession(String httpSessionId) {
        // The session id is used unchanged as the folder name below the temp root.
        StringBuilder buf = new StringBuilder();
        buf.append("/").append(tempRootFolderName).append("/").append(httpSessionId);
        String workspaceTempPath = buf.toString();
        return workspaceTempPath;
    }

}
