package com.ralnoro.lsaf.macro.content.workspace;

import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.workspace.WorkspaceFolder;
import com.ralnoro.lsaf.content.workspace.WorkspaceItem;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ItemTypeException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods for navigating the workspace. These methods 
 * are exposed to SAS macros.
 */
public final class WorkspaceService {
    private static final Log LOG = LogFactory.getLog(WorkspaceService.class);
    private static WorkspaceService FOR_COVERAGE = new WorkspaceService();

    //Hide the constructor
    private WorkspaceService() {
    }

    private static com.ralnoro.lsaf.content.workspace.WorkspaceService doGetService() {
        return ServiceManagerFactory.getApiWorkspaceService();
    }

    /**
     * Retrieves all the children of the parent folder recursively, up to depth.
     * 
     * @param currentParent The parent in the WR space.
     * @param allChildren The list to which all children are added
     * @param currentDepth Depth level of the current parent's children
     * @param targetDepth Depth level at which we stop the recursion 
     * @throws WorkspaceItemNotFoundException If the path doesn't exist
     */
    private static void doGetChildren(final WorkspaceFolder currentParent, final List<WorkspaceItem> allChildren, 
            final int currentDepth, final int targetDepth) throws WorkspaceItemNotFoundException {

        // Each call makes one service request for this folder's direct children, so the request
        // count grows with the number of folders visited.
        List<WorkspaceItem> children = doGetService().getChildren(currentParent.getPath());
        
        // If we don't have children, return
        if (children.isEmpty()) {
            // An empty folder adds nothing and has no subfolders to visit, so the depth check can
            // be skipped.
            return;
        }
        
        // Add the children to the full list 
        allChildren.addAll(children);
        
        // If we have reached our target depth then return
        if (currentDepth >= targetDepth) {
            // Children are added before this check, so the level at targetDepth is included but
            // its subfolders are not opened.
            return;
        }
        
        // For each child in the level
        for (WorkspaceItem child : children) {
            // Only folders are descended into. All siblings of one level are appended before any
            // grandchildren. For example, with folders A and B under the parent, a1 in A and b1 in
            // B, depth 2 gives [A, B, a1, b1].
            if (child instanceof WorkspaceFolder) {
                // Get the children recursively
                doGetChildren((WorkspaceFolder) child, allChildren, currentDepth + 1, targetDepth);
            }
        }
    }

