package com.ralnoro.lsaf.macro.execution;

import com.ralnoro.lsaf.execution.job.JobInputFile;
import com.ralnoro.lsaf.execution.job.JobInputFolder;
import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.job.SasParameterValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains utility methods for converting job parameter fields to and from
 * SAS format.
 */
public class JobParameterUtils {

	/**
	 * Creates one instance at class load.
	 */
	private static JobParameterUtils FOR_COVERAGE = new JobParameterUtils();

	/**
	 * Validate a value as a correct binary flag.
	 * 
	 * @param includeSubfolders
	 *            A value to be validated, representing whether or not to
	 *            include subfolders.
	 * @return {@code true} if the value is 1, otherwise {@code false}.
	 */
	public static boolean validateIncludeSubfolders(int includeSubfolders) {
		// The int is turned into its decimal text, for example 1 into "1", so it passes through
		// the same string-based flag check as other binary flags.
		return ValidationUtils.validateBinaryFlagDefaultFalse(Integer.valueOf(includeSubfolders).toString(), "Include subfolders");
	}

	/**
	 * Validate a value as a correct binary flag.
	 * 
	 * @param includeFiles
	 *            A value to be validated, representing whether or not to
	 *            include files.
	 * @return {@code true} if the value is 1, otherwise {@code false}.
	 */
	public static boolean validateIncludeFiles(int includeFiles) {
		return ValidationUtils.validateBinaryFlagDefaultFalse(Integer.valueOf(includeFiles).toString(), "Include files");
	}

	/**
	 * Convert a collection of {@link SasParameterValues} object(s) to the format containing the parameter values that can be
	 * used setting up a submittable job.
	 * @param parameters The collection of parameter values to be converted.
	 * @return A List of {@link ParameterValue} objects.
	 */
	public static List<ParameterValue> toApiOverrideParameterValues(SasParameterValues parameters) {
		// Null input yields null, not an empty list. An empty value collection yields an empty
		// list.
		if (parameters == null)
			return null;
		// Convert each value to a ParameterValue object and add it to the list, coercing the value to the correct type
		List<ParameterValue> parameterValues = new ArrayList<ParameterValue>();
		for (SasParameterValues.SasParameterValue spv : parameters.getValues()) {
			// The validated type is reduced to its enum name, so the branches below compare names.
			// A type matching no branch adds no entry to the list.
			String type = ValidationUtils.validateJobParameterType(spv.getType()).name();
			String name = spv.getName();
			String spvValue = spv.getValue();
			// Missing values become null. Others lose leading and trailing whitespace, so " abc "
			// becomes "abc".
			String value = ValidationUtils.valueIsMissing(spvValue) ? null : spvValue.trim();
			if (JobParameter.ParameterType.CHARACTER.name().equals(type)) {
				parameterValues.add(new ParameterValue(name, value, JobParameter.ParameterType.CHARACTER));
			} else if (JobParameter.ParameterType.CHARACTER_MASKED.name().equals(type)) {
				parameterValues.add(new ParameterValue(name, value, JobParameter.ParameterType.CHARACTER_MASKED));
			} else if (JobParameter.ParameterType.NUMERIC.name().equals(type)) {
				parameterValues.add(new ParameterValue(name, value, JobParameter.ParameterType.NUMERIC));
			} else if (JobParameter.ParameterType.DATE.name().equals(type)) {
				// The stored value is whatever validateDateString returns for the trimmed value,
				// not the raw input.
				parameterValues.add(new ParameterValue(name, ValidationUtils.validateDateString(name, value), JobParameter.ParameterType.DATE));
			} else if (JobParameter.ParameterType.FILE.name().equalsIgnoreCase(type)) {
				// A missing value still adds a FILE entry, whose value is null. The version is
				// read only when a path is present.
				JobInputFile inputFile = ValidationUtils.valueIsMissing(value) ? null
						: new JobInputFile(value, spv.getVersion());
				parameterValues.add(new ParameterValue(name, inputFile, JobParameter.ParameterType.FILE));
			} else if (JobParameter.ParameterType.FOLDER.toString().equalsIgnoreCase(type)) {
				// The subfolder flag is validated before the missing-value check, so the check
				// runs for every FOLDER entry, even one without a path.
				boolean isf = validateIncludeSubfolders(spv.getIncludeSubfolders());
				JobInputFolder inputFolder = ValidationUtils.valueIsMissing(value) ? null
						: new JobInputFolder(value, isf);
				parameterValues.add(new ParameterValue(name, inputFolder, JobParameter.ParameterType.FOLDER));
			}
		}
		return parameterValues;
	}
	
