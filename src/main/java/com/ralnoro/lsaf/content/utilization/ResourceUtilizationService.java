package com.ralnoro.lsaf.content.utilization;

import java.util.List;

/**
 * The ResourceUtilizationService allows you to check resources utilization on the system (Repository and Workspaces).<BR>
 */
public interface ResourceUtilizationService {

	/**
	 * Return information about utilization of all user's transient workspaces, for all users currently
	 * connected to the system.
	 *
	 * @return A List containing utilization information for all connected sessions.
	 */
	List<ResourceUtilizationSummaryTransientWorkspaceInfo> getAllTransientWorkspaceUtilization();

	/**
	 * Return information about utilization of all transient workspaces of the current session holder
	 *
	 * @return A List containing utilization information for the workspace created by the user during current session.
	 */
	List<ResourceUtilizationTransientWorkspaceInfo> getCurrentUserTransientWorkspaceUtilization();

	/**
	 * Return information about utilization of all users static workspaces for all users configured on the system.
	 *
	 * @return A List containing utilization information for all users configured on the system.
	 */
	List<ResourceUtilizationWorkspaceInfo> getAllUserWorkspaceUtilization();

	/**
	 * Get the total size of the Repository.
	 *
	 * @return The total length of the repository storage location.
	 */
	long getTotalRepositorySize();

	/**
	 * Get the total size of the user workspaces
	 *
	 * @return The total length of the user workspaces storage location.
	 */
	long getTotalUserWorkspaceSize();

	/**
	 * Get total size of the transient workspaces
	 *
	 * @return The total length of the transient workspace storage locations
	 */
	long getTotalTransientWorkspaceSize();

	/**
	 * Get the size of the current user workspace, including all sub-directories.
	 *
	 * @return The length of the workspace associated to the current session user.
	 */
	long getCurrentUserWorkspaceSize();

	/**
	 * Get the size of the current user repository, including all sub-directories.
	 *
	 * @return The length of the repository associated to the current session user.
	 */
	long getCurrentUserRepositorySize();

	/**
	 * Get the size of the current user transient workspaces.
	 *
	 * @return The length of the transient workspaces associated to the current session user.
	 */
	long getCurrentUserTransientWorkspaceSize();

	/**
	 * Returns the immediate children info under a Repository container and their size for a specific Repository container path.
	 * <p>
	 * This method throws a {@link ResourceUtilizationPathNotFoundException} if the path is not a Container.
	 * Use {@link #getTotalRepositorySize()} is you need the total size of the repository.
	 *
	 * @param repositoryContainerPath The repository container path
	 * @return List of children of container and their size.
	 * @throws ResourceUtilizationPathNotFoundException if container does not exists for the given path.
	 */
	List<ResourceUtilizationContainerInfo> getRepositoryContainerChildrenAndSizes(String repositoryContainerPath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * Returns the immediate children info under a Workspace container and their size for a specific Workspace container path.
	 * <p>
	 * This method throws a {@link ResourceUtilizationPathNotFoundException} if the path is not a Container.
	 * Use {@link #getTotalUserWorkspaceSize()} is you need the total size of the user workspaces.
	 *
	 * @param workspaceContainerPath The workspace container path
	 * @return List of children of container and their size
	 * @throws ResourceUtilizationPathNotFoundException if container does not exists for the given path.
	 */
	List<ResourceUtilizationContainerInfo> getWorkspaceContainerChildrenAndSizes(String workspaceContainerPath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * Get the total size of the shared workspaces.
	 *
	 * @return The total length of the shared folders that shared workspaces link to.
	 */
	long getTotalSharedWorkspaceSize();

	/**
	 * Get the size of the shared workspace of the current user.
	 *
	 * @return The total length of the shared folders linked into the current session user's shared workspace.
	 */
	long getCurrentUserSharedWorkspaceSize();

	/**
	 * Returns the immediate children info under a shared workspace container and their size, over all shared
	 * folders.
	 *
	 * @param sharedWorkspaceContainerPath The shared workspace container path
	 * @return List of children of container and their size
	 * @throws ResourceUtilizationPathNotFoundException if container does not exists for the given path.
	 */
	List<ResourceUtilizationContainerInfo> getAdminSharedWorkspaceContainerChildrenAndSizes(String sharedWorkspaceContainerPath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * Returns the immediate children info under a container of the current user's shared workspace and their size.
	 *
	 * @param sharedWorkspaceContainerPath The shared workspace container path
	 * @return List of children of container and their size
	 * @throws ResourceUtilizationPathNotFoundException if container does not exists for the given path.
	 */
	List<ResourceUtilizationContainerInfo> getUserSharedWorkspaceContainerChildrenAndSizes(String sharedWorkspaceContainerPath) throws ResourceUtilizationPathNotFoundException;
}
