package com.ralnoro.lsaf.macro.core.system;

import com.ralnoro.lsaf.core.configuration.ApplicationInformationService;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.security.authentication.LsafSessionHolder;
import com.ralnoro.lsaf.macro.security.authentication.LsafSessionMissingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The SystemService class is used to retrieve information that is directly related to the LSAF system, such as the API
 * version and System constants.
 */
public final class SystemService
{
	private static Log LOG = LogFactory.getLog(SystemService.class);
	private static final String prodName = "SAS Life Science Analytics Framework";
	
	/**
	 * The API_VERSION_PROPERTY_NAME holds the name of the property that will be containing the api version information.
	 */
	public static final String API_VERSION_PROPERTY_NAME = prodName + " Java API Client Version";
	
	/**
	 * The MACRO_VERSION_PROPERTY_NAME holds the name of the property that will be containing the macro version
	 * information.
	 */
	public static final String MACRO_VERSION_PROPERTY_NAME = prodName + " SAS Macro API Client Version";

	/**
	 * Filled once from SystemConstantsHelper and then reused for every later request. It is the
	 * helper's own static list, so another call to the helper refills it.
	 */
	private static List<SasSystemConstant> constants = new ArrayList<SasSystemConstant>();
	private static List<SasProperty> apiVersions = new ArrayList<SasProperty>();
	private static String macroVersion;

	private static SystemService FOR_COVERAGE = new SystemService();

	private SystemService() {
		// do not construct
	}

	/**
	 * Gets the application information service.
	 * 
	 * @return the application information service.
	 */
	private static ApplicationInformationService doGetService() {
		return ServiceManagerFactory.getApiApplicationInformationService();
	}

	/**
	 * Sets the api versions.
	 */
	private static void doSetApiVersions() {
		// The session is checked on every call, even when the versions are already cached.
		if (!LsafSessionHolder.hasSession()) {
			throw new LsafSessionMissingException();
		}

		// Built only on the first call. Both properties are added together, so a non-empty list
		// always holds both.
		if (apiVersions.size() == 0) {
			// Read from the package's manifest implementation version, which is null when the
			// manifest does not give one.
			macroVersion = SystemService.class.getPackage().getImplementationVersion();
			apiVersions.add(new SasProperty(API_VERSION_PROPERTY_NAME,
					doGetService().getApplicationInformation().getApiClientVersion()));
			apiVersions.add(new SasProperty(MACRO_VERSION_PROPERTY_NAME, macroVersion));
		}
	}

	/**
	 * Returns various version types for LSAF.
	 * 
	 * @param result A {@link SasPropertiesResult} containing an array of LSAF versions.
	 */
	public static void getApiVersions(final SasPropertiesResult result) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Retrieving api versions");
		}

		try {
			doSetApiVersions();
			result.setProperties(apiVersions);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Returns SAS dataset containing system constants information.
	 * 
	 * @param name Identifies the specific Name to return (case-insensitive). All entries will be included by
	 *            default.
	 * @param result A {@link SasSystemConstantsResult} containing SAS dataset of selected system constants.
	 */
	public static void getSystemConstants(String name, final SasSystemConstantsResult result) {
		try {
			if (!LsafSessionHolder.hasSession()) {
				throw new LsafSessionMissingException();
			}

			// An empty list counts as not yet loaded, so if the helper yields nothing it is
			// rebuilt on each request. doSetApiVersions runs first so that macroVersion is set
			// before it is passed to the result.
			if (constants.size() == 0) {
				doSetApiVersions();
				constants = SystemConstantsHelper.getApiConstants();
			}

			// apply filter if necessary
			final List<SasSystemConstant> cons = new ArrayList<SasSystemConstant>();
			// A missing name returns everything. Otherwise names must match in full, ignoring
			// case, so "search limit" returns both search limit entries.
			if (ValidationUtils.valueIsMissing(name)) {
				cons.addAll(constants);
			} else {
				for (SasSystemConstant c : constants) {
					if (c.getName().equalsIgnoreCase(name)) {
						cons.add(c);
					}
				}
			}

			// The result gets a new list on each call, never the cached list itself, though the
			// constant objects inside are shared.
			result.setConstants(macroVersion, cons);
			// Reached only when nothing threw. Any failure, including a missing session, goes to
			// ExceptionHandler instead.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		} catch (Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

}
