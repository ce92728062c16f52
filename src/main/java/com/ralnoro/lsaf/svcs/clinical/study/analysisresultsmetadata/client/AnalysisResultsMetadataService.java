package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception.AnalysisDatasetNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception.AnalysisResultsMetadataUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception.ResultDisplayNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * This interface exposes basic operations on analysis result metadata.
 *
 */
public interface AnalysisResultsMetadataService {
    /**
     * Creates a set of results display metadata from client specified values. 
     * 
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @param displays the analysis displays to set
     * @return the refreshed result metadata
     * @throws StudyNotFoundException
     * @throws AnalysisResultsMetadataUpdateException
     * @throws ResultDisplayNotFoundException
     * @throws ModelNotFoundException
     */
    List<ResultDisplay> createAnalysisResultsMetadata(String studyId, String baseStandardName,String modelId, List<ResultDisplay> displays) throws StudyNotFoundException, AnalysisResultsMetadataUpdateException, ResultDisplayNotFoundException, ModelNotFoundException;

    /**
     * Returns all the analysis display metadata as list of ResultDisplay objects from the given repository, baseStandard and model type. 
     * 
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @return a List of ResultDisplays containing all the analysis results metadata.
     * @throws StudyNotFoundException
     */
    List<ResultDisplay> getAnalysisResultsMetadata(String studyId, String baseStandardName,String modelId) throws StudyNotFoundException;
    
    /**
     * Updates the analysis result metadata for the given repository, baseStandard and model type with information from the specified SAS dataset.
     *
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @param updateInfo
     * @param exportInfo      a folder where the reports should be uploaded.
     * @return AnalysisResultsMetadataUpdateResult
     * @throws StudyNotFoundException
     * @throws ClinicalParseException
     * @throws RepositoryException
     * @throws IOException
     * @throws WorkspaceException
     * @throws ResultDisplayNotFoundException
     * @throws AnalysisResultsMetadataUpdateException
     * @throws ValidationReportException
     * @throws ModelNotFoundException
     */
    AnalysisResultsMetadataUpdateResult updateAnalysisResultsMetadataFromFile(String studyId, String baseStandardName,String modelId, StudyMetadataUpdateInfo updateInfo, ExportFileCreateInfo exportInfo)
            throws StudyNotFoundException, ClinicalParseException, RepositoryException, IOException, WorkspaceException, ResultDisplayNotFoundException, AnalysisResultsMetadataUpdateException, ValidationReportException, ModelNotFoundException;

    /**
     * Exports metadata to a SAS dataset
     *
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @param exportInfo    the folder where to export the dataset
     * @throws ExportException
     * @throws RepositoryException
     * @throws StudyNotFoundException
     * @throws WorkspaceException
     * @return String       ID of the dataset (in the action queue) that is ready for download.
     */
    String exportAnalysisResultsMetadataToDataSet(String studyId, String baseStandardName, String modelId, ExportFileCreateInfo exportInfo) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException;

    /**
     * Returns all the cached metadata attribute metadata
     *
     * @param modelType name of the model type
     * @return  List<AnalysisResultsMetadataAttributeMetadata> with all config metadata values
     */
    List<AnalysisResultsMetadataAttributeMetadata> getModelAttributes(String modelType);

    /**
     * Returns all the result displays that's available in the given base standard, model and repository
     *
     * @param studyId
     * @param baseStandardName
     * @param modelId
     * @return List of ResultDisplayInfo containing all the result display information.
     * @throws StudyNotFoundException
     */
    List<ResultDisplayInfo> getResultDisplaysInfo(String studyId, String baseStandardName,String modelId) throws StudyNotFoundException;

    /**
     * Update the result display information.
     *
     * @param updateInfo
     * @return List<ResultDisplayInfo>
     * @throws StudyNotFoundException
     * @throws AnalysisResultsMetadataUpdateException
     * @throws ResultDisplayNotFoundException
     * @throws ModelNotFoundException
     */
    List<ResultDisplayInfo> updateAnalysisResultsContent(AnalysisResultsMetadataUpdateInfo updateInfo)
            throws StudyNotFoundException, AnalysisResultsMetadataUpdateException, ResultDisplayNotFoundException, ModelNotFoundException;

