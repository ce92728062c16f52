package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import org.springframework.stereotype.Service;

/**
 * Registered under the bean name batchSupportingDocumentService. The two methods take the same
 * parameters as updateSupportingDocumentsFromFile and exportSupportingDocumentsToDataSet in
 * SupportingDocumentService. Unlike those methods, they declare no checked exceptions and return
 * an ActionStatusToken instead of the update result or the exported path. The caller follows the
 * action and its outcome through that token. Keep both interfaces' parameter lists in step when
 * either changes.
 */
@Service("batchSupportingDocumentService")
public interface BatchSupportingDocumentService
{

    /**
     * Updates supporting documents for a standard base standard model composite
     * in a study from either a provided file or the study submissions folder.
     * 
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).</li>
     * <li>If no export file is provided (export file source type
     * {@link ClinicalConstants.SourceLocation#NONE}), then the data set to
     * update defaults to
     * "&lt;root&gt;/&lt;study&gt;/&lt;standard&gt;/supportingdocuments.sas7bdat"
     * </li>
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
    ActionStatusToken updateSupportingDocumentsFromFile(String studyId, String standard, String model,
            StudyMetadataUpdateInfo metadata, ExportFileCreateInfo exportFileInfo);

    /**
     * Exports supporting document metadata to a SAS data set.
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
    ActionStatusToken exportSupportingDocumentsToDataSet(String studyId, String standard, String model,
            ExportFileCreateInfo exportFileInfo);

}
