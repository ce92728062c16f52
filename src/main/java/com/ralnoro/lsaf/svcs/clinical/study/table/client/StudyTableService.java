package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableAssociationException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableCreateException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;

import java.io.IOException;
import java.util.Set;

/**
 * The Table Service provides the services for managing the tables related to a study.
 */
public interface StudyTableService {


    /**
     * Creates a new <code>StudyTable</code> into the specified study.
     * <p>
     * If the table creation fails it will throw a <code>StudyTableCreateException</code>.
     *
     * @param studyId    id of the specified study.
     * @param infoAdds   contains the information needed for the creation.
     * @return the newly created <code>StudyTable</code>.
     * @throws StandardNotFoundException if the specified base standard does not exist.
     * @throws StudyNotFoundException    if the specified study does not exist.
     * @throws StudyTableCreateException if there was an error creating the new <code>StudyTable</code>.
     * @throws ModelNotFoundException if the specified model does not exist.
     */
    public StudyTable create(StudyTableCreateInfo infoAdds, String studyId)
	    throws StandardNotFoundException, StudyNotFoundException, StudyTableCreateException, ModelNotFoundException;

    /**
     * Creates a ZERO observation data-set in the specified study and specified base standard for each table named in <code>studyTableNames</code>
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard
     * @param modelId    id corresponding to the specified model.
     * @param studyTableNames   names corresponding to specific <code>StudyTable</code> to export.
     * @param exportInfo designs the export information to output the domains (datasets/tables) (i.e., dataset prefix, location)
     *
     * @return the newly created data-sets.
     * @throws StudyNotFoundException if the specified study does not exist.
     * @throws RepositoryException
     * @throws ExportException
     * @throws ModelNotFoundException if the specified model does not exist.
     * @throws WorkspaceException
     */
    public Set<StudyTableDataSet> exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId,
                                                                                            String standardId,
                                                                                            String modelId,
                                                                                            Set<String> studyTableNames,
                                                                                            BatchFileCreateInfo exportInfo) throws StudyNotFoundException, RepositoryException, ExportException, ModelNotFoundException, WorkspaceException;


    /**
     * Same shape as exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel, but without the set
     * of table names. It declares the same five checked exceptions, in a different order.
     */
    public Set<StudyTableDataSet> exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(String studyId,
                                                                                               String standardId,
                                                                                               String modelId,
                                                                                               BatchFileCreateInfo exportInfo) throws RepositoryException, ExportException, ModelNotFoundException, WorkspaceException, StudyNotFoundException;


    /**
     * Associates the tables identified by <code>tableIds</code> with the <code>standardId</code>.
     *
     * @param studyId    id corresponding to the specified study.
     * @param tableIds   ids corresponding to specific <code>StudyTable</code> to associate.
     * @param standardId id corresponding to the specified standard.
     * @throws StudyNotFoundException          if the specified study does not exist.
     * @throws StudyTableNotFoundException     if the specified studyTable does not exist.
     * @throws StandardNotFoundException       if the specified standard does not exist.
     * @throws StudyTableAssociationException
     * @throws ModelNotFoundException
     */
    public void associateWithStandard(String studyId, Set<String> tableIds, String standardId)
            throws StandardNotFoundException, StudyNotFoundException, StudyTableNotFoundException, StudyTableAssociationException, ModelNotFoundException;



    /**
     * Exports the SAS Data-sets (tables) attached to <code>standardId</code>.
     *
     * @param studyId                       id corresponding to the specified study.
     * @param standardId                    id corresponding to the specified standard.
     * @param modelId                       id corresponding to the specified model.
     * @param exportInfo                    designs the export information to output the domains (datsets) (i.e., dataset prefix)
     *
     * @return the newly created data-sets.
     * @throws StudyNotFoundException if the specified study does not exist.
     * @throws WorkspaceException     if there is an issue with connecting to the workspace server.
     * @throws RepositoryException    if there is an issue with the repository
     * @throws ExportException        if there is an issue with export
     * @throws ModelNotFoundException if the specified model does not exist.
     */
    public Set<StudyTableDataSet> exportTablesByBaseStandardAndModelToDataSets(
	    String studyId,
	    String standardId,
	    String modelId,
	    BatchFileCreateInfo exportInfo) throws StudyNotFoundException, RepositoryException, WorkspaceException, ExportException, ModelNotFoundException;


    /**
     * Gets the <code>StudyTable</code> specified by the table id.
     *
     * @param tableId id corresponding to the specified <code>StudyTable</code>.
     * @return the specified <code>StudyTable</code>.
     * @throws StudyTableNotFoundException if the specified studyTable does not exist.
     */
    public StudyTable getStudyTableById(String tableId) throws StudyTableNotFoundException;

    /**
     * Gets the <code>StudyTableDescriptor</code> specified by the table id.
     *
     * @param tableId id corresponding to the specified <code>StudyTableDescriptor</code>.
     * @return the specified <code>StudyTableDescriptor</code>.
     * @throws StudyTableNotFoundException if the specified studyTable does not exist.
     */
    public StudyTableDescriptor getStudyTableDescriptorById(String tableId) throws StudyTableNotFoundException;

    /**
     * Gets the <code>StudyTableDescriptor</code> that have been associated with the specified study and the specified base standard.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @return the set of all studyTables corresponding to the specified study and base standard.
     * @throws StudyNotFoundException if the specified study does not exist.
     */
    public Set<StudyTableDescriptor> getStudyTableDescriptorsByStudyAndBaseStandard(String studyId, String standardId, String modelId) throws StudyNotFoundException;

    /**
     * Gets the <code>StudyTable</code> that have been associated with the specified study and the specified base standard.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @return the set of all studyTables corresponding to the specified study and base standard.
     * @throws StudyNotFoundException if the specified study does not exist.
     */
    public Set<StudyTable> getStudyTablesByStudyAndBaseStandard(String studyId, String standardId, String modelId) throws StudyNotFoundException;

    /**
     * Gets the <code>StudyTable</code> that have been associated with the specified study, the specified base standard and the specified names.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @param tableNames   names corresponding to the specified tables.
     * @return the set of all studyTable objects corresponding to the specified study, base standard and names.
     * @throws StudyNotFoundException if the specified study does not exist.
     */
    public Set<StudyTable> getStudyTablesByStudyAndBaseStandardAndNames(String studyId, String standardId, String modelId, Set<String> tableNames) throws StudyNotFoundException;

    /**
     * Gets the <code>StudyTableInfo</code> that have been associated with the specified study and the base standard.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @return the set of all studyTable info corresponding to the specified study and base standard.
     * @throws StudyNotFoundException if the specified study does not exist.
     */
    public Set<StudyTableInfo> getStudyTableInfoByStudyAndBaseStandard(String studyId, String standardId, String modelId) throws StudyNotFoundException;

    /**
     * Gets the <code>StudyTable</code> that have been associated with the specified study, the specified base standard and the specified table ids.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @param tableIds   table ids corresponding to the specified tables.
     * @return the set of all studyTable objects corresponding to the specified study, base standard and table ids.
     * @throws StudyNotFoundException      if the specified study does not exist.
     * @throws StudyTableNotFoundException if the specified tables do not exist.
     */
    public Set<StudyTable> getStudyTablesByIds(String studyId, String standardId, String modelId, Set<String> tableIds) throws StudyNotFoundException, StudyTableNotFoundException;


    /**
     * Gets the <code>StudyTable</code> that have been associated with the specified study.
     *
     * @param studyId id corresponding to the specified study.
     * @return the set of all studyTables corresponding to the specified study.
     * @throws StudyNotFoundException if the specified study does not exist.
     */
    public Set<StudyTable> getStudyTablesByStudyId(String studyId) throws StudyNotFoundException;


    /**
     * Gets the <code>StudyTableDescriptor</code> that have been associated with the specified study, the specified base standard and the specified table ids.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @param tableIds   table ids corresponding to the specified tables.
     * @return the set of all <code>StudyTableDescriptor</code> objects corresponding to the specified study, base standard and table ids.
     * @throws StudyNotFoundException      if the specified study does not exist.
     */
    public Set<StudyTableDescriptor> getStudyTableDescriptorsByIds(String studyId, String standardId, String modelId, Set<String> tableIds) throws StudyNotFoundException;


    /**
     * Gets the <code>Columns</code> that have been associated with the specified study table.
     *
     * @param tableId id corresponding to the specified study table.
     * @return the set of all columns corresponding to the specified studyTable.
     * @throws StudyTableNotFoundException if the specified study table does not exist.
     * @throws StudyNotFoundException
     */
    public Set<Column> getColumnsByStudyTable(String tableId) throws StudyTableNotFoundException, StudyNotFoundException;

    /**
     * Get StudyTables for comparison given a set of table template ids.
     *
     * @param studyId          id corresponding to the specified study.
     * @param tableTemplateIds ids of the table templates
     * @return the update information for the matching study tables
     */
    Set<TableUpdateInfo<StudyTableDescriptor>> getStudyTablesFromTableTemplates(String studyId, Set<String> tableTemplateIds);

    /**
     * Get StudyTable info for comparison given a set of table template ids.
     *
     * @param studyId          id corresponding to the specified study.
     * @param tableTemplateIds ids of the table templates
     * @return the update information for the matching study table info
     * @throws StudyIdNotFoundException
     * @throws StudyTableAssociationException
     */
    Set<TableUpdateInfo<StudyTableInfo>> getStudyTableInfoFromTableTemplates(String studyId, Set<String> tableTemplateIds) throws StudyIdNotFoundException, StudyTableAssociationException;


    /**
     * Gets the <code>StudyTable</code> that have been associated with the specified name
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to a standard.
     * @param name       name of the table
     * @return the <code>StudyTable</code> corresponding to the specified study, base standard and table name.
     * @throws StudyTableNotFoundException if the specified studyTable does not exist.   */
    public StudyTable getStudyTableByName(String studyId, String standardId, String name) throws StudyTableNotFoundException;

    /**
     * Gets the <code>Column</code> that have been associated with the specified study, base standard and table ids.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @param tableIds   table ids corresponding to the specified tables.
     * @return the set of columns corresponding to the specified study, base standard and table ids.
     * @throws StudyTableNotFoundException
     * @throws StudyNotFoundException
     */
    public Set<Column> getColumnsByTableIds(String studyId, String standardId, String modelId, Set<String> tableIds) throws StudyNotFoundException, StudyTableNotFoundException;


    /**
     * Check if Study level table already exists
     *
     * @param studyId
     * @param standardID
     * @param modelId
     * @param tableName
     * @return true if Study level table already exists; false otherwise
     */
    public boolean studyTableExistsByName(String studyId, String standardID, String modelId, String tableName);


    /**
     * Check if StudyTable exists by ID
     * @param tableId
     * @return true if <code>StudyTable</code> already exists; false otherwise
     */
    boolean studyTableExistsById(String tableId);


    /**
     * Updates the study tables from the file.
     *
     * @param studyId    id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param fileInfo   contains the information about the file containing the table (column) information
     * @param exportInfo designs the export information, i.e., the location of the file containing the validation report.
     * @return the result of the update
     * @throws StudyNotFoundException  if the specified study does not exist.
     * @throws StandardNotFoundException if the standard is invalid
     * @throws RepositoryException     if there is an error connecting to the repository to persist the updated tables.
     * @throws WorkspaceException      if there is an error connecting to the workspace.
     * @throws IOException             if there is an error reading the file.
     * @throws ClinicalParseException  if there is an error parsing the file.
     * @throws ValidationReportException
     */
    public StudyTableUpdateResult updateTablesFromFile(
	    String studyId,
	    String standardId,
	    StudyTablesFileInfo fileInfo,
	    ExportFileCreateInfo exportInfo) throws ClinicalParseException, StudyNotFoundException, ModelNotFoundException, IOException, StandardNotFoundException, RepositoryException, StudyTableUpdateException, WorkspaceException, ValidationReportException;

    /**
     * Updates the table (column) information from the given update information.
     *
     * @param updInfo contains the model, standard information, and the tables (columns) to be updated.
     * @throws StudyNotFoundException      if the specified study does not exist.
     * @throws StudyTableNotFoundException if at least a StudyTable associated with the update Info is not found
     * @throws StandardNotFoundException   if the standard is invalid
     * @throws ModelNotFoundException   if the model is invalid
     * @throws StudyTableUpdateException
     */
    public void updateStudyTables(StudyTableUpdateInfo updInfo)
            throws StudyNotFoundException,
            StandardNotFoundException,
            StudyTableNotFoundException,
            ModelNotFoundException,
            StudyTableUpdateException;



    /**
     * Updates the table (column) information using the specified set of external tables (columns).
     *
     * @param studyId id corresponding to the specified study.
     * @param standardId id corresponding to the specified standard.
     * @param modelId    id corresponding to the specified model if any.
     * @param studyName  name of the study.
     * @param externalTables contains the updated tables (columns)
     * @param action     the update action to perform.
     * @throws StudyNotFoundException      if the specified study does not exist.
     * @throws StandardNotFoundException    if the standard is invalid
     * @throws StudyTableNotFoundException if a StudyTable is not found
     * @throws ModelNotFoundException if a Model is not found
     * @throws StudyTableUpdateException
     */
    public void updateStudyTables(String studyId,
				  String standardId,
				  String modelId,
				  String studyName,
				  Set<StudyTable> externalTables,
				  ClinicalConstants.UpdateAction action) throws StudyTableUpdateException, StudyNotFoundException, ModelNotFoundException, StandardNotFoundException, StudyTableNotFoundException;

    /**
     * Updates the study tables from the information in <code>tablesInfo</code>
     *
     * @param tablesInfo the tables to update
     * @return the updated study table info
     * @throws StudyTableUpdateException
     * @throws StudyNotFoundException
     * @throws StandardNotFoundException
     * @throws ModelNotFoundException
     * @throws StudyTableNotFoundException
     * @throws StudyTableAssociationException
     */
    public Set<StudyTableInfo> updateStudyTableDescriptors(
            StudyComponentUpdateInfo<TableUpdateInfo<StudyTableDescriptor>> tablesInfo)
            throws StudyTableUpdateException,
            StudyNotFoundException,
            StandardNotFoundException,
            ModelNotFoundException,
            StudyTableNotFoundException,
            StudyTableAssociationException;


    /**
     * Updates the columns information specified in the update information.
     *
     * @param cmu contains the columns to be updated and the domain information
     * @return the updated columns.
     * @throws StudyNotFoundException      if a specified study does not exist.
     * @throws StudyTableUpdateException   if the update fails
     * @throws ModelNotFoundException   if a Model is not defined
     */
    public Set<Column> updateColumns(StudyComponentUpdateInfo<Column> cmu) throws StudyTableUpdateException, StudyNotFoundException, ModelNotFoundException;



}
