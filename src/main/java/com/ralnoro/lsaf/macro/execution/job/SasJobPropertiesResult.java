package com.ralnoro.lsaf.macro.execution.job;

import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;

import java.util.List;

/**
 * This class represents the result of job properties call. It wraps both the
 * job path and version, and the job property list.
 * 
 */
public class SasJobPropertiesResult extends SasPropertiesResult implements SasJobResult {

	/**
	 * Job path in Logical Repository
	 */
	private String jobPath;

	/**
	 * Job version: workspace or historic (GUID)
	 */
	private String jobVersion;

	/**
	 * Set job properties
	 * 
	 * @param path Job path
	 * @param version Job version
	 * @param properties Job properties
	 */
	public void setJobProperties(final String path, final String version, final List<SasProperty> properties) {
		this.jobPath = path;
		this.jobVersion = version;
		// Properties are stored and exposed by SasPropertiesResult. This class adds only the job
		// path and version, which are set in the same call.
		super.setProperties(properties);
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

}
