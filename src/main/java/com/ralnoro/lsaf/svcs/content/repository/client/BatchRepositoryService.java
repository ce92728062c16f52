package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.synchronization.client.VersionSpecification;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Service to deal with repository actions on lists of elements.
 *
 */
public interface BatchRepositoryService {

    /**
     * Moves all the files and folders under the specified paths to a new location.
     *
     * @param paths paths being moved
     * @param target target location of the moved files and folders
     * @param move indicates if it is a move or a copy
     * @return action report that will contain the results
     */
    ActionStatusToken batchMove(Set<String> paths, String target, boolean move);

    /**
     * Copy all the files and folders under the specified paths to a new location.
     *
     * @param paths paths being copied
     * @param target target location of the copied files and folders
     * @return action report that will contain the results
     */
    ActionStatusToken batchCopy(Set<String> paths, String target);

    /**
     * Deletes all the files and folders under the specified paths.
     *
     * @param paths paths to be deleted
     * @return action report that will contain the results
     */
    ActionStatusToken batchDelete(Set<String> paths);

    /**
     * Deletes the contexts under the specified paths.
     *
     * @param paths paths to be deleted
     * @return action report that will contain the results
     */
    ActionStatusToken batchDeleteContexts(Set<String> paths);

    /**
     * Deletes the contexts matching the specified conditions.
     *
     * @param type context type to delete
     * @param storage storage for which a context must be deleted
     * @param owner owner of the contexts to delete
     * @return action report that will contain the results
     */
    @Deprecated
    ActionStatusToken batchDeleteContext(String type, String storage, String owner);

    /**
     * Locks all the files under the specified paths.
     *
     * @param paths paths to be locked
     * @return action report that will contain the results
     */
    ActionStatusToken batchLock(Set<String> paths);

    /**
     * Unlocks all the files under the specified paths.
     *
     * @param paths paths to be unlocked
     * @return action report that will contain the results
     */
    ActionStatusToken batchUnlock(Set<String> paths);

    /**
     * Changes the state of all the files to the specified one.
     *
     * @param paths paths to change the state of
     * @param state new state
     * @param action performed action that is the reason for the state transition
     * @param onlyFiles indicates if only files should be targeted
     * @return action report that will contain the results
     */
    ActionStatusToken batchSetState(Set<String> paths, RepositoryItem.State state, String action, boolean onlyFiles);

    /**
     * Prepares files for an upload operation by creating a working folder in the folders that have been specified.
     *
     * @param paths paths in which a working folder must be created
     * @return action report that will contain the results
     */
    ActionStatusToken batchPrepareUpload(Set<String> paths);

    /**
     * Creates a working folder for the specified tree path.
     *
     * @param path path in which a working folder must be created
     * @return action report that will contain the results
     */
    ActionStatusToken batchPrepareUploadAndExpand(String path);

    /**
     * Prepares files for a download from the folders that have been specified.
     *
     * @param paths paths from where a working folder must be created
     * @return action report that will contain the results
     */
    ActionStatusToken batchPrepareDownload(Set<String> paths);

    /**
     * Enables versioning for repository nodes represented by their path.
     *
     * @param pathsInfo map representing a path and an allowed version
     * @param reason reason to enable versioning
     * @return action report that will contain the results
     */
    ActionStatusToken batchEnableVersioning(Set<VersionSpecification> pathsInfo, String reason);

    /**
     * Disables versioning for repository nodes represented by their path.
     *
     * @param paths paths to be disabled for versioning
     * @param silent indicates if the change should happen silently
     * @param reason reason to disable versioning
     * @return action report that will contain the results
     */
    ActionStatusToken batchDisableVersioning(Set<String> paths, boolean silent, String reason);
}
