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
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.util.Set;

/**
 * Interface for accessing TLFs and their associated analysis results in a study, a base standard and an analysis
 * results model.
 * <p>
 * When performing operations that update both the analysis results and the TLF information, the service will either
 * update both the analysis results and the TLF information, or neither. This aspect is particularly visible when
 * updating an analysis result object that does not relate to any TLF that actually exists.
 */
public interface StudyAnalysisResultsService {

	/**
	 * Returns the analysis results for a set of TLF IDs in the specified study, base standard and model.
	 * <p>
	 * If any of the specified TLF can not be found, this method will raise an exception. Therefore, either all requested
	 * TLF IDs exist and the result is returned, or an exception is thrown.
	 * @param studyId the ID of the study to access
	 * @param baseStandardName the name of the standard to access
	 * @param modelId the ID of the model containing analysis results
	 * @param ids the list of the TLF outputs to load
	 * @return a <code>StudyAnalysisResultInfo</code> object
	 * @throws StudyNotFoundException if <code>studyId</code> does not exist in the base standard
	 * @throws TlfNotFoundException if any of the TLF IDs can not be found in the standard
	 */
	StudyAnalysisResultInfo getAnalysisResultsByTlfIds(String studyId, String baseStandardName, String modelId, Set<String> ids)
			throws StudyNotFoundException, TlfNotFoundException;

	/**
	 * Saves analysis results in the specified study, standard and model.
	 * <p>
	 * Analysis results in <code>StudyAnalysisResultUpdateInfo</code> fall into one of 3 categories:
	 * <ul>
	 * <li>updating an existing TLF in the standard</li>
	 * <li>adding an analysis result that has no TLF</li>
	 * <li>removing an analysis result</li>
	 * </ul>
	 * During any update operation, if any of the results cannot be added, updated or removed for any reason, then
	 * <strong>all</strong> operations will be rolled back and an exception will be thrown to inform the client.
	 * <p>
	 * The client can expect a number of possible exceptions:
	 * <ul>
	 * <li><code>ModelNotFoundException</code> if the requested model ID cannot be found.</li>
	 * <li><code>TlfNotFoundException</code> if any of the results to be updated cannot be found in the study.</li>
	 * <li><code>StudyNotFoundException</code> if the arguments reference an unavailable study.</li>
	 * <li><code>AnalysisResultsUpdateException</code> if something goes wrong while updating study TLFs or results.</li>
	 * </ul>
	 * @param updateInfo the list of results to be updated
	 * @throws AnalysisResultsUpdateException if any of the results cannot be changed
	 * @throws StudyNotFoundException if the study specified by the arguments cannot be found
	 * @throws ModelNotFoundException if the model specified by the arguments cannot be found
	 * @throws TlfNotFoundException if any of the results to update does not exist in the study
	 */
	void setAnalysisResults(StudyAnalysisResultUpdateInfo updateInfo)
			throws AnalysisResultsUpdateException, StudyNotFoundException, ModelNotFoundException, TlfNotFoundException;

	/**
	 * Returns the analysis datasets for the list of analysis result IDs in the specified study, base standard and model.
	 * <p>
	 * If any of the specified analysis result ID can not be found, this method will raise an exception. Therefore,
	 * either all requested analysis result IDs exist and the result is returned, or an exception is thrown.
	 * @param studyId the study ID
	 * @param baseStandardName the name of the base standard to access
	 * @param modelId the ID of the model containing analysis results
	 * @param resultIds the list of the analysis results to access
	 * @return a <code>StudyAnalysisDatasetInfo</code> object
	 * @throws StudyNotFoundException if the <code>studyId</code> does not exist in the specified standard name
	 * @throws AnalysisResultNotFoundException if any of the analysis result IDs can not be found in the base standard and
	 *             model combination
	 */
	StudyAnalysisDatasetInfo getAnalysisDatasetsByResultIds(String studyId, String baseStandardName, String modelId,
			Set<String> resultIds) throws StudyNotFoundException, AnalysisResultNotFoundException;

	/**
	 * Saves analysis datasets in the specified study, base standard, and model.
	 * <p>
	 * Analysis datasets in <code>StudyAnalysisDatasetUpdateInfo</code> fall into one of 3 categories:
	 * <ul>
	 * <li>updating an existing dataset</li>
	 * <li>adding a dataset</li>
	 * <li>removing a dataset</li>
	 * </ul>
	 * During any update operation, if any of the datasets cannot be added, updated or removed for any reason, then
	 * <strong>all</strong> operations will be rolled back and an exception will be thrown to inform the client.
	 * <p>
	 * The client can expect a number of possible exceptions:
	 * <ul>
	 * <li><code>ModelNotFoundException</code> if the model ID cannot be found.</li>
	 * <li><code>StudyNotFoundException</code> if the arguments reference an unavailable study.</li>
	 * <li><code>AnalysisResultsUpdateException</code> if something goes wrong while updating any of the datasets.</li>
	 * </ul>
	 * @param updateInfo the list of datasets to be updated
	 * @throws AnalysisResultsUpdateException if any of the datasets cannot be changed
	 * @throws StudyNotFoundException if the study specified by the arguments cannot be found
	 * @throws ModelNotFoundException if the model specified by the arguments cannot be found
	 */
	void setAnalysisDatasets(StudyAnalysisDatasetUpdateInfo updateInfo)
			throws AnalysisResultsUpdateException, StudyNotFoundException, ModelNotFoundException;

