/*
 * Adds the raw update action text to the single-file import parameters; the helper turns it into
 * an UpdateAction when it builds study component import info.
 */
package com.ralnoro.lsaf.macro.clinical;

public class SasClinicalUpdateParameters extends SasClinicalImportParameters {

	/**
	 * The action methods to apply for the update. 
	 */
	private String updateAction;
	
	public void updateImportData(String importFileLocation, String importFilePath, String importFileVersion, String action) {
		super.updateImportData(importFileLocation, importFilePath, importFileVersion);
		this.updateAction = action;
	}
	
	public String getUpdateAction() {
		return updateAction;
	}
	public void setUpdateAction(String action) {
		this.updateAction = action;
	}

}
