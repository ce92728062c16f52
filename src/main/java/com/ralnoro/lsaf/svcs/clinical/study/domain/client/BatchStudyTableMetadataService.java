/*
 * Declares batch operations on study tables, selected by study id, base standard name and model
 * id. Each one returns an ActionStatusToken rather than a direct result.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

@Service("batchStudyTableMetadataService")
public interface BatchStudyTableMetadataService {

	/**
	 * Takes no table filter, so it covers every table that matches the study, base standard and
	 * model.
	 */
	ActionStatusToken exportTablesToDataSetsByBaseStandardAndModel(String studyId, String baseStandardName, String modelId,
			BatchFileCreateInfo batchFileCreateInfo);
	
	/**
	 * Unlike the method above, this one takes an explicit set of domain names to limit the
	 * zero-observation export.
	 */
	ActionStatusToken exportZeroObsDataSetsForDomainsByBaseStandardAndModel(String studyId, String baseStandardName,
	        String modelId, Set<String> domainNames, BatchFileCreateInfo batchFileCreateInfo);
	
	/**
	 * Takes both a StudyTablesFileInfo as input and an ExportFileCreateInfo, which is the same
	 * pair of parameters as DomainService.updateTablesFromFile.
	 */
	ActionStatusToken updateFromFile(String studyId, String baseStandardName, StudyTablesFileInfo fileInfo, ExportFileCreateInfo exportFileCreateInfo);
}
