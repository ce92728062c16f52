package com.ralnoro.hls.security.group;

import com.ralnoro.hls.common.Identifiable;

/**
 * An object in which groups are defined.
 */
public interface GroupContext extends Identifiable {
}
