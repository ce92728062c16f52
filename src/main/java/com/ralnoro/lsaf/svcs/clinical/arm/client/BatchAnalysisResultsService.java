package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * Simple interface for interacting with analysis results that provides batch capabilities.
 */
public interface BatchAnalysisResultsService {
	
	/**
	 * Exports TLFs to sas data sets
	 * @param tlfId TLF identifier
	 * @param fileCreateInfo file creation information for export
	 * @param includeNestedLibs whether nested libraries are included
	 * @return an {@link ActionStatusToken}
	 */
	ActionStatusToken exportTlfsToDataSets(String tlfId, BatchFileCreateInfo fileCreateInfo, boolean includeNestedLibs);
	
	/**
	 * Updates a tlf template with analysis results or analysis attributes parsed from an imported file
	 * @param updateFrom identify update from criteria
	 * @param exportFileCreateInfo object holding metadata about generated export file(s)
	 * @return an {@link ActionStatusToken}
	 */
	ActionStatusToken updateTlfTemplateFromFile(TlfTemplateUpdateFromFileInfo updateFrom,ExportFileCreateInfo exportFileCreateInfo);

}
