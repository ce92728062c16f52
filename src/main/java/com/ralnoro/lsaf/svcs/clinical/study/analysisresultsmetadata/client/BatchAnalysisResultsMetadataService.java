package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * This interface exposes batch operations on analysis results.
 *
 */
public interface BatchAnalysisResultsMetadataService {
	
	/**
	 * Updates the analysis results metadata with information from the specified SAS data set.
	 * 
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param updateInfo  metadata information to update
	 * @param exportInfo  the folder where the completion report shall be uploaded.
	 * @return the token to the queue associated with the callback action to complete the batch process.
	 */
	ActionStatusToken updateAnalysisMetadataResultsFromFile(String studyId,String baseStandardName,String modelId,StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo exportInfo);
	
	/**
	 * Exports analysis results metadata to a SAS data set.
	 * 
	 * @param studyId
     * @param baseStandardName
     * @param modelId
	 * @param exportInfo  the folder where to export the dataset
	 * @return the token to the queue associated with the callback action to complete the batch process.
	 */
	ActionStatusToken exportAnalysisResultsMetadataToDataSet(String studyId,String baseStandardName,String modelId,ExportFileCreateInfo exportInfo);
	
}
