/*
 * Declares the contract for working with clinical standards. It covers lookups of standards, their
 * versions, table templates, column groups and column templates by id, version id, name or version
 * type, plus import and update from files, state changes, checkout and checkin, copy, delete,
 * validation and export. Only signatures appear, so each result and failure is defined by return
 * types and declared checked exceptions. Lookups come in families that take the same key but
 * return a StandardDescriptor, a full Standard or a StandardInfo. Each family declares its own
 * not-found exception type, so catch clauses must match the method used.
 */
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
	 * Picks one version of a standard by id plus a StandardVersionType enum rather than a version
	 * string. This method and the next share parameters and the declared
	 * StandardNotFoundException, and differ only in returning a descriptor or a full Standard.
	 */
	public StandardDescriptor getStandardDescriptorByIdAndVersionType(String id, StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;

	public Standard getStandardByIdAndVersionType(String id, StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;

	/**
	 * No version selector appears in the signature, so which version an id-only lookup returns is
	 * left to the implementation; callers needing a particular one use the version-type,
	 * version-string or version-id forms.
	 */
	public StandardDescriptor getStandardDescriptorById(String id) throws StandardNotFoundException;
	
	/**
	 * A bulk form taking a set of ids, getStandardInfosByIds, declares no checked exception,
	 * unlike this single-id lookup.
	 */
	public StandardInfo getStandardInfoById(String id) throws StandardNotFoundException;

	public Standard getStandardById(String id) throws StandardNotFoundException;
	
	/**
	 * Version-id lookups here declare StandardNotFoundException, while the version-id queries for
	 * column groups and table templates further down declare StandardVersionNotFoundException, so
	 * the catch clause differs by method.
	 */
	public StandardDescriptor getStandardDescriptorByVersionId(String versionId) throws StandardNotFoundException;

	public Standard getStandardByVersionId(String versionId) throws StandardNotFoundException;

	public String getStandardNameById(String id) throws StandardNotFoundException;

	/**
	 * Name lookups declare StandardNameNotFoundException instead of StandardNotFoundException, so
	 * switching a caller from an id lookup to a name lookup means changing its catch clause.
	 */
	public Standard getStandardByName(String name) throws StandardNameNotFoundException;

	public StandardDescriptor getStandardDescriptorByName(String name) throws StandardNameNotFoundException;

	/**
	 * Returns a List, so order is kept, and declares no checked exception; no filter by version
	 * type or state appears in the signature.
	 */
	public List<StandardDescriptor> getAllStandardDescriptors();

	/**
	 * Boolean probes that declare no exception; testing one of these before an id or version-id
	 * lookup lets a caller avoid the not-found exceptions.
	 */
	public boolean standardExists(String id);

	public boolean standardVersionExists(String versionId);

	/**
	 * Identifies the version by a standard id and a version string together, whereas the forms
	 * taking a single version id use one key.
	 */
	public Set<ColumnGroup> getColumnGroupsByStandardAndVersion(String standardId, String version) throws StandardNotFoundException;

	public Set<TableTemplate> getTableTemplatesByStandardAndVersion(String standardId, String version) throws StandardNotFoundException;
	
	/**
	 * Keyed only by a parent id with no standard context, and declares no checked exception; the
	 * class-column counterpart is getColumnClassesByParent.
	 */
	public Set<ColumnTemplate> getTableColumnsByParent(String parentId);
	
	/**
	 * Maps a table template id, or in the next method a column group id, to a model identifier
	 * string; neither declares a checked exception.
	 */
	public String getModelIdentifierByTableTemplate(String tableTemplateId);
	
	public String getModelIdentifierByColumnGroup(String columnGroupId);

	/**
	 * The version is a plain string here, while the first lookup in this interface selects it with
	 * a StandardVersionType.
	 */
	public StandardDescriptor getStandardDescriptorByIdAndVersion(String id, String version) throws StandardNotFoundException;

	public Set<ColumnGroup> getColumnGroupsByStandardVersionId(String versionId) throws StandardVersionNotFoundException;

	public Set<TableTemplate> getTableTemplatesByStandardVersionId(String versionId) throws StandardVersionNotFoundException;

	/**
	 * Update a standard from a file
	 * 
	 * @param id
	 * @param params
	 * @param exportInfo
	 * @return
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException
	 * @throws StandardImportParsingException
	 * @throws StandardImportInvalidWorkSheetException
	 * @throws StandardIdNotFoundException
	 * @throws ModelNotFoundException
	 * @throws StandardImportDuplicateTableException
	 * @throws StandardImportDuplicateColumnException
	 * @throws StandardImportDuplicateClassTableException
	 * @throws StandardUpdateException
	 * @throws StandardNotFoundException
	 * @throws WorkspaceItemNotFoundException
	 * @throws StandardReplaceException
	 * @throws ValidationReportException
	 * @throws StandardException
	 * @throws ClinicalParseException
	 */
	public StandardDescriptorUpdateResult updateStandardFromFile(String id, UpdateStandardFromFileParams params, ExportFileCreateInfo exportInfo) throws IOException, RepositoryItemNotFoundException,
			StandardImportParsingException, StandardImportInvalidWorkSheetException, StandardIdNotFoundException, ModelNotFoundException, StandardImportDuplicateTableException, StandardImportDuplicateColumnException,
			StandardImportDuplicateClassTableException, StandardUpdateException, StandardNotFoundException, WorkspaceItemNotFoundException, StandardReplaceException, ValidationReportException, StandardException,
			ClinicalParseException;

	/**
	 * Import standard and create its corresponding model
	 * 
	 * @param importParams
	 * @param exportInfo
	 * @return
	 * @throws IOException
	 * @throws RepositoryItemNotFoundException
	 * @throws StandardImportParsingException
	 * @throws StandardExistsException
	 * @throws StandardImportInvalidWorkSheetException
	 * @throws IllegalArgumentException
	 * @throws ModelNotFoundException
	 * @throws StandardImportDuplicateTableException
	 * @throws StandardImportDuplicateColumnException
	 * @throws StandardImportDuplicateClassTableException
	 * @throws WorkspaceItemNotFoundException
	 * @throws ValidationReportException
	 * @throws StandardException
	 * @throws ClinicalParseException
	 */
	public StandardDescriptorCreateResult importStandard(ImportStandardParams importParams, ExportFileCreateInfo exportInfo) throws IOException, RepositoryItemNotFoundException, StandardImportParsingException,
			StandardExistsException, StandardImportInvalidWorkSheetException, IllegalArgumentException, ModelNotFoundException, StandardImportDuplicateTableException, StandardImportDuplicateColumnException,
			StandardImportDuplicateClassTableException, WorkspaceItemNotFoundException, ValidationReportException, StandardException, ClinicalParseException;

	/**
	 * Returns nothing, so success is known only from returning without StandardNotFoundException
	 * or StandardDeleteException.
	 */
	public void deleteStandard(String id) throws StandardNotFoundException, StandardDeleteException;
	
	public Set<StandardState> getStandardStates();

	/**
	 * Returns a boolean and declares both an id-not-found and a state exception, so callers must
	 * handle both failure paths and still inspect the returned flag.
	 */
	public boolean setStandardState(StandardUpdateStateInfo stateInfo) throws StandardIdNotFoundException, StandardStateException;

	/**
	 * Takes the StandardState.StandardStateId key and declares no checked exception.
	 */
	public StandardState getStandardState(StandardState.StandardStateId stateId);

	/**
	 * Only this whole-standard update returns a StandardDescriptor; the four component updates
	 * that follow return void and declare the same three exceptions.
	 */
	public StandardDescriptor updateStandard(StandardUpdateInfo standard) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;
	
	/**
	 * Tables and column groups are passed as TableUpdateInfo wrapping their descriptor type, while
	 * the two column updates below take ColumnTemplate directly inside
	 * ClinicalComponentUpdateInfo.
	 */
	public void updateStandardTables(ClinicalComponentUpdateInfo<TableUpdateInfo<TableTemplateDescriptor>> updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

	public void updateStandardColumnGroups(ClinicalComponentUpdateInfo<TableUpdateInfo<ColumnGroupDescriptor>> updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;
	
	public void updateStandardTableColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;
	
	public void updateStandardClassColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

	/**
	 * Declares only StandardNotFoundException, unlike updateStandard, which also declares
	 * StandardUpdateException and ModelNotFoundException.
	 */
	public StandardDescriptor updateStandardProperties(StandardDescriptor descriptor) throws StandardNotFoundException;

	/**
	 * Checkout, checkin and undo each return a StandardDescriptor and declare their own exception
	 * type next to StandardNotFoundException; checkin alone takes a comment.
	 */
	public StandardDescriptor checkoutStandard(String id) throws StandardNotFoundException, StandardCheckoutException;

	public StandardDescriptor checkinStandard(String id, String comment) throws StandardNotFoundException, StandardCheckinException;

	public StandardDescriptor undoCheckoutStandard(String id) throws StandardNotFoundException, StandardUndoCheckoutException;

	/**
	 * Returns nothing and declares StandardCheckoutException along with the state exception, so
	 * callers must handle a checkout failure here as well.
	 */
	public void revertStandardState(String id, String comment) throws StandardStateException, StandardNotFoundException, StandardCheckoutException;

	/**
	 * Takes the source id, a StandardVersionType choosing which version to copy, newBaseName and
	 * description, and returns a descriptor for the result.
	 */
	public StandardDescriptor copyStandard(String id, StandardVersionInfo.StandardVersionType versionType, String newBaseName, String description) throws StandardException, ModelNotFoundException;

	public Set<ImportSourceType> getSupportedImportSourceTypes();

	/**
	 * Two overloads: this one takes a Standard object already held by the caller and declares
	 * ValidationException, the next takes a version string and declares
	 * StandardVersionNotFoundException. Both take the same two boolean flags for table-template
	 * and column-template checks.
	 */
	public StandardValidationResult validateStandard(Standard standard, boolean validateTableTemplates, boolean validateColumnTemplates) throws ValidationException;

	public StandardValidationResult validateStandard(String version, boolean validateTableTemplates, boolean validateColumnTemplates) throws StandardVersionNotFoundException;
	
	/**
	 * Returns a String and declares repository, workspace and IOException besides the version
	 * lookup failure, so callers need handling for storage errors too.
	 */
	public String createValidationReport(String version, ExportFileCreateInfo exportInfo) throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, IOException;

	public Set<StandardDescriptor> getVersionsByStandardId(String id) throws StandardNotFoundException;

	/**
	 * Takes BatchFileCreateInfo rather than the ExportFileCreateInfo used by
	 * createValidationReport, and returns a Set of StandardDataSet.
	 */
	public Set<StandardDataSet> exportStandardAsDataSets(String versionId, BatchFileCreateInfo exportInfo) throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, ExportException,
			StandardExtractException, ModelNotFoundException;

	/**
	 * Retrieve ColumnGroupReferenceable object by its version id
	 * @param versionId
	 * @return a set of ColumnGroupReferenceable object
	 * @throws StandardVersionNotFoundException 
	 */
	public Set<ColumnGroupReferenceable> getColumnGroupDescriptorsByVersionId(String versionId) throws StandardVersionNotFoundException;
	

	/**
	 * Takes the same version id as the method above but returns ColumnGroupDescriptor instead of
	 * ColumnGroupReferenceable.
	 */
	public Set<ColumnGroupDescriptor> getStandardColumnGroupDescriptorsByVersionId(String versionId) throws StandardVersionNotFoundException;

	/**
	 * Retrieve latest version of all standard by the version's type
	 * 
	 * @param versionType
	 * @return
	 */
	public List<StandardDescriptor> getLatestVersionOfStandardDescriptorsByType(StandardVersionInfo.StandardVersionType versionType);

	/**
	 * Retrieve all published standards based on a base StandardType
	 * 
	 * @param baseStandardId
	 * @return
	 */
	public List<StandardDescriptor> getLatestPublishedDescriptorsByBaseStandard(String baseStandardId);

	/**
	 * Retrieve standard model
	 * 
	 * @param versionId
	 * @return
	 * @throws StandardVersionNotFoundException
	 */
	public Standard getStandardWithVersionStateByVersionId(String versionId) throws StandardVersionNotFoundException;

	/**
	 * The forms ending in ByStandardAndIds scope the ids to one standard and declare
	 * StandardNotFoundException; the ids-only forms declare no checked exception.
	 */
	public Set<ColumnTemplate> getClassColumnsByStandardAndIds(String standardId, Set<String> classColumnIds) throws StandardNotFoundException;
	/**
	 * Name plus version type, declaring StandardNameNotFoundException like the other name lookups;
	 * the next method returns the full Standard for the same key.
	 */
	public StandardDescriptor getStandardDescriptorByNameAndVersionType(String name, StandardVersionInfo.StandardVersionType versionType) throws StandardNameNotFoundException ;

	public Standard getStandardByNameAndVersionType(String name, StandardVersionInfo.StandardVersionType versionType) throws StandardNameNotFoundException ;

	/**
	 * Single table template by id with no checked exception; getTableTemplatesByIds is the bulk
	 * form and returns TableTemplateDetails instead.
	 */
	public TableTemplate getTableTemplateById(String id) ;

	/**
	 * Bulk queries over a set of standard ids; neither declares a checked exception.
	 */
	public Set<StandardTableTemplates> getStandardsTableTemplateNamesByStandardIds(Set<String> standardIds);

	public Set<StandardColumnGroups> getStandardsClassColumnNamesByStandards(Set<String> standardIds);

	public Set<TableTemplateDetails> getTableTemplatesByIds(Set<String> tableIds) ;

	/**
	 * Resolves a table name only within the given standardId.
	 */
	public TableTemplate getTableTemplateByName(String standardId, String tableName);

	public Set<StandardInfo> getStandardInfosByIds(Set<String> ids);

	public Set<ColumnTemplate> getClassColumnsByIds(Set<String> classColumnIds);

	/**
	 * Takes a standardId and a set of ids but, unlike getClassColumnsByStandardAndIds, declares no
	 * checked exception.
	 */
	public Set<ColumnTemplate> getClassColumnsByColumnsGroupIds(String standardId,Set<String> classColumnIds);
	public Set<ColumnTemplate> getColumnClassesByParent(String parentId);

	/**
	 * Has no public modifier, but interface methods are implicitly public and abstract, so it is
	 * as visible as the rest.
	 */
	Set<TableTemplateDescriptor> getStandardTableTemplateDescriptorsByVersionId(String versionId) throws StandardVersionNotFoundException;

	/**
	 * The parameter type is HashSet rather than Set, so a caller holding any other Set must copy
	 * it into a HashSet before calling.
	 */
	public Set<ColumnTemplate> getTableColumnsByIds(HashSet<String> ids);

	public Set<ColumnTemplate> getTableColumnsByStandardAndIds(String standardId, Set<String> columnIds) throws StandardNotFoundException;

	/**
	 * Takes a single table template id together with a set of column ids.
	 */
	public Set<ColumnTemplate> getTableColumnsByTableTemplateIds(String tableTemplateId, Set<String> tableColumnIds);

	/**
	 * Takes a base standard id and returns a List; unlike the published-only variant, no version
	 * type limits it in the signature.
	 */
	public List<StandardDescriptor>  getStandardDescriptorsOfAllVersionTypesByBaseStandard(String baseStandardId);

	/**
	 * Has the same shape as getStandardStates, no parameters and a Set of StandardState; the
	 * interface does not show how their results differ.
	 */
	Set<StandardState> getAllStandardStates();

	List<StandardDescriptor> getLatestVersionOfStudyAssociableStandardDescriptors();

	/**
	 * Retrieve WorkSheet names in imported model template
	 * @param fileId
	 * @param sourceLocation
	 * @param filePath
	 * @return
	 * @throws StandardImportParsingException
	 * @throws WorkspaceItemNotFoundException
	 * @throws RepositoryItemNotFoundException
	 * @throws ExcelLoaderException
	 * @throws ClinicalParseException
	 */
	public Set<String> getWorksheetNames(String fileId, ClinicalConstants.SourceLocation sourceLocation, String filePath) throws StandardImportParsingException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException, ExcelLoaderException, ClinicalParseException;
	
}
