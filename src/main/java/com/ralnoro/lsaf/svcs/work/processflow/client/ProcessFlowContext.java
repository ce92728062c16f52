package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;

/**
 * An object that process flows can be created in, such as a repository context. The contexts the lookup service
 * returns (organization, project, analysis) are also membership contexts: their members own the process flows and
 * are assigned their tasks. A repository context is not, so that only the create event of the organization (project,
 * analysis) creates its membership.
 */
public interface ProcessFlowContext extends Context {
}
