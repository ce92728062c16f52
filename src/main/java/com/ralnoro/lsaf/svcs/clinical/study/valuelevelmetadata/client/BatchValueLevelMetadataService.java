package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

public interface BatchValueLevelMetadataService
{
    /**
     * Updates value level metadata for a standard base standard model composite
     * in a study from either a provided file or the study submissions folder.
     * 
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).</li>
     * </ul>
     * 
     * @param studyId
     *            the study ID; may be null in which case a new study object
     *            will be created automatically
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @param metadata
     *            the new study metadata
     * @param exportFileInfo
     *            the information of the file to read from, <code>null</code> to
     *            use the study submissions folder
     * @return an action status to monitor the action
     */
    ActionStatusToken updateValueLevelMetadataFromFile(String studyId, String standard, String model,
            StudyMetadataUpdateInfo metadata, ExportFileCreateInfo exportFileInfo);

    /**
     * Exports value level metadata to a SAS data set.
     * 
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).</li>
     * <li>The function will not only write study title/secondary ID/structure
     * to the data set, but also
     * {@link ClinicalConstants.ColumnIdentifiers#LIBREF} and
     * {@link ClinicalConstants.ColumnIdentifiers#DATASET}.</li>
     * <li>If the data set already exists (or is locked), it will be recreated,
     * not updated.</li>
     * <li>If the data set's folder does not exist, it will be created.</li>
     * </ul>
     * 
     * @param studyId
     *            the study ID; may be null to default to the current study ID
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @param exportFileInfo
     *            the information of the file to write to
     * @return an action status to monitor the action
     */
    ActionStatusToken exportValueLevelMetadataToDataSet(String studyId, String standard, String model,
            ExportFileCreateInfo exportFileInfo);

}