    /**
     * Return ResultDisplay by the display identifier
     *
     * @param studyId
     * @param displayId
     * @return ResultDisplay
     * @throws ResultDisplayNotFoundException
     * @throws StudyNotFoundException
     */
    ResultDisplay getResultDisplayById(String studyId, String displayId) throws ResultDisplayNotFoundException, StudyNotFoundException;

    /**
     * Update ResultDisplay object
     *
     * @param updateInfo
     * @return ResultDisplay updated result display
     * @throws StudyNotFoundException
     * @throws AnalysisResultsMetadataUpdateException
     * @throws ResultDisplayNotFoundException
     * @throws ModelNotFoundException
     */
    ResultDisplay updateResultDisplay(AnalysisDisplayUpdateInfo updateInfo) throws StudyNotFoundException, AnalysisResultsMetadataUpdateException, ResultDisplayNotFoundException, ModelNotFoundException;

    /**
     * Return the analysis result details, including the connected analysis datasets by id
     *
     * @param studyId
     * @param resultId
     * @return AnalysisResultInfo with the result detailed information
     * @throws AnalysisResultNotFoundException
     */
    AnalysisResultInfo getAnalysisResultById(String studyId, String resultId) throws AnalysisResultNotFoundException;

    /**
     * Return the result display details by the result id, without getting the connected analysis datasets.
     *
     * @param studyId
     * @param resultId
     * @return AnalysisResultInfo without analysis datasets
     * @throws AnalysisResultNotFoundException
     */
    AnalysisResultInfo getAnalysisResultInfoById(String studyId, String resultId) throws AnalysisResultNotFoundException;

    /**
     * Update the analysis datasets with the given data. Will create or remove datasets if they don't exist or aren't in the list respectively.
     *
     * @param studyId
     * @param updateInfo
     * @throws StudyNotFoundException
     * @throws AnalysisResultsMetadataUpdateException
     * @throws ModelNotFoundException
     */
    void updateAnalysisDatasets(String studyId, AnalysisDatasetUpdateInfo updateInfo) throws StudyNotFoundException, AnalysisResultsMetadataUpdateException, ModelNotFoundException;

    /**
     * Return AnalysisDataset details by ID
     *
     * @param studyId
     * @param datasetId
     * @return AnalysisDataset with details about the result dataset
     * @throws AnalysisDatasetNotFoundException
     */
    AnalysisDataset getAnalysisDatasetById(String studyId, String datasetId) throws AnalysisDatasetNotFoundException;

    /**
     * Return all the analysis result information from the given display identifier
     *
     * @param studyId
     * @param displayId
     * @return List<AnalysisResultInfo> with information about the analysis results connected to the given display
     * @throws StudyNotFoundException
     */
    List<AnalysisResultInfo> getAnalysisResultsInfoByDisplayId(String studyId, String displayId) throws StudyNotFoundException;

    /**
     * Return the document identifier for the given analysis result, if exist
     *
     * @param resultId
     * @return String Document identifier
     * @throws AnalysisResultNotFoundException
     */
    String getDocumentIdentifierForResultId(String resultId) throws AnalysisResultNotFoundException;

    /**
     * Return all the analysis datasets for the given display identifier. If result identifiers is set in the set, it
     * will only return the datasets connected to the given analysis results.
     *
     * @param studyId
     * @param displayId
     * @param analysisResultIdentifiers
     * @return Set<AnalysisDataset>
     * @throws StudyNotFoundException
     */
    Set<AnalysisDataset> getAnalysisDatasetsByDisplayAndResultIds(String studyId, String displayId,
                                                                        Collection<String> analysisResultIdentifiers)
            throws StudyNotFoundException;
}
