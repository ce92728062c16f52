package com.ralnoro.lsaf.macro.execution;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.ParameterValue;

import java.util.List;

/**
 * Plain holder for a job's source location, path, version and parameter values. The constructor
 * and setters store what they are given, without checks. The list is kept by reference.
 */
public class ValidatedSubmittableJob {
	
	private SourceLocation sourceLocation;
	private String path;
	private String version;
	private List<ParameterValue> parameterValues;

	public ValidatedSubmittableJob() {
	}
	/**
	 * @param sourceLocation
	 * @param path
	 * @param version
	 * @param parameterValues
	 */
	public ValidatedSubmittableJob(SourceLocation sourceLocation, String path, String version,
			List<ParameterValue> parameterValues) {
		this.sourceLocation = sourceLocation;
		this.path = path;
		this.version = version;
		this.parameterValues = parameterValues;
	}
	/**
	 * @return the sourceLocation
	 */
	public SourceLocation getSourceLocation() {
		return sourceLocation;
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @return the parameterValues
	 */
	public List<ParameterValue> getParameterValues() {
		return parameterValues;
	}
	/**
	 * @param srcLoc the source location to set
	 */
	public void setSourceLocation(SourceLocation srcLoc) {
		this.sourceLocation = srcLoc;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @param parmValues the parameterValues to set
	 */
	public void setParameterValues(List<ParameterValue> parmValues) {
		this.parameterValues = parmValues;
	}
	@Override
	public String toString() {
		// The label differs from the class name. A null parameter list is left out. Each value is
		// appended after two spaces with no other separator.
		StringBuffer buf = new StringBuffer("SasValidatedExecutable [");
		buf.append("SourceLocation: " + sourceLocation);
		buf.append(", Path: " + path);
		buf.append(", Version: " + version);
		if (parameterValues != null) {
			for (ParameterValue v : parameterValues) {
				buf.append("  " + v.toString());
			}
		}
		buf.append("]");
		return buf.toString();
		
	}
}