	/**
	 * Get the SAS-formatted default value from a job parameter.
	 * 
	 * @param jp
	 *            The job parameter.
	 * @return A SAS-formatted String containing the default value of the
	 *         parameter.
	 */
	public static String getJobParameterDefaultValue(JobParameter jp) {
		return SasUtils.toSasFormattedString(jp.getDefaultValue());
	}

	/**
	 * Get the SAS-formatted value from a parameter value.
	 * 
	 * @param pv
	 *            The parameter value.
	 * @return A SAS-formatted String containing the value for the parameter.
	 */
	public static String getParameterValue(ParameterValue pv) {
		return SasUtils.toSasFormattedString(pv.getValue());
	}

	// Get the file version, if any, for a parameter default value (or a value)
	public static String doGetParameterFileVersion(Serializable ser) {
		// Anything that is not a JobInputFile, null included, gives an empty string.
		if (ser instanceof JobInputFile)
			return ((JobInputFile) ser).getVersion();
		return "";
	}

	/**
	 * Get the file version, if any, for a job parameter.
	 * 
	 * @param jp
	 *            The parameter for which the file version should be retrieved.
	 * @return The file version of the parameter. Returns an empty string if the
	 *         parameter is not FILE-type.
	 */
	public static String getJobParameterFileVersion(JobParameter jp) {
		return doGetParameterFileVersion(jp.getDefaultValue());
	}

	/**
	 * Get the file version, if any, for a parameter value.
	 * 
	 * @param pv
	 *            The parameter value for which the file version should be
	 *            retrieved.
	 * @return The file version of the value. Returns an empty string if the
	 *         parameter is not FILE-type.
	 */
	public static String getParameterValueFileVersion(ParameterValue pv) {
		return doGetParameterFileVersion(pv.getValue());
	}

	/**
	 * Get the value for whether the default value is configured to include
	 * subfolders.
	 * 
	 * @param jp
	 *            The job parameter.
	 * @return A SAS-formatted String containing "1" if subfolders should be
	 *         included, otherwise "0".
	 */
	public static String getJobParameterContainerIncludeSubfolders(JobParameter jp) {
		return getContainerIncludeSubfolders(jp.getDefaultValue());
	}

	/**
	 * Get the value for whether the parameter value is configured to include
	 * subfolders.
	 * 
	 * @param pv
	 *            The parameter value.
	 * @return {@code 1} if subfolders should be included, otherwise {@code 0}.
	 */
	public static int getParameterValueContainerIncludeSubfolders(ParameterValue pv) {
		String inclSubs = getContainerIncludeSubfolders(pv.getValue());
		// Only the exact string "1" maps to 1. Everything else, including non-folder values, maps
		// to 0.
		return ("1".equals(inclSubs) ? 1 : 0);
	}
	
	// Get the value for parameter including subfolders, if any, for a parameter
	// default value (or a value)
	public static String getContainerIncludeSubfolders(Serializable ser) {
		// Non-folder values, null included, give "0".
		if (ser instanceof JobInputFolder) {
			boolean isIncludeSubs = ((JobInputFolder) ser).isIncludeSubfolders();
			return SasUtils.toSasString(isIncludeSubs);
		}
		return "0";

	}
}
