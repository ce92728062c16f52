package com.ralnoro.lsaf.macro.core.utility;

import com.ralnoro.lsaf.macro.common.ResultException;

/**
 * A RuntimeException specialized for errors in the format of a path (absolute,
 * base, or relative).
 */
public class PathFormatException extends ResultException {
	private static final long serialVersionUID = 1L;

	public static final String INVALID_BASE_PATH_MESSAGE = "Base path must be an absolute path.";
	public static final String INVALID_ABSOLUTE_PATH_MESSAGE = "Path format is not valid for an absolute path.";
	public static final String INVALID_RELATIVE_PATH_MESSAGE = "Path format is not valid for a relative path.";
	public static final String INVALID_PATH_TYPE = "Path was not in expected format.";

	/**
	 * An enum for the different types of paths.
	 */
	public enum PathType {
		/** The path was meant to be an absolute path. */
		ABSOLUTE,
		/** The path was meant to be a base path. */
		BASE,
		/** The path was meant to be a relative path. */
		RELATIVE
	}
	
	/**
	 * Create an exception whose detail message matches the specified path type.
	 * @param pathType
	 * 			The type of path that was expected.
	 */
	public PathFormatException(PathType pathType) {
		// doGetMessage is static because it runs before the superclass constructor. A null
		// pathType throws NullPointerException from the switch, not a PathFormatException.
		super(doGetMessage(pathType));
	}
	
	// Generate a detail message from the specified path type.
	private static String doGetMessage(PathType pathType) {
		switch (pathType) {
			case ABSOLUTE:
				return INVALID_ABSOLUTE_PATH_MESSAGE;
			case BASE:
				return INVALID_BASE_PATH_MESSAGE;
			case RELATIVE:
				return INVALID_RELATIVE_PATH_MESSAGE;
			// Reached only if PathType gains a constant not listed above. With the current three
			// constants it is never used.
			default:
				return INVALID_PATH_TYPE;
		}
	}
}
