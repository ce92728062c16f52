package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * Batch operations on external dictionaries.
 */
public interface BatchExternalDictionaryService {
	/**
	 * Delete the dictionaries with the given ids.
	 * @param ids The ids of the dictionaries
	 */
	public ActionStatusToken deleteExternalDictionaries(Set<String> ids);
	/**
	 * Exports the external dictionaries as SAS data sets.
	 * @param exportParams Where and how the export files are created
	 */
	public ActionStatusToken exportExternalDictionariesToDataSet(ExportFileCreateInfo exportParams);
	/**
	 * Update external dictionaries from a file.
	 */
	public ActionStatusToken updateExternalDictionariesFromFile(UpdateDictionaryFromFileParams params, ExportFileCreateInfo exportParams);
}
