package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;

import java.io.Serializable;

/**
 * Meta information about import source file for a dictionary and other update options
 * 
 */
public class UpdateDictionaryFromFileParams implements Serializable {

	/**
	 * Carrier for file-update options. No setter validates, so every field may be null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String srcPath;
	private String srcVersion;
	private String sheetName;
	/**
	 * Named sourceType and srcLocation here but importSourceType and sourceLocation in
	 * ImportDictionaryParams, so code moving values between the two must map each property by
	 * hand.
	 */
	private ImportSourceType sourceType;
	private ClinicalConstants.SourceLocation srcLocation;
	private ClinicalConstants.UpdateAction updateAction;


	public ClinicalConstants.UpdateAction getUpdateAction() {
		return updateAction;
	}

	/**
	 * The argument named replaceAction is stored as updateAction.
	 */
	public void setUpdateAction(ClinicalConstants.UpdateAction replaceAction) {
		this.updateAction = replaceAction;
	}
	
	/**
	 * @return the srcPath
	 */
	public String getSrcPath() {
		return srcPath;
	}

	/**
	 * @param srcPath
	 *            the srcPath to set
	 */
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	/**
	 * @return the srcVersion
	 */
	public String getSrcVersion() {
		return srcVersion;
	}

	/**
	 * @param srcVersion
	 *            the srcVersion to set
	 */
	public void setSrcVersion(String srcVersion) {
		this.srcVersion = srcVersion;
	}

	/**
	 * @return the sheetName
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * @param sheetName
	 *            the sheetName to set
	 */
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public ImportSourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(ImportSourceType sourceType) {
		this.sourceType = sourceType;
	}

	public ClinicalConstants.SourceLocation getSrcLocation() {
		return srcLocation;
	}

	public void setSrcLocation(ClinicalConstants.SourceLocation location) {
		this.srcLocation = location;
	}


}
