package com.ralnoro.lsaf.macro.workflow.definition;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasStrings;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps the methods of com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService
 * for use by the macro layer.
 */
public final class ProcessDefinitionService {
	/**
	 * Shared logger for every static method in this class.
	 */
	private static Log LOG = LogFactory.getLog(ProcessDefinitionService.class);

	private static ProcessDefinitionService FOR_COVERAGE = new ProcessDefinitionService();
	
	private ProcessDefinitionService() {}
	
	/**
	 * Helper method to return a ProcessDefinitionService instance
	 * @return the API process definition service
	 */
	public static com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService doGetService() {
		 // The API service is fetched from ServiceManagerFactory on each call and is not cached
		 // here.
		 return ServiceManagerFactory.getApiProcessDefinitionService();
	}
	
	/**
	 * Return process definition info for a process definition key.
	 * @param processDefinitionKey
	 * @return the process definition info
	 * @throws ProcessDefinitionNotFoundException
	 */
	public static ProcessDefinitionInfo doGetProcessDefByKey(String processDefinitionKey) throws ProcessDefinitionNotFoundException {
		// The key is checked before the service lookup, so a rejected key never reaches the API.
		// This method does not catch: any failure goes to the caller, and the wrappers below turn
		// it into a result error.
		ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
		return doGetService().getProcessDefinitionByKey(processDefinitionKey);
	}
		
