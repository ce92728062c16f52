package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.exception.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.util.List;
import java.util.Set;

/**
 * Reads and writes analysis results metadata within a TLF template. Results are looked up by TLF
 * identifiers and datasets by analysis result identifiers, and a null or empty set for either
 * means everything in the template. The update methods take an info object that carries both the
 * items to set and the names of the items to remove. Export and import go through ExportDataSet,
 * and datasetsAsRows decides whether datasets come back as separate records or as one data set per
 * TLF.
 */
public interface AnalysisResultsService {

	/**
	 * Retrieve the analysis results metadata for the specified model type. Note, the metadata is only returned for attributes with labels and the label information
	 * is filled into the display name.
	 * 
	 * @param modelTypeName - {@link AnalysisResultsConstants#MODEL_TYPE_DATASET} {@link AnalysisResultsConstants#MODEL_TYPE_RESULT}
	 * 	
	 * @return the list of metadata information for the model type
	 */
	List<AnalysisResultsAttributeMetadata> getAnalysisMetadataByType(String modelTypeName);
	
	/**
	 * This method will retrieve the analysis results for a list of tlf's within a tlf template. If no tlfs are provided, all results for all tlf's will be returned.
	 * 
	 * @param tlfTemplateIdentifier the identifier for the tlf template.
     * @param tlfIdentifiers - optional, list of {@link AnalysisTlf} identifiers, if null or empty, return all results.
	 * @return a list of results for the provided tlfs.
	 * @throws TlfTemplateNotFoundException if the provided tlf template does not exist.
	 * @throws TlfNotFoundException 
	 */
	AnalysisResultInfo getAnalysisResultsByTlfIds(String tlfTemplateIdentifier, Set<String> tlfIdentifiers)
			throws TlfTemplateNotFoundException, TlfNotFoundException;

	/**
	 * Update the analysis results for the specified tlfs.
	 * 
	 * @param resultsInfo the {@link AnalysisResultUpdateInfo} containing the results to update and the results to remove
	 * @throws AnalysisResultsUpdateException if any errors occurred during the update.
	 * @throws TlfTemplateNotFoundException if the specified tlf template does not exist.
	 * @throws TlfNotFoundException if a specified tlf is not found. 
	 */
	void setAnalysisResults(AnalysisResultUpdateInfo resultsInfo)
			throws AnalysisResultsUpdateException, TlfTemplateNotFoundException, TlfNotFoundException;

	/**
	 * This method will retrieve the analysis datasets associated to the specified analysis result identifiers. If no analysis result identifiers are provided, all
	 * analysis datasets for all results will be returned.
	 * 
	 * @param tlfTemplateIdentifier
	 *            the identifier for the tlf template.
     * @param analysisResultIdentifiers - optional, analysisResultIdentifiers.  If null or empty, all datasets for all 
     * results will be returned. 
	 * @return a list of {@link AnalysisDatasetInfo} objects representing the analysis datasets for the various
	 *         analysis results in the requested tlf template
	 * @throws TlfTemplateNotFoundException
	 *             if the provided tlf template does not exist.
	 * @throws AnalysisResultNotFoundException 
	 */
	AnalysisDatasetInfo getAnalysisDatasetsByResultIds(String tlfTemplateIdentifier, Set<String> analysisResultIdentifiers) 
			throws TlfTemplateNotFoundException, AnalysisResultNotFoundException;
	
	/**
	 * Update the analysis datasets for the specified tlfs
	 * 
	 * @param datasetInfo {@link AnalysisDatasetUpdateInfo} containing information needed to update the datasets for a specified tlf template 
	 * @throws AnalysisResultsUpdateException if any errors occurred during the update.
	 * @throws TlfTemplateNotFoundException if the specified tlf template does not exist.
	 */
	void setAnalysisDatasets(AnalysisDatasetUpdateInfo datasetInfo) 
			throws AnalysisResultsUpdateException, TlfTemplateNotFoundException;
	
	/**
	 * Exports one more tlfs in a tlf template to ExportDataSets.
	 * <p>
	 * Results can be requested where the datasets are represented as individual records, or as rows.
	 * Providing one or more TlfIds will limit return to only the specified TLFs.

	 * @param tlfTemplateId - required identifier for a tlf template
	 * @param infoObject - required, {@link BatchFileCreateInfo}
	 * @param datasetsAsRows - optional, default = false, if true, results return one ExportDataSet per TLF, in single rows.
     * @return a set of one or many exported data sets
	 * @throws ExportException
     * @throws WorkspaceException
     * @throws RepositoryException
     * @throws ModelNotFoundException
	 * @throws TlfTemplateNotFoundException
	 * @throws TlfNotFoundException
	 * @throws AnalysisResultNotFoundException 
	 */
	Set<TlfDataSet> exportTlfsToDataSets(String tlfTemplateId, BatchFileCreateInfo infoObject, boolean datasetsAsRows)
			throws TlfTemplateNotFoundException, ModelNotFoundException, RepositoryException, ExportException, WorkspaceException, SectionNotFoundException, TlfNotFoundException, AnalysisResultNotFoundException;
	
    /**
     * Updates a tlf template from an import file. Please note that this method requires an exportFile represented as an array of ExportDataSet.
     * 
     * @param fileInfo - object, containing required information needed to import a file.
     * @param exportFileInfo
     * @return TlfUpdateResult, with information about items that were updated.
     * @throws TlfTemplateNotFoundException if the tlf template being updated, does not exist.
     * @throws TlfImportException if no ExportDataSets are found in the file
     * @throws WorkspaceException If there is a problem attempting to access the workspace.
     * @throws RepositoryException If there is a problem attempting to access the repository.
     * @throws ModelNotFoundException If a model cannot be found.
     * @throws ClinicalParseException If there is a problem parsing or handling the clinical format.
     * @throws TlfNotFoundException - if a specified tlf mentioned in the import file is not found in the tlf template.
     * @throws SectionNotFoundException - if a specified section mentioned in the import file is not found in the tlf template.
     * @throws TlfUpdateException - if there are any errors processing the update within the service layer
     * @throws AnalysisResultsUpdateException  - if there are any errors occur updating the analysis portion (if present)
     * @throws ValidationReportException - if there are any errors found when validated the input file
     * @throws AnalysisResultNotFoundException 
     */
    TlfUpdateResult updateTlfsFromFile(TlfTemplateUpdateFromFileInfo fileInfo, ExportFileCreateInfo exportFileInfo)
            throws TlfTemplateNotFoundException, WorkspaceException, RepositoryException, TlfImportException, 
                ModelNotFoundException, ClinicalParseException, SectionNotFoundException, TlfNotFoundException, TlfUpdateException, AnalysisResultsUpdateException, ValidationReportException, AnalysisResultNotFoundException;

	
}
