package com.ralnoro.lsaf.svcs.clinical.study.submission.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Service managing the execution of clinical operations expressed as actions in the asynchronous mode.
 * 
 */
@Service("batchStudySubmissionService")
public interface BatchStudySubmissionService
{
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
    * @return An {@link ActionStatusToken} identifying the action in the batch queue.
    */
   ActionStatusToken createDefineXmlFile(String studyId, DefineSubmissionInfo define, Set<String> tableNames,
         ExportFileCreateInfo defineInfo, ExportFileCreateInfo styleSheetInfo, ExportFileCreateInfo errorsInfo);

   /**
    * Validate available study metadata using tables and columns from metadata definition for the <code>Define</code>
    * standard.
    * 
    * @param studyId the ID of the study to be validated
    * @param standardId the ID of the standard to be selected for validation
    * @param srcPath the path to the source file
    * @param tableNames
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return An {@link ActionStatusToken} identifying the action in the batch queue.
    */
   ActionStatusToken validateStudyMetadataForDefine(String studyId, String standardId, String srcPath,
         Set<String> tableNames, ExportFileCreateInfo errorsInfo);

   /**
    * Uses the provided metadata definition for populating tables and columns for the <code>Define</code> standard.
    * 
    * @param studyId the ID of the study to be populated
    * @param define The {@link DefineStudyMetadataUpdateInfo} holding the standard, source location, path and version
    * of the source file.
    * @param errorsInfo The {@link ExportFileCreateInfo} related to the file containing information on export errors.
    * May be <code>null</code>.
    * @return An {@link ActionStatusToken} identifying the action in the batch queue.
    */
   ActionStatusToken updateStudyFromDefine(String studyId, DefineStudyMetadataUpdateInfo define,
         ExportFileCreateInfo errorsInfo);
}
