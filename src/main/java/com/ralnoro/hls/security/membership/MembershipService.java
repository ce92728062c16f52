package com.ralnoro.hls.security.membership;

/**
 * Service that manages memberships of contexts.
 */
public interface MembershipService {
}
