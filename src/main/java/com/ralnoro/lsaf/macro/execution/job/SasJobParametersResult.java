package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.execution.job.JobParameter;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.execution.JobParameterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the result of a getParameters call. It wraps both the
 * job path and version, and the job parameters. If unsuccessful, it also wraps
 * a localized error message.
 * 
 */
public class SasJobParametersResult extends Result implements SasJobResult {

	/**
	 * Job path in Logical Repository
	 */
	private String jobPath;

	/**
	 * Job version: workspace or historic (GUID)
	 */
	private String jobVersion;

	/**
	 * Job parameters list
	 */
	private List<JobParameter> parameters;

	/**
	 * Default constructor
	 */
	public SasJobParametersResult() {
		// The result starts with an empty list, so getSize returns 0 until parameters are set.
		parameters = new ArrayList<JobParameter>();
	}

	/**
	 * Set job parameters
	 * 
	 * @param path
	 *            Job path
	 * @param version
	 *            Job version
	 * @param params
	 *            Job parameters
	 */
	public void setJobParameters(final String path, final String version, final List<JobParameter> params) {
		jobPath = path;
		jobVersion = version;
		// This appends rather than replaces: a second call adds to the earlier parameters, while
		// path and version take the latest values. params must be non-null for addAll.
		parameters.addAll(params);
	}

	/**
	 * Get job parameters' size
	 * 
	 * @return Job parameters' size
	 */
	public int getSize() {
		return this.parameters.size();
	}

	/**
	 * Get job parameters
	 * 
	 * @return Job parameters
	 */
	public List<JobParameter> getParameters() {
		// This returns the live list. The index getters read it directly, so caller edits change
		// what SAS sees.
		return parameters;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJobPath() {
		return this.jobPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJobVersion() {
		return this.jobVersion;
	}

	/**
	 * Get a JobParameter using the current index (helper method used by SAS to
	 * invoke services)
	 * 
	 * @param index
	 *            The parameter index
	 * @return JobParameter
	 */
	public JobParameter getParameter(final double index) {
		// SAS passes the index as a double, which is truncated to a zero-based int. An index
		// outside 0 to getSize()-1 throws IndexOutOfBoundsException.
		return this.parameters.get((int) index);
	}

	/**
	 * Get a parameter's name using the current index. Helper method used by SAS
	 * to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter name
	 */
	public String getName(final double index) {
		return SasUtils.toSasString(this.parameters.get((int) index).getName());
	}

	/**
	 * Get a parameter's type using the current index. Helper method used by SAS
	 * to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter type
	 */
	public String getType(final double index) {
		return SasUtils.toSasString(this.parameters.get((int) index).getType().toString());
	}

	/**
	 * Get a parameter's label using the current index. Helper method used by
	 * SAS to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter label
	 */
	public String getLabel(final double index) {
		return SasUtils.toSasString(this.parameters.get((int) index).getLabel());
	}

	/**
	 * Get a parameter's default value using the current index. Helper method
	 * used by SAS to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter default value
	 */
	public String getDefaultValue(final double index) {
		// How the default value is rendered for each parameter type is left to JobParameterUtils.
		return JobParameterUtils.getJobParameterDefaultValue(this.parameters.get((int) index));
	}

	/**
	 * Get a parameter's file version using the current index. Helper method
	 * used by SAS to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter file version
	 */
	public String getFileVersion(final double index) {
		return JobParameterUtils.getJobParameterFileVersion(this.parameters.get((int) index));
	}

	/**
	 * Get a parameter's container include subfolder property using the current
	 * index. Helper method used by SAS to invoke services.
	 * 
	 * @param index
	 *            The parameter index
	 * @return Parameter container include subfolder property
	 */
	public String getContainerIncludeSubfolders(final double index) {
		return JobParameterUtils.getJobParameterContainerIncludeSubfolders(this.parameters.get((int) index));
	}
}
