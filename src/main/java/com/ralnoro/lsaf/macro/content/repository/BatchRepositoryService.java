package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasActionStatusResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple POJO class to expose the batch data API in SAS.
 * <P>
 * This is an API class. The static methods should not be changed in a private or incompatible
 * manner, in order not to break the SAS code that uses it with %call_method.
 */
@SuppressWarnings("unused")
public final class BatchRepositoryService
{
    // log
    private static final Log LOG = LogFactory.getLog(BatchRepositoryService.class);

    private static BatchRepositoryService FOR_COVERAGE = new BatchRepositoryService();

    /** Do not construct this object */
    private BatchRepositoryService()
    {
    }

    /** see {@link Result#init(int, String)}
     *
     * Uploads the specified .zip file into the Lsaf repository and expands the contents in the uploaded folder.
     * <P>
     * Versioning can be enabled. If so, the uploaded files are versioned.
     *
     * @param zipFilePath the real path to the .zip file to upload and expand.
     * @param parentPath the path to the folder to which the zip file is uploaded
     * @param checkInParms file checkin parameters
     * @param result result
     */
    public static void uploadAndExpand(String zipFilePath, String parentPath,
        SasFileCheckinParameters checkInParms, SasActionStatusResult result)
    {
        // The guard means the message string is built only when debug logging is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Uploading and expanding " + zipFilePath + " to " + parentPath);
        }
        // Any exception, including a failed validation, goes to ExceptionHandler and is recorded
        // on result instead of reaching the SAS caller.
        try {
            // This check runs before any parameter check, so a session that fails it reports that
            // error and not a parameter error.
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.validateRequiredParameter(parentPath, "Path");
            ValidationUtils.validateRequiredParameter(zipFilePath, "Local path");
            // Converts the SAS-side checkin parameters to a repository spec. The versioning flag
            // in the next call is read back from this spec.
            RepositoryCheckinSpecification rcs = ContentCreationParametersHelper.toRepoCheckinSpec(
                checkInParms);
            ActionStatus as = doGetService().uploadAndExpand(parentPath, zipFilePath, rcs.isEnableVersioningForNewFiles(), rcs, true);
            result.setActionStatus(as);
            // Code 0 and the service's completion message are set only after the upload returns
            // without an exception.
            result.init(Result.SUCCESS_CODE, as.getCompletionMessage());
        }
        catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /** see {@link Result#init(int, String)}
     *
     * Downloads the item (zip) represented by path to the real path indicated by localPath .
     *
     * @param path the path to the file or folder in the Lsaf repository.
     * @param localPath the real path to a local file.
     * @param overwriteLocalFileStr overwrite the local file, if boolean 'yes', otherwise, don't overwrite it.
     * @param result result
     */
    public static void downloadAsZip(String path, String localPath,
        String overwriteLocalFileStr, Result result)
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Downloading " + path  + " as a zip file to local path " + localPath);
        }
        try {
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.validateRequiredParameter(path, "Path");
            // The flag is parsed before the local path is checked, so a bad flag value is reported
            // before a missing local path.
            boolean overwriteLocalFile =
                ValidationUtils.validateBinaryFlagDefaultFalse(overwriteLocalFileStr, "Overwrite file");
            ValidationUtils.validateRequiredParameter(localPath, "Local path");
            // The service accepts a set of paths, but this method always passes exactly one.
            Set<String> zipPaths = new HashSet<String>();
            zipPaths.add(path);
            doGetService().downloadAsZip(zipPaths, localPath, overwriteLocalFile);
            // The service call returns nothing, so the success text is fixed.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /** Gets the cached batch repository service */
    private static com.ralnoro.lsaf.content.repository.BatchRepositoryService doGetService()
    {
        // The service is looked up on every call. This class stores no reference to it.
        return ServiceManagerFactory.getApiBatchRepositoryService();
    }
}
