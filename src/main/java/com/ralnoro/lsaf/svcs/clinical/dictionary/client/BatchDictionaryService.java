package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

/**
 * This class defines the functionality of creating and updating dictionaries.
 * All operations in this class are asynchronous.
 * 
 *
 */
public interface  BatchDictionaryService {
	/**
	 * Import a dictionary to LSAF
	 * 
	 * @param importParams
	 *      The parameters using during the dictionary import process
	 * @param exportInfo
	 *      The information describing the export file
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken createDictionary(ImportDictionaryParams importParams, ExportFileCreateInfo exportInfo);
	
	/**
	 * Deletes existing dictionaries
	 * 
	 * @param dictionaryIds
	 * 			Set of Dictionary IDs
	 * @return ActionStatusToken
	 * 			Object used to track the status of the action
	 */
	public ActionStatusToken deleteDictionaries(Set<String> dictionaryIds);
	
	/**
	 * Sets the state of an existing dictionary
	 * 
	 * @param dictionaryStateInfo
	 *      The information describing the new state of the dictionary(ies)
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken setDictionaryState(DictionaryUpdateStateInfo dictionaryStateInfo);
	
	/**
	 * Check-in a dictionary
	 * 
	 * @param dictionaryId
	 *      The id of the dictionary to check-in
	 * @param reason
	 *      The reason for the check-in
	 * @return ActionStatusToken
	 * 		Object used to track the status of the action
	 */
	public ActionStatusToken checkinDictionary(String dictionaryId, String reason);
	
	/**
	 * Check-out a dictionary
	 * 
	 * @param dictionaryId
	 *      The id of the dictionary to check-out
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken checkoutDictionary(String dictionaryId);
	
	/**
	 * Undo a check-out on a dictionary
	 * 
	 * @param dictionaryId
	 *      The id of the dictionary to undo the check-out
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken undoCheckoutDictionary(String dictionaryId);
	
	/**
	 * Reverts the state of a dictionary
	 * @param dictionaryId
	 *      The id of the dictionary to revert state
	 * @param versionId
	 *      The version of the dictionary
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken revertDictionaryState(String dictionaryId, String versionId);
	
	/**
	 * Updates a dictionary with an import file.
	 * 
	 * @param dictionaryId
	 *     The id of the dictionary to update
	 * @param importParams
	 *     The parameters using during the dictionary import process
	 * @param exportInfo
	 *      The information describing the export file
	 * @return ActionStatusToken
	 *      Object used to track the status of the action
	 */
	public ActionStatusToken updateDictionaryFromFile(String dictionaryId, UpdateDictionaryFromFileParams importParams, ExportFileCreateInfo exportInfo);
	
	/**
	 * Updates dictionary properties from information in DictionaryDescriptor object
	 * @param dictionaryNameShortName
	 *  The DictionaryDescriptor object  
	 * @return ActionStatusToken
	 *  Object used to track the status of the action       
	 *      
	 */
	
	public ActionStatusToken updateDictionaryProperties(DictionaryDescriptor dictionaryNameShortName);
	
	
	/**
	* Export a dictionary as a SAS dataset
	* @param dictionaryId
	* 			dictionaryId of the dictionary to export	
	* @param exportParams
	*      The parameters describing the export file name and path
	* @return ActionStatusToken
	* 			Object used to track the status of the action
	*/	
	public ActionStatusToken exportDictionaryAsDataSets(String dictionaryId, ExportFileCreateInfo exportParams);	
}
