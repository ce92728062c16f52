package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

/**
 * This SPI is used to manage value-level metadata within a study
 */
public interface StudyVlmService {

	/**
     * This method is used to get all value-level metadata in a specified study scope.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     */
    StudyVlmInfo getVlm(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;
    
    /**
     * This method is used to get value-level metadata in a specified study scope matching a collection of dataset/table names.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     * @param tableNames a set of data-set/table names to filter vlm selection.
     */
    StudyVlmInfo getVlmByTableNames(String studyId, String baseStandardName, String modelId, Set<String> tableNames) throws StudyNotFoundException;

	/**
	 * This method is used to manage a set of value-level metadata in a specified
	 * study scope.
	 * 
	 * @param studyVlmInfo
	 *            the input study-scoped set of Vlm object.
	 * @return StudyVlmInfo study specific vlm information.
	 */
	StudyVlmInfo setVlm(StudyVlmInfo studyVlmInfo)
				throws VlmUpdateException, StudyNotFoundException, ModelNotFoundException;
    
    /**
     * This method is used to import a value-level metadata in a specified study scope from file.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     * @param updateInfo the Study Metadata update settings.
     * @param importFileInfo the Import File settings.
     */
    StudyVlmUpdateResult updateVlmFromFile(String studyId, String baseStandardName, String modelId, StudyMetadataUpdateInfo updateInfo, 
                                           ExportFileCreateInfo importFileInfo) throws StudyNotFoundException, ClinicalParseException,
                                           RepositoryException, ModelNotFoundException, VlmUpdateException, WorkspaceException, 
                                           IOException, ValidationReportException;
    
    
    /**
     * This method is used to export a value-level metadata in a specified study scope to data-set.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     * @param exportFileInfo the Export File settings.
     */
    String exportVlmToDataSet(String studyId, String baseStandardName, String modelId, ExportFileCreateInfo exportFileInfo) 
        throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException;

}
