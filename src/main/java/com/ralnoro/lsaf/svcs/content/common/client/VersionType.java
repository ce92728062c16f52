/*
 * Version kinds; CheckinSpecification and FileCreateInfo both default to MAJOR.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

public enum VersionType {
	MAJOR,
	MINOR,
	CUSTOM
}
