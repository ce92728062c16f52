package com.ralnoro.hls.security.membership;

import com.ralnoro.hls.common.Identifiable;

/**
 * An object whose members are managed by membership.
 */
public interface MembershipContext extends Identifiable {
}
