package com.ralnoro.lsaf.svcs.clinical.study.submission.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ValidationReportResult;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.DefineCreateResult;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.DefineSubmissionInfo;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.StudySubmissionService;
import com.ralnoro.lsaf.svcs.clinical.study.submission.server.define.StudyMetadataFromDefine;
import com.ralnoro.lsaf.svcs.execution.submission.client.SystemSubmissionResult;
import java.io.IOException;
import java.util.Set;

/**
 * The submission files of studies (define.xml, archives): not available here; each method reports so.
 */
public class StudySubmissionServiceImpl implements StudySubmissionService {

	@Override
	public SystemSubmissionResult createArchiveFiles(String studyId, Set<String> folderTargetPaths, String archiveName, BatchFileCreateInfo batchSubmissionFileInfo, ExportFileCreateInfo zipFileInfo) {
		throw new UnsupportedOperationException("createArchiveFiles is not available.");
	}

	@Override
	public DefineCreateResult createDefineXmlFile(String studyId, DefineSubmissionInfo info, Set<String> definePathList, ExportFileCreateInfo defineXmlFileInfo, ExportFileCreateInfo specFileInfo, ExportFileCreateInfo logFileInfo) {
		throw new UnsupportedOperationException("createDefineXmlFile is not available.");
	}

	@Override
	public StudyMetadataFromDefine getStudyMetadataFromDefine(String studyId, String sourcePath, ClinicalConstants.SourceLocation sourceLocation, String sourceType, String sourceVersion) {
		throw new UnsupportedOperationException("getStudyMetadataFromDefine is not available.");
	}

	@Override
	public StudyUpdateResult updateStudyFromDefine(String studyId, String sourceType, String sourceVersion, String defineAbsolutePath, ClinicalConstants.SourceLocation sourceLocation, ClinicalConstants.UpdateAction updateAction, ExportFileCreateInfo exportFileInfo) {
		throw new UnsupportedOperationException("updateStudyFromDefine is not available.");
	}

	@Override
	public ValidationReportResult validateStudyMetadataForDefine(String studyId, String targetVersion, String comment, Set<String> definePathList, ExportFileCreateInfo validationReportFileInfo) {
		throw new UnsupportedOperationException("validateStudyMetadataForDefine is not available.");
	}
}
