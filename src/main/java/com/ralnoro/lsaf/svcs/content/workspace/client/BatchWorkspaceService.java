package com.ralnoro.lsaf.svcs.content.workspace.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Service that defines operations on batches of workspace items. The batch operations may
 * be invoked asynchronously using the {@link ActionStatusToken} that will be returned. Then 
 * an {@link ActionStatus} implementation can be obtained via the 
 * {@link ActionStatusToken#getActionStatus} method and the operation can be polled for its 
 * completion state. The particular ActionStatus implementation will have knowledge of the batch 
 * operation and any other metadata related to the state of the batch. When registered, a 
 * listener can be added to the {@link ActionStatus} implementation in order to be notified 
 * of the completion of the batch operation and any resulting progress. Furthermore, a custom 
 * {@link Thread.UncaughtExceptionHandler} can be registered with the {@link ActionStatus} 
 * implementation in order to capture any uncaught exceptions. If an exception did occur, then it 
 * can be captured by explicitly calling {@link ActionStatus#getThrowable()}.
 * 
 * 
 */
public interface BatchWorkspaceService {

    /**
     * Performs a batch move operation on the given list of anchor names and moves them to the 
     * given target path.
     * 
     * @param  workspaceId Workspace from which to move items.
     * @param  anchorNames Set of anchor names pointing to the items that will be moved.
     *                     They will being moved to the destination path. They are matched within 
     *                     the context of the given source path.
     * @param  destinationPath Destination path to which to move the items.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken batchMove(String workspaceId, Set<String> anchorNames, String destinationPath);

    /**
     * Performs a batch copy operation on the given list of anchor names and copies them to the 
     * given target path.
     * 
     * @param  workspaceId Workspace from which to copy items.
     * @param  anchorNames Anchor list with the top-level paths to be copied to the destination. They
     *         are matched within the context of the given source path.
     * @param  destinationPath Destination to which to copy the items.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken batchCopy(String workspaceId, Set<String> anchorNames, String destinationPath);

    /**
     * Performs a batch delete operation on the given list of anchor names.
     * 
     * @param  workspaceId Workspace from which to delete items.
     * @param  anchorNames Set of paths to be deleted.
     * @return Asynchronous ActionStatusToken representing the operation that was submitted.
     */
    public ActionStatusToken batchDelete(String workspaceId, Set<String> anchorNames);

    /**
     * Prepare the batch upload of workspace files with the given paths.
     * <p>
     * This method is called before uploading files and allows for:
     * <ul>
     * <li>Checking on path permissions for the current user,</li>
     * <li>Checking for name clashes, and</li>
     * <li>Creating parent folders if they do not already exists.</li>
     * </ul>
     * 
     * @param  paths Set of paths that are to be uploaded.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchPrepareUpload(Set<String> paths);

    /**
     * Prepare the batch upload of workspace files with the given paths and expand a zip file if exists.
     * 
     * <p>This method is called before uploading the zip file and allows for:
     * <ul>
     * <li>Checking on path permissions for the current user,</li>
     * <li>Checking for name clashes, and</li>
     * <li>Creating parent folders if they do not already exists.</li>
     * </ul>
     * 
     * <p>The actual uploading of the files is done via a separate, standard HTTP
     * upload POST, with special flags for specifying not to create parent folders,
     * and to not overwriting existing files. It is assured that those operations
     * are allowed by having performed the appropriate checks on the paths in this
     * batch method.
     * 
     * @param  path The path where to expand.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchPrepareUploadAndExpand(String path);

    /**
     * Prepare the batch download of workspace files with the given paths.
     * 
     * <p>This method is called before downloading files and allows for:
     * <ul>
     * <li>Checking on path permissions for the current user, and</li>
     * <li>Verifying the the paths actually exist.</li>
     * </ul>
     * 
     * <p>The actual downloading of the files is done via a separate, standard HTTP
     * download GET, with special flags for specifying to compress the files.
     * It is assured that the downloading operation is allowed by having performed
     * the appropriate checks on the paths in this batch method.
     * 
     * @param  paths Set of paths that are to be downloaded.
     * @return ActionStatusToken representing the batch operation that was submitted.
     */
    public ActionStatusToken batchPrepareDownload(Set<String> paths);
}
