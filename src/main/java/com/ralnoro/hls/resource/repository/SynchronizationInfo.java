package com.ralnoro.hls.resource.repository;

import java.io.Serializable;

/**
 * Synchronization state of one path: the repository, last synchronized and workspace sides,
 * and the file, synchronization and checkout status. Equality and hash code use the path only.
 */
public class SynchronizationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum FileStatus {
		NON_EXISTENT,
		WORKSPACE_ONLY,
		REPOSITORY_ONLY,
		WORKSPACE_AND_REPOSITORY
	}

	public enum SynchronizationStatus {
		NOT_SYNCED,
		OUT_OF_SYNC,
		IN_SYNC
	}

	public enum CheckoutStatus {
		NOT_CHECKED_OUT,
		CHECKED_OUT,
		MARKED_FOR_ADD
	}

	private final String path;
	private final RepositoryFileInfo repositoryFileInfo;
	private final SynchronizationFileInfo synchronizationFileInfo;
	private final WorkspaceFileInfo workspaceFileInfo;
	private final FileStatus fileStatus;
	private final SynchronizationStatus synchronizationStatus;
	private final CheckoutStatus checkoutStatus;

	public SynchronizationInfo(String path, RepositoryFileInfo repositoryFileInfo,
			SynchronizationFileInfo synchronizationFileInfo, WorkspaceFileInfo workspaceFileInfo,
			FileStatus fileStatus, SynchronizationStatus synchronizationStatus, CheckoutStatus checkoutStatus) {
		this.path = path;
		this.repositoryFileInfo = repositoryFileInfo;
		this.synchronizationFileInfo = synchronizationFileInfo;
		this.workspaceFileInfo = workspaceFileInfo;
		this.fileStatus = fileStatus;
		this.synchronizationStatus = synchronizationStatus;
		this.checkoutStatus = checkoutStatus;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @return the repository side, or null when the file is not in the repository
	 */
	public RepositoryFileInfo getRepositoryFileInfo() {
		return repositoryFileInfo;
	}

	/**
	 * @return the last synchronized state, or null when the file was never synchronized
	 */
	public SynchronizationFileInfo getSynchronizationFileInfo() {
		return synchronizationFileInfo;
	}

	/**
	 * @return the workspace side, or null when the file is not in the workspace
	 */
	public WorkspaceFileInfo getWorkspaceFileInfo() {
		return workspaceFileInfo;
	}

	public FileStatus getFileStatus() {
		return fileStatus;
	}

	public SynchronizationStatus getSynchronizationStatus() {
		return synchronizationStatus;
	}

	public CheckoutStatus getCheckoutStatus() {
		return checkoutStatus;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SynchronizationInfo other = (SynchronizationInfo) obj;
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public String toString() {
		return "SynchronizationInfo [path=" + path + ", fileStatus=" + fileStatus + ", synchronizationStatus="
				+ synchronizationStatus + ", checkoutStatus=" + checkoutStatus + "]";
	}
}
