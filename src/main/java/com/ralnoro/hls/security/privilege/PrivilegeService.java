package com.ralnoro.hls.security.privilege;

/**
 * Service that manages privileges.
 */
public interface PrivilegeService {
}
