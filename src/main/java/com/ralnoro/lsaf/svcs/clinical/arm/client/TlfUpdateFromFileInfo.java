package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;

import java.io.Serializable;

/**
 *  Base object used in identifying a file to update a tlf with
 * 
 */
public abstract class TlfUpdateFromFileInfo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field is null until its setter is called. No value is checked or defaulted here.
	 */
	private ClinicalConstants.SourceLocation srcLocation;
	/**
	 * Each of the section, TLF, result and result dataset tables is described by a path and a
	 * version string, kept in pairs.
	 */
	private String sectionTablePath;
	private String sectionTableVersion;
	private String tlfTablePath;
	private String tlfTableVersion;
	private String resultTablePath;
	private String resultTableVersion;
	private String resultDataSetTablePath;
	private String resultDataSetTableVersion;
	private ImportSourceType sourceType;
	private ClinicalConstants.UpdateAction updateAction;
	
	/**
	 * Getters and setters only read and write their field, with no copying or validation.
	 */
	public String getSectionTablePath() {
		return sectionTablePath;
	}
	
	/**
	 * Gets the source location of the artifacts being referenced
	 * @return {@link ClinicalConstants.SourceLocation}
	 */
	public ClinicalConstants.SourceLocation getSrcLocation() {
		return srcLocation;
	}
	
	/**
	 * Sets the source location of the artifacts being referenced
	 * @param srcLocation {@link ClinicalConstants.SourceLocation}
	 */
	public void setSrcLocation(ClinicalConstants.SourceLocation srcLocation) {
		this.srcLocation = srcLocation;
	}
	
	/**
	 * Gets the ImportSourceType of file(s) being uploaded
	 * @return {@link ImportSourceType}
	 */
	public ImportSourceType getSourceType() {
		return sourceType;
	}
	
	/**
	 * Sets the ImportSourceType of the file being uploaded
	 * @param sourceType {@link ImportSourceType}
	 */
	public void setSourceType(ImportSourceType sourceType) {
		this.sourceType = sourceType;
	}
	
	/**
	 * Gets the UpdateAction to perform
	 * @return {@link ClinicalConstants.UpdateAction}
	 */
	public ClinicalConstants.UpdateAction getUpdateAction() {
		return updateAction;
	}
	
	/**
	 * Sets the UpdateAction to perform
	 * @param updateAction {@link ClinicalConstants.UpdateAction}
	 */
	public void setUpdateAction(ClinicalConstants.UpdateAction updateAction) {
		this.updateAction = updateAction;
	}
	
	/**
	 * Sets the path of the section table of the TLF
	 * @param sectionTablePath path of the section table
	 */
	public void setSectionTablePath(String sectionTablePath) {
		this.sectionTablePath = sectionTablePath;
	}

	public String getSectionTableVersion() {
		return sectionTableVersion;
	}

	public void setSectionTableVersion(String sectionTableVersion) {
		this.sectionTableVersion = sectionTableVersion;
	}

	public String getTlfTablePath() {
		return tlfTablePath;
	}

	public void setTlfTablePath(String tlfTablePath) {
		this.tlfTablePath = tlfTablePath;
	}

	public String getTlfTableVersion() {
		return tlfTableVersion;
	}

	public void setTlfTableVersion(String tlfTableVersion) {
		this.tlfTableVersion = tlfTableVersion;
	}

	public String getResultTablePath() {
		return resultTablePath;
	}

	public void setResultTablePath(String resultTablePath) {
		this.resultTablePath = resultTablePath;
	}

	public String getResultTableVersion() {
		return resultTableVersion;
	}

	public void setResultTableVersion(String resultTableVersion) {
		this.resultTableVersion = resultTableVersion;
	}
	
	public String getResultDataSetTablePath() {
		return resultDataSetTablePath;
	}

	public void setResultDataSetTablePath(String resultDataSetTablePath) {
		this.resultDataSetTablePath = resultDataSetTablePath;
	}

	public String getResultDataSetTableVersion() {
		return resultDataSetTableVersion;
	}

	public void setResultDataSetTableVersion(String resultDataSetTableVersion) {
		this.resultDataSetTableVersion = resultDataSetTableVersion;
	}
	
	
}
