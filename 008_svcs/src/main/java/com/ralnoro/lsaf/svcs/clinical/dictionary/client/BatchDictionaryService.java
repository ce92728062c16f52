/*
 * Declares batch operations on dictionaries: create, delete, state changes, check-in and checkout,
 * revert, updates from objects or files, property edits and export as data sets. Each method
 * returns an ActionStatusToken instead of the changed dictionary.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

public interface BatchDictionaryService {
	public ActionStatusToken createDictionary(ImportDictionaryParams params, ExportFileCreateInfo exportParams);
	public ActionStatusToken deleteDictionaries(Set<String> ids);
	public ActionStatusToken setDictionaryState(DictionaryUpdateStateInfo updateState);
	public ActionStatusToken checkinDictionary(String dictionaryId, String revisionComment);
	public ActionStatusToken checkoutDictionary(String dictionaryId);
	public ActionStatusToken undoCheckoutDictionary(String dictionaryId);
	public ActionStatusToken revertDictionaryState(String revisionId, String dictionaryId);
	/**
	 * Needs both the target dictionary id and the file parameters; export settings are passed
	 * here, as they are to createDictionary and exportDictionaryAsDataSets.
	 */
	public ActionStatusToken updateDictionaryFromFile(String dictionaryId, UpdateDictionaryFromFileParams params, ExportFileCreateInfo exportParams);
	public ActionStatusToken updateDictionary(DictionaryUpdateInfo info);
	public ActionStatusToken updateDictionaryProperties(DictionaryDescriptor descriptor);	
	public ActionStatusToken exportDictionaryAsDataSets(String dictionaryId, ExportFileCreateInfo exportParams);
}
