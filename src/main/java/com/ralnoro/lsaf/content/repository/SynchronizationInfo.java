package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

/**
 * DTO object holding the synchronization details of synchronized file.
 *
 */
public class SynchronizationInfo implements Serializable {

    /**
     * Equality and hashing use only the path. Two infos for one path are equal even when their
     * statuses differ, so a Set keeps one per path.
     */
    private static final long serialVersionUID = 8839417783690278483L;
    private final String path;
    private final RepositoryFileInfo repositoryFileInfo;
    private final SynchronizationFileInfo synchronizationFileInfo;
    private final WorkspaceFileInfo workspaceFileInfo;
    private final FileStatus fileStatus;
    private final SynchronizationStatus synchronizationStatus;
    private final CheckoutStatus checkoutStatus;

    /**
     * Where the file exists: in the workspace, in the repository, in both or in neither.
     */
    public enum FileStatus {
        /**
         * File does not exist in both the workspace and repository
         */
        NON_EXISTENT,
        /**
         * File exist in the workspace only
         */
        WORKSPACE_ONLY,
        /**
         * File exists in the repository only
         */
        REPOSITORY_ONLY,
        /**
         * File exists in both the workspace and repository
         */
        WORKSPACE_AND_REPOSITORY;
    }

    /**
     * Whether the workspace copy matches the repository copy.
     */
    public enum SynchronizationStatus {
        /**
         * The file has not been synchronized to the workspace
         */
        NOT_SYNCED,
        /**
         * The file in the workspace is out of sync with the file in the repository
         */
        OUT_OF_SYNC,
        /**
         * The file in the workspace is in sync with the file in the repository
         */
        IN_SYNC;
    }

    /**
     * MARKED_FOR_ADD is for a file that is in the workspace but not yet in the repository.
     */
    public enum CheckoutStatus {
        /**
         * If file is already in repository
         */
        NOT_CHECKED_OUT,
        /**
         * If file is checked out
         */
        CHECKED_OUT,
        /**
         * If file is in workspace but not in repository
         */
        MARKED_FOR_ADD;
    }

    /**
     * Every field is final and is set only here, so the status values cannot change after
     * construction.
     */
    public SynchronizationInfo(String path, RepositoryFileInfo repositoryFileInfo,
        SynchronizationFileInfo synchronizationFileInfo,
        WorkspaceFileInfo workspaceFileInfo, FileStatus fileStatus,
        SynchronizationStatus synchronizationStatus, CheckoutStatus checkoutStatus) {
        this.path = path;
        this.repositoryFileInfo = repositoryFileInfo;
        this.synchronizationFileInfo = synchronizationFileInfo;
        this.workspaceFileInfo = workspaceFileInfo;
        this.fileStatus = fileStatus;
        this.synchronizationStatus = synchronizationStatus;
        this.checkoutStatus = checkoutStatus;
    }

    /**
     *
     * @return the path where the synchronized file is created in the workspace
     */
    public String getPath() {
        return path;
    }

    /**
     *
     * @return the low level metadata of the synchronized file in the repository
     */
    public RepositoryFileInfo getRepositoryFileInfo() {
        return repositoryFileInfo;
    }

    /**
     *
     * @return the low level metadata of the synchronized file in the synchronization
     *         folder
     */
    public SynchronizationFileInfo getSynchronizationFileInfo() {
        return synchronizationFileInfo;
    }

    /**
     *
     * @return the low level metadata of the synchronized file in the workspace
     */
    public WorkspaceFileInfo getWorkspaceFileInfo() {
        return workspaceFileInfo;
    }

    /**
     *
     * @return the existence status of the synchronized file in the workspace and
     *         repository
     */
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    /**
     *
     * @return the synchronization details of the file
     */
    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    /**
     *
     * @return the checkout details of the file
     */
    public CheckoutStatus getCheckoutStatus() {
        return checkoutStatus;
    }

    /**
     * Hashes only the path so that it agrees with equals. A null path gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SynchronizationInfo other = (SynchronizationInfo) obj;
        // Two null paths count as equal.
        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SynchronizationInfo [path=" + path + ", repositoryFileInfo=" + repositoryFileInfo
            + ", synchronizationFileInfo=" + synchronizationFileInfo
            + ", workspaceFileInfo=" + workspaceFileInfo + ", fileStatus="
            + fileStatus + ", synchronizationStatus=" + synchronizationStatus
            + ", checkoutStatus=" + checkoutStatus + "]";
    }

}
