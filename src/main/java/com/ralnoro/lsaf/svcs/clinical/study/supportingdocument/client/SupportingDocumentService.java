package com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;

import java.io.IOException;
import java.util.Set;

/**
 * Reads or updates supporting document metadata for a standard base standard
 * model composite in a study.
 * 
 * <p>
 * If a standard base standard model composite is REFERTO-only, that is it
 * contains only an entry for the standard base standard model composite it
 * refers to (and no referer!), then ALL its supporting document methods cannot
 * be accessed or updated.
 * </p>
 * 
 */
public interface SupportingDocumentService
{

    /**
     * Returns supporting documents for a standard base standard model composite
     * in a study.
     * 
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).</li>
     * </ul>
     * 
     * @param studyId
     *            the study ID; may be null to default to the current study ID
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @return a non-null (non-null content!) set of supporting documents for
     *         the specified standard base standard model composite
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     */
    Set<SupportingDocument> getSupportingDocuments(String studyId, String standard, String model)
            throws StudyNotFoundException;

    /**
     * Adds or removes supporting documents for a standard base standard model
     * composite in a study.
     * 
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).</li>
     * </ul>
     * 
     * @param studyId
     *            the study ID; may be null to default to the current study ID
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @param supportingDocuments
     *            the supporting documents to set
     * @return a set of supporting documents for the specified standard base
     *         standard model composite that reflect the newly added documents
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     * @throws SupportingDocumentUpdateException
     *             thrown if the supporting documents cannot be added
     * @throws ModelNotFoundException
     *             thrown if the model cannot be found
     */
    Set<SupportingDocument> setSupportingDocuments(String studyId, String standard, String model,
            Set<SupportingDocument> supportingDocuments) throws StudyNotFoundException, SupportingDocumentUpdateException,
            ModelNotFoundException;

    /**
     * Returns a non-null set of supporting documents from a supporting document
     * data set. The data set must contain the data set columns as returned by
     * {@link SupportingDocumentConstants#getRequiredDataSetColumns()} and
     * {@link SupportingDocumentConstants#getOptionalDataSetColumns()}. Missing
     * optional columns are ignored.
     * <p>
     * If the data set is empty, then an empty (but not null) list of
     * documents will be returned.<br/>
     * If the data set cannot be read or does not contain the required columns,
     * an exception is thrown.
     * </p>
     * 
     * @param dl
     *            data set library name or ID (content path for repository or id
     *            for workspace)
     * @param dm
     *            data set member name (file name in repository or id in
     *            workspace)
     * @param source
     *            the source location (repository or workspace)
     * @return a non-null set of supporting documents from the specified data
     *         set
     * @throws RepositoryItemNotFoundException
     *             if the repository data set was not found
     * @throws WorkspaceItemNotFoundException
     *             if the workspace data set was not found
     * @throws ClinicalParseException
     *             if an arbitrary error occured related to the data set
     */
    Set<SupportingDocument> getSupportingDocumentsFromDataSet(String dl, String dm,
            ClinicalConstants.SourceLocation source) throws RepositoryItemNotFoundException, WorkspaceItemNotFoundException, ClinicalParseException;

    /**
     * Returns supporting documents for the specified table names from the
     * supporting documents for a standard base standard model composite.
     * <p>
     * If a supporting document contains no table name then this supporting
     * document is considered to relate to all tables and will therefore be
     * returned independent of the specified list.
     * </p>
     * <p>
     * If tableNames is <code>null</code> the function will return all
     * supporting documents
     * </p>
     * 
     * @param studyId
     *            the study ID; may be null to default to the current study ID
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @param tableNames
     *            the list of table names (may be null to not filter)
     * @return a non-null (non-null content!) set of supporting documents for
     *         the specified standard base standard model composite
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     */
    Set<SupportingDocument> getSupportingDocumentsByTables(String studyId, String standard, String model,
            Set<String> tableNames) throws StudyNotFoundException;

    /**
     * Updates supporting documents for a standard base standard model composite
     * in a study from either a provided file or the study submissions folder.
     * <p>
     * The <code>metadata</code> argument specifies whether to synchronize
     * values at specific level or at whole study. Standard or model or also
     * table names may be set to {@link ClinicalConstants#ID_ALL} to indicate
     * that all existing values not present in import should be removed.
     * </p>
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
     * @param metadataUpdateInfo
     *            the new study metadata
     * @param exportFileInfo
     *            the information of the file to read from, <code>null</code> to
     *            use the study submissions folder
     * @return the update result
     * @throws StudyNotFoundException
     *             indicates that the study to synchronize does not exist
     * @throws ClinicalParseException
     *             indicates that the export file could not be read for various
     *             reasons
     * @throws RepositoryException
     *             indicates that the default source data set cannot be found or
     *             accessed
     * @throws SupportingDocumentUpdateException
     *             indicates that the new supporting documents cannot be
     *             updated; if this exception is thrown, the operation has not
     *             been concluded and the preferences remain unchanged
     * @throws WorkspaceException
     *             indicates that the workspace cannot be accessed
     * @throws IOException
     *             indicates that the file cannot be read
     * @throws ModelNotFoundException
     *             indicates that the model cannot be found
     * @throws ValidationReportException
     *             the supporting documents after import are invalid and
     *             therefore an invalid report may be generated and returned
     */
    SupportingDocumentUpdateResult updateSupportingDocumentsFromFile(String studyId, String standard, String model,
            StudyMetadataUpdateInfo metadataUpdateInfo, ExportFileCreateInfo exportFileInfo)
            throws StudyNotFoundException, ClinicalParseException, RepositoryException, SupportingDocumentUpdateException, WorkspaceException,
            IOException, ModelNotFoundException, ValidationReportException;

    /**
     * Returns a non-null set containing all supporting document doc types
     * defined in {@link SupportingDocumentConstants.Doctype}.
     * 
     * @return a non-null set containing all supporting document doc types
     */
    Set<SupportingDocumentConstants.Doctype> getDoctypes();

    /**
     * Returns a non-null set containing all supporting document page reference
     * types defined in {@link SupportingDocumentConstants.PageRefType}.
     * 
     * @return a non-null set containing all supporting document page reference
     *         types
     */
    Set<SupportingDocumentConstants.PageRefType> getPageReferenceTypes();

    /**
     * Exports supporting document metadata to a SAS data set.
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
     *            the data set export info
     * @return the path of the exported data set
     * @throws RepositoryException
     *             thrown if the repository cannot be accessed
     * @throws ExportException
     *             thrown if the export to a data set failed due to another
     *             reason
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     * @throws WorkspaceException
     *             thrown if the workspace cannot be accessed
     */
    String exportSupportingDocumentsToDataSet(String studyId, String standard, String model,
            ExportFileCreateInfo exportFileInfo) throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException;

}
