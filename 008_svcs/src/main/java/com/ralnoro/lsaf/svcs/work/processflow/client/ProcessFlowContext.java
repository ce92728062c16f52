package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;

/**
 * An object that process flows can be created in, such as a repository context; its members
 * can own process flows and be assigned their tasks.
 */
public interface ProcessFlowContext extends Context, MembershipContext {
}
