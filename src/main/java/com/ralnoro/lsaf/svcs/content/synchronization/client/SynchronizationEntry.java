/*
 * Bundles the state of one workspace path into a serializable bean: three info objects for the
 * workspace, repository and last-synchronized file, plus three status enums and the user and
 * workspace identifiers. The class only stores values. The statuses are kept as separate fields
 * rather than computed from which info objects are present, so whatever fills the entry must set
 * both in agreement.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;
import java.util.Date;

/**
 * The synchronization state of one path of a workspace: the workspace file, the repository file,
 * the file as last synchronized, and the checkout of the repository file by the workspace owner.
 */
public class SynchronizationEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String workspaceIdentifier;
    /**
     * userId and userDisplayName are set independently; nothing derives one from the other.
     */
    private String userId;
    private String userDisplayName;
    private String path;
    /**
     * Stays null until set, so a freshly built entry has no date alongside its NOT_SYNCED default.
     */
    private Date synchronizationDate;
    // a new entry is stored with these until SynchronizationUtils works out the statuses from both files
    private FileStatus fileStatus = FileStatus.NON_EXISTENT;
    private SynchronizationStatus synchronizationStatus = SynchronizationStatus.NOT_SYNCED;
    private CheckoutStatus checkoutStatus = CheckoutStatus.NOT_CHECKED_OUT;
    /**
     * The three info objects start null, and any of them may stay absent; check for null before
     * reading a side that the file status says is missing.
     */
    private RepositoryFileInfo repositoryFileInfo;
    private WorkspaceFileInfo workspaceFileInfo;
    private SynchronizationFileInfo synchronizationFileInfo;

    /** Where the file exists. */
    public enum FileStatus {
        /**
         * The four values cover each combination of existing or not in the workspace and the
         * repository, with NON_EXISTENT being neither.
         */
        NON_EXISTENT,
        WORKSPACE_ONLY,
        REPOSITORY_ONLY,
        WORKSPACE_AND_REPOSITORY
    }

    /** How the files compare with the file as last synchronized. */
    public enum SynchronizationStatus {
        NOT_SYNCED,
        IN_SYNC,
        OUT_OF_SYNC
    }

    /** The checkout state of the path for the owner of the workspace. */
    public enum CheckoutStatus {
        /**
         * CHECKED_OUT and MARKED_FOR_ADD share names with CheckinEntry.CheckinStatus, but the two
         * are separate enum types, so moving a value between them needs a mapping or a lookup by
         * name. NOT_CHECKED_OUT has no counterpart there.
         */
        NOT_CHECKED_OUT,
        CHECKED_OUT,
        MARKED_FOR_ADD
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getWorkspaceIdentifier() {
        return workspaceIdentifier;
    }

    public void setWorkspaceIdentifier(String workspaceIdentifier) {
        this.workspaceIdentifier = workspaceIdentifier;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getSynchronizationDate() {
        return synchronizationDate;
    }

    public void setSynchronizationDate(Date synchronizationDate) {
        this.synchronizationDate = synchronizationDate;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    /**
     * The status setters overwrite the defaults without checks, so null can replace any status.
     */
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public void setSynchronizationStatus(SynchronizationStatus synchronizationStatus) {
        this.synchronizationStatus = synchronizationStatus;
    }

    public CheckoutStatus getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setCheckoutStatus(CheckoutStatus checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public RepositoryFileInfo getRepositoryFileInfo() {
        return repositoryFileInfo;
    }

    public void setRepositoryFileInfo(RepositoryFileInfo repositoryFileInfo) {
        this.repositoryFileInfo = repositoryFileInfo;
    }

    public WorkspaceFileInfo getWorkspaceFileInfo() {
        return workspaceFileInfo;
    }

    public void setWorkspaceFileInfo(WorkspaceFileInfo workspaceFileInfo) {
        this.workspaceFileInfo = workspaceFileInfo;
    }

    public SynchronizationFileInfo getSynchronizationFileInfo() {
        return synchronizationFileInfo;
    }

    public void setSynchronizationFileInfo(SynchronizationFileInfo synchronizationFileInfo) {
        this.synchronizationFileInfo = synchronizationFileInfo;
    }
}
