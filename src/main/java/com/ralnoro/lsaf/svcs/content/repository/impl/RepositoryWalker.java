package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitor;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for walking a hierarchy of content elements.
 * 
 * The walk starts at the specified path and iterates through the hierarchy,
 * applying the filter to each encountered node. If the filter
 * accepts the node, the visitor is invoked with that node to perform work on it.
 * 
 * Descendants that cannot be found during the walk are logged and skipped.
 * 
 */
public class RepositoryWalker {

    private static final Log log = LogFactory.getLog(RepositoryWalker.class);

    private final RepositoryService repositoryService;
    private final RepositoryVisitor repositoryVisitor;
    private final RepositoryFilter repositoryFilter;
    /**
     * Negative means unlimited. A limit of 1 visits the immediate children without descending into
     * any of them.
     */
    private final int depthLimit;

    /**
     * The constructor 
     * 
     * @param repositoryService the repository service
     * @param repositoryVisitor the repository visitor
     * @param repositoryFilter the repository filter
     * @param depthLimit depth limit for a walk (depth of 1 means immediate children). No limit if negative.
     */
    public RepositoryWalker(RepositoryService repositoryService, RepositoryVisitor repositoryVisitor,
            RepositoryFilter repositoryFilter, int depthLimit) {

        this.repositoryService = repositoryService;
        this.repositoryVisitor = repositoryVisitor;
        this.repositoryFilter = repositoryFilter;
        this.depthLimit = depthLimit;
    }

    /**
     * Apply the filter to the node and invoke the visitor if the node is accepted
     * 
     * @param node the node to visit
     */
    private void visit(RepositoryNode node) {

        // A rejected node is not visited, but a rejected container is still descended into by
        // visitRecursively. The filter judges items; a node that is neither file nor container is
        // not visited.
        if ((node instanceof RepositoryItem) && repositoryFilter.accept((RepositoryItem) node)) {
            repositoryVisitor.visit(node);
        }
    }

    /**
     * Visit the repository node recursively
     * 
     * @param parent the container to start the recursion
     * @param visit should the parameter node be visited
     * @param depth the depth of the walk
     */
    private void visitRecursively(RepositoryContainer parent, boolean visit, int depth) {

        if (visit) {
            visit(parent);
        }

        // The root comes in at depth 1, so its children sit at 2. With a limit of 2, child
        // containers are descended into, and grandchildren at depth 3 are visited but not
        // descended.
        int currentDepth = depth + 1;

        List<RepositoryNode> children = null;

        try {
            // get the children for the container
            children = repositoryService.getChildren(parent.getPath(), false);

        } catch (RepositoryItemNotFoundException e) {

            // log an error here but continue on rather than stopping the entire visit
            log.error("Object does not exist therefore will not be visited", e);
        }

        if (children != null) {
            for (RepositoryNode child : children) {
                // The depth test applies only to containers. Files are always passed to the
                // filter.
                if (child instanceof RepositoryContainer && ((depthLimit < 0) || (currentDepth <= depthLimit))) {
                    visitRecursively((RepositoryContainer) child, true, currentDepth);
                } else {
                    // files, and containers beyond the depth limit, are visited without descending
                    visit(child);
                }
            }
        }
    }

    /**
     * Visit the repository path and start going through the children if they are containers
     * 
     * @param path the path to visit
     * @param visitRoot whether the root node specified by the path should be visited
     * @throws RepositoryItemNotFoundException if no node exists at the path
     */
    public void visit(String path, boolean visitRoot) throws RepositoryItemNotFoundException {

        // A missing root throws. Only descendants that vanish during the walk are logged and
        // skipped.
        RepositoryNode node = repositoryService.getByPath(path);

        if (node instanceof RepositoryContainer) {
            // Starting at depth 1 means the root's children are compared against the limit at
            // depth 2.
            visitRecursively((RepositoryContainer) node, visitRoot, 1);
        } else {
            // A file at the path is visited only when visitRoot is true. Otherwise the call does
            // nothing.
            if (visitRoot) {
                visit(node);
            }
        }
    }
}
