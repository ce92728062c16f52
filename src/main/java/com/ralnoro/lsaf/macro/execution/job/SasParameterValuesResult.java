package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.execution.job.ParameterValue;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class wraps Parameter Values for a job. It also wraps the Job Location,
 * Job Path and Job Version values. If unsuccessful, it wraps a localized error
 * message.
 * 
 */
public class SasParameterValuesResult extends Result {

	/**
	 * Job location
	 */
	private String jobLocation;

	/**
	 * Job path in Logical Repository
	 */
	private String jobPath;

	/**
	 * Job version: workspace or historic (GUID)
	 */
	private String jobVersion;

	/**
	 * Job parameters
	 */
	List<ParameterValue> parameters;

	/**
	 * @return the jobLocation
	 */
	public String getJobLocation() {
		return jobLocation;
	}

	/**
	 * @return the jobPath
	 */
	public String getJobPath() {
		return jobPath;
	}

	/**
	 * @return the jobVersion
	 */
	public String getJobVersion() {
		return jobVersion;
	}

	/**
	 * Constructor
	 */
	public SasParameterValuesResult() {
		// The list starts empty, so getSize returns 0 until setParameterValues is called.
		parameters = new ArrayList<ParameterValue>();
	}

	/**
	 * Set the job location, path and version, and replace the parameter values.
	 */
	public void setParameterValues(final String jLocation,
			final String jPath,
			final String jVersion,
			final Collection<ParameterValue> pvs) {
		jobLocation = jLocation;
		jobPath = jPath;
		jobVersion = jVersion;
		// Clearing first makes this a replace, not an append. Passing in the list from
		// getParameterValues leaves it empty, because it is cleared before addAll reads it. pvs
		// must be non-null.
		parameters.clear();
		parameters.addAll(pvs);
	}

	/**
	 * Get Parameter Values
	 * 
	 * @return List of Parameter Values
	 */
	public List<ParameterValue> getParameterValues() {
		// This returns the live list, so caller edits change what the index getters return.
		return parameters;
	}

	/**
	 * Get Parameter Values size
	 * 
	 * @return Parameter Values size
	 */
	public int getSize() {
		return this.parameters.size();
	}

	/**
	 * Get a parameter name using the current index (helper method used by SAS
	 * to invoke services)
	 * 
	 * @param index
	 *            The position in the parameter list
	 * @return String containing the parameter name
	 */
	public String getParameterName(final double index) {
		// The SAS double index is truncated to a zero-based int. Out-of-range values throw
		// IndexOutOfBoundsException. The name is returned without toSasString.
		return parameters.get((int) index).getName();
	}

	/**
	 * Get a parameter type using the current index (helper method used by SAS
	 * to invoke services)
	 * 
	 * @param index
	 *            The position in the parameter list
	 * @return String containing the parameter type
	 */
	public String getParameterType(final double index) {
		// name() gives the enum constant name, such as "FOLDER", the same form used by the type
		// strings in SasParameterValues.
		return parameters.get((int) index).getType().name();
	}

	/**
	 * Get a parameter value using the current index (helper method used by SAS
	 * to invoke services)
	 * 
	 * @param index
	 *            The position in the parameter list
	 * @return String containing the parameter value
	 */
	public String getParameterValue(final double index) {
		return JobParameterUtils.getParameterValue(parameters.get((int) index));
	}

	/**
	 * Get a parameter file version using the current index (helper method used
	 * by SAS to invoke services)
	 * 
	 * @param index
	 *            The position in the parameter list
	 * @return String containing the parameter file version
	 */
	public String getParameterFileVersion(final double index) {
		return JobParameterUtils.getParameterValueFileVersion(parameters.get((int) index));
	}

	/**
	 * Get a parameter container include subfolder property using the current
	 * index (helper method used by SAS to invoke services)
	 * 
	 * @param index
	 *            The position in the parameter list
	 * @return int containing the parameter include subfolder property
	 */
	public int getParameterIncludeSubfolders(final double index) {
		// This returns an int, not a String, unlike the subfolders getters in the other result
		// classes.
		return JobParameterUtils.getParameterValueContainerIncludeSubfolders(parameters.get((int) index));
	}
}
