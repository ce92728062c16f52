/*
 * Adds the action text to the tables import parameters and converts the whole set into a
 * StudyTablesImportInfo after validating it.
 */
package com.ralnoro.lsaf.macro.clinical;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

public class SasClinicalUpdateTablesParameters extends SasClinicalImportTablesParameters {
	
	private String action;
	
	/**
	 * Takes the action second, unlike the superclass method, and overloads rather than overrides
	 * it because the parameter count differs.
	 */
	public void updateImportData(String srcLocation, String action, String tablesPath, String tablesVersion, String columnsPath, String columnsVersion) {
		super.updateImportData(srcLocation, tablesPath, tablesVersion, columnsPath, columnsVersion);
		this.action = action;
	}
	
	public String getAction() {
		return this.action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * Checks run in the order source location, tables path, columns path, action, all before the
	 * object is built. The results of the path checks are discarded and the raw getter values are
	 * passed on, while both versions go through toJavaString.
	 */
	public StudyTablesImportInfo toStudyTablesImportInfo() {
		StudyTablesImportInfo info = null;
		
		SourceLocation srcLoc = ValidationUtils.validateSourceLocation(super.getSourceLocation());
		
		ValidationUtils.validateRequiredParameter(super.getTablesFilePath(), "Tables file path");
		ValidationUtils.validateRequiredParameter(super.getColumnsFilePath(), "Columns file path");
		
		UpdateAction ua = ClinicalImportParametersHelper.doValidateClinicalUpdateAction(action);
		
		info = new StudyTablesImportInfo(super.getTablesFilePath(), 
										 ValidationUtils.toJavaString(super.getTablesFileVersion()),
										 super.getColumnsFilePath(),
										 ValidationUtils.toJavaString(super.getColumnsFileVersion()),
										 srcLoc,
										 ua);
		return info;
	}
	

}
