package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitor;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryVisitorService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the repository visitor service
 * 
 */
public class RepositoryVisitorServiceImpl implements RepositoryVisitorService {

    private final static Log log = LogFactory.getLog(RepositoryVisitorServiceImpl.class);

    private RepositoryService repositoryService;

    /**
     * Visit the repository node recursively
     * 
     * @param rc the container to start the recursion
     * @param v the visitor implementation
     * @param includeSubFolders whether to include the subfolders
     * @param includeFiles whether to include the files
     */
    private void doVisitRecursively(RepositoryContainer rc, RepositoryVisitor v, boolean includeSubFolders,
            boolean includeFiles) {

        // The visitor's answer for a container decides whether its children are read at all. False
        // skips the whole subtree.
        if (!v.visit(rc)) {
            // dont continue if the visitor did not handle the node
            return;
        }

        List<RepositoryNode> children = null;

        try {
            // get the children for the container
            children = repositoryService.getChildren(rc.getPath(), false);

        } catch (RepositoryItemNotFoundException e) {

            // log an error here but continue on rather than stopping the entire visit
            log.error("Object does not exist therefore will not be visited", e);
        }

        if (children != null) {
            for (RepositoryNode child : children) {
                // With includeSubFolders false, a child container falls to the next branch. It is
                // passed to the visitor without descending, and only when includeFiles is true.
                if (child instanceof RepositoryContainer && includeSubFolders) {
                    doVisitRecursively((RepositoryContainer) child, v, includeSubFolders, includeFiles);
                } else if (includeFiles) {
                    // The visitor's result is ignored for these single visits.
                    v.visit(child);
                }
            }
        }
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    @Transactional
    public void visit(String p, RepositoryVisitor v) throws RepositoryItemNotFoundException {

        Assert.hasText(p, "Path is required");
        Assert.notNull(v, "Repository visitor is required");

        visit(p, v, true, true);
    }

    @Override
    @Transactional
    public void visit(String p, RepositoryVisitor v, boolean includeSubFolders, boolean includeFiles)
            throws RepositoryItemNotFoundException {

        Assert.hasText(p, "Path is required");
        Assert.notNull(v, "Repository visitor is required");

        // A missing path throws here, before the visitor sees anything.
        RepositoryNode rn = repositoryService.getByPath(p);

        // A container at the path is always offered to the visitor, whatever the flags. A single
        // file is offered only when includeFiles is true.
        if (rn instanceof RepositoryContainer) {
            doVisitRecursively((RepositoryContainer) rn, v, includeSubFolders, includeFiles);
        } else {
            if (includeFiles) {
                v.visit(rn);
            }
        }
    }

    @Override
    public void visitNonTransactional(String p, RepositoryVisitor v, boolean includeSubFolders, boolean includeFiles)
            throws RepositoryItemNotFoundException {

        // no transactional management going on in this method
        visit(p, v, includeSubFolders, includeFiles);
    }
}
