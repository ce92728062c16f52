package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;

/**
 * An object that process flows can be created in, such as a repository context.
 */
public interface ProcessFlowContext extends Securable {
}
