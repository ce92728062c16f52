package com.ralnoro.hls.security.role;

/**
 * Service that manages role definitions.
 */
public interface RoleDefinitionService {
}
