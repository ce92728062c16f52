package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.SourceLocation;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;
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
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SystemSubmissionResult;

import java.io.IOException;
import java.util.Set;

/**
 * Unlike BatchStudySubmissionService, whose methods return an ActionStatusToken that identifies a
 * queued action, these methods return their result directly and report failure through the
 * declared exceptions. updateStudyFromDefine takes standardId, srcPath, srcVersion, srcLocation
 * and codeListUpdateAction as separate arguments. These are the values
 * DefineStudyMetadataUpdateInfo holds, but its sourceType has no counterpart here. In
 * validateStudyMetadataForDefine the third argument is a source version, while the batch method of
 * the same name takes a source path in that position. Arguments therefore cannot be passed
 * straight across between the two. errorsInfo may be null in every method. createDefineXmlFile
 * requires defineInfo and styleSheetInfo only for batch mode, and createArchiveFiles requires
 * batchInfo. getStudyMetadataFromDefine has no public modifier, but interface methods are public
 * regardless, so it is as visible as the rest.
 */
public interface StudySubmissionService
{

   /**
    * Creates the XPT transport files for the specified study.
    * 
    * @param studyId
    * @param tableNames
    * @param submissionName
    * @param batchInfo The {@link BatchFileCreateInfo} specifying the target package file and conversion information. Must
    * be non-<code>null</code>.
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return A {@link SystemSubmissionResult} containing information on the submission, such as file paths, checklist,
    * validation report etc. Must be non-<code>null</code> if successful.
    * @throws ValidationReportException
    * @throws WorkspaceException
    * @throws RepositoryException
    * @throws IOException
    */
   public SystemSubmissionResult createArchiveFiles(String studyId, Set<String> tableNames, String submissionName,
         BatchFileCreateInfo batchInfo, ExportFileCreateInfo errorsInfo) throws StudyNotFoundException,
         RepositoryException, WorkspaceException, IOException, ValidationReportException;

   /**
    * Creates the define.xml file for the specified <code>StudyInfo</code>.
    * 
    * @param studyId
    * @param define The {@link DefineSubmissionInfo} specifying the location of study metadata, the standard from which
    * it originates and other parameters.
    * @param tableNames
    * @param defineInfo The {@link ExportFileCreateInfo} related to the export file. Must be non-<code>null</code> for
    * batch mode.
    * @param styleSheetInfo The {@link ExportFileCreateInfo} related to the style sheet. Must be non-<code>null</code>
    * for batch mode.
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return A {@link DefineCreateResult} containing the path of the created define.xml file.
    * @throws IOException
    * @throws ValidationReportException
    * @throws WorkspaceException
    * @throws RepositoryException
    * @throws ModelNotFoundException
    * @throws DefineXmlException
    * @throws StandardNotFoundException
    * @throws StudyNotFoundException
    */
   public DefineCreateResult createDefineXmlFile(String studyId, DefineSubmissionInfo define, Set<String> tableNames,
         ExportFileCreateInfo defineInfo, ExportFileCreateInfo styleSheetInfo, ExportFileCreateInfo errorsInfo)
         throws StudyNotFoundException, StandardNotFoundException, DefineXmlException, ModelNotFoundException,
         RepositoryException, WorkspaceException, ValidationReportException, IOException;

   /**
    * 
    * @param studyId
    * @param standardId
    * @param srcLocation
    * @param srcPath
    * @param srcVersion
    * @return the study metadata read from the define file
    * @throws ClinicalParseException
    * @throws ModelNotFoundException
    * @throws IOException
    */
   StudyMetadataFromDefine getStudyMetadataFromDefine(String studyId, String standardId, SourceLocation srcLocation,
         String srcPath, String srcVersion) throws ClinicalParseException, ModelNotFoundException, IOException;

   /**
    * Validate available study metadata using tables and columns definition for the <code>Define</code> standard.
    * 
    * @param studyId the ID of the study to be validated
    * @param standardId the ID of the standard to be selected for validation
    * @param srcVersion
    * @param tableNames
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return A {@link ValidationReportResult} containing the validation report
    * @throws ValidationReportException
    * @throws ModelNotFoundException
    * @throws StudyNotFoundException
    */
   public ValidationReportResult validateStudyMetadataForDefine(String studyId, String standardId, String srcVersion,
         Set<String> tableNames, ExportFileCreateInfo errorsInfo) throws StudyNotFoundException,
         ModelNotFoundException, ValidationReportException;

   /**
    * Uses the metadata definition for populating tables and columns for the <code>Define</code> standard.
    * 
    * @param studyId the ID of the study to be populated
    * @param standardId the ID of the standard metadata originates from
    * @param srcPath the path to the source file
    * @param srcVersion the version of the source file. May be <code>null</code>.
    * @param srcLocation the source location (file system or server file system)
    * @param codeListUpdateAction The action to be used when inserting codelists that already exist
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return A {@link StudyUpdateResult} containing the number of inserted/updated elements
    * @throws ValidationReportException
    * @throws WorkspaceException
    * @throws RepositoryException
    * @throws ModelNotFoundException
    * @throws StandardNotFoundException
    * @throws StudyUpdateException
    * @throws StudyNotFoundException
    */
   public StudyUpdateResult updateStudyFromDefine(String studyId, String standardId, String srcPath, String srcVersion,
         SourceLocation srcLocation, UpdateAction codeListUpdateAction, ExportFileCreateInfo errorsInfo)
         throws StudyNotFoundException, StandardNotFoundException, StudyUpdateException, ModelNotFoundException,
         RepositoryException, WorkspaceException, ValidationReportException;

}
