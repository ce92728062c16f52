package com.ralnoro.lsaf.svcs.clinical.study.arm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * Interface for batch operations involving analysis results objects, which can be invoked synchronously or
 * asynchronously.
 * <p>
 * The synchronous and asynchronous versions of the same methods share the same signature, however, the return values
 * are different. The synchronous methods return the result of the calculation, while the asynchronous methods return
 * information about the action queued and started on the server. The result of the calculation is obtained indirectly,
 * through the action status.
 * @see StudyAnalysisResultsService
 */
public interface BatchStudyAnalysisResultsService {

	/**
	 * Asynchronously exports analysis results for all the outputs in the specified study to a SAS/LSAF dataset.
	 * <p>
	 * Either all analysis results are found in the study dataset, or the service will raise an exception. This method
	 * will raise an exception if either the study or the dataset under analysis results does not exist.
	 * <p>
	 * It is possible that the top level <code>componentFileVersionID</code> is <code>null</code>; in this case, the
	 * version of the dataset is unrelated to the version of the analysis results.
	 * <p>
	 * If the workspace already exists, the service checks that either the dataset specified in the file create info has
	 * the same NLS label and business metadata objects as the requested dataset, or the overwrite argument is
	 * <code>true</code>.
	 * <p>
	 * When the service encounters an error during a dataset creation, the value of the <code>ActionStatus</code> for the
	 * operation will indicate an error state and the value will have a localized message explaining the error.
	 * @param studyId the study ID
	 * @param baseStandardName the standard name for the study
	 * @param modelId the ID of the model to export
	 * @param fileCreateInfo information about the desired dataset to export
	 * @param overwrite if <code>true</code>, an attempt will be made to overwrite the workspace and dataset, otherwise,
	 *            the dataset will not be overwritten
	 * @return the token for the action running the dataset creation
	 * @see StudyAnalysisResultsService#exportTlfsAsDataSets(String, String, String, BatchFileCreateInfo, boolean)
	 */
	ActionStatusToken exportTlfsToDataSet(
			String studyId,
			String baseStandardName,
			String modelId,
			BatchFileCreateInfo fileCreateInfo,
			boolean overwrite);

	/**
	 * Asynchronously update study and model combination TLFs from data in a file.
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
	 * <code>null</code> then the latest version of the dataset is used.
	 * @param updateInfo the information about the update
	 * @param exportFileCreateInfo the output file create information
	 * @return the token of the queued action to perform the import
	 * @see StudyAnalysisResultsService#updateTlfsFromFile(StudyTlfUpdateFromFileInfo, ExportFileCreateInfo)
	 */
	ActionStatusToken updateStudyTlfsFromFile(StudyTlfUpdateFromFileInfo updateInfo, ExportFileCreateInfo exportFileCreateInfo);
}
