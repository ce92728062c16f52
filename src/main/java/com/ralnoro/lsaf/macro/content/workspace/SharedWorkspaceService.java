package com.ralnoro.lsaf.macro.content.workspace;

import com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods for manipulating the shared workspace. These methods 
 * are exposed to SAS macros.
 */
public final class SharedWorkspaceService {
    private static final Log LOG = LogFactory.getLog(SharedWorkspaceService.class);
    private static SharedWorkspaceService FOR_COVERAGE = new SharedWorkspaceService();

    //Hide the constructor
    private SharedWorkspaceService() {
    }

    private static com.ralnoro.lsaf.content.workspace.SharedWorkspaceService doGetService() {
        return ServiceManagerFactory.getApiSharedWorkspaceService();
    }

    /**
     * Create a shared workspace link.
     * 
     * @param sharedFolderId Id of the shared folder in the shared folder space
     * @param userId member id
     * @return The workspace path at which the link was created
     */
    public static String createLink(final String sharedFolderId, final String userId, final Result result) {
        if (LOG.isDebugEnabled()) {
            // Guarded so the message string is only built when debug logging is on.
            LOG.debug("Creating link for " + userId + " to " + sharedFolderId);
        }
        try {
            ValidationUtils.validateRequiredParameter(sharedFolderId, "Shared folder id");
            ValidationUtils.assertRequiredUserId(userId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            
            SharedWorkspaceEntry wse = doGetService().createLink(sharedFolderId, userId);
            // The returned path is the workspace location of the new link.
            return wse.getPath();
        } catch (WorkspaceItemExistsException e) {
            // An existing link is rewrapped as a ResultException carrying only its localized
            // message, so it is reported as a plain result error.
            ExceptionHandler.handleException(new ResultException(e.getLocalizedMessage()), result);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // Reached only after an exception. Callers get an empty path and must read the result for
        // the cause.
        return "";
    }
    
    /**
     * Delete a shared workspace link.
     * 
     * @param sharedFolderId Id of the shared folder in the shared folder space
     * @param userId member id
     * @param result The result of the service call.
     */
    public static void deleteLink(final String sharedFolderId, final String userId, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleting link for " + userId + " from " + sharedFolderId);
        }
        try {
            ValidationUtils.validateRequiredParameter(sharedFolderId, "Shared folder id");
            ValidationUtils.assertRequiredUserId(userId);
            // Both parameter checks run first, so no delete is attempted with a missing folder id
            // or user id.
            doGetService().deleteLink(sharedFolderId, userId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Return a list of shared workspace entries for a Shared Folder.
     * 
     * @param sharedFolderId Id of the shared folder to list
     * @result A SasSharedWorkspaceEntriesResult object containing the result of the service call.
     * 
     */
    public static void getSharedWorkspaceEntries(final String sharedFolderId, final SasSharedWorkspaceEntriesResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting shared workspace entries " + sharedFolderId);
        }
        try {
            ValidationUtils.validateRequiredParameter(sharedFolderId, "Shared folder id");
            Set<SharedWorkspaceEntry> swe = doGetService().getSharedWorkspaceEntries(sharedFolderId);
            // The entries are copied into the result's list before success is reported.
            result.setSharedWorkspaceEntries(swe);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
}
