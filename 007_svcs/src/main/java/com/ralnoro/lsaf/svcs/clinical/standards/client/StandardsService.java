package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.excelloader.client.exception.ExcelLoaderException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardCheckinException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardDeleteException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardExistsException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardExtractException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateClassTableException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateColumnException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateTableException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportInvalidWorkSheetException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportParsingException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardReplaceException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardStateException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardUndoCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardUpdateException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("standardsService")
public interface StandardsService {
    /**
     * Returns descriptor for standard by it identifier and version type of standard.
     *
     * @param standardId standard identifier
     * @param versionType version type
     * @return instance of descriptor or null
     * @throws StandardNotFoundException
     */

    public StandardDescriptor getStandardDescriptorByIdAndVersionType(String standardId, StandardVersionInfo.StandardVersionType versionType)
            throws StandardNotFoundException;

    /**
     * Returns standard by it identifier and version type of standard.
     *
     * @param id standard identifier
     * @param versionType version type
     * @return instance of the Standard or null
     * @throws StandardNotFoundException
     */

    public Standard getStandardByIdAndVersionType(String id, StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;

    /**
     * Returns standard by its identifier and version
     *
     * @param id standard identifier
     * @param version version identifier. E.g. 1.0
     * @return versioned instance of standard
     * @throws StandardNotFoundException
     */

    public Standard getStandardByIdAndVersion(String id, String version) throws StandardNotFoundException;

    /**
     * Retrieve the standard based on its unique ID
     *
     * @param standardId - the unique id of the standard
     * @return {@link StandardDescriptor} the standard that corresponds to the unique id
     * @throws StandardNotFoundException
     */
    public StandardDescriptor getStandardDescriptorById(String standardId) throws StandardNotFoundException;

    /**
     * Retrieve the standard details based on its unique ID
     *
     * @param standardId identifier of the standard
     * @return {@link StandardInfo} the standard that corresponds to the unique id
     * @throws StandardNotFoundException In case if standard does not exist
     */

    public StandardInfo getStandardInfoById(String standardId) throws StandardNotFoundException;

    /**
     * Returns standard by its id
     *
     * @param standardId identifier of the standard
     * @return instance of Standard
     * @throws StandardNotFoundException
     */

    public Standard getStandardById(String standardId) throws StandardNotFoundException;

    /**
     * Retrieve the standard descriptor based on its version ID
     *
     * @param standardVersionId - identifier of the standard version
     * @return {@link StandardDescriptor} the standard descriptor that corresponds to the version ID
     * @throws StandardNotFoundException
     */

    public StandardDescriptor getStandardDescriptorByVersionId(String standardVersionId) throws StandardNotFoundException;

    /**
     * Retrieve standard based on its version ID
     *
     * @param standardVersionId identifier of the standard version
     * @return {@link Standard} the standard that corresponds to the version ID
     * @throws StandardNotFoundException
     */

    public Standard getStandardByVersionId(String standardVersionId) throws StandardNotFoundException;

    /**
     * Returns standard name by specified standard id
     *
     * @param standardId identifier of standard
     * @return standard name
     * @throws StandardNotFoundException
     */

    public String getStandardNameById(String standardId) throws StandardNotFoundException;

    /**
     * Returns registered standard by its name
     *
     * @param standardName standard name
     * @return standard instance
     * @throws StandardNameNotFoundException
     */

    public Standard getStandardByName(String standardName) throws StandardNameNotFoundException;

    /**
     * Returns descriptor of registered standard by its name
     *
     * @param standardName standard name
     * @return standard descriptor
     * @throws StandardNameNotFoundException
     */
    public StandardDescriptor getStandardDescriptorByName(String standardName) throws StandardNameNotFoundException;

    /**
     * Return all standards currently defined in the system
     *
     * @return {@link List} of standard descriptors
     */

    public List<StandardDescriptor> getAllStandardDescriptors();

    /**
     * Checks existence of standard by its identifier
     *
     * @param standardId standard identifier
     * @return true if standard exists
     */

    public boolean standardExists(String standardId);

    /**
     * Checks existence of standard by its version identifier
     *
     * @param versionId version identifier of the standard
     * @return true if exists
     */

    public boolean standardVersionExists(String versionId);

    /**
     * Returns top level column groups available for standard specified by its id and version
     *
     * @param standardId identifier of standard
     * @param version version number of standard (e.g. 1.0)
     * @return set of column groups, or empty list
     * @throws StandardNotFoundException
     */

    public Set<ColumnGroup> getColumnGroupsByStandardAndVersion(String standardId, String version) throws StandardNotFoundException;

    /**
     * Returns table templates registered in standard definition.
     *
     * @param standardId identifier of standard
     * @param version version number of standard (e.g. 1.0)
     * @return set of templates, or empty list
     * @throws StandardNotFoundException
     */

    public Set<TableTemplate> getTableTemplatesByStandardAndVersion(String standardId, String version) throws StandardNotFoundException;

    /**
     * Given a parent standard classes id, this will return any columns belonging to the class
     *
     * @param parentId parent identifier
     * @return set of columns
     */
    public Set<ColumnTemplate> getTableColumnsByParent(String parentId);

    /**
     * Returns the model identifier by the table template id associated with a standard
     *
     * @param id table template identifier
     * @return String
     */

    public String getModelIdentifierByTableTemplate(String id);

    /**
     *
     * Returns the model identifier by the column group id associated with a standard
     * @param id column group identifier
     * @return String
     */

    public String getModelIdentifierByColumnGroup(String id);

    /**
     * Returns standard descriptor by its id and version
     *
     * @param standardId identifier of standard
     * @param version version number of standard
     * @return instance of standard description
     * @throws StandardNotFoundException
     */
    public StandardDescriptor getStandardDescriptorByIdAndVersion(String standardId, String version) throws StandardNotFoundException;

    /**
     * Return top level column groups definition registered in standard by it identifier
     *
     * @param standardVersionId identifier of standard
     * @return set of column groups, or empty list
     * @throws StandardVersionNotFoundException
     */

    public Set<ColumnGroup> getColumnGroupsByStandardVersionId(String standardVersionId) throws StandardVersionNotFoundException;

    /**
     * Return tables templates definitions registered in standard by using its identifier
     *
     * @param standardVersionId identifier of standard
     * @return set of table templates, or empty list
     * @throws StandardVersionNotFoundException
     */

    public Set<TableTemplate> getTableTemplatesByStandardVersionId(String standardVersionId) throws StandardVersionNotFoundException;

    /**
     * Updates standard from file result
     *
     * @param standardId standard id.
     * @param updateStandardFromFileParams descriptor containing file information.
     * @param exportFileCreateInfo export file descriptor
     * @return standard update result
     * @throws IOException
     * @throws StandardImportDuplicateClassTableException
     * @throws WorkspaceItemNotFoundException
     * @throws RepositoryItemNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     * @throws StandardImportInvalidWorkSheetException
     * @throws StandardReplaceException
     * @throws StandardNotFoundException
     * @throws ValidationReportException
     * @throws StandardException
     * @throws ClinicalParseException
     */
    public StandardDescriptorUpdateResult updateStandardFromFile(String standardId,  UpdateStandardFromFileParams updateStandardFromFileParams, ExportFileCreateInfo exportFileCreateInfo) throws IOException, RepositoryItemNotFoundException,
            StandardImportParsingException, StandardImportInvalidWorkSheetException, StandardIdNotFoundException, ModelNotFoundException,
            StandardImportDuplicateTableException, StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException,
            StandardUpdateException, StandardNotFoundException, WorkspaceItemNotFoundException, StandardReplaceException, ValidationReportException, StandardException, ClinicalParseException;

    /**
     * Imports standard from file
     *
     * @param importStandardParams descriptor containing standard details.
     * @param exportFileCreateInfo export file descriptor
     * @return import result object
     * @throws StandardExistsException
     * @throws IllegalArgumentException
     * @throws IOException
     * @throws StandardImportDuplicateClassTableException
     * @throws WorkspaceItemNotFoundException
     * @throws RepositoryItemNotFoundException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     * @throws StandardImportInvalidWorkSheetException
     * @throws ValidationReportException
     * @throws StandardException
     * @throws ClinicalParseException
     */
    public StandardDescriptorCreateResult importStandard(ImportStandardParams importStandardParams, ExportFileCreateInfo exportFileCreateInfo)
            throws IOException, RepositoryItemNotFoundException, StandardImportParsingException, StandardExistsException,
            StandardImportInvalidWorkSheetException, IllegalArgumentException, ModelNotFoundException,
            StandardImportDuplicateTableException, StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException,
            WorkspaceItemNotFoundException, ValidationReportException, StandardException, ClinicalParseException;

    /**
     * Removes currently registered standard.
     *
     * @param standardId standard identifier
     * @throws StandardNotFoundException
     * @throws StandardDeleteException
     */

    public void deleteStandard(String standardId) throws StandardNotFoundException, StandardDeleteException;

    /**
     * Returns all registered standard states
     *
     * @return set of registered standard states
     */

    public Set<StandardState> getStandardStates();

    /**
     * Sets state for standard
     *
     * @param state state update descriptor
     * @return true if state is set
     * @throws StandardIdNotFoundException
     * @throws StandardStateException
     */
    public boolean setStandardState(StandardUpdateStateInfo state) throws StandardIdNotFoundException, StandardStateException;

    /**
     * Gets a Standard State Data Transfer Object
     *
     * @param standardStateId state identifier
     * @return the standard state
     */
    public StandardState getStandardState(StandardState.StandardStateId standardStateId);

    /**
     * Updates standard properties.
     *
     * The method modifies the standard properties according to the information provided in the
     * updateInfo parameter. Please check the {@link StandardUpdateInfo} documentation for the list of available
     * fields.
     *
     * @param updateInfo - the updateInfo descriptor
     * @return the updated standard descriptor
     * @throws StandardNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     */

    public StandardDescriptor updateStandard(StandardUpdateInfo updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

    /**
     * Updates top level tables into the standard.
     *
     * The method updates the standard's top level tables list according to the information provided in the
     * updateInfo parameter. Please check the {@link ClinicalComponentUpdateInfo} documentation for details on the
     * available information.
     *
     * @param updateInfo the updateInfo descriptor
     * @throws StandardNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     */

    public void updateStandardTables(ClinicalComponentUpdateInfo<TableUpdateInfo<TableTemplateDescriptor>> updateInfo)
            throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

    /**
     * Updates top level column groups into the standard.
     *
     * The method updates the standard's top level column groups list according to the information provided in the
     * updateInfo parameter. Please check the {@link ClinicalComponentUpdateInfo} documentation for details on the
     * available information.
     *
     * @param updateInfo the updateInfo descriptor
     * @throws StandardNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     */

    public void updateStandardColumnGroups(ClinicalComponentUpdateInfo<TableUpdateInfo<ColumnGroupDescriptor>> updateInfo)
            throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

    /**
     * Method updates the standard's table columns according to the information provided in the updateInfo parameter.
     * Please check the {@link ClinicalComponentUpdateInfo} documentation for details on the available information.
     *
     * @param updateInfo the updateInfo descriptor
     * @throws StandardNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     */

    public void updateStandardTableColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

    /**
     * Method updates the standard's class columns according to the information provided in the updateInfo parameter.
     * Please check the {@link ClinicalComponentUpdateInfo} documentation for details on the available information.
     *
     * @param updateInfo the update info descriptor
     * @throws StandardNotFoundException
     * @throws StandardUpdateException
     * @throws com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException
     */
    public void updateStandardClassColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateInfo)
            throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

    /**
     * Updates properties of standard
     *
     * Method updates standard descriptor properties
     *
     * @param standardDescriptor standard descriptor object
     * @return instance of updated StandardDescriptor
     * @throws StandardNotFoundException
     */

    public StandardDescriptor updateStandardProperties(StandardDescriptor standardDescriptor) throws StandardNotFoundException;

    /**
     * Checks out standard
     *
     * @param standardId standard identifier
     * @return standard descriptor with checked out status, if standard was checked out
     * @throws StandardNotFoundException
     * @throws StandardCheckoutException
     *
     */
    public StandardDescriptor checkoutStandard(String standardId) throws StandardNotFoundException, StandardCheckoutException;

    /**
     * Checks in standard
     *
     * @param standardId standard identifier
     * @param versionLabel new standard version
     * @return StandardDescriptor standard descriptor
     * @throws StandardNotFoundException
     * @throws StandardCheckinException
     *
     */

    public StandardDescriptor checkinStandard(String standardId, String versionLabel) throws StandardNotFoundException, StandardCheckinException;

    /**
     * Releases checked out standard.
     *
     * @param standardId standard identifier
     * @return the StandardDescriptor
     * @throws StandardNotFoundException
     * @throws StandardUndoCheckoutException
     *
     */

    public StandardDescriptor undoCheckoutStandard(String standardId) throws StandardNotFoundException, StandardUndoCheckoutException;

    /**
     * Revert a standard definition state to a specific version identified by version ID.
     *
     * @param standardId Id of the standard to be reverted
     * @param versionId Id of the standard version to restore
     * @throws StandardStateException, StandardNotFoundException, StandardCheckoutException
     */

    public void revertStandardState(String standardId, String versionId) throws StandardStateException, StandardNotFoundException, StandardCheckoutException;

    /**
     * Method performs deep copy of standard according to the information provided in the parameters.
     *
     * @param standardId Id of the standard to be cloned
     * @param newVersionType version type of the copy (optional)
     * @param newStandardName newStandardName (optional). This will be used as standard name.
     * @param newStandardDesc newStandardDesc (optional). This will be used as standard description.
     * @return descriptor of the copied standard
     * @throws com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardException
     * @throws ModelNotFoundException
     */
    public StandardDescriptor copyStandard(String standardId, StandardVersionInfo.StandardVersionType newVersionType, String newStandardName, String newStandardDesc)
            throws StandardException, ModelNotFoundException;


    /**
     * Returns supported types of standard sources for import
     *
     * @return types of supported standard sources
     */

    public Set<ImportSourceType> getSupportedImportSourceTypes();

    /**
     * Returns validation information collected for standard.
     *
     * @param standardToCheck standard to evaluate
     * @param checkTables checks tables
     * @param checkColumns checks columns
     * @return standard validation info
     * @throws ValidationException
     */

    public StandardValidationResult validateStandard(Standard standardToCheck, boolean checkTables, boolean checkColumns) throws ValidationException;

    /**
     * Returns validation information collected for standard that has identifier as specified in parameters
     *
     * @param standardId standard identifier
     * @param checkTables checks tables
     * @param checkColumns checks columns
     * @return standard validation info
     * @throws StandardVersionNotFoundException
     */

    public StandardValidationResult validateStandard(String standardId, boolean checkTables, boolean checkColumns) throws StandardVersionNotFoundException;

    /**
     * Creates standard validation report and store in file specified using createFileDescriptor parameter.
     *
     * @param standardId standard identifier
     * @param createFileDescriptor object that defines store location for new file and file options.
     * @return new file path
     * @throws StandardVersionNotFoundException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws IOException
     */

    public String createValidationReport(String standardId, ExportFileCreateInfo createFileDescriptor)
            throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, IOException;

    /**
     * Returns available versions of standard by its identifier
     *
     * @param standardId object identifier
     * @return set of standard versions
     * @throws StandardNotFoundException
     */

    public Set<StandardDescriptor> getVersionsByStandardId(String standardId) throws StandardNotFoundException;

    /**
     * Performs extraction of standard according to settings specified using formatting options parameter
     *
     * @param standardVersionId standard version identifier
     * @param fileCreateDescriptor batch file descriptor object.
     * @return descriptors for specified source as SAS datasets
     * @throws StandardVersionNotFoundException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws ExportException
     * @throws StandardExtractException
     * @throws ModelNotFoundException
     */

    public Set<StandardDataSet> exportStandardAsDataSets(String standardVersionId, BatchFileCreateInfo fileCreateDescriptor) throws StandardVersionNotFoundException,
            RepositoryException, WorkspaceException, ExportException, StandardExtractException, ModelNotFoundException;

    /**
     * Performs extraction of standard according to settings specified using formatting options parameter. The standard will be identified by ID.
     *
     * @param standardId standard identifier
     * @param standardVersion standard version identifier
     * @param fileCreateDescriptor batch file descriptor object.
     * @return descriptors for specified standard as SAS datasets
     * @throws StandardNotFoundException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws ExportException
     * @throws ModelNotFoundException
     */

    public Set<StandardDataSet> exportStandardAsDataSets(String standardId, String standardVersion, BatchFileCreateInfo fileCreateDescriptor) throws StandardNotFoundException,
            RepositoryException, ExportException, WorkspaceException, ModelNotFoundException;

    /**
     * Performs extraction of standard according to settings specified using formatting options parameter. The standard will be identified by ID and version type.
     *
     * @param standardId standard identifier
     * @param versionType standard version type
     * @param fileCreateDescriptor batch file descriptor object.
     * @return descriptors for specified standard version as SAS datasets.
     * @throws StandardNotFoundException
     * @throws RepositoryException
     * @throws WorkspaceException
     * @throws ExportException
     * @throws ModelNotFoundException
     */
    public Set<StandardDataSet> exportStandardAsDataSets(String standardId, StandardVersionInfo.StandardVersionType versionType,
            BatchFileCreateInfo fileCreateDescriptor) throws StandardNotFoundException, RepositoryException, ExportException,
            WorkspaceException, ModelNotFoundException;

    /**
     * A method to retrieve a set of reference data for a standard
     *
     * @param versionId
     *            A String representation of a standard versionId number
     * @return A Set of column group reference data for the specified standard.
     * @throws StandardVersionNotFoundException
     */

    public Set<ColumnGroupReferenceable> getColumnGroupDescriptorsByVersionId(String versionId) throws StandardVersionNotFoundException;

    /**
     * A method to retrieve a set of column group descriptors for a standard
     *
     * @param versionId
     *            A String representation of a standard versionId number
     * @return A Set of column group descriptors for the specified standard.
     * @throws StandardVersionNotFoundException
     */

    public Set<ColumnGroupDescriptor> getStandardColumnGroupDescriptorsByVersionId(String versionId) throws StandardVersionNotFoundException;

    /**
     * Method returns a list of standard descriptors by version type. takes the latest version of each standard
     *
     * @param versionType version type
     * @return a list of standard descriptors by VersionType
     */

    public List<StandardDescriptor> getLatestVersionOfStandardDescriptorsByType(StandardVersionInfo.StandardVersionType versionType);

    /**
     * Method returns a list of latest published standard descriptors for base standard id
     *
     * @param baseStandardId base standard identifier
     * @return A list of standard descriptors for base standard id
     */

    public List<StandardDescriptor> getLatestPublishedDescriptorsByBaseStandard(String baseStandardId);

    /**
     * Method returns standard with version state by version
     *
     * @param standardVersionId standard version identifier
     * @return the standard
     * @throws StandardVersionNotFoundException
     */
    public Standard getStandardWithVersionStateByVersionId(String standardVersionId) throws StandardVersionNotFoundException;

    /**
     * Returns classes columns associated with provided standard and identified by corresponding class id.
     *
     * @param standardVersionId standard version identifier
     * @param classIds class identifiers
     * @return class columns set
     * @throws StandardNotFoundException
     */
    public Set<ColumnTemplate> getClassColumnsByStandardAndIds(String standardVersionId, Set<String> classIds)
            throws StandardNotFoundException;

    /**
     * @param name the name of the standard
     * @param versionType type of version to return
     * @return The standard descriptor retrieved using name
     * @throws StandardNameNotFoundException if there is no standard with that name found
     */
    public StandardDescriptor getStandardDescriptorByNameAndVersionType(String name, StandardVersionInfo.StandardVersionType versionType) throws StandardNameNotFoundException;

    /**
     * @param standardName the name of the standard
     * @param versionType type of version to return
     * @return The standard retrieved using name
     * @throws StandardNameNotFoundException if there is no standard with that name found
     */

    public Standard getStandardByNameAndVersionType(String standardName, StandardVersionInfo.StandardVersionType versionType) throws StandardNameNotFoundException;

    /**
     * A method to retrieve instance of {@link com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate}. The table
     * will be identified by it identifier.
     *
     * @param tableTemplateId a string representing the table need to be returned
     * @return an instance {@link com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate}
     */

    public TableTemplate getTableTemplateById(String tableTemplateId);

    /**
     * Returns details of table templates for specified standards
     *
     * @param standardIds standards identifiers
     * @return set of table details
     */

    public Set<StandardTableTemplates> getStandardsTableTemplateNamesByStandardIds(Set<String> standardIds);

    /**
     * Returns details of class columns for specified standards
     *
     * @param standardIds standard identifiers
     * @return details of class columns
     */

    public Set<StandardColumnGroups> getStandardsClassColumnNamesByStandards(Set<String> standardIds);

    /**
     * Returns details of table templates identified by their identifiers
     *
     * @param tableTemplateId set of table templates identifiers
     * @return set of table templates details
     */

    public Set<TableTemplateDetails> getTableTemplatesByIds(Set<String> tableTemplateId);

    /**
     *
     * Returns table template by name within specified standard.
     *
     * @param standardId standard identifier
     * @param tableName the name of table to search.
     * @return table template instance, or null
     */
    public TableTemplate getTableTemplateByName(String standardId, String tableName);

    /**
     * Returns set of standard info for provided standard ids
     *
     * @param standardIds standard identifiers
     * @return set of standard info objects
     */
    public Set<StandardInfo> getStandardInfosByIds(Set<String> standardIds);

    /**
     *
     * Returns set of class columns for provided class column identifiers
     *
     * @param classColumnsIds set of identifiers
     * @return the columnTemplate set
     */

    public Set<ColumnTemplate> getClassColumnsByIds(Set<String> classColumnsIds);

    /**
     *
     * Returns set of class columns associated with specified column group and identified by their identifiers.
     *
     * @param columnGroupsId column group identifier
     * @param classColumnsIds set of class columns identifiers
     * @return the columnTemplate set
     */

    public Set<ColumnTemplate> getClassColumnsByColumnsGroupIds(String columnGroupsId, Set<String> classColumnsIds);

    /**
     * Return set of nested class (column groups) defined within specified column group.
     *
     * @param columnGroupId column group
     * @return set of nested classes
     */

    public Set<ColumnTemplate> getColumnClassesByParent(String columnGroupId);

    /**
     * Returns descriptors for top level table templates defined in standard version.
     *
     * @param standardVersionId standard version identifier
     * @return set of table template descriptors
     * @throws StandardVersionNotFoundException
     */

    public Set<TableTemplateDescriptor> getStandardTableTemplateDescriptorsByVersionId(String standardVersionId) throws StandardVersionNotFoundException;

    /**
     * Returns set of table columns by their identifiers.
     *
     * @param tableColumnIds table column identifiers
     * @return set of table columns
     */
    public Set<ColumnTemplate> getTableColumnsByIds(HashSet<String> tableColumnIds);

    /**
     * Returns set of table columns associated with specified standard and identified by their identifiers.
     *
     * @param standardVersionId standard version identifier.
     * @param tableColumnIds table columns identifiers
     * @return the columnTemplate set
     */
    public Set<ColumnTemplate> getTableColumnsByStandardAndIds(String standardVersionId, Set<String> tableColumnIds) throws StandardNotFoundException;

    /**
     *
     * Returns set of table columns associated with table template and identified by their identifiers.
     *
     * @param tableId table template identifier
     * @param tableColumnsIds table columns identifiers
     * @return the columnTemplate set
     */

    public Set<ColumnTemplate> getTableColumnsByTableTemplateIds(String tableId, Set<String> tableColumnsIds);

    /**
     * Method returns a list of standard descriptors of all version types for base standard
     *
     * @param baseStandardId of the standard to search
     * @return a list of standards versions
     */

    public List<StandardDescriptor> getStandardDescriptorsOfAllVersionTypesByBaseStandard(String baseStandardId);

    /**
     * method gets all standardStates
     *
     * @return returns a set of all States
     */

    public Set<StandardState> getAllStandardStates();

    /**
     * Gets latest versions of standards that can be associated with a study
     *
     * @return the list of standard descriptors
     */

    public List<StandardDescriptor> getLatestVersionOfStudyAssociableStandardDescriptors();

    /**
     *
     * Utility method to return list of worksheet names (sheet names) from Excel document
     *
     * @param filePath file path
     * @param source source location for specified file
     * @param extension file extension
     * @return set of sheet names
     * @throws StandardImportParsingException
     * @throws WorkspaceItemNotFoundException
     * @throws RepositoryItemNotFoundException
     * @throws ExcelLoaderException
     * @throws ClinicalParseException
     */
    public Set<String> getWorksheetNames(String filePath, ClinicalConstants.SourceLocation source, String extension)
            throws StandardImportParsingException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException, ExcelLoaderException, ClinicalParseException;


}
