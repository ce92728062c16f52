/*
 * Serves external dictionaries to API callers by delegating each call to the injected server
 * external dictionary service. Arguments are checked with Spring Assert, API data types and export
 * details are mapped to server forms through ClinicalHelper, and results are mapped back through
 * DictionaryHelper. Server not-found and export failures become API exceptions; anything else goes
 * through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.clinical.dictionary.impl;

import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryNotFoundException;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionaryService;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.DataType;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of the {@link ExternalDictionaryService}.
 *
 */
public class ExternalDictionaryServiceImpl implements ExternalDictionaryService{

	/**
	 * Set once by the required setter; every method here calls through it.
	 */
	private com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService externalDictionaryService;

	/**
	 * Sets the server external dictionary service implementation to use.
	 * 
	 * @param externalDictionaryService an assembly of the server external dictionary service
	 */
	@Required
	public void setExternalDictionaryService(com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService externalDictionaryService) {
		this.externalDictionaryService = externalDictionaryService;
	}

	@Override
	public Set<ExternalDictionary> getExternalDictionaries() {
		try {
			Set<com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary> extDs = externalDictionaryService.getAllExternalDictionaries();
			// A null set from the server stays null; otherwise each item is converted into a new
			// HashSet.
			Set<ExternalDictionary> apiExtDs = DictionaryHelper.toApiExternalDictionaries(extDs);
			
			return apiExtDs;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public String exportExternalDictionariesToDataSet(ExportFileCreateInfo info) throws ExportException {
		// Location and path are checked here because the server export info is built from them; a
		// null fails with IllegalArgumentException before the server is called.
		Assert.notNull(info, "Export file details are required.");
		Assert.notNull(info.getLocation(), "Export file source location is required.");
		Assert.hasText(info.getPath(), "Export file path is required.");
		try {
			return externalDictionaryService.exportExternalDictionariesToDataSet(ClinicalHelper.toServerExportFileCreateInfo(info));
		} catch (RepositoryException | WorkspaceException | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e) {
			// Repository, workspace and server export failures all become one API ExportException
			// that keeps only the server message.
			throw new ExportException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public ExternalDictionary getExternalDictionary(String dictionary, DataType dataType, String version) throws DictionaryNotFoundException {
		Assert.hasText(dictionary, "Dictionary name is required.");
		Assert.notNull(dataType, "Data type is required.");
		// Unlike dictionary export, the version here must have text, and there is no fallback to a
		// status-based lookup.
		Assert.hasText(version, "Version is required.");
		try {
			// The data type maps one to one for FLOAT, INTEGER and TEXT; any other value throws
			// SystemException inside the try.
			return DictionaryHelper.toApiExternalDictionary(externalDictionaryService.getExternalDictionary(dictionary, ClinicalHelper.toServerDataType(dataType), version));
		} catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e) {
			throw new DictionaryNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

}
