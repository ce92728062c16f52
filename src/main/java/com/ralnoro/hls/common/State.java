package com.ralnoro.hls.common;

/**
 * Life-cycle state of a project or analysis. The names match the platform's states, which are
 * converted by name.
 */
public enum State {
	DEV,
	PROD,
	CLOSED
}
