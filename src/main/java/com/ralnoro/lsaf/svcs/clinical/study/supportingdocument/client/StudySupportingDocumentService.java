package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

/**
 * Service for manipulating Supporting Documents related information from / to the study model.
 */
public interface StudySupportingDocumentService
{
     /**
     * Get supporting document info for the supplied study id and optional source type/id. If the study is model type then the source is not mandatory.
     * 
     * @param studyId the study identifier
     * @param sourceType the Id of the source type, optional
     * @param sourceId the Id of the source, optional. If this id is not specified, then the Id of the current study (or model) snapshot is used
     * @return StudySupportingDocumentInfo containing a List of StudySupportingDocuments and the source info (identifier, name and type)
     * @exception StudyNotFoundException if the study is not found
     */
    StudySupportingDocumentInfo getSupportingDocuments(String studyId, String sourceType,
        String sourceId) throws StudyNotFoundException;


    /**
     * Update supporting document info for the supplied study id and optional source type/id. If the study is model type then the source is not mandatory.
     * Creates the study supporting document wrapper parents if they do not already exist. 
     * 
     * @param sdsInfo is the study supporting document info object containing documents, studyID and sourceInfo
     * @return StudySupportingDocumentInfo new updated supporting documents contents.
     * @exception StudyNotFoundException if the study is not found
     */
    StudySupportingDocumentInfo setSupportingDocuments(StudySupportingDocumentInfo sdsInfo)
        throws StudyNotFoundException, SupportingDocumentUpdateException,ModelNotFoundException;

        
    /**
     * Get supporting document info for the supplied study id and optional source type/id. If the study is model type then the source is not mandatory.
     * 
     * @param studyId the study identifier
     * @param sourceType the Id of the source type, optional
     * @param sourceId the Id of the source, optional. If this id is not specified, then the Id of the current study (or model) snapshot is used
     * @param tableNames List of table names
     * @return StudySupportingDocumentInfo containing a List of StudySupportingDocuments and the source info (identifier, name and type)
     * @exception StudyNotFoundException if the study is not found
     */
    StudySupportingDocumentInfo getSupportingDocumentsByTables(String studyId, String sourceType, 
        String sourceId, Set<String> tableNames) throws StudyNotFoundException;


    /**
     * Import supportingDocuments metadata from a metadata source, into the
     * specified study source optional. If the study is model type then the source is not mandatory.
     * 
     * @param studyId the study identifier
     * @param sourceType the Id of the source type, optional
     * @param sourceId the Id of the source, optional. If this id is not specified, then the Id of the current study (or model) snapshot is used
     * @param updateInfo the update info describing the metadata source and how the update is applied
     * @param exportInfo is the export info
     * @return result of update operation along with modified / updated metadata
     * @throws StudyNotFoundException
     * @throws ClinicalParseException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws IOException
     * @throws ModelNotFoundException
     * @throws ValidationReportException
     */
    StudySupportingDocumentUpdateResult updateSupportingDocumentsFromFile(String studyId,
        String sourceType, 
        String sourceId, 
        StudyMetadataUpdateInfo updateInfo,
        ExportFileCreateInfo exportInfo)
        throws StudyNotFoundException,
               ClinicalParseException, RepositoryException, SupportingDocumentUpdateException, WorkspaceException, 
               IOException, ModelNotFoundException, ValidationReportException;


    /**
     * Exporting data set of supporting documents for a study dataset.
     * @param studyId the study identifier
     * @param sourceType the Id of the source type, optional
     * @param sourceId the Id of the source, optional. If this id is not specified, then the Id of the current study (or model) snapshot is used
     * @param exportFileInfo the export file info 
     * @return the actual view export file name
     * @throws ExportException
     * @throws RepositoryException
     * @throws StudyNotFoundException
     * @throws WorkspaceException
     */
    String exportSupportingDocumentsToDataSet(String studyId, String sourceType, String sourceId, 
        ExportFileCreateInfo exportFileInfo) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException;
}
