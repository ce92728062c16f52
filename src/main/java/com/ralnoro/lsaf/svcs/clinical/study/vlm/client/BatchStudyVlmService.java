package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

/**
 * This SPI is used to manage value-level metadata within a study
 */
public interface BatchStudyVlmService {

    /**
     * This method is used to import a value-level metadata in a specified study scope from file.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     * @param updateInfo the Study Metadata update settings.
     * @param importFileInfo the Import File settings.
     */
    ActionStatusToken updateVlmFromFile(String studyId, String baseStandardName, String modelId, StudyMetadataUpdateInfo updateInfo,
            ExportFileCreateInfo importFileInfo);

    /**
     * This method is used to export a value-level metadata in a specified study scope to data-set.
     * 
     * @param studyId the input Id of a Clinical study.
     * @param baseStandardName the input base standard of value-level metadata.
     * @param modelId the input Id of a Clinical Model.
     * @param exportFileInfo the Export File settings.
     */
    ActionStatusToken exportVlmToDataSet(String studyId, String baseStandardName, String modelId, ExportFileCreateInfo exportFileInfo);

}
