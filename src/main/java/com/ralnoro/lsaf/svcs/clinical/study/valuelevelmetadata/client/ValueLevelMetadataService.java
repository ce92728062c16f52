package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client.exception.ValueLevelMetadataUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

/**
 * Reads, imports or exports value level metadata for a standard base standard
 * model composite in a study.
 * 
 * <p>
 * If a standard base standard model composite is REFERTO-only, that is it
 * contains only an entry for the standard base standard model composite it
 * refers to (and no referer!), then ALL its value level metadata methods cannot
 * be accessed or updated.
 * </p>
 * 
 */
public interface ValueLevelMetadataService
{

    /**
     * Gets the value level metadata for a standard base standard model
     * composite.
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
     * @return a non-null (non-null content!) set of value level metadata for the
     *         standard base standard model composite
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     */
    Set<ValueLevelMetadata> getValueLevelMetadata(String studyId, String standard, String model) throws StudyNotFoundException;

    /**
     * Returns value level metadata for the specified table names from the value
     * level metadata for a standard base standard model composite.
     * <p>
     * If a value level metadata contains no table name then this value level
     * metadata is considered to relate to all tables and will therefore be
     * returned independent of the specified list.
     * </p>
     * <p>
     * If tableNames is <code>null</code> the function will return all value
     * level metadata.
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
     * @return a non-null (non-null content!) set of value level metadata for the
     *         specified standard base standard model composite
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     */
    Set<ValueLevelMetadata> getValueLevelMetadataByTableNames(String studyId, String standard, String model,
            Set<String> tableNames) throws StudyNotFoundException;

    /**
     * Sets the value level metadata for a standard base standard model
     * composite.
     * <ul>
     * <li>If standard/model are -1/-1 but study is set, then base standard must
     * be set (the value of which uniquely identifies the model).
     * </ul>
     * 
     * @param studyId
     *            the study ID; may be null to default to the current study ID
     * @param standard
     *            the standard ID
     * @param model
     *            the model ID; may be null
     * @param valueLevelMetadata
     *            the value level metadata to set; may be null, value level metadata
     *            cannot be set if it is REFERTO-only, that is it contains only
     *            an entry for the standard base standard model composite it
     *            refers to (and no referer!)
     * @return a set of value level metadata for the given standard base standard
     *         model composite
     * @throws StudyNotFoundException
     *             thrown if the given study ID cannot be found
     * @throws ValueLevelMetadataUpdateException
     *             thrown if value level metadata could not be updated
     * @throws ModelNotFoundException
     *             thrown if the model cannot be found
     */
    Set<ValueLevelMetadata> setValueLevelMetadata(String studyId, String standard, String model,
            Set<ValueLevelMetadata> valueLevelMetadata) throws StudyNotFoundException, ValueLevelMetadataUpdateException, ModelNotFoundException;

    /**
     * Updates value level metadata for a standard base standard model composite
     * in a study from either a provided file or the study submissions folder.
     * 
     * <p>
     * The <code>metadata</code> argument specifies whether to synchronize
     * values at specific level or at whole study. Standard or model or also
     * table names may be set to {@link ClinicalConstants#ID_ALL} to indicate
     * that all existing values not present in import should be removed.
     * </p>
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
     * @return the update result
     * @throws StudyNotFoundException
     *             indicates that the study to synchronize does not exist
     * @throws ClinicalParseException
     *             indicates that the export file could not be read for various
     *             reasons
     * @throws RepositoryException
     *             indicates that the default source data set cannot be found or
     *             accessed
     * @throws ModelNotFoundException
     *             indicates that the model cannot be found
     * @throws ValueLevelMetadataUpdateException
     *             indicates that the new value level metadata cannot be
     *             updated; if this exception is thrown, the operation has not
     *             been concluded and the preferences remain unchanged
     * @throws WorkspaceException
     *             indicates that the workspace cannot be accessed
     * @throws IOException
     *             indicates that the file cannot be read
     * @throws ValidationReportException
     *             the VLM after import is invalid and therefore invalid report
     *             may be generated and returned
     */
    ValueLevelMetadataUpdateResult updateValueLevelMetadataFromFile(String studyId, String standard, String model,
            StudyMetadataUpdateInfo metadata, ExportFileCreateInfo exportFileInfo)
            throws StudyNotFoundException, ClinicalParseException, RepositoryException, ModelNotFoundException,
            ValueLevelMetadataUpdateException, WorkspaceException, IOException, ValidationReportException;

    /**
     * Returns a non-null set containing all available origin types.
     * 
     * @return a non-null set containing all available origin types
     */
    Set<String> getOriginTypes();

    /**
     * Returns a non-null set containing all available mandatory values.
     * 
     * @return a non-null set containing all available mandatory values
     */
    Set<String> getMandatoryValues();

    /**
     * Returns a non-null set containing all available XML data types.
     * 
     * @return a non-null set containing all available XML data types
     */
    Set<String> getXmlDataTypes();
    
    /**
     * Returns a non-null set containing all available submissions data types.
     * 
     * @return a non-null set containing all available submissions data types
     */
    Set<String> getSubmissionDataTypes();

    /**
     * Returns a non-null set containing all available computational method
     * types.
     * 
     * @return a non-null set containing all available computational method
     *         types
     */
    Set<String> getComputationalMethodTypes();
    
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
    String exportValueLevelMetadataToDataSet(String studyId, String standard, String model,
            ExportFileCreateInfo exportFileInfo)
            throws ExportException, RepositoryException, StudyNotFoundException, WorkspaceException;

}
