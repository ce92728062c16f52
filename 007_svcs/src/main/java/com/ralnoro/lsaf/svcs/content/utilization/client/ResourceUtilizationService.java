package com.ralnoro.lsaf.svcs.content.utilization.client;

import com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException;

import java.util.List;

/**
 * Resource utilization service. This provides the ability to get various resource statistics
 *
 */
public interface ResourceUtilizationService {
    
	/**
	 * Get all user-based transient workspace items containing item count and utilization
	 *
	 * @return
	 */
	List<ResourceUtilizationWorkspaceInfo> getAllTransientWorkspaceUtilization();

	/**
	 * Gets all user workspace items regardless of whether those are transient or not.
	 * 
	 * Each resource will also provide utilization details such as total item count and size.
	 *
	 * @return list of workspace container utilization information
	 */
	List<ResourceUtilizationWorkspaceInfo> getAllUserWorkspaceUtilization();

	/**
	 * get the size of repository in bytes for the current user
	 * 
	 * @return the size of the repository in bytes
	 */
	long getCurrentUserRepositorySize();

	/**
	 * get the size of repository in bytes
	 * 
	 * @return the size of the repository in bytes
	 */
	long getTotalRepositorySize();

	/**
	 * get the workspace size for a current user including regular and transient workspace area in bytes
	 * 
	 * @return the workspace size for a current user
	 */
	long getCurrentUserWorkspaceSize();

	/**
	 * Get the size of the transient workspace area in bytes for the current user
	 *
	 * @return
	 */
	long getCurrentUserTransientWorkspaceSize();

	/**
	 * get the workspace size for all users except transient workspace area in bytes
	 */
	long getTotalUserWorkspaceSize();

	/**
	 * get the transient workspace size for all users in bytes
	 */
	long getTotalTransientWorkspaceSize();

	/**
	 * Returns the current user's repository utilization as one ResourceUtilizationContainerInfo
	 * rather than a bare byte count like getCurrentUserRepositorySize. Neither totals method
	 * declares ResourceUtilizationPathNotFoundException, so callers need no path handling here.
	 */
	ResourceUtilizationContainerInfo getCurrentUserTotalRepositoryUtilization();

	/**
	 * Workspace counterpart of the method above. Compare getCurrentUserWorkspaceSize, which
	 * returns only a long that covers both the regular and the transient workspace areas.
	 */
	ResourceUtilizationContainerInfo getCurrentUserTotalWorkspaceUtilization();

	/**
	 * Get list of children for the provided repository path including child size
	 *
	 * The provided path must NOT be an item path.
	 *
	 * @param repositoryContainerPath
	 * @return
	 */
	List<ResourceUtilizationContainerInfo> getRepositoryContainerChildrenAndSizes(String repositoryContainerPath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * Get list of children for the provided workspace path including child size
	 * 
	 * The provided path must NOT be an item path.
	 *
	 * @param workspaceContainerPath
	 * @return
	 */
	List<ResourceUtilizationContainerInfo> getWorkspaceContainerChildrenAndSizes(String workspaceContainerPath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * Gets the list of utilization details for the current user's transient workspace(s).
	 *
	 * @return list of utilization data for each transient workspace owned by the current user
	 */
	List<ResourceUtilizationTransientWorkspaceInfo> getCurrentUserTransientWorkspaceUtilization();

}
