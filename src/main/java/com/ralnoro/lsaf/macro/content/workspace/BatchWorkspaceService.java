package com.ralnoro.lsaf.macro.content.workspace;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasActionStatusResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods for performing batch operations on the workspace. These methods 
 * are exposed to SAS macros.
 */
public final class BatchWorkspaceService {
    private static final Log LOG = LogFactory.getLog(BatchWorkspaceService.class);
    private static BatchWorkspaceService FOR_COVERAGE = new BatchWorkspaceService();

    //Hide the constructor
    private BatchWorkspaceService() {
    }

    private static com.ralnoro.lsaf.content.workspace.BatchWorkspaceService doGetService() {
        return ServiceManagerFactory.getApiBatchWorkspaceService();
    }

    /**
     * Download a workspace item as a zip file
     * 
     * @param path The path of the item to download.
     * @param localFilePath The destination for download.
     * @param overwrite Flag indicating whether an existing local file is overwritten.
     * @param result The result of the service call.
     */
    public static void downloadAsZip(final String path, final String localFilePath, final String overwrite, final Result result) {
        // Guarded so the message string is only built when debug logging is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Downloading " + path + " as a zip file to local path " + localFilePath);
        }
        try {
            // The session check runs before any parameter check, so it decides the error reported
            // when several apply.
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.validateRequiredParameter(path, "Path");
            // The overwrite flag is parsed before the local path is checked, so an invalid flag is
            // reported even when the local path is missing.
            boolean overwriteLocalFile = ValidationUtils.validateBinaryFlagDefaultFalse(overwrite, "Overwrite file");
            ValidationUtils.validateRequiredParameter(localFilePath, "Local path");

            // The service downloads a set of paths into one zip, so the single path is wrapped in
            // a one-element set.
            Set<String> zipPaths = new HashSet<String>();
            zipPaths.add(path);
            doGetService().downloadAsZip(zipPaths, localFilePath, overwriteLocalFile);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Uploads a local ZIP archive and expands it into a given workspace folder.
     * 
     * @param localZipFilePath The path of the zip file in the local file system.
     * @param parentPath The workspace folder to expand into.
     * @param result SasActionStatusResult object containing the result of the service call.
     */
    public static void uploadAndExpand(final String localZipFilePath, final String parentPath, final SasActionStatusResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Uploading and expanding " + localZipFilePath + " to " + parentPath);
        }
        try {
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.validateRequiredParameter(parentPath, "Path");
            ValidationUtils.validateRequiredParameter(localZipFilePath, "Local path");

            ActionStatus as = doGetService().uploadAndExpand(parentPath, localZipFilePath, true);
            // The action status is kept on the result so the caller can inspect its details
            // alongside the message.
            result.setActionStatus(as);
            // The status code is 0 and the message is the action's completion message.
            result.init(Result.SUCCESS_CODE, as.getCompletionMessage());
        } catch (SystemException e) {
        	// Report system errors as a plain result error
            ExceptionHandler.handleException(new ResultException(e.getLocalizedMessage()), result);
        } catch (Exception e) {
            // Handles every other exception. The SystemException catch above must stay first,
            // since Java takes the first matching catch.
            ExceptionHandler.handleException(e, result);
        }
    }
}
