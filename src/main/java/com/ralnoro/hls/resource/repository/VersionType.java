package com.ralnoro.hls.resource.repository;

/**
 * The kind of version label a check-in creates. CUSTOM takes a label given by the caller.
 */
public enum VersionType {
	MAJOR,
	MINOR,
	CUSTOM
}