	/**
	 * Sets the ProcessDefinitionInfo objects for all deployed process definitions in the result
	 * @param result - SasProcessDefinitionInfosResult result object
	 */
	public static void getAllProcessDefinitions(SasProcessDefinitionInfosResult result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting all process definitions");
		try {
			// The returned list is handed to the result as it is, so the result holds the API's
			// list object.
			List<ProcessDefinitionInfo> defs = doGetService().getAllProcessDefinitions();
			result.setProcessDefinitions(defs); 
			// The result is marked successful only after the definitions are stored. Any exception
			// above skips this and goes to the handler instead.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	
	/**
	 * Sets the ProcessDefinitionInfo objects for the process definitions of a specific context type in the result
	 * @param contextType
	 * @param result - a SasProcessDefinitionInfosResult result object
	 */
	public static void getProcessDefinitionsByType(String contextType, SasProcessDefinitionInfosResult result) {
		// The isDebugEnabled guard means the message string is only built when debug logging is
		// on.
		if ( LOG.isDebugEnabled()) LOG.debug("Getting process definitions for context type " + contextType);
		try {
			// Validation runs inside the try, so a missing context type is reported through the
			// result instead of being thrown to the caller.
			ValidationUtils.assertRequiredType(contextType);
			List<ProcessDefinitionInfo> defs = doGetService().getProcessDefinitionsByContextType(contextType);
			result.setProcessDefinitions(defs); 
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Returns whether the specified process definition is deployed for a particular context type.
	 * 
	 * @param processDefinitionKey
	 * @param contextTypeId
	 * @param result - a standard Result object
	 * @return true/false
	 */
	public static boolean isProcessDefinitionDeployedForContextType(String processDefinitionKey, String contextTypeId, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Is process definition " + processDefinitionKey + " deployed for context type " + contextTypeId );
		try {
			// The context type is checked before the key. When both are missing, the context type
			// error is the one reported.
			ValidationUtils.assertRequiredType(contextTypeId);
			ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
			List<ProcessDefinitionInfo> defs = doGetService().getProcessDefinitionsByContextType(contextTypeId);
			boolean found = false;
			// This is a linear scan with an exact, case-sensitive String.equals match. An empty
			// list gives false with a success status.
			for(ProcessDefinitionInfo pdi : defs) {
				if ( pdi.getProcessDefinitionKey().equals(processDefinitionKey) ) {
					found = true;
					break;
				}
			}
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return found;
		}
		catch(Exception e) {
			 // A failure also returns false, the same as "not deployed". Callers must read the
			 // result to tell the two apart.
			 ExceptionHandler.handleBooleanMethodException(e, result);
			 return false;
		}
	}

	/**
	 * @param path - the path of the definition file in the repository
	 * @param version - the version of the file to use
	 * @param contextTypeIds - Set of context type Ids to associate with the process definition
	 * @param comment - A comment for the deployment
	 * @param activate - activate the process definition once deployed ('true' or 'false')
	 * @param overwrite - overwrite an existing version of the definition ('true' or 'false')
	 * @param result - a standard Result object
	 * @return process definition key of the deployed process definition
	 */
	public static String deployProcessDefinitionFromRepository(String path, String version, SasStrings contextTypeIds, String comment, String activate, String overwrite, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("deploying process definition " + path);
		try {
			ValidationUtils.assertRequiredPath(path);
			// The two flags go through different validators: activate through the DefaultTrue
			// helper and overwrite through the DefaultFalse helper.
			boolean activateIt = ValidationUtils.validateBinaryFlagDefaultTrue(activate, "activate Process definition");
			boolean overwriteIt = ValidationUtils.validateBinaryFlagDefaultFalse(overwrite, "Overwrite process definition");
			
			// Copying into a HashSet drops duplicate context type ids and does not keep their
			// order. A null contextTypeIds fails here and ends in the catch.
			Set<String> contextTypes = new HashSet<String>(contextTypeIds.getList());
			
			// The version is passed through without validation.
			ProcessDefinitionInfo pdInfo = doGetService().deployProcessDefinitionFromRepository(path, version, contextTypes, comment, activateIt, overwriteIt);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return  pdInfo.getProcessDefinitionKey();
		}
		catch(Exception e) {
			 ExceptionHandler.handleException(e, result);
			 // An empty string is the failure return value. The error itself is in the result.
			 return "";
		}
	}
	
	/**
	 * Activates an existing process definition
	 * @param processDefinitionKey
	 */
	public static void activateProcessDefinition(String processDefinitionKey, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Activating process definition " + processDefinitionKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
			doGetService().activateProcessDefinition(processDefinitionKey);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Suspends an existing process definition
	 * @param processDefinitionKey
	 */
	public static void suspendProcessDefinition(String processDefinitionKey, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Suspending process definition " + processDefinitionKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
			doGetService().suspendProcessDefinition(processDefinitionKey);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	

	/**
	 * Returns the status for a process definition
	 * @param processDefinitionKey
	 * @param result - a standard Result object
	 * @return string value of status
	 */
	public static String getProcessDefinitionStatus(String processDefinitionKey, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting status for process definition " + processDefinitionKey);
		try {
			// doGetProcessDefByKey validates the key, so a missing key is reported through the
			// catch below.
			final ProcessDefinitionInfo pdi = doGetProcessDefByKey(processDefinitionKey);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// The status is returned as the enum constant's name.
			return pdi.getStatus().name();
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
			return "";
		}
	}
	
	/**
	 * Sets the process definition and the context types it has been deployed to in the result
	 * @param processDefinitionKey
	 * @param result - a SasProcessDefinitionContextsResult result object
	 */
	public static void getProcessDefinitionContexts(String processDefinitionKey, SasProcessDefinitionContextsResult result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting contexts for process definition " + processDefinitionKey);
		try {
			final ProcessDefinitionInfo pdi = doGetProcessDefByKey(processDefinitionKey);
 			// Besides the definition, this also copies its context types into the result.
 			result.setProcessDefinition(pdi);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Returns the set of elements in a process definition
	 * @param processDefinitionKey
	 * @param result - SasProcessDefinitionElementsResult object
	 */
	public static void getProcessDefinitionElements(String processDefinitionKey, SasProcessDefinitionElementsResult result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting the elements for process definition " + processDefinitionKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefinitionKey, "Process definition id");
			final com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService srv = doGetService();
			// Elements are looked up by the definition's internal id, not its key, so the key is
			// resolved to its info first.
			ProcessDefinitionInfo pdi = srv.getProcessDefinitionByKey(processDefinitionKey);   
 			final Set<FlowElementDefinition> elements = srv.getProcessDefinitionElements(pdi.getId());
 			result.setElements(elements);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

 
}
