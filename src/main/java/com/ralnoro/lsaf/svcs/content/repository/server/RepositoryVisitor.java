package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;

/**
 * Callback for RepositoryVisitorService; nodes arrive parents first, starting with the start node
 * itself.
 */
public interface RepositoryVisitor
{
	/**
	 * Visit an object, return false if you want to stop the traversal.
	 * 
	 * @param repositoryNode
	 *            the node to be visited
	 * @return whether or not to continue
	 */
	public boolean visit(RepositoryNode repositoryNode);
}
