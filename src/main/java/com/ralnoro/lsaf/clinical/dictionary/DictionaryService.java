package com.ralnoro.lsaf.clinical.dictionary;

import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.core.EntityStatus;

import java.util.Set;

/**
 * The DictionaryService is used to manage access to standard terminology data sets.
 * 
 */
public interface DictionaryService 
{
	/**
	 * Export a dictionary to a SAS data set at the server.
	 * 
	 * @param name the dictionary name
	 * @param status the dictionary status
	 * @param dataSetName the data set name
	 * @param exportInfo the information needed to map the SAS dataset
	 * @return the result of the export
	 * @throws DictionaryNotFoundException if the dictionary could not be found
	 * @throws ExportException an export error occurred during dataset creation
	 */
	String exportDictionaryToDataSet(String name, EntityStatus status, String dataSetName, ExportFileCreateInfo exportInfo) throws DictionaryNotFoundException, ExportException;
    
	/**
	 * Get a DictionaryDescriptor instance with based on the specified name dictionary and status
	 * @param name The dictionary name
	 * @param status The dictionary status 
	 * @return a DictionaryDescriptor instance with the provided name and status 
	 * @throws DictionaryNotFoundException if the dictionary could not be found
	 */
	DictionaryDescriptor getDictionaryDescriptorByNameAndStatus(String name, EntityStatus status) throws DictionaryNotFoundException;
    
    /**
     * Get all the Dictionary Descriptors based on the provided status
     * @param status The dictionary status
     * @return all the dictionary descriptors
     */
    Set<DictionaryDescriptor> getDictionaryDescriptorsByStatus(EntityStatus status);
}
