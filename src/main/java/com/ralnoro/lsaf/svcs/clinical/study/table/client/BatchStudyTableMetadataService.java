package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Each method returns an ActionStatusToken rather than the updated tables or the exported data
 * sets. The outcome of the update, export or validation is read through that token, not from the
 * return value. This differs from StudyTableService, whose matching methods return the data sets
 * or update result directly.
 */
@Service("batchStudyTableMetadataService")
public interface BatchStudyTableMetadataService {

	/**
	 * Updates the metadata specified via the file description for a set of study tables and columns for a given standard and model
	 * and returns the export and validation action status
	 * 
	 * @param studyId
	 * @param standardName
	 * @param fileInfo - Information about the file for study table and columns metadata
	 * @param createInfo
	 * @return ActionStatusToken ActionStatusToken export and validation actionStatusToken
	 */
	public ActionStatusToken updateFromFile(String studyId, String standardName, StudyTablesFileInfo fileInfo,
			ExportFileCreateInfo createInfo);
	
	/**
	 * Export the study tables and columns as data sets for a given standard and model and returns the export status
	 * 
	 * @param studyId
	 * @param standardName
	 * @param modelId
	 * @param batchFileCreateInfo
	 * @return ActionStatusToken export actionStatusToken
	 */
	public ActionStatusToken exportTablesToDataSetsByBaseStandardAndModel(String studyId, String standardName, String modelId, 
			BatchFileCreateInfo batchFileCreateInfo);
	
	/**
	 * Export the zero observation data sets for the given study tables for the given standard and model and returns the export status
	 * 
	 * @param studyId
	 * @param standardName
	 * @param modelId
	 * @param tableNames
	 * @param batchFileCreateInfo
	 * @return ActionStatusToken export actionStatusToken
	 */
	public ActionStatusToken exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId, String standardName, String modelId,
			Set<String> tableNames, BatchFileCreateInfo batchFileCreateInfo);
}
