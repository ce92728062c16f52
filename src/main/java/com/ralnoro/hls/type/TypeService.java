package com.ralnoro.hls.type;

/**
 * Service that manages object types and their attributes.
 */
public interface TypeService {
}
