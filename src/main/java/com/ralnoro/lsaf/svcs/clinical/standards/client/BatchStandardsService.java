package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * The bean name is set explicitly, so it stays "batchStandardsService" even if this type is
 * renamed. Every operation returns an ActionStatusToken rather than a result. The work may still
 * be running when the call returns, so callers follow progress and outcome through the token.
 * deleteStandards takes a Set, so duplicate IDs collapse before the call. exportStandardDataSets
 * receives all of its IDs in a single String rather than a collection.
 */
@Service("batchStandardsService")
public interface BatchStandardsService {

	/**
	 * This method starts an asynchronous action that creates a validation
	 * report for a given data standard definition, and saves the validation
	 * report into the specified location in the repository.
	 * 
	 * @param standardId
	 *            The id of the data standard definition to validate.
	 * @param destination
	 *            The location into which to save the file and any additional
	 *            requested information.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken createValidationReport(String standardId, ExportFileCreateInfo destination);

	/**
	 * This method creates structure data sets for the specified standards and
	 * exports the data sets to a specified location in the repository. This is
	 * an asynchronous action.
	 * 
	 * @param standardIds
	 *            The IDs of the data standard definitions to export.
	 * @param fileInfo
	 *            An object that specifies information about the file to save
	 *            and additional export information.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken exportStandardDataSets(String standardIds, BatchFileCreateInfo fileInfo);

	/**
	 * This method copies an existing standard, template or domain.
	 * 
	 * @param sourceId
	 *            The id of the existing standard, template or domain to copy.
	 * @param standardTypeUrl
	 *            The type of the standard, template or domain.
	 * @param name
	 *            The name of the new standard, template or domain.
	 * @param version
	 *            The version for the new standard.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken copyDataStandard(String sourceId, StandardVersionInfo.StandardVersionType standardTypeUrl,
			String name, String version);

	/**
	 * This method deletes data standard definitions that are specified by IDs.
	 * This is an asynchronous action.
	 * 
	 * @param ids
	 *            The ID for each standards object to be deleted.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken deleteStandards(Set<String> ids);

	/**
	 * This method checks in the checked-out data standard.
	 * 
	 * @param standardId
	 *            The id of the checked out standard to check in.
	 * @param comment
	 *            A String that is used to update the data standard definition's
	 *            comment attribute.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken checkinStandard(String standardId, String comment);

	/**
	 * This method removes the checked-out state from a data standard.
	 * 
	 * @param standardId
	 *            The id of the checked out standard to perform the undo
	 *            checkout with.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken undoCheckoutStandard(String standardId);

	/**
	 * This method checks out a data standard.
	 * 
	 * @param standardId
	 *            The ID of the standard to be checked out.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken checkoutStandard(String standardId);

	/**
	 * This method changes the state of a data standard.
	 * 
	 * The parameters needed to make the change are set in a
	 * StandardUpdateStateInfo object.
	 * 
	 * @param stateInfo
	 *            An object that specifies the new state information for the
	 *            data standard definition.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken setStandardState(StandardUpdateStateInfo stateInfo);

	/**
	 * This method reverts the state of a data standard.
	 * 
	 * @param standardId
	 *            The id of the standard to revert.
	 * @param comment
	 *            A String used to update the data standard definition's comment
	 *            attribute.
	 * 
	 * @return An ActionStatusToken instance that can be used to track the status
	 *         of the action.
	 */
	ActionStatusToken revertStandardState(String standardId, String comment);

	/**
	 * This method updates a data standard from a file. This is an asynchronous
	 * action.
	 * 
	 * @param standardId
	 *            The id of the standard to update.
	 * @param importParams
	 *            A UpdateStandardFromFileParams object that contains parameters
	 *            for the operation.
	 * @param destination
	 *            Where to save the file, plus the types of other file-related
	 *            information to export.
	 * 
	 * @return The ActionStatusToken.
	 */
	ActionStatusToken updateStandardFromFile(String standardId, UpdateStandardFromFileParams importParams,
			ExportFileCreateInfo destination);
	
	/**
	 * Imports the supplied file and creates a data standard in the repository.
	 * 
	 * @param importParams
	 *            An ImportStandardParams object that contains parameters
	 *            for the operation.
	 * @param destination
	 *            A ExportFileCreateInfo object that describes where to export information about the newly created data standard.
	 *
	 * @return The ActionStatusToken.
	 */
	ActionStatusToken createDataStandard(ImportStandardParams importParams,
			ExportFileCreateInfo destination);

}
