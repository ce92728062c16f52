package com.ralnoro.lsaf.macro.core.utility;

import com.ralnoro.lsaf.client.utils.RelativePathUtility;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility methods for converting between absolute and relative paths.
 */
public final class UtilityService {

	private static Log LOG = LogFactory.getLog(UtilityService.class);
	
	/**
	 * Private constructor to prevent instantiation.
	 */
	private UtilityService() {}
	
	/**
	 * Invokes the private constructor once, at class load.
	 */
	private static UtilityService FOR_COVERAGE = new UtilityService();

	// Validate an absolute path.
	private static void doValidateAbsolutePath(String absPath) {
		ValidationUtils.validateRequiredParameter(absPath, "Absolute path");
		if (!PathUtils.pathIsAbsolute(absPath))
			throw new PathFormatException(PathFormatException.PathType.ABSOLUTE);
	}

	// Validate a base path.
	private static void doValidateBasePath(String basePath) {
		ValidationUtils.validateRequiredParameter(basePath, "Base path");
		// Unlike the absolute-path check, a base path is rejected only when PathUtils classes it
		// as relative.
		if (PathUtils.pathIsRelative(basePath))
			throw new PathFormatException(PathFormatException.PathType.BASE);
	}

	// Validate a relative path.
	private static void doValidateRelativePath(String relPath) {
		ValidationUtils.validateRequiredParameter(relPath, "Relative path");
		if (!PathUtils.pathIsRelative(relPath))
			throw new PathFormatException(PathFormatException.PathType.RELATIVE);
	}

	/**
	 * Retrieve the relative path to the specified absolute path, based on the
	 * specified base path.
	 * 
	 * @param basePath
	 *            A base path, to be used as a reference for the returned path.
	 * @param absolutePath
	 *            An absolute path to be converted to a relative path, based on
	 *            the specified base path.
	 * @param result
	 *            The result to be initialized with the outcome of the call.
	 * @return The relative path to {@code absolutePath}, based on
	 *         {@code basePath}.
	 */
	public static String getRelativePath(String basePath, String absolutePath, Result result) {

		// Guard skips building the concatenated message when debug logging is off.
		if(LOG.isDebugEnabled()) {
			LOG.debug("Get relative path for " + absolutePath + " based on " + basePath);
		}
		
		try {
			// Base path is validated first, so when both arguments are invalid the reported error
			// is the base-path one.
			doValidateBasePath(basePath);
			doValidateAbsolutePath(absolutePath);

			String rp = RelativePathUtility.getRelativePath(basePath, absolutePath);
			// The result is initialized here only on success. On failure, ExceptionHandler fills
			// it in.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return rp;
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		// Any failure returns an empty string, never null. Callers must check the result to tell
		// failure from success.
		return "";
	}

	/**
	 * Retrieve the absolute path to the specified relative path, based on the
	 * specified base path.
	 * 
	 * @param basePath
	 *            A base path, to be used as a reference for the returned path.
	 * @param relativePath
	 *            A relative path to be converted to an absolute path, based on
	 *            the specified base path.
	 * @param result
	 *            The result to be initialized with the outcome of the call.
	 * @return The absolute path to {@code relativePath}, relative to
	 *         {@code basePath}.
	 */
	public static String getAbsolutePath(String basePath, String relativePath, Result result) {
		
		if(LOG.isDebugEnabled()) {
			LOG.debug("Get absolute path for " + relativePath + " based on " + basePath);
		}
		
		try {
			doValidateBasePath(basePath);
			doValidateRelativePath(relativePath);

			String ap = RelativePathUtility.getAbsolutePath(basePath, relativePath);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return ap;
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
		return "";
	}
}
