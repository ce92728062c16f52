package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.util.Set;

/**
 * Study Analysis Results Service methods.
 */
public interface StudyAnalysisResultsService
{
    /**
     * Returns study analysis results from ARM for specified IDs.
     *
     * @param studyId Study ID.
     * @param standardId Standard ID
     * @param modelId ARM model ID.
     * @param tlfIds TLF IDs.
     *
     * @return Study analysis results.
     */
    public StudyAnalysisResultInfo getAnalysisResultsByTlfIds(String studyId, String standardId, String modelId, Set<String> tlfIds) throws StudyNotFoundException, TlfNotFoundException;

    /**
     * Returns study analysis results from ARM for the specified TLF identifier.
     *
     * @param studyId Study ID.
     * @param standardId Standard ID
     * @param modelId ARM model ID.
     * @param identifier TLF identifier.
     *
     * @return Study analysis results.
     */
    public StudyAnalysisResultInfo getAnalysisResultsByTlfIdentifier(String studyId, String standardId, String modelId, String identifier) throws StudyNotFoundException, TlfNotFoundException;

    /**
     * Updates study analysis results in ARM.
     *
     * @param updateInfo Information on the study analysis results to update.
     */
    public void setAnalysisResults(StudyAnalysisResultUpdateInfo updateInfo) throws AnalysisResultsUpdateException, StudyNotFoundException, ModelNotFoundException, TlfNotFoundException;

    /**
     * Returns the study analysis datasets from ARM for specified result IDs.
     *
     * @param studyId Study ID.
     * @param standardId Standard ID
     * @param modelId ARM model ID.
     * @param resultIds Analysis result IDs
     *
     * @return Study analysis datasets.
     */
    public StudyAnalysisDatasetInfo getAnalysisDatasetsByResultIds(String studyId, String standardId, String modelId, Set<String> resultIds) throws StudyNotFoundException, AnalysisResultNotFoundException;

    /**
     * Returns the study analysis datasets from ARM for the specified result identifier and version.
     *
     * @param studyId Study ID.
     * @param standardId Standard ID
     * @param modelId ARM model ID.
     * @param resultIdentifier Analysis result identifier
     * @param version Analysis result version
     *
     * @return Study analysis datasets.
     */
    public StudyAnalysisDatasetInfo getAnalysisDatasetsByResultIdentifier(String studyId, String standardId, String modelId, String resultIdentifier, String version) throws StudyNotFoundException, TlfNotFoundException, AnalysisResultNotFoundException;

    /**
     * Updates study analysis datasets in ARM.
     *
     * @param updateInfo Information on the study analysis datasets to update.
     */
    public void setAnalysisDatasets(StudyAnalysisDatasetUpdateInfo updateInfo) throws AnalysisResultsUpdateException, StudyNotFoundException, ModelNotFoundException;

    /**
     * Exports the specified study TLFs to files as data sets.
     *
     * @param studyId Study Id
     * @param standardId Standard Id
     * @param modelId ARM model ID.
     * @param batchFileInfo Batch file info
     * @param overwrite indicates to force overwrite existing files
     * @return export meta data for exported TLFs
     */
    public Set<TlfDataSet> exportTlfsAsDataSets(String studyId, String standardId, String modelId, BatchFileCreateInfo batchFileInfo, boolean overwrite) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException, SectionNotFoundException, ModelNotFoundException, SectionUpdateException, TlfNotFoundException, AnalysisResultNotFoundException;

    /**
     * Updates TLFs in study from specified file.
     *
     * @param inputPathInfo Input path info.
     * @param batchFileInfo Batch file info.
     * @return Study TLF update result.
     */
    public StudyTlfUpdateResult updateTlfsFromFile(StudyTlfUpdateFromFileInfo inputPathInfo, ExportFileCreateInfo batchFileInfo) throws WorkspaceException, RepositoryException, TlfImportException, ModelNotFoundException, ClinicalParseException, SectionNotFoundException, TlfNotFoundException, TlfUpdateException, AnalysisResultsUpdateException, StudyNotFoundException, SectionUpdateException, ValidationReportException, AnalysisResultNotFoundException;
}
