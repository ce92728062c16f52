/*
 * Mutable holder for the raw source location name, file path and version of one import file. The
 * subclass adds an update action, and the helper reads all of these through the getters.
 */
package com.ralnoro.lsaf.macro.clinical;

public class SasClinicalImportParameters {
	
	protected String sourceLocation;
	protected String path;
	protected String version;
	
	public void updateImportData(String src, String importFilePath, String importFileVersion) {
		this.sourceLocation = src;
		this.path = importFilePath;
		this.version = importFileVersion;
	}
	
	public String getSourceLocation() {
		return this.sourceLocation;
	}
	public String getFilePath() {
		return this.path;
	}
	public String getFileVersion() {
		return this.version;
	}
	
	public void setSourceLocation(String location) {
		this.sourceLocation = location;
	}
	public void setFilePath(String path) {
		this.path = path;
	}
	public void setFileVersion(String version) {
		this.version = version;
	}
}
