/*
 * Mutable holder for the raw strings that describe a study tables import: a source location plus a
 * path and version for both the tables file and the columns file. Values arrive through the
 * setters or all at once through updateImportData. They are checked and converted only later, when
 * the subclass builds the import info.
 */
package com.ralnoro.lsaf.macro.clinical;

public class SasClinicalImportTablesParameters {
	
	/**
	 * Name of the source location 
	 */
	protected String sourceLocation;
	
	/**
	 * Path in the source location to the tables file
	 */
	protected String tablesFilePath;

	/**
	 * Version, if applicable, of the tables file
	 */
	protected String tablesFileVersion;

	/**
	 * The columns file path.
	 */
	protected String columnsFilePath;

	/**
	 * The columns file version.
	 */
	protected String columnsFileVersion;
	
	/**
	 * Overwrites all five fields in one call, so a null argument clears a value set earlier.
	 */
	public void updateImportData(String srcLocation, String tablesPath, String tablesVersion, String columnsPath, String columnsVersion) {
		this.sourceLocation = srcLocation;
		this.tablesFilePath = tablesPath;
		this.tablesFileVersion = tablesVersion;
		this.columnsFilePath = columnsPath;
		this.columnsFileVersion = columnsVersion;
	}
	
	public String getSourceLocation() {
		return this.sourceLocation;
	}
	public String getTablesFilePath() {
		return this.tablesFilePath;
	}
	public String getTablesFileVersion() {
		return this.tablesFileVersion;
	}
	public String getColumnsFilePath() {
		return this.columnsFilePath;
	}
	public String getColumnsFileVersion() {
		return this.columnsFileVersion;
	}
	
	public void setSourceLocation(String location) {
		this.sourceLocation = location;
	}
	public void setTablesFilePath(String path) {
		this.tablesFilePath = path;
	}
	public void setTablesFileVersion(String version) {
		this.tablesFileVersion = version;
	}
	public void setColumnsFilePath(String path) {
		this.columnsFilePath = path;
	}
	public void setColumnsFileVersion(String version) {
		this.columnsFileVersion = version;
	}

}
