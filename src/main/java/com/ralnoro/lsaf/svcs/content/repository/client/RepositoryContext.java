/*
 * Concrete container used as a repository context: it joins the container base with the Context
 * and ProcessFlowContext interfaces and adds no state of its own.
 */
package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;

/**
 * Repository context.
 */
public class RepositoryContext extends RepositoryContainer implements Context, ProcessFlowContext {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        // Same id, type and path format as the other item types; only the class label differs.
        return "RepositoryContext [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
    }
}
