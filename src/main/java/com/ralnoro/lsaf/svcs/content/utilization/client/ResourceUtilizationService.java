package com.ralnoro.lsaf.svcs.content.utilization.client;

import com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException;

import java.util.List;

/**
 * Service API used for monitoring/reporting a system's resource utilization
 * within repository and workspaces.
 */
public interface ResourceUtilizationService {

	/**
	 * Covers the transient workspaces of all users, not only the current request user's. The
	 * per-user counterpart, getCurrentUserTransientWorkspaceUtilization, returns a different
	 * element type, so results from the two cannot be mixed in one list.
	 */
	public List<ResourceUtilizationWorkspaceInfo> getAllTransientWorkspaceUtilization();
	
	/**
	 * Covers the workspaces of all users, not only the current request user's. The per-user sizes
	 * in this interface come back as single byte totals, whereas this method returns one info
	 * object per list element.
	 */
	public List<ResourceUtilizationWorkspaceInfo> getAllUserWorkspaceUtilization();
	
	/**
	 * @return Total size of the authenticated user's repository in Bytes.
	 */
	public long getCurrentUserRepositorySize();
	
	/**
	 * @return Total size of the entire repository in Bytes.
	 */
	public long getTotalRepositorySize();
	
	/**
	 * @return Total size for the current user's workspace(s) in Bytes.
	 */
	public long getCurrentUserWorkspaceSize();
	
	/**
	 * @return Total size for the current user's transient workspace(s) in Bytes.
	 */
	public long getCurrentUserTransientWorkspaceSize();

	/**
	 * @return Total size for all users' workspace(s) in Bytes.
	 */
	public long getTotalUserWorkspaceSize();
	
	/**
	 * @return Total size for all users' transient workspace(s) in Bytes.
	 */
	public long getTotalTransientWorkspaceSize();

	/**
	 * @return Total size for the current user's shared workspace(s) in Bytes
	 */
	public long getCurrentUserSharedWorkspaceSize();

	/**
	 * @return Total size for all users' shared workspace(s) in Bytes
	 */
	public long getTotalSharedWorkspaceSize();

	/**
	 * @return Total size and number of files in the current user's repository.  Return null if the user's repository is too 
	 * large (i.e., size over the configured cache cut-off size).
	 */
	public ResourceUtilizationContainerInfo getCurrentUserTotalRepositoryUtilization();
	
	/**
	 * @return Total size and number of files in the current user's workspace.  Return null if the user's workspace is too 
	 * large (i.e., size over the configured cache cut-off size).
	 */
	public ResourceUtilizationContainerInfo getCurrentUserTotalWorkspaceUtilization();
	
	/**
	 * @return Total size and number of files for each folder/service inside the given repository container path in current user's repository.
	 */
	public List<ResourceUtilizationContainerInfo> getRepositoryContainerChildrenAndSizes(String repositoryPath) throws ResourceUtilizationPathNotFoundException;
	
	/**
	 * @return Total size and number of files for each folder inside the given workspace container path in current user's workspace.
	 */
	public List<ResourceUtilizationContainerInfo> getWorkspaceContainerChildrenAndSizes(String workspacePath) throws ResourceUtilizationPathNotFoundException;
	
	/**
	 * @return Total transient workspace size and number of files for all transient workspaces in current user's workspace.
	 */
	public List<ResourceUtilizationTransientWorkspaceInfo> getCurrentUserTransientWorkspaceUtilization();

	/**
	 * @return Total size for each folder/service inside the given workspace shared workspace container path in current user's repository.
	 */
	public List<ResourceUtilizationContainerInfo> getAdminSharedWorkspaceContainerChildrenAndSizes(String workspacePath) throws ResourceUtilizationPathNotFoundException;

	/**
	 * @return Total size for each folder/service inside the given workspace shared workspace container path in current user's repository.
	 */
	public List<ResourceUtilizationContainerInfo> getUserSharedWorkspaceContainerChildrenAndSizes(String workspacePath) throws ResourceUtilizationPathNotFoundException;
}
