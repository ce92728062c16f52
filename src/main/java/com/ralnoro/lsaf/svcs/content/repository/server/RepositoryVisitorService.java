package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;

/**
 * Every walk includes the start node and visits parents before children. A start node that is
 * absent or not visible raises RepositoryItemNotFoundException. The four-argument forms can limit
 * the walk to one level or flatten the hierarchy. Only visitNonTransactional is declared as
 * running outside a transaction.
 */
public interface RepositoryVisitorService
{
	/**
	 * Visit the repository objects in the starting at node specified by the path specified in parentPath. Parent nodes are visited first.
	 * @param path - the node at which to start. it will be included in the visit.
	 * @param visitor - the visitor to visit each repository node.
	 * @throws an instance of {@link  RepositoryItemNotFoundException} if the start node is not visible or does not exist.
	 */
	void visit(String path, RepositoryVisitor visitor) throws RepositoryItemNotFoundException;
	
	/**
	 * Visits the repository objects in the starting at node specified by the path specified in parentPath. Parent nodes are visited first.
	 * @param path - the node at which to start. it will be included in the visit.
	 * @param visitor - the visitor to visit each repository node.
	 * @param recursive - true to traverse recursively according to the preserveHierarchy flag, false for a single level only.
	 * @param preserveHierarchy - true to preserve the hierarchy of nodes as they were, flattened if false.
	 */
	void visit(String path, RepositoryVisitor visitor, boolean recursive, boolean preserveHierarchy)
			throws RepositoryItemNotFoundException;
	
	/**
	 * Non transactional operation.
	 * Visits the repository objects in the starting at node specified by the path specified in parentPath. Parent nodes are visited first.
	 * @param path - the node at which to start. it will be included in the visit.
	 * @param visitor - the visitor to visit each repository node.
	 * @param recursive - true to traverse recursively according to the preserveHierarchy flag, false for a single level only.
	 * @param preserveHierarchy - true to preserve the hierarchy of nodes as they were, flattened if false.
	 */
	void visitNonTransactional(String path, RepositoryVisitor visitor, boolean recursive, boolean preserveHierarchy)
			throws RepositoryItemNotFoundException;
}
