/*
 * Fills an import validation result with study details before passing control to the parent
 * initializer. Each init overload first records the study id and study path as properties. It then
 * records any standard name, model id or standard id it was given. Only after that does it call
 * the parent init that matches the import info it received, along with the same update result.
 */
package com.ralnoro.lsaf.macro.clinical.study;

import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.macro.clinical.SasClinicalImportValidationResult;

public class SasStudyImportValidationResult extends SasClinicalImportValidationResult
{

	/**
	 * Reads the study from the update result twice, so both sur and its study must be non-null or
	 * a NullPointerException is thrown.
	 */
	private void doSetStudyProperties(final StudyUpdateResult sur)
	{
		addProperty("studyId",sur.getStudy().getId());
		addProperty("studyPath",sur.getStudy().getPath());
	}

	/**
	 * @see com.ralnoro.lsaf.macro.clinical.SasClinicalImportValidationResult#init(com.ralnoro.lsaf.clinical.study.StudyUpdateResult)
	 */
	public void init(final StudyUpdateResult sur)
	{
		doSetStudyProperties(sur);
		// The study properties are already added by the time the parent init runs.
		super.init(sur);
	}

	/**
	 * @see com.ralnoro.lsaf.macro.clinical.SasClinicalImportValidationResult#init(com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo, com.ralnoro.lsaf.clinical.study.StudyUpdateResult)
	 */
	public void init(final StudyComponentImportInfo sci, final StudyUpdateResult sur)
	{
		doSetStudyProperties(sur);
		super.init(sci, sur);
	}

	public void init(final String baseStandardName, final String modelId,
		final StudyComponentImportInfo sci, final StudyUpdateResult sur)
	{
		doSetStudyProperties(sur);
		addProperty("baseStandardName",baseStandardName);
		addProperty("modelId",modelId);
		super.init(sci,sur);
	}

	/**
	 * Records standardId instead of a base standard name and model id, and uses the parent's table
	 * import overload.
	 */
	public void init(final String standardId, final StudyTablesImportInfo sti, final StudyUpdateResult sur)
	{
		doSetStudyProperties(sur);
		addProperty("standardId",standardId);
		super.init(sti,sur);
	}

	public void init(final String baseStandardName, final String modelId, final TlfImportInfo tti, final StudyUpdateResult sur)
	{
		doSetStudyProperties(sur);
		addProperty("baseStandardName",baseStandardName);
		addProperty("modelId",modelId);
		super.init(tti, sur);
	}

}
