/*
 * Turns raw string parameters into validated import-info objects for TLF, TLF template and study
 * component imports. The TLF and TLF template builders share one private routine that fills the
 * common TLF fields. The template builder sets its template id first and then calls that routine.
 * The study component builder reads a SasClinicalUpdateParameters instead. The tables parameter
 * class in this package also calls the update-action check.
 */
package com.ralnoro.lsaf.macro.clinical;

import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateImportInfo;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

public class ClinicalImportParametersHelper {
	
	/**
	 * Shared action parser: passes the text to ValidationUtils with the label "Update action" and
	 * returns the resulting UpdateAction constant.
	 */
	protected static UpdateAction doValidateClinicalUpdateAction(String value) {
		return ValidationUtils.validateUpcasedEnum(value, "Update action", UpdateAction.class);
	}

	/**
	 * Every validation call runs before any setter, so info is written only after all four checks
	 * have returned. The sections and TLF paths are required; the results and datasets paths and
	 * all versions are only converted with toJavaString. Returns the same object it was given.
	 */
	private static TlfImportInfo setTlfImportInfo(TlfImportInfo info, SasClinicalUpdateTlfsParameters parms) {
		SourceLocation srcLoc = ValidationUtils.validateSourceLocation(parms.getSourceLocation());
		UpdateAction ua = doValidateClinicalUpdateAction(parms.getAction());
		String sectionsPath = ValidationUtils.validateRequiredParameter(parms.getSectionsFilePath(), "Sections file path");
		String tlfsPath = ValidationUtils.validateRequiredParameter(parms.getTlfsFilePath(), "TLF file path");
		
		info.setImportFileSourceLocation(srcLoc);
		info.setUpdateAction(ua);
		info.setSectionsFilePath(sectionsPath);
		info.setSectionsFileVersion(ValidationUtils.toJavaString(parms.getSectionsFileVersion()));
		info.setTlfsFilePath(tlfsPath);
		info.setTlfsFileVersion(ValidationUtils.toJavaString(parms.getTlfsFileVersion()));
		info.setResultsFilePath(ValidationUtils.toJavaString(parms.getResultsFilePath()));
		info.setResultsFileVersion(ValidationUtils.toJavaString(parms.getResultsFileVersion()));
		info.setDataSetsFilePath(ValidationUtils.toJavaString(parms.getDataSetsFilePath()));
		info.setDataSetsFileVersion(ValidationUtils.toJavaString(parms.getDataSetsFileVersion()));
		
		return info;
	}
	
	public static TlfImportInfo toTlfImportInfo(SasClinicalUpdateTlfsParameters parms) {
		TlfImportInfo info = new TlfImportInfo();
		setTlfImportInfo(info, parms);
		
		return info;
	}
	
	public static TlfTemplateImportInfo toTlfTemplateImportInfo(String tlfTemplateId, SasClinicalUpdateTlfsParameters parms) {
		TlfTemplateImportInfo info = new TlfTemplateImportInfo();
		info.setTlfTemplateId(tlfTemplateId);

		setTlfImportInfo(info, parms);
		
		return info;
	}
	
	/**
	 * The path is asserted first and then stored as given, while the source location and action
	 * are stored from their validated return values.
	 */
	public static StudyComponentImportInfo toStudyComponentImportInfo(SasClinicalUpdateParameters updateParms) {
		ValidationUtils.assertRequiredPath(updateParms.getFilePath());

		StudyComponentImportInfo info = new StudyComponentImportInfo();
		info.setImportFilePath(updateParms.getFilePath());
		info.setImportFileSourceLocation(ValidationUtils.validateSourceLocation(updateParms.getSourceLocation()));
		info.setImportSourceVersion(ValidationUtils.toJavaString(updateParms.getFileVersion()));
		info.setUpdateAction(doValidateClinicalUpdateAction(updateParms.getUpdateAction()));
		
		return info;
	}
	
}