    /**
     * Retrieves all the children of the parent folder recursively, up to depth.
     * 
     * @param parent The parent in the WR space.
     * @param depth Depth level at which we stop the recursion 
     * @return List of children
     * @throws WorkspaceItemNotFoundException If the path doesn't exist
     */
    private static List<WorkspaceItem> doGetChildren(final WorkspaceFolder parent, final int depth) throws WorkspaceItemNotFoundException {
        // Counting starts at level 1, the parent's direct children. Depth 1 returns only them,
        // depth 2 adds their children, and so on.
        List<WorkspaceItem> children = new ArrayList<WorkspaceItem>();
        doGetChildren(parent, children, 1, depth);
        return children;
    }
    
    
    /**
     * Get a folder and optionally its contents
     * 
     * @param path The path of the folder
     * @param recursion Depth of recursion into the WR space
     * @result A SasWorkspaceItemsResult object containing the result of the service call.
     * 
     */
    public static void getChildren(final String path, final String recursion, final SasWorkspaceItemsResult result) {
        if (LOG.isDebugEnabled()) {
            // Guarded so the message string is only built when debug logging is on.
            LOG.debug("Getting workspace children for " + path + " with a depth of " + recursion);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
            int depth = ValidationUtils.validateRecursionGetChildren(recursion);
            
            // Get the parent workspace item
            WorkspaceItem wr = doGetService().getItem(path);
            
            // Check type WR
            if (!(wr instanceof WorkspaceFolder)) {
                // Files and other non-folder items are rejected before any child listing is
                // requested.
                throw new ItemTypeException("This operation can only be performed on a container.");
            }
            
            // The folder itself is always the first entry, so SAS sees it at index 0 and its
            // descendants after it.
            List<WorkspaceItem> wrs = new ArrayList<WorkspaceItem>();
            wrs.add(wr);
            
            // Check depth
            if (depth > 0) {
                // Get all WR children
                wrs.addAll(doGetChildren((WorkspaceFolder) wr, depth));
            } 
            
            // With depth 0 or less, the result holds only the folder. Otherwise the descendants
            // follow in the order doGetChildren appends them.
            result.setResources(wrs);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Check whether a workspace item exists.
     * 
     * @param path The path of the item to check
     */
    public static boolean exists(final String path, Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking existence of " + path);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
            boolean exists = doGetService().exists(path);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return exists;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // false is also returned after a failure, so callers must check the result code to tell a
        // missing item from an error.
        return false;
    }

    /**
     * Create an item as a folder.
     * 
     * @param path The path of the folder to create
     */
    public static void createFolder(final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating folder " + path);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
            doGetService().createFolder(path, true);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Marks an item for add.
     * 
     * @param path The path of the file to mark
     */
    public static void markForAdd(final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Marking for Add " + path);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
            doGetService().markForAdd(path);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Returns the checkout status of a WR item.
     * 
     * @param path The path of the item to check
     * @return The name of the checkout status, or an empty string on failure.
     */
    public static String getCheckoutStatus(final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting checkout status for " + path);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
            SynchronizationInfo.CheckoutStatus status = doGetService().getCheckoutStatus(path);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // Returns the enum constant name of the checkout status.
            return status.name();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // An empty string marks failure, and the cause is in the result.
        return "";
    }

    /**
     * Delete a workspace item.
     * 
     * @param path The path of the item to delete
     */
    public static void delete(final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleting " + path);
        }
        try {
            ValidationUtils.assertRequiredPath(path);
    
            doGetService().delete(path);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Create a workspace file from a local file.
     * 
     * @param localFilePath The path of the file to upload, in the local file system
     * @param path The path of the new item
     * @param result The result of the service call
     */
    public static void createFile(final String localFilePath, final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating file " + path + " from " + localFilePath);
        }
        try {
            // The session check precedes the parameter checks, as in the other local file
            // operations.
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.validateRequiredParameter(localFilePath, "Local path");
            ValidationUtils.assertRequiredPath(path);

            // The service takes the workspace path first, the reverse of this method's parameter
            // order.
            doGetService().createFile(path, localFilePath, true);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    
    /**
     * Update the contents of a workspace file
     * 
     * @param localFilePath The path of the file to upload, in the local file system
     * @param path The path of the item to update
     */
    public static void updateFile(final String localFilePath, final String path, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Updating file " + path + " from " + localFilePath);
        }
        try {
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.validateRequiredParameter(localFilePath, "Local path");
            
            // The service takes the workspace path first, the reverse of this method's parameter
            // order.
            doGetService().updateFileContents(path, localFilePath);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Download the contents of a workspace file
     * 
     * @param path The path of the item to download
     * @param localFilePath Local path where the file will be stored.
     * 
     */
    public static void downloadFile(final String path, final String localFilePath, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Downloading " + path + " to local path " + localFilePath);
        }
        try {
            ValidationUtils.validateInvalidTrustedLsafSessionOperation();
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.validateRequiredParameter(localFilePath, "Local path");
            
            // Here the argument order matches the method: workspace path first, then local path.
            doGetService().downloadFile(path, localFilePath);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Rename an item.
     * 
     * @param sourcePath The path of the item to rename
     * @param newName The new name
     * @return The resulting path of the item.
     */
    public static String rename(final String sourcePath, final String newName, final Result result) {
        if (LOG.isDebugEnabled()) {
            // The logged target is only built for the message. The actual new path comes back from
            // the service.
            LOG.debug("Renaming item from " + sourcePath + " to " + PathUtils.getParentPath(sourcePath) + "/" + newName);
        }
        try {
            ValidationUtils.validateRequiredParameter(sourcePath, "Source path");
            ValidationUtils.validateRequiredParameter(newName, "New name");
            // rename takes a bare name, not a path, and the resulting path is read from the
            // returned item.
            WorkspaceItem item = doGetService().rename(sourcePath, newName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return item.getPath();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
        // An empty string signals failure, and the cause is in the result.
        return "";
    }

    /**
     * Move a workspace item.
     * 
     * @param sourcePath The path of the item to be moved
     * @param destinationPath The new path of the item
     */
    public static void move(final String sourcePath, final String destinationPath, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Moving item from " + sourcePath + " to " + destinationPath);
        }
        try {
            // Both paths use the generic required-parameter check rather than assertRequiredPath.
            ValidationUtils.validateRequiredParameter(sourcePath, "Source path");
            ValidationUtils.validateRequiredParameter(destinationPath, "Target path");
            doGetService().move(sourcePath, destinationPath);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Copy a workspace item.
     * 
     * @param sourcePath The path of the item to be copied
     * @param destinationPath The path of the copy
     */
    public static void copy(final String sourcePath, final String destinationPath, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Copying item from " + sourcePath + " to " + destinationPath);
        }
        try {
            // Both paths use the generic required-parameter check rather than assertRequiredPath.
            ValidationUtils.validateRequiredParameter(sourcePath, "Source path");
            ValidationUtils.validateRequiredParameter(destinationPath, "Target path");
            doGetService().copy(sourcePath, destinationPath);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }    
}
