package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ValidationReportResult;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.exception.DefineXmlException;
import com.ralnoro.lsaf.svcs.clinical.study.submission.server.define.StudyMetadataFromDefine;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SystemSubmissionResult;

import java.io.IOException;
import java.util.Set;

/** 
 * Service interface for study submission tasks 
 *
 */

public interface StudySubmissionService {
	
	/** 
	 * Create the archive files for the study submission.
	 * @param studyId ID of the study
	 * @param ids selected IDs
	 * @param reportName name of the file
	 * @param batchInfo batch file creation info
	 * @param zipInfo zip file creation info
	 * @return <strong>SystemSubmissionResult</strong>
	 */
	public SystemSubmissionResult createArchiveFiles(final String studyId, final Set<String> ids, final String reportName, final BatchFileCreateInfo batchInfo, final ExportFileCreateInfo zipInfo)
			throws StudyNotFoundException, RepositoryException, WorkspaceException, IOException, ValidationReportException;
	

	/** Create a define file for this study.
	 * @param id ID of the study
	 * @param info define submission info
	 * @param selectedIds selected IDs
	 * @param defineFileInfo define.xml file creation info
	 * @param metadataFileInfo metadata file creation info
	 * @param reportFileInfo report file creation info
	 * @return <strong>DefineCreateResult</strong> 
	 */
	public DefineCreateResult createDefineXmlFile(final String id, final DefineSubmissionInfo info, final Set<String> selectedIds,
			final ExportFileCreateInfo defineFileInfo, final ExportFileCreateInfo metadataFileInfo, final ExportFileCreateInfo reportFileInfo)
					throws StudyNotFoundException, StandardNotFoundException, DefineXmlException, ModelNotFoundException,
					RepositoryException, WorkspaceException, ValidationReportException, IOException, SectionNotFoundException,
					AnalysisResultNotFoundException, TlfNotFoundException;

	/**
	 * Return the study metadata read from a define file.
	 * @param id ID of the study 
	 * @param standardId ID of the standard
	 * @param sourceLocation location of the define file
	 * @param sourcePath path of the define file
	 * @param sourceName name of the define file
	 * @return <strong>StudyMetadataFromDefine</strong>
	 */		
	public StudyMetadataFromDefine getStudyMetadataFromDefine(final String id, final String standardId, final ClinicalConstants.SourceLocation sourceLocation, final String sourcePath,  final String sourceName)
			throws ClinicalParseException, ModelNotFoundException, IOException;

	/** 
	 * Update the study from a define file.
	 * @param id ID of the study
	 * @param standardId ID of the standard
	 * @param modelId ID of the model
	 * @param defineFile the define file
	 * @param sourceLocation location of the define file
	 * @param updateAction update action setting 
	 * @param reportInfo report file creation info 
	 * @return <strong>StudyUpdateResult</strong> object 
	 */	
	StudyUpdateResult updateStudyFromDefine(final String id, final String standardId, final String modelId, final String defineFile, final ClinicalConstants.SourceLocation sourceLocation , final ClinicalConstants.UpdateAction updateAction, final ExportFileCreateInfo reportInfo)
			throws StudyNotFoundException, StandardNotFoundException, StudyUpdateException, ModelNotFoundException, RepositoryException, WorkspaceException, ValidationReportException;



	/** Validate the study metadata for define creation.
	 * 
	 * @param studyId ID of the study
	 * @param modelId ID of the model
	 * @param standardId ID of the standard
	 * @param selectedIds list of Selected IDs
	 * @param reportFileInfo report file creation info
	 * @return <strong>ValidationReportResult</strong>
	 */
	public ValidationReportResult validateStudyMetadataForDefine(final String studyId, final String modelId, final String standardId, final Set<String> selectedIds, final ExportFileCreateInfo reportFileInfo)
			throws StudyNotFoundException, ModelNotFoundException, ValidationReportException, SectionNotFoundException, DefineXmlException, AnalysisResultNotFoundException, TlfNotFoundException;


}