	/**
	 * Exports analysis results for all the outputs in the specified study to a SAS/LSAF dataset.
	 * <p>
	 * Either all analysis results are found in the study dataset, or the service will raise an exception. This method
	 * will raise an exception if either the study or the dataset under analysis results does not exist.
	 * <p>
	 * It is possible that the top level <code>componentFileVersionID</code> is <code>null</code>; in this case, the
	 * version of the dataset is arbitrary.
	 * <p>
	 * If the workspace already exists, the service checks that either the dataset specified in the file create info has
	 * the same NLS label and business metadata objects as the requested dataset, or the overwrite argument is
	 * <code>true</code>.
	 * <p>
	 * The set of results returned by this method are related to the new server content, and the result objects have a
	 * version ID that is associated to the latest version of the returned files.
	 * @param studyId the study ID
	 * @param baseStandardName the standard name of the study
	 * @param modelId the ID of the analysis results model to export
	 * @param fileCreateInfo information about the desired dataset to export
	 * @param overwrite if <code>true</code>, an attempt will be made to overwrite the workspace and dataset, otherwise,
	 *            the dataset will not be overwritten
	 * @throws StudyNotFoundException if the <code>studyId</code> cannot be found
	 * @throws ModelNotFoundException if the model ID does not exist in the standard
	 * @throws RepositoryException if an error occurs copying the dataset to the workspace
	 * @throws WorkspaceException if an error occurs creating the workspace and its dependencies.
	 * @return a set of <code>TlfDataSet</code>
	 * @see BatchStudyAnalysisResultsService#exportTlfsToDataSet(String, String, String, BatchFileCreateInfo, boolean)
	 */
	Set<TlfDataSet> exportTlfsAsDataSets(String studyId, String baseStandardName, String modelId, BatchFileCreateInfo fileCreateInfo, boolean overwrite)
			throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException, SectionNotFoundException,
			ModelNotFoundException, SectionUpdateException, TlfNotFoundException, AnalysisResultNotFoundException;

	/**
	 * Update TLFs from data in a file.
	 * <p>
	 * The update information contains the file, dataset version, file location and the name of the file. The file can
	 * be in SAS format or CSV format. For SAS dataset, the variables that can be updated are
	 * <ul>
	 * <li>tlf_outputid TLF id <code>required</code></li>
	 * <li>tlf_title</li>
	 * <li>tlf_titleprefix</li>
	 * <li>programname</li>
	 * <li>sortorder</li>
	 * </ul>
	 * Either the TLF will be updated or created. To update an existing TLFs, the tlf_outputid value has to be the same
	 * as the value of an existing TLF ID. The tlf_outputid is used as an indicator that something needs to be updated
	 * or created in a TLF.
	 * <p>
	 * This method may require permission to point a dataset to a workspace and file;
	 * <p>
	 * If the model ID for {@link StudyTlfUpdateFromFileInfo} is the part of the <code>id</code> for the TLF, section and
	 * model, such as "132059"; or it is the full section ID, such as "132059-132059-132061". If the datasetVersionId is
	 * <code>null</code> then the import process should detect the latest version of the dataset.
	 * @param updateInfo the information about the update
	 * @param exportFileCreateInfo the output file create information
	 * @return the update status
	 * @throws RepositoryException if an error occurs during a repository operation
	 * @throws WorkspaceException if an error occurs during a workspace operation
	 * @throws TlfImportException if the update cannot be performed due to an error parsing the input file
	 * @throws ModelNotFoundException if the model specified by the arguments cannot be found, or no suitable export
	 *             mapping can be found for the file and model
	 * @throws SectionNotFoundException if a section has no model section related to the specified model ID, or no suitable model section
	 *             exists for the specified section or model
	 * @throws ClinicalParseException if the import process encounters an error parsing the source file
	 * @throws TlfUpdateException if there is an error saving the updated model section
	 * @throws TlfNotFoundException if a TLF to load does not exist in any model section of the standard
	 * @throws StudyNotFoundException if the study ID is not found.
	 * @throws AnalysisResultsUpdateException created analysis results cannot be associated to their TLFs
	 * @throws SectionUpdateException an error occurs when updating a section
	 * @throws ValidationReportException if the content of the document is invalid
	 * @see BatchStudyAnalysisResultsService#updateStudyTlfsFromFile(StudyTlfUpdateFromFileInfo, ExportFileCreateInfo)
	 */
	TlfUpdateResult updateTlfsFromFile(StudyTlfUpdateFromFileInfo updateInfo, ExportFileCreateInfo exportFileCreateInfo)
			throws WorkspaceException, RepositoryException, TlfImportException, ModelNotFoundException, ClinicalParseException,
			SectionNotFoundException, TlfNotFoundException, TlfUpdateException, AnalysisResultsUpdateException, StudyNotFoundException,
			SectionUpdateException, ValidationReportException, AnalysisResultNotFoundException;

}
