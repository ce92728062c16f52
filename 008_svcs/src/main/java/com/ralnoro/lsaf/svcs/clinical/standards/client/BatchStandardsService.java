package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Every operation returns an ActionStatusToken, and callers poll it for status rather than getting
 * a result directly; this also holds for the calls documented as not batched. Standards are
 * addressed by a reference string (path plus name). deleteStandards takes a Set, so a reference
 * passed twice is deleted once. revertStandardState accepts null for the current state when none
 * exists. updateStandard works only on a standard in the Working Workspace. The Spring bean name
 * "batchStandardsService" is given explicitly, so renaming it affects any lookup by that name.
 */
@Service("batchStandardsService")
public interface BatchStandardsService {

    /**
     * Batch version of creating Validation Report. The exportInfo should contain details of which report format and
     * what directory the file should be placed in.
     * @param propertyValueString
     * @param exportInfo
     * @return the batch job token
     */
    public ActionStatusToken createValidationReport(String propertyValueString, ExportFileCreateInfo exportInfo);

    /**
     * Exports datasets associated with a Standard.
     * @param exportInfo - The information for the datasets to be exported.
     * @return a job status containing information for the ActionStatusToken.
     */
    public ActionStatusToken exportStandardDataSets(String propertyValueString, BatchFileCreateInfo exportInfo);
    
    /**
     * Copies the contents of a Data Standard version (Standard Version type is enum in StandardVersionInfo) from
     * the source folder to the target folder.
     *
     * @param propertyValueString - standard repository reference (path+/name)
     * @param standardVersionType - enum of the type of version of the standard
     * @param source - the source folder
     * @param target - the target folder
     * @return a job status containing information for the ActionStatusToken.
     */
    public ActionStatusToken copyDataStandard(String propertyValueString, StandardVersionInfo.StandardVersionType standardVersionType, String source, String target);
	
	/**
     * Performs a batched version of deleting Standards. 
     * @param propertyValueStrings
     * @return a token used to get the status of the delete operation.
     */
    public ActionStatusToken deleteStandards(Set<String> propertyValueStrings);
    
    /**
     * Checks in and creates a new version in the library. Not batched.
     * @param propertyValueString
     * @param versionInfo
     * @return a token used to get the status of the check-in operation.
     */
    public ActionStatusToken checkinStandard(String propertyValueString, String versionInfo);
    
    /**
     * Undoes the check-out of a Standard.
     * @param propertyValueString
     * @return a token used to get the status of the undo operation.
     */
    public ActionStatusToken undoCheckoutStandard(String propertyValueString);
    
    /**
     * Checks out a Standard Definition. Not batched.
     * @param propertyValueString
     * @return a token used to get the status of the check-out operation.
     */
    public ActionStatusToken checkoutStandard(String propertyValueString);
    
    /**
     * Perform the update of a single A/M Standard while it is in the Working Workspace.
     * @param updateInfo
     */
    public ActionStatusToken updateStandard(StandardUpdateInfo updateInfo);
    
    /**
     * Update lineage, name and description for one standard.
     * @param org
     * @return a token used to get the status of the update operation.
     */
    public ActionStatusToken updateStandardProperties(StandardDescriptor org);
    
    /**
     * Sets the new current state for all the StandardVersionInfos in a working 
     * or a check out workspace.
     * Not batched.
     * @param stateInfo contains references to standards and new current state for them.
     * @return a token used to get the status of the operation.
     */
    public ActionStatusToken setStandardState(StandardUpdateStateInfo stateInfo);
    
    /**
     * Looks for the current version of the Standard state (published or removed) in the history folder and 
     * update the current object to the previous state.
     * Not batched.
     * @param propertyString Standard reference
     * @param currentStandardState name of current standard state or null if does not exist
     * @return a token used to get the status of the operation.
     */
    public ActionStatusToken revertStandardState(String propertyString, String currentStandardState); 
    
    /**
     * Updates an existing A/M Standard workspace using data from a Spreadsheet or another A/M Standard.
     * @param propertyValueString - The standard being updated
     * @param updateParams - Parameters for the update
     * @param exportInfo
     * @return A token used to get the status of the update operation
     */
    public ActionStatusToken updateStandardFromFile(String propertyValueString, UpdateStandardFromFileParams updateParams, ExportFileCreateInfo exportInfo);
    
    /**
     * Creates a new A/M Standard from a Spreadsheet.
     * @param importParams - Parameters for the create
     * @param exportInfo
     * @return A token used to get the status of the create operation
    */
    public ActionStatusToken createDataStandard(ImportStandardParams importParams, ExportFileCreateInfo exportInfo);
    
}
