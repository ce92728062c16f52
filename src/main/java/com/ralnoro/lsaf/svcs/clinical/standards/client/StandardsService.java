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

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("standardsService")
public interface StandardsService {

	/**
	 * Retrieves the specified {@link StandardDescriptor} based on the specified arguments
	 * 
	 * @param standardId Identifier of the the Standard object to retrieve
	 * @param versionType Enumerated value indicating the version of the {@link StandardDescriptor} to retrieve
	 * 
	 * @return StandardDescriptor Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard object is not found in system
	 * 
	 */
	public StandardDescriptor getStandardDescriptorByIdAndVersionType(String standardId, StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;

	/**
	 * Retrieves the specified {@link Standard} based on the specified arguments
	 * 
	 * @param standardId Identifier of the the Standard object to retrieve
	 * @param versionType Enumerated value indicating the version of the {@link Standard} to retrieve
	 * 
	 * @return Standard Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard object is not found in system
	 */
	public Standard getStandardByIdAndVersionType(String standardId, final StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;

	/**
	 * Retrieves the specified standard object based on the specified arguments
	 * 
	 * @param standardId Identifier of the the Standard object to retrieve
	 * @param version Version of the {@link Standard} to retrieve
	 * 
	 * @return Standard Standard
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard object is not found in system
	 */
	public Standard getStandardByIdAndVersion(String standardId, String version) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link StandardDescriptor} with the specified standardId
	 * 
	 * @param standardId Identifier of the Standard to locate
	 * 
	 * @return StandardDescriptor Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 * 
	 */
	public StandardDescriptor getStandardDescriptorById(String standardId) throws StandardNotFoundException;

	/**
	 * 
	 * Retrieves the {@link StandardInfo} with the specified standardId
	 * 
	 * @param standardId Identifier of the Standard to locate
	 *
	 * @return StandardInfo Object containing information about the requested Standard
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public StandardInfo getStandardInfoById(String standardId) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link Standard} with the specified standardId
	 * 
	 * @param standardId Identifier of the Standard to locate
	 * 
	 * @return Standard Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public Standard getStandardById(String standardId) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link StandardDescriptor} with the specified standardVersionId
	 * 
	 * @param standardVersionId Identifier of the Standard version to locate
	 * 
	 * @return StandardDescriptor Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public StandardDescriptor getStandardDescriptorByVersionId(String standardVersionId) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link Standard} with the specified standardVersionId
	 * 
	 * @param standardVersionId Identifier of the Standard version to locate
	 * 
	 * @return Standard Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public Standard getStandardByVersionId(String standardVersionId) throws StandardNotFoundException;

	/**
	 * Retrieves the Name of the Standard associated with the specified Standard id provided
	 * 
	 * @param standardId Identifer of the Standard to locate
	 * 
	 * @return String the Name of the specified Standard object
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public String getStandardNameById(String standardId) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link Standard} with the specified canonical name
	 * 
	 * @param canonicalName Canonical name of the Standard to locate
	 * 
	 * @return Standard Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
   */
  public Standard getStandardByName(String canonicalName) throws StandardNotFoundException;

	/**
	 * Retrieves the {@link StandardDescriptor} with the specified canonical name
	 * 
   * @param canonicalName Human Readable Name of the Standard to locate
	 * 
	 * @return StandardDescriptor Object that was requested
	 * 
   * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public StandardDescriptor getStandardDescriptorByName(String canonicalName) throws StandardNotFoundException;

	/**
	 * Retrieves a list of StandardDescriptor's representing the descriptors
	 * for every standard in the system
	 * 
	 * @return List<StandardDescriptor> all standard descriptors in the system
   */
  public List<StandardDescriptor> getAllStandardDescriptors();

	/**
	 * Retrieves a boolean to determine if the StandardDescriptor with the specified canonicalName exists
	 * 
	 * @param canonicalName Human Readable Name of the Standard to check for
	 * 
	 * @return boolean to indicate if the standard exists or not
	 */
	public boolean standardExists(String canonicalName);

  /**
   * Retrieves a boolean to determine if the StandardVersion with the specified standard ID exists
   * 
   * @param standardVersionId Identifier of Standard associated with the version to check for
   * 
   * @return boolean to indicate if the standard exists or not
   */
  public boolean standardVersionExists(String standardVersionId);
  
	/**
	 * Retrieves a set of {@link ColumnGroup} for the given standard name and version.
	 * 
	 * @param canonicalName Human Readable Name identifier for the {@link StandardDescriptor}
	 * @param version Version of the {@link Standard} without the object version number
	 * 
	 * @return Set<ColumnGroup> representing all the column groups of available in the given {@link StandardDescriptor}
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public Set<ColumnGroup> getColumnGroupsByStandardAndVersion(final String canonicalName, final String version) throws StandardNotFoundException;

	/**
	 * Retrieves a set of {@link TableTemplate} for the given standard name and version.
	 * 
	 * @param canonicalName Human Readable Name identifier for the {@link StandardDescriptor}
	 * @param version Version of the {@link Standard} without the object version number
	 * 
	 * @return Set<TableTemplate> representing all the {@link TableTemplate}'s available in the given {@link StandardDescriptor}
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system     
	 */
	public Set<TableTemplate> getTableTemplatesByStandardAndVersion(final String canonicalName, final String version) throws StandardNotFoundException;

	/**
	 * Retrieves a set of {@link ColumnTemplate} for the given class template table.
	 * 
	 * @param classTemplateId identifier for the class template {@link StandardDescriptor}
	 * 
	 * @return Set<ColumnTemplate> representing all the {@link ColumnTemplate}'s available in the given class template table.
	 */
	public Set<ColumnTemplate> getTableColumnsByParent(final String classTemplateId);

	/**
	 * Retrieves the {@link StandardDescriptor} for the given standard identifier and version.
	 * 
	 * @param standardId Identifier of the Standard to locate
	 * @param version Version of the {@link Standard} to locate
	 * 
	 * @return StandardDescriptor Object that was requested
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public StandardDescriptor getStandardDescriptorByIdAndVersion(String standardId, String version) throws StandardNotFoundException;

	/**
	 * Retrieves a set of {@link ColumnGroup} for the given standard version identifier.
	 * 
	 * @param standardVersionId Identifier of the Standard version
	 * 
	 * @return Set<ColumnGroup> representing all the column groups of the given standard version
	 * @throws StandardVersionNotFoundException if the standard version provided does not exist
	 */
	public Set<ColumnGroup> getColumnGroupsByStandardVersionId(String standardVersionId) throws StandardVersionNotFoundException;

	/**
	 * Retrieves a set of {@link TableTemplate} for the given standard version identifier.
	 * 
	 * @param standardVersionId Identifier of the Standard version
	 * 
	 * @return Set<TableTemplate> representing all the {@link TableTemplate}'s of the given standard version
	 * @throws StandardVersionNotFoundException if the standard version provided does not exist
	 */
	public Set<TableTemplate> getTableTemplatesByStandardVersionId(String standardVersionId) throws StandardVersionNotFoundException;

	/**
	 * Updates the working version of the Standard content represented in the specified
	 * Excel file available within the Workspace of a user or a generic content repository
	 * 
	 * @param standardId Identifier for the working version of the Standard which serves as the basis for the update
	 * @param params Parameters to configure the method
	 * @param logs ExportFileCreateInfo object containing information about where to store the logs related to this process
	 * @return StandardDescriptorUpdateResult the result of updating the standard from the specified file
	 * 
	 * @throws StandardNotFoundException
	 * @throws StandardImportParsingException
	 * @throws RepositoryItemNotFoundException
	 * @throws WorkspaceItemNotFoundException
	 * @throws IOException
	 * @throws ClinicalParseException 
	 */
	public StandardDescriptorUpdateResult updateStandardFromFile(String standardId, UpdateStandardFromFileParams params, ExportFileCreateInfo logs) throws IOException, RepositoryItemNotFoundException, StandardImportParsingException,
			StandardImportInvalidWorkSheetException, StandardIdNotFoundException, ModelNotFoundException, StandardImportDuplicateTableException, StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException,
			StandardUpdateException, StandardNotFoundException, WorkspaceItemNotFoundException, StandardReplaceException, ValidationReportException, StandardException, ClinicalParseException;

	/**
	 * Imports the contents of a new {@link Standard} and creates a new base and version of the standard
	 * using the same content provided that should represent the same
	 * content of the initial working version found at import time
	 * 
	 * @param params ImportStandardParams Object representing an Excel Standard file to be imported.
	 * @param logs ExportFileCreateInfo representing the detailed logs use
	 * 
	 * @return StandardDescriptorCreateResult the result of creating the new standard object
	 * 
	 * @throws IOException ClinicalParseException if content cannot be read
	 * @throws RepositoryItemNotFoundException Exception raised if content specified for the Excel file could not be found, The Excel source file is required to import standard information
	 * information from the specified Excel file
	 * @throws StandardImportParsingException Exception raised if Standard content could not be located for parsing or does not exist
	 * @throws StandardExistsException Exception raised if Standard with the same canonical name exists in the system creating a new standard is not possible
	 * @throws StandardImportInvalidWorkSheetException Exception raised if a valid worksheet is not found or available within the Excel file specified for the import
	 * @throws StandardImportDuplicateColumnException Exception raised if a duplicate column is found when processing an Excel worksheet
	 * @throws ModelNotFoundException Exception raised if the model specified is invalid or unable to be used a model isnt found or available for the standard
	 * @throws WorkspaceItemNotFoundException Exception raised if content specified from a workspace could not be found, The Excel source file is required to import standard information
	 * from the specified Excel file
	 * @throws StandardException Exception raised if general error occurs that cannot be resolved/corrected at this point in the import
	 */
	public StandardDescriptorCreateResult importStandard(ImportStandardParams params, ExportFileCreateInfo logs) throws IOException, RepositoryItemNotFoundException, StandardImportParsingException, StandardExistsException,
			StandardImportInvalidWorkSheetException, ModelNotFoundException, StandardImportDuplicateTableException, StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException, WorkspaceItemNotFoundException,
			ValidationReportException, StandardException, ClinicalParseException;

	/**
	 * Deletes the entire standard and all of its versions with the specified standard identifier
	 * 
	 * @param standardId standardId of the standard to delete
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system 
	 * @throws StandardDeleteException Exception raised if standard could not be deleted 
   */
  public void deleteStandard(String standardId) throws StandardNotFoundException, StandardDeleteException;

	/**
	 * Retrieves the set of all Standard States configured
	 * 
	 * @return Set<StandardState> a set representing all configured standard states
	 */
	public Set<StandardState> getStandardStates();

	/**
	 * Updates the {@link StandardState} of the working copy of the Standard specified in the state info
	 * 
	 * @param stateInfo Standard state info object containing the identifier of the state to set as well as the 
	 * Standard object to set the state for
	 * 
	 * @return boolean representing the status of the state update operation
	 * 
	 * @throws StandardStateException in case of state management error
	 * @throws StandardIdNotFoundException Exception raised if no standard ID provided
	 * 
	 */
	public boolean setStandardState(StandardUpdateStateInfo stateInfo) throws StandardIdNotFoundException, StandardStateException;  

	/**
	 * Retrieves the {@link StandardState} for the specified state identifier
	 * 
	 * @param stateId Standard state Identifier to locate the state object on
	 * 
	 * @return the {@link StandardState} object representing the state of the Standard
	 */
	public StandardState getStandardState(StandardState.StandardStateId stateId);

	/**
	 * Updates a Standard within the system with the specified composite object provided.
	 * 
	 * @param standardUpdateInfo information about the standard you wish update
	 * @return The updated StandardDescriptor
	 *
	 * @throws StandardNotFoundException in the event a standard cannot be located
	 * @throws StandardUpdateException in the event an update cannot be performed
	 * @throws ModelNotFoundException in the case the update cannot reference the standard underlying model
	 * 
	 */
	public StandardDescriptor updateStandard(StandardUpdateInfo standardUpdateInfo) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

	/**
	 * Updates the standard table columns for the standard specified, based on the table updates provided.
	 * 
	 * @param updateCollection the updates to apply to the table columns being updated
	 * @return the collection of updated columns that were updated as part of the operation.
	 * 
	 * @throws StandardNotFoundException in the event the standard ID contained in the update object cannot be located
	 * @throws StandardUpdateException in the event the update cannot be performed
	 * @throws ModelNotFoundException in the case the update cannot reference the standard underlying model
	 * 
	 */
	public Set<ColumnTemplate> updateStandardTableColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateCollection) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

