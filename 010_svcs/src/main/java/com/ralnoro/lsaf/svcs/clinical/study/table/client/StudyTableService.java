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

public interface StudyTableService {

	/**
	 * Create a StudyTable from a baseStandard and TableTemplate.
	 *
	 * @param createInfo
	 * @param modelId
	 * @return the StudyTable
	 * @throws StandardNotFoundException
	 * @throws StudyNotFoundException
	 * @throws StudyTableCreateException
	 * @throws ModelNotFoundException 
	 */
	StudyTable create(StudyTableCreateInfo createInfo, String modelId) throws StandardNotFoundException, StudyNotFoundException, 
	StudyTableCreateException, ModelNotFoundException;

	/**
	 * Export the zero observation data sets for a set of StudyTables for a given study, standard and model
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableNamesToExport
	 * @param batchFileCreateInfo
	 * @return - A Set of StudyTableDataSets
	 * @throws StudyNotFoundException
	 * @throws RepositoryException
	 * @throws ExportException
	 * @throws ModelNotFoundException
	 * @throws WorkspaceException
	 */
	public Set<StudyTableDataSet> exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId,String baseStandardName, String modelId,
					Set<String> studyTableNamesToExport, BatchFileCreateInfo batchFileCreateInfo) throws StudyNotFoundException,RepositoryException, ExportException, 
					ModelNotFoundException, WorkspaceException, StudyNotFoundException;

	/**
	 * Export the zero observation data sets for all StudyTables for a given study, standard and model
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param batchFileCreateInfo
	 * @return - A Set of StudyTableDataSets
	 * @throws StudyNotFoundException
	 * @throws RepositoryException
	 * @throws ExportException
	 * @throws ModelNotFoundException
	 * @throws WorkspaceException
	 */
	public Set<StudyTableDataSet> exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(String studyId,String baseStandardName, String modelId,
					BatchFileCreateInfo batchFileCreateInfo) throws RepositoryException, ExportException, ModelNotFoundException, WorkspaceException, 
					StudyNotFoundException;

	/**
	 * Associates one or more of Study tables with a standard.
	 *
	 * @param studyId
	 * @param studyTableIds - collection of table id's
	 * @param standardId
	 * @throws StudyNotFoundException
	 * @throws StandardNotFoundException
	 * @throws StudyTableNotFoundException
	 * @throws StudyTableAssociationException
	 * @throws ModelNotFoundException 
	 */
	void associateWithStandard(String studyId, Set<String> studyTableIds, String standardId) throws StandardNotFoundException, StudyNotFoundException, 
	           StudyTableNotFoundException, StudyTableAssociationException, ModelNotFoundException;

	/**
	 * Exports StudyTables to data sets location and returns the created data sets.
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param batchFileCreateInfo
	 * @return Set of StudyTableDataSets created during export
	 * @throws StudyNotFoundException
	 * @throws RepositoryException
	 * @throws WorkspaceException
	 * @throws ExportException
	 * @throws ModelNotFoundException 
	 */
	Set<StudyTableDataSet> exportTablesByBaseStandardAndModelToDataSets(String studyId, String baseStandardName, String modelId, 
					BatchFileCreateInfo batchFileCreateInfo) throws StudyNotFoundException,RepositoryException,
			WorkspaceException, ExportException, ModelNotFoundException;

	/**
	 * Get a StudyTable by its id.
	 *
	 * @param tableId
	 * @return
	 * @throws StudyTableNotFoundException
	 */
	StudyTable getStudyTableById(String tableId) throws StudyTableNotFoundException;

	/**
	 * Get StudyTableDescriptor from StudyTable specified by studyTableId
	 *
	 * @param studyTableId
	 * @return
	 * @throws StudyTableNotFoundException
	 */
	StudyTableDescriptor getStudyTableDescriptorById(String studyTableId) throws StudyTableNotFoundException;

	/**
	 * Get set of study table descriptors related to a given study and baseStandard and model
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTableDescriptor> getStudyTableDescriptorsByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) 
					throws StudyNotFoundException;

	/**
	 * Get set of study tables related to a given study, base standard and model
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTable> getStudyTablesByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;
	
	/**
	 * Get set of study tables filtered by a set of table names
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableNames
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTable> getStudyTablesByStudyAndBaseStandardAndNames(String studyId, String baseStandardName, String modelId, Set<String> studyTableNames) 
					throws StudyNotFoundException;

	/**
	 * Get set of study table info objects related to a given study, standard and model.
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 *
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTableInfo> getStudyTableInfoByStudyAndBaseStandard(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException;

	/**
	 * Get set of StudyTables related to a studyId and set of StudyTable ids.
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableIds
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTable> getStudyTablesByIds(String studyId, String baseStandardName,String modelId, Set<String> studyTableIds) throws StudyNotFoundException;

	/**
	 * Get set of StudyTables related to a studyId.
	 *
	 * @param studyId
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTable> getStudyTablesByStudyId(String studyId) throws StudyNotFoundException;

	/**
	 * Get set of StudyTableDescriptors related to a studyId and set of StudyTable ids.
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableIds
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<StudyTableDescriptor> getStudyTableDescriptorsByIds(String studyId, String baseStandardName, String modelId, 
					Set<String> studyTableIds) throws StudyNotFoundException;

	/**
	 * Returns a set of Columns for a given study table
	 *
	 * @param studyTableId
	 * @return
	 * @throws StudyTableNotFoundException
	 * @throws StudyNotFoundException
	 */
	Set<Column> getColumnsByStudyTable(String studyTableId) throws StudyTableNotFoundException, StudyNotFoundException;

	/**
	 * Finds StudyTableDescriptors for the given table templates of a study.
	 *
	 * @param studyId
	 * @param tableTemplateIds
	 * @return
	 */
	Set<TableUpdateInfo<StudyTableDescriptor>> getStudyTablesFromTableTemplates(String studyId, Set<String>tableTemplateIds);

	/**
	 * Finds StudyTableInfo for the given table templates of a study.
	 *
	 * @param studyId
	 * @param tableTemplateIds
	 * @return
	 * @throws StudyIdNotFoundException
	 * @throws StudyTableAssociationException
	 */
	Set<TableUpdateInfo<StudyTableInfo>> getStudyTableInfoFromTableTemplates(String studyId, Set<String>tableTemplateIds)
	           throws StudyIdNotFoundException,StudyTableAssociationException;

	/**
	 * Returns the StudyTable metadata for the specified table by name
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param studyTableName
	 *
	 * @return
	 * @throws StudyTableNotFoundException
	 */
	StudyTable getStudyTableByName(String studyId, String baseStandardName, String studyTableName) throws StudyTableNotFoundException;

	/**
	 * Returns the columns metadata for the specified set of Study tables
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableIds
	 * @return
	 * @throws StudyNotFoundException
	 */
	Set<Column> getColumnsByTableIds(String studyId, String baseStandardName, String modelId, Set<String> studyTableIds) throws StudyNotFoundException;
	
	/**
	 * True if study table with the given name exists for the given study, standard and model
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param studyTableName
	 * @return
	 */
	boolean studyTableExistsByName(String studyId, String baseStandardName, String modelId, String studyTableName);

	/**
	 * True if a study table with the given id exists
	 *
	 * @param studyTableId
	 * @return
	 */
	boolean studyTableExistsById(String studyTableId);

	/**
	 * Updates the study tables and columns from the file provided and exports to the data sets location
	 * and returns any update validation issues and export errors
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param studyTablesFileInfo
	 * @param exportFileCreateInfo
	 * @return The updated tables and any update validation issues and export errors
	 * @throws ClinicalParseException
	 * @throws StudyNotFoundException
	 * @throws StandardNotFoundException
	 * @throws StudyTableNotFoundException
	 * @throws IOException
	 * @throws ModelNotFoundException 
	 */
	StudyTableUpdateResult updateTablesFromFile(String studyId, String baseStandardName, StudyTablesFileInfo studyTablesFileInfo, 
			ExportFileCreateInfo exportFileCreateInfo) throws ClinicalParseException, StudyNotFoundException,
					StudyTableNotFoundException, ModelNotFoundException, IOException, StandardNotFoundException, RepositoryException, StudyTableUpdateException, 
					WorkspaceException,	ValidationReportException;

	/**
	 * Updates the study tables from a StudyTableUpdateInfo object.
	 *
	 * @param updateInfo - The StudyTables and StudyColumns to be persisted.
	 *
	 * @throws StudyTableUpdateException
	 * @throws ModelNotFoundException 
	 */
	void updateStudyTables(StudyTableUpdateInfo updateInfo) throws StudyNotFoundException, StandardNotFoundException, StudyTableNotFoundException,
	           ModelNotFoundException, StudyTableUpdateException;

	/**
	 * Updates a set of StudyTables with an UpdateAction from a Set of StudyTables
	 *
	 * @param studyId
	 * @param baseStandardName
	 * @param modelId
	 * @param standardId
	 * @param studyTables - The StudyTables and Columns to be persisted.
	 * @param updateAction
	 *
	 * @throws StudyTableUpdateException
	 * @throws ModelNotFoundException 
	 */
	void updateStudyTables(String studyId, String baseStandardName, String modelId, String standardId, 
					Set<StudyTable> studyTables, ClinicalConstants.UpdateAction updateAction) throws StudyTableUpdateException,StudyNotFoundException,
					StandardNotFoundException,ModelNotFoundException, StudyTableNotFoundException;
	
	/**
	 * Updates new table descriptors for study tables that already exist.
	 *
	 * @param update - StudyComponentUpdateInfo object from which tables are retrieved for updating
	 *
	 * @throws StudyTableUpdateException
	 * @throws ModelNotFoundException 
	 * @return set of updated tables
	 */
	Set<StudyTableInfo> updateStudyTableDescriptors(StudyComponentUpdateInfo<TableUpdateInfo<StudyTableDescriptor>> update) throws StudyTableUpdateException,StudyNotFoundException,
					StandardNotFoundException,ModelNotFoundException, StudyTableNotFoundException, StudyTableAssociationException;
	
	
	/**
	 * Updates new columns for study tables that already exist.
	 *
	 * @param columnsUpdate StudyComponentUpdateInfo object from which columns are retrieved for updating
	 * @return set of updated columns
	 *
	 * @throws StudyTableUpdateException
	 */
	Set<Column> updateColumns(StudyComponentUpdateInfo<Column> columnsUpdate) throws StudyTableUpdateException,StudyNotFoundException, ModelNotFoundException;
}
