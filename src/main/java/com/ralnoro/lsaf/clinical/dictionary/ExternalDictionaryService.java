package com.ralnoro.lsaf.clinical.dictionary;

import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.core.DataType;

import java.util.Set;

/**
 * Manage and retrieve external dictionaries
 */
public interface ExternalDictionaryService
{
	/**
	 * Get all ExternalDictionaries
	 * @return A set of all external dictionaries
	 */
	Set<ExternalDictionary> getExternalDictionaries();	
	
	/**
	 * Get an external dictionary instance based on its name, data type and version
	 * @param version the external dictionary version
	 * @param name the external dictionary name 
	 * @param dataType the external dictionary data type
	 * @return the external dictionary if found 
	 * @throws DictionaryNotFoundException if the external dictionary could not be found
	 */	
	ExternalDictionary getExternalDictionary(String version, DataType dataType, String name) throws DictionaryNotFoundException;
	
	/**
	 * Export the external dictionaries to a SAS data set at the server.
	 * 
	 * @param exportInfo the information needed to map the SAS dataset
	 * @return the result of the export
	 * @throws ExportException if the export operation fails
	 */
	String exportExternalDictionariesToDataSet(ExportFileCreateInfo exportInfo) throws ExportException;	
}