	/**
	 * Updates the standard class columns for the standard specified, based on the column updates provided.
	 * 
	 * @param updateCollection the updates to apply to the class columns being updated
	 * @return the collection of class columns that were updated as part of the operation.
	 * @throws StandardNotFoundException in the event the standard ID contained in the update object cannot be located
	 * @throws StandardUpdateException in the event the update cannot be performed
	 * @throws ModelNotFoundException in the case the update cannot reference the standard underlying model
	 * 
	 */
	public Set<ColumnTemplate> updateStandardClassColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateCollection) throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException;

	/**
	 * Updates a StandardDescriptor object within the system.  The difference between this method 
	 * and the update(Standard) method, is that this method, only updates the single entity, specifically 
	 * where the update(Standard) method allows for standard metadata updates only.
	 * 
	 * @param standardDescriptor the standard descriptor object that will be updated
   * @return StandardDescriptor the update resultant StandardDescriptor object
	 * @throws StandardNotFoundException in the event that a standard cannot be located for update.
	 */
	public StandardDescriptor updateStandardProperties(StandardDescriptor standardDescriptor) throws StandardNotFoundException;

	/**
	 * Checks out the specified Standard associated with the specified standard ID known only to the
	 * internal system, this is not the same id attribute known to the user managing
	 * the Standard
	 * 
	 * @param standardId Identifier to reference a specific standard desired to be checked out
	 * 
	 * @return StandardDescriptor for the item that has been checked out
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 * @throws StandardCheckoutException Exception raised for a general check out exception
	 */
	public StandardDescriptor checkoutStandard(String standardId) throws StandardNotFoundException, StandardCheckoutException;

  /**
   * Checks in the specified Standard that is is associated with the specified standard ID
   * 
   * @param standardId Identifier to reference the specific standard known only to the system
   * @param comment Comment to associate with the standard object being checked in
   * @return the StandardDescriptor of the updated object after check in
   * 
   * @throws StandardNotFoundException Exception raised if Standard is not found in system
   * @throws StandardCheckinException Exception raised for general check in exception
   */
  public StandardDescriptor checkinStandard(String standardId, String comment) throws StandardNotFoundException, StandardCheckinException;
  
	/**
	 * Undoes the check out of the specified Standard that is bound to the specified standard id
	 * 
	 * @param standardId Identifier to reference the specific standard known only to the system
	 * @return the StandardDescriptor of the updated object after undoing the check out
	 *
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 * @throws StandardUndoCheckoutException Exception raised for a general undo check out exception
	 */
	public StandardDescriptor undoCheckoutStandard(String standardId) throws StandardNotFoundException, StandardUndoCheckoutException;

	/**
	 * Reverts the {@link Standard} to the specified Standard State.
	 * 
	 * @param standardId Identifier to reference the specific standard known only to the system
	 * @param standardStateId Identifier representing the {@link StandardState} to revert to for the standard specified
	 *  
	 * @throws StandardCheckoutException Exception raised if the Standard cannot be checked out
	 * @throws StandardStateException Exception raised if no associated standard state information available
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 * 
	 */
	public void revertStandardState(String standardId, String standardStateId) throws StandardStateException, StandardNotFoundException, StandardCheckoutException;  

	/**
	 * Creates a copy of the specified Standard
	 * 
	 * @param standardId Identifier to reference the specific standard known only to the system
	 * @param targetVersionType Version type of the new standard
	 * @param targetVersion Version of the new standard
   * @param targetCanonicalName Name of the new standard
   * 
	 * @return the newly created StandardDescriptor which is associated a copy of the specified standard
	 * 
	 * @throws StandardException Exception raised for general exception violations
	 * @throws ModelNotFoundException in the case the copy cannot reference the standard underlying model
	 */
	public StandardDescriptor copyStandard(String standardId, StandardVersionInfo.StandardVersionType targetVersionType, String targetVersion, String targetCanonicalName) throws StandardException, ModelNotFoundException;

	/**
	 * Retrieves info based on ImportSourceType about the various source types supported for importing standards
	 * 
	 * @return Set<ImportSourceType> representing the supported source types for importing standards 
	 * into the system
	 */
	public Set<ImportSourceType> getSupportedImportSourceTypes();

	/**
	 * Performs all applicable validations on a specified {@link Standard}
	 * 
	 * @param standard {@link Standard} requiring the validation
	 * @param skipWarnings true if warnings should be skipped on validation process
	 * @param skipGovernance true if governance checks should be skipped
	 * 
	 * @return {@link StandardValidationResult} Object representing the result of the validation for a {@link Standard}
	 */
	public StandardValidationResult validateStandard(Standard standard, boolean skipWarnings, boolean skipGovernance);

	/**
	 * Performs all applicable validation routines based on the specified Standard identifier
	 * 
	 * @param standardId Identifer used to locate the {@link Standard} requiring the validation
	 * @param skipWarnings true if warnings should be skipped on validation process
	 * @param skipGovernance true if governance checks should be skipped
	 * 
	 * @return {@link StandardValidationResult} Object representing the results of the validation for a {@link Standard}
	 * 
	 * @throws StandardVersionNotFoundException Exception raised if standard ID provided is not found in system
	 */
	public StandardValidationResult validateStandard(String standardId, boolean skipWarnings, boolean skipGovernance) throws StandardVersionNotFoundException;
	
	/**
	 * Creates a comprehensive validation report for the specified standard and returns the file identifier
	 * of the resulting report object
	 * 
	 * @param standardId Identifer used to locate the {@link Standard} requiring the validation
	 * @param reportFile Information to write the validation report to
	 * 
	 * @return String representing the identifier of the validation report file that was created
	 * 
	 * @throws StandardVersionNotFoundException StandardVersionNotFoundException if the standard version could not be found
	 * @throws RepositoryException Exception raised if any repository error occurs
	 * @throws WorkspaceException Exception raised if any workspace error occurs
	 * @throws IOException Exception raised if any IO error occurs preventing complete standard report generation
	 */
	public String createValidationReport(String standardId, ExportFileCreateInfo reportFile) throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, IOException;

	/**
	 * Retrieves all possible versions of the {@link Standard} associated with the specified standard identifier
	 * 
	 * @param standardId Identifier for {@link Standard} in order to locate versions associated with the {@link Standard}
	 *  
	 * @return Set<StandardDescriptor> all possible versions existing for the {@link Standard} associated with the specified identifier
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public Set<StandardDescriptor> getVersionsByStandardId(String standardId) throws StandardNotFoundException;

	/**
	 * Exports the {@link Standard} identified by the specified standard version id to one or more {@link StandardDataSet} object, returning a collection representing the datasets that have been generated
	 * 
	 * @param standardVersionId Identifier representing the version specific {@link StandardDescriptor} to extract
	 * @param toFolderInfo Information about the location to where the datasets will be extracted and written to once the {@link Standard} has been extracted
	 * 
	 * @return Set<StandardDataSet> representing all data sets generated from the version specific {@link Standard} object extracted
	 * 
	 * @throws StandardVersionNotFoundException StandardVersionNotFoundException if the standard version for the provided ID cannot be found
	 * @throws RepositoryException Exception raised if any repository error occurs
	 * @throws WorkspaceException Exception raised if any workspace error occurs
	 * @throws ExportException if data sets cannot be created and saved
	 * @throws StandardExtractException if the standard contains errors
	 * @throws ModelNotFoundException 
	 */
	public Set<StandardDataSet> exportStandardAsDataSets(String standardVersionId, BatchFileCreateInfo toFolderInfo) throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, ExportException, StandardExtractException, ModelNotFoundException;

	/**
	 * Exports the {@link Standard} identified by the specified standard name to one or more {@link StandardDataSet} object, returning a collection representing the datasets that have been generated
	 * 
	 * @param canonicalName Human Readable Identifier representing the {@link StandardDescriptor} to extract
	 * @param version String representing the version of the {@link Standard} wishing to extract the components
	 * @param toFolderInfo Information about the location to where the datasets will be extracted to and written to once the {@link Standard} has been extracted
	 * 
	 * @return Set<StandardDataSet> representing all data sets generated from the {@link Standard} version object extracted provided in the information supplied to the method
	 * 
	 * @throws StandardNotFoundException if the {@link Standard} cannot be found in the system, if the {@link Standard} specified does not exist
	 * @throws RepositoryException Exception raised if any repository error occurs
	 * @throws ExportException if data sets cannot be produced with the provided information 
	 * @throws WorkspaceException Exception raised if any workspace error occurs
	 */
	public Set<StandardDataSet> exportStandardAsDataSets(String canonicalName, String version, BatchFileCreateInfo toFolderInfo) throws StandardNotFoundException, RepositoryException, ExportException, WorkspaceException, ModelNotFoundException;

	/**
	 * Exports the {@link Standard} identified by the specified standard name to one or more {@link StandardDataSet} object, returning a collection representing the datasets that have been generated
	 * 
	 * @param name Human Readable Identifier representing the {@link StandardDescriptor} to extract
	 * @param version Enumerated value indicating the version type of the {@link Standard} wishing to extract the components
	 * @param toFolderInfo Information about the location to where the datasets will be extracted to and written to once the {@link Standard} has been extracted
	 * 
	 * @return Set<StandardDataSet> representing all data sets generated from the {@link Standard} version object extracted provided in the information supplied to the method
	 * 
	 * @throws StandardNotFoundException if the {@link Standard} cannot be found in the system, if the {@link Standard} specified does not exist
	 * @throws RepositoryException Exception raised if any repository error occurs
	 * @throws ExportException if data sets cannot be produced with the provided information 
	 * @throws WorkspaceException Exception raised if any workspace error occurs
	 */
	public Set<StandardDataSet> exportStandardAsDataSets(String name, StandardVersionInfo.StandardVersionType version, BatchFileCreateInfo toFolderInfo) throws StandardNotFoundException, RepositoryException,
			ExportException, WorkspaceException, ModelNotFoundException;

	/**
	 * Retrieves the set of column group descriptors for a version of a standard
	 * A Standard consists of column groups which each specify a group of possible
	 * classes or tables for columns.
	 * This returns the set of column group descriptors for the standard.  These descriptors include information
	 * about the column group, that is the name and tables allowed in the group.
	 * @param standardVersionId The version of the standard to which these column group belong
	 * @return The set of column groups belonging to the standard specified
	 * @throws StandardVersionNotFoundException if the standard version provided does not exist
	 */
	public Set<ColumnGroupReferenceable> getColumnGroupDescriptorsByVersionId(String standardVersionId) throws StandardVersionNotFoundException;

	
	/**
	 * Retrieves the set of column group descriptors for a version of a standard
	 * A Standard consists of column groups which each specify a group of possible
	 * classes or tables for columns.
	 * This returns the set of column group descriptors for the standard.  These descriptors include information
   * about the column group, that is the name and tables allowed in the group.
	 * @param standardVersionId The version of the standard to which these column group belong
	 * @return The set of ColumnGroupDescriptors belonging to the standard specified
	 * @throws StandardVersionNotFoundException if the standard version provided does not exist
	 */
	public Set<ColumnGroupDescriptor> getStandardColumnGroupDescriptorsByVersionId(String standardVersionId) throws StandardVersionNotFoundException;
	
	/**
	 * Retrieves the most recent versions for a StandardVersionType that is specified 
	 * 
	 * @param standardVersionType identifies the type of version of representation of the Standard
	 * 
	 * @return List of StandardDescriptor's which are the most recent versions (or working copy) of the requested StandardVersionType
	 */
	public List<StandardDescriptor> getLatestVersionOfStandardDescriptorsByType(StandardVersionInfo.StandardVersionType standardVersionType);

	/**
	 * Retrieves the most recent published versions of the base standard
	 * 
	 * @param standardCanonicalName Standard represented by its full canonical name
	 * 
	 * @return List<StandardDescriptor> representing latest published versions of the standard provided
	 */
	public List<StandardDescriptor> getLatestPublishedDescriptorsByBaseStandard(String standardCanonicalName);

	/**
	 * Retrieves all the class columns that relate to a specific version of standard and column group
	 * 
	 * @param standardVersionId standard ID For the version of the standard the column group
	 * @param columnGroupIds set of column group ids for which the class columns should be retrieved
	 * 
	 * @return Set<ColumnTemplate> A set of class columns for the given standards version / column groups
	 * @throws StandardNotFoundException Exception raised if Standard is not found in system
	 */
	public Set<ColumnTemplate> getClassColumnsByStandardAndIds(String standardVersionId, Set<String> columnGroupIds) throws StandardNotFoundException;

	/**
	 * Retrieves the specified {@link Standard} based on the specified arguments
	 * 
	 * @param name Identifier of the Standard object to retrieve
	 * @param versionType Enumerated value indicating the version of the {@link Standard} to retrieve
	 * 
	 * @return Standard Object that was requested
	 * 
	 * @throws StandardNotFoundException Exception raised if Standard object is not found in system
	 */
	public Standard getStandardByNameAndVersionType(String name, final StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;
	
	/**
   * Retrieves the specified standard descriptor based on the specified arguments
   * 
   * @param name Identifier of the Standard object to retrieve
   * @param versionType Enumerated value indicating the version of the {@link Standard} to retrieve
   * 
   * @return StandardDescriptor Object that was requested
   * 
   * @throws StandardNotFoundException Exception raised if Standard object is not found in system
   */
	public StandardDescriptor getStandardDescriptorByNameAndVersionType(String name, final StandardVersionInfo.StandardVersionType versionType) throws StandardNotFoundException;
	/**
	 * Retrieves the {@link TableTemplate} with the specified ID
	 * 
	 * @param tableTemplateId identifier for the table template in the system that is desired to be retrieved
	 * 
	 * @return {@link TableTemplate} requested, may be null if it does not exist
	 */
	public TableTemplate getTableTemplateById(final String tableTemplateId);
	
	/**
	 * Retrieves a set of {@link StandardTableTemplates} for the given standard ids.
	 * 
	 * @param standardIds set of standard id
	 * 
	 * @return Set<StandardTableTemplates> representing the table templates across all standard ids passed in set.
	 */
	public Set<StandardTableTemplates> getStandardsTableTemplateNamesByStandardIds(Set<String> standardIds);
	
	/**
   * Retrieves a set of {@link StandardColumnGroups} for the given standard version ids.
   * 
   * @param standardVersionIds standard version ids
   * 
   * @return Set<StandardColumnGroups> representing all the {@link StandardColumnGroups}'s across all standard version ids passed in set.
   */
  public Set<StandardColumnGroups> getStandardsClassColumnNamesByStandards(Set<String> standardVersionIds);
	
	/**
	 * Retrieves a set of {@link TableTemplateDetails} for the given TableTemplate ids.
	 * 
	 * @param tableTemplateIds Ids of the Tables
	 * 
	 * @return Set<TableTemplateDetails> representing the {@link TableTemplateDetails}'s for the tableTemplateIds passed 
	 */
	public Set<TableTemplateDetails> getTableTemplatesByIds(Set<String> tableTemplateIds);
	
	/**
   * Retrieves the {@link TableTemplate} with the specified name
   * 
   * @param tableTemplateName name for the table template in the system that is desired to be retrieved
   * 
   * @param versionId identifier of the standard version the table template belongs to
   * 
   * @return {@link TableTemplate} requested, may be null if it does not exist
   */
  public TableTemplate getTableTemplateByName(String tableTemplateName, final String versionId);
	
	/**
   * Retrieves a set of {@link StandardInfo} for the given standard version ids.
   * 
   * @param standardVersionIds set of standard version ids
   * 
   * @return Set<StandardInfo> representing all the {@link StandardInfo}'s across all standard version ids passed in set.
   */
	public Set<StandardInfo> getStandardInfosByIds(Set<String> standardVersionIds);
	
	/**
     * Retrieves a set of {@link ColumnTemplate} for the given Class Column ids.
     * @param columnClassIds Class Column Ids (Class Column Id = Column Group Id + "_" + Column Template Id)
     * @return Set<ColumnTemplate> representing all the {@link ColumnTemplate}
     */
	public Set<ColumnTemplate> getClassColumnsByIds(final Set<String> columnClassIds);
	
	/**
     * Retrieves a set of {@link ColumnTemplate} for the given standard Column Group Ids.
     * @param standardVersionId the version of standard
     * @param columnGroupIds Column Group Ids 
     * @return Set<ColumnTemplate> representing all the Class Columns of the given column groups
     */
	public Set<ColumnTemplate> getClassColumnsByColumnsGroupIds(String standardVersionId, Set<String> columnGroupIds);	
	
	/**
     * Retrieves a set of {@link ColumnTemplate} for the given Class Template ID 
     * @param classTemplateId identifier for the class template
     * @return Set<ColumnTemplate> representing all the {@link ColumnTemplate}
     */
	public Set<ColumnTemplate> getColumnClassesByParent(final String classTemplateId);	

    /**
     * Retrieves a set of {@link TableTemplateDescriptor}s for the given standard, without loading all the columns within the tables.
     *
     * @param standardVersionId the version of standard.
     * @return the list of table descriptors
     * @throws StandardVersionNotFoundException
     */
	public Set<TableTemplateDescriptor> getStandardTableTemplateDescriptorsByVersionId(String standardVersionId) throws StandardVersionNotFoundException;
	
	/**
	 * Retrieves a set of {@link ColumnTemplate} for the given Ids.
	 * 
	 * @param columnIds column ids to get the list of columns
	 * 
	 * @return Set<ColumnTemplate> representing all the {@link ColumnTemplate}'s across all column ids passed in set.
	 */
	public Set<ColumnTemplate> getTableColumnsByIds(final Set<String> columnIds);
	
	/**
     * Retrieves the {@link ColumnTemplate}s by the given column ids and standard versionId.
     * 
     * @param standardVersionId
     * @param columnIds
     * @return list of columns for the given table
     * @throws StandardNotFoundException
     */
    public Set<ColumnTemplate> getTableColumnsByStandardAndIds(final String standardVersionId, final Set<String> columnIds) throws StandardNotFoundException;
    
	/**
     * Retrieves the {@link ColumnTemplate}s by the given column ids and table template id.
     * 
     * @param tableTemplateId template id
     * @param columnIds
     * @return Set<ColumnTemplate> set of columns for the given table template
     */
    public Set<ColumnTemplate> getTableColumnsByTableTemplateIds(String tableTemplateId, final Set<String> columnIds) ;
	    

	/**
	 * Retrieves every version of Standard descriptor for a given Standard ignoring base / working copy types
	 * 
	 * 
	 * @param standardName  of the standard to get the versions (base / working copy) for
	 * 
	 * @return returns a List<StandardDescriptor> this is the list of available versions (base / working copy) for a given standard name
	 */
	public List<StandardDescriptor> getStandardDescriptorsOfAllVersionTypesByBaseStandard(String standardName);
	
	/**
	 * Retrieves the set of all Standard States configured
	 * 
	 * @return Set<StandardState> a set representing all configured standard states
	 */
	public Set<StandardState> getAllStandardStates();
	
	/**
	 * Retrieves the latest versions of the descriptors of the standards that are associable to the study
	 * 
	 * 
	 * @return returns a List<StandardDescriptor> of the study associable standard descriptors
	 */
	public List<StandardDescriptor> getLatestVersionOfStudyAssociableStandardDescriptors();
	
	/**
	 * Retrieves the set of all Worksheets from an excel
	 * 
	 * @return Set<String> a set representing all Worksheet
	 * 
	 * @throws StandardImportParsingException in cases of error parsing, or accessing the worksheets
	 * @throws WorkspaceItemNotFoundException Exception raised if content specified from a workspace could not be found,
	 * @throws RepositoryItemNotFoundException Exception raised if content specified for the Excel file could not be found, The Excel source file is required 
	 * @throws ExcelLoaderException Exception raised if there is any excel loader error
	 * @throws ClinicalParseException Exception raised if there is error parsing the file
	 */
	public Set<String> getWorksheetNames(String sourceId, ClinicalConstants.SourceLocation sourceLocation, String fileExtension) throws StandardImportParsingException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException, ExcelLoaderException, ClinicalParseException;
	
	/**
	 * overrides the {@link StandardDescriptor} objects in the column group Collection. 
	 * <p>
	 * If the TableUpdateOperation is add or update, if the {@link StandardDescriptor} object does not exist it will be created.
	 * <p>   
	 * If the TableUpdateOperation is delete, if the {@link StandardDescriptor} does not exist it will be ignored. 
	 * 
	 * @param standardId Standard ID for the base / working copy version of the standard for the column group belongs
	 * @param columnGroupDescriptorsUpdates list of updated column group Descriptors. 
	 * 
	 * @return returns a Set of updated column groups descriptors
	 * 
	 * @throws StandardNotFoundException , StandardUpdateException , ModelNotFoundException
	 */
	public Set<ColumnGroupDescriptor> updateStandardColumnGroupDescriptors(String standardId , List<TableUpdateInfo<ColumnGroupDescriptor>> columnGroupDescriptorsUpdates)
	        throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException ;
	

	/**
     * Overrides the {@link TableTemplateDescriptor} objects in the table template Collection. 
     * <p>
     * If the TableUpdateOperation is add or update, if the {@link TableTemplateDescriptor} object does not exist it will be created.
     * <p>   
     * If the TableUpdateOperation is delete, if the {@link TableTemplateDescriptor} does not exist it will be ignored. 
     * 
     * @param standardId Standard ID for the base / working copy version of the standard for the table templates belong
     * @param tableTemplatesUpdates list of updated table template Descriptors. 
     * 
     * @return returns a Set of updated table template descriptors
     * 
     * @throws StandardNotFoundException , StandardUpdateException , ModelNotFoundException
     */
    public Set<TableTemplateDescriptor> updateStandardTableTemplateDescriptors(String standardId, List<TableUpdateInfo<TableTemplateDescriptor>> tableTemplatesUpdates)
            throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException ;

    /**
	 * gets the initial standard state ID
	 * @return the standard state id that is initially associated with new versions
	 */
	public StandardState.StandardStateId getInitialState();
	
}
