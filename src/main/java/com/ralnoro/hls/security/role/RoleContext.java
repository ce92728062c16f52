package com.ralnoro.hls.security.role;

import com.ralnoro.hls.common.Identifiable;

/**
 * An object in which roles are defined and assigned.
 */
public interface RoleContext extends Identifiable {
}
