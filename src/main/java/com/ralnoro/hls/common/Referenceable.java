package com.ralnoro.hls.common;

/**
 * An identifiable object that is also reachable by its path.
 */
public interface Referenceable extends Identifiable {

	String getPath();
}
