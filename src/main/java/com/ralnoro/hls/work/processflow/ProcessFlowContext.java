/*
 * Context that a process flow belongs to; it combines the membership and role context contracts
 * and declares no members of its own.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.security.membership.MembershipContext;
import com.ralnoro.hls.security.role.RoleContext;

public interface ProcessFlowContext extends MembershipContext, RoleContext {
}
