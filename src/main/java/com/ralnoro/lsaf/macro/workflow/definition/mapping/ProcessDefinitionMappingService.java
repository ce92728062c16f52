package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.workflow.definition.SasProcessDefinitionInfosResult;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowElementMapping;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides methods to maintain the mapping between process definition elements and metadata attributes
 * for the given auto flow type. The mapping is performed on a per process definition basis.
 */
public final class ProcessDefinitionMappingService {
	private static Log LOG = LogFactory.getLog(ProcessDefinitionMappingService.class);

	private static ProcessDefinitionMappingService FOR_COVERAGE = new ProcessDefinitionMappingService();
	
	/**
	 * Helper method to return the underlying API process definition service
	 * @return The default process definition service (API)
	 */
	private static com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService doGetService() {
		 // The API service is fetched from ServiceManagerFactory on each call and is not cached
		 // here.
		 return ServiceManagerFactory.getApiProcessDefinitionService();
	}
	
	private ProcessDefinitionMappingService() {}

	/**
	 * Return the process definitions that are mapped for the given auto flow type
	 * @param contextTypeId Optional. If not specified, performs a lookup for all process definitions, regardless of context type
	 * @param autoFlowType The auto flow type
	 * @param activeOnly true/false: If true, only returns 'active' process definitions
	 * @param result A SasProcessDefinitionInfosResult object with the process definitions matching the search criteria 
	 */
	public static void getProcessDefinitionsMappedForAutoFlow(String contextTypeId, String autoFlowType, String activeOnly, SasProcessDefinitionInfosResult result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting process definitions mapped for metadata for context " + contextTypeId);
		try {
			// activeOnly passes through the DefaultFalse validator.
			boolean active = ValidationUtils.validateBinaryFlagDefaultFalse(activeOnly, "Active only");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);		
			// A missing context type becomes null, which asks the API for definitions across all
			// context types.
			final String cti = ValidationUtils.valueIsMissing(contextTypeId) ? null : contextTypeId;			
			final List<ProcessDefinitionInfo> def = doGetService().getProcessDefinitionsMappedForAutoFlow(cti, type, active);	 
			result.setProcessDefinitions(def);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
 	}
	
	/**
	 * Determine if the process definition mappings are complete for the specified auto flow type
	 * @param processDefKey
	 * @param autoFlowType The auto flow type
	 * @return true/false
	 */
	public static boolean processDefinitionMappingIsComplete(String processDefKey, String autoFlowType, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Mapping is completed for process definition " + processDefKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);		
			// Note the argument order here: type first, then key.
			final ProcessDefinitionMapping mapping = doGetService().getProcessDefinitionMappingByType(type, processDefKey);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			 
			return mapping.isMappingComplete();
		}
		catch(Exception e) {
			 // A failure returns false, the same as an incomplete mapping. Callers must check the
			 // result.
			 ExceptionHandler.handleBooleanMethodException(e, result);
			 return false;
		}
	}
	
	/**
	 * Return whether a process definition is enabled for mapping or not
	 * @param processDefKey
	 * @param autoFlowType type of mapping for the process definition
	 * @return true or false. If true, the process definition's mapping is enabled.
	 */
	public static boolean processDefinitionAutoflowEnabled(String processDefKey, String autoFlowType, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Autoflow is enabled for process definition " + processDefKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);		
			final ProcessDefinitionMapping mapping = doGetService().getProcessDefinitionMappingByType(type, processDefKey);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return mapping.isEnableAutoFlowMapping();
		}
		catch(Exception e) {
			 // A failure returns false, the same as a disabled mapping. Callers must check the
			 // result.
			 ExceptionHandler.handleBooleanMethodException(e, result);
			 return false;
		}
	}
	 
	/**
	 * Enable or disable the specified type of mapping for the specified process definition.
	 * @param processDefKey
	 * @param autoFlowType type of mapping for the process definition
	 * @param enableAutoFlow enable auto flow mapping for this process definition. Accepted input is true or false.
	 */
	public static void setProcessDefinitionAutoflowEnabled(String processDefKey, String autoFlowType, String enableAutoFlow, Result result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Setting autoflow enabled for process definition " + processDefKey + " to " + enableAutoFlow);
		try {
			ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);		
			// The enable flag passes through the DefaultTrue validator.
			boolean enable = ValidationUtils.validateBinaryFlagDefaultTrue(enableAutoFlow, "Enable autoflow");
			final com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService srv = doGetService();
			// This is a read-modify-write. The current mapping is fetched, only its flag is
			// changed, and the whole mapping is written back with its element mappings as fetched.
			final ProcessDefinitionMapping mapping = srv.getProcessDefinitionMappingByType(type, processDefKey);
			mapping.setEnableAutoFlowMapping(enable);
			srv.updateProcessDefinitionMapping(mapping);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);		
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
 	
	/**
	 * Return the element mappings for the specified process definition and auto flow type.
	 * @param processDefKey
	 * @param autoFlowType The auto flow type
	 * @param result A SasDefElementMappingsResult object containing the element mappings
	 */
	public static void getProcessDefinitionMappings(String processDefKey, String elementId, String autoFlowType, SasDefElementMappingsResult result) {
		if ( LOG.isDebugEnabled()) LOG.debug("Getting mappings for process definition " + processDefKey + " elementId: " + elementId);
		try {
			ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);		
			final ProcessDefinitionMapping mapping = doGetService().getProcessDefinitionMappingByType(type, processDefKey);
			//don't allow for non autoflow enabled definitions
			if ( ! mapping.isEnableAutoFlowMapping() ) throw new SasDefintionNotAutoflowEnabledException(type);
			 
			// elementId is passed to the helper without validation here.
			result.setMappings(SasProcessDefinitionAutoflowMetadataHelper.toSasElementsFlowMappings(elementId, mapping));
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
	
	/**
	 * Clear all the mappings set for the specified process definition and auto flow type.
	 * @param processDefKey
	 * @param autoFlowType The auto flow type
	 */
	public static void clearAllProcessDefinitionMappings(String processDefKey, String autoFlowType, Result result) {
		 if ( LOG.isDebugEnabled()) LOG.debug("Clear all the mappings for process definition " + processDefKey);
		 try {
			 ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id"); 		 
			 AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);
			 final com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService srv = doGetService();

			 final ProcessDefinitionMapping mapping = srv.getProcessDefinitionMappingByType(type, processDefKey);
			 
			 //don't allow for non autoflow enabled definitions
			 if ( ! mapping.isEnableAutoFlowMapping() ) throw new SasDefintionNotAutoflowEnabledException(type);

			 // This empties the element list of the fetched mapping only. Nothing is stored until
			 // the update call below.
			 mapping.getElementMapping().clear();
			 srv.updateProcessDefinitionMapping(mapping);
			 result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		 }
		 catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		 }
	}


	/**
	 * Clear the mapping for a particular element. The result reports an error if the element could not be
	 * found in the process definition or the process definition does not have the mapping type enabled.
	 * @param processDefKey
	 * @param elementId
	 * @param autoFlowType The auto flow type
	 */
	public static void clearProcessDefinitionElementMappings(String processDefKey, String elementId, String autoFlowType, Result result) {
		 if ( LOG.isDebugEnabled()) LOG.debug("Clear the mappings for process definition " + processDefKey + " element " + elementId);
		 try {
			 ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			 ValidationUtils.validateRequiredParameter(elementId, "Process definiton element id");
			 AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);	

			 final com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService srv = doGetService();
			 //Ensure the element is part of the process definition id before trying to clear			 
			 ProcessDefinitionInfo pdi = srv.getProcessDefinitionByKey(processDefKey);   
	 		 // Elements are looked up by the definition's internal id, so the key is resolved to
	 		 // its info first.
	 		 final Set<FlowElementDefinition> elements = srv.getProcessDefinitionElements(pdi.getId());
	 		 boolean foundElement = false;
	 		 for(FlowElementDefinition def : elements) {
	 			// The element id must match exactly (case-sensitive String.equals).
	 			if ( def.getElementId().equals(elementId) )  {
	 				foundElement = true;
	 				break;
	 			}
	 		 }
	 		 
	 		 // The element check comes before the autoflow check, so an unknown element is
	 		 // reported even on a definition where autoflow is not enabled.
	 		 if ( ! foundElement ) throw new SasDefinitionElementNotFoundException(elementId);
	 		 	 		 
	 		 final ProcessDefinitionMapping mapping = srv.getProcessDefinitionMappingByType(type, processDefKey);
 			 //don't allow for non autoflow enabled definitions
			 if ( ! mapping.isEnableAutoFlowMapping() ) throw new SasDefintionNotAutoflowEnabledException(type);
 			 		 
			 //keep all mappings except those of the element
			 List<FlowElementMapping> elementMappings = new ArrayList<FlowElementMapping>();
			 for( FlowElementMapping eMap : mapping.getElementMapping() ) {
				 // Every entry for elementId is dropped, including repeats. The other entries keep
				 // their order.
				 if ( ! eMap.getElementId().equals( elementId ) ) elementMappings.add(eMap);
			 }
			 
			 //set this as the new element mapping
			 mapping.setElementMapping(elementMappings);

			 
			 // One update call stores the filtered list. If it fails, the stored mapping is left
			 // as the API left it, and the error goes to the result.
			 srv.updateProcessDefinitionMapping(mapping);
			 result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);	 
		 }
		 catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		 }
	}
	
	/**
	 * Replace the element mappings for a process definition with the provided mappings
	 * @param processDefKey
	 * @param autoFlowType type of mapping for the process definition
	 * @param mappingData the element mappings to set
	 */
	public static void updateProcessDefinitionMappings( String processDefKey, 	String autoFlowType, SasFlowElementMappings mappingData, Result result  ) {
		if ( LOG.isDebugEnabled()) LOG.debug( "Updating mappings for process definition " + processDefKey);
		try {
			ValidationUtils.validateRequiredParameter(processDefKey, "Process definition id");
			AutoFlowType type = ValidationUtils.validateAutoFlowType(autoFlowType, true);	

			final com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService srv = doGetService();

			final ProcessDefinitionMapping mapping = srv.getProcessDefinitionMappingByType(type, processDefKey);
			//don't allow for non autoflow enabled definitions
			if ( ! mapping.isEnableAutoFlowMapping() ) throw new SasDefintionNotAutoflowEnabledException(type);
		
		    //set the element mapping for the process definition
		    mapping.setElementMapping(SasProcessDefinitionAutoflowMetadataHelper.toProcessDefinitionElementMappings(processDefKey, type, mappingData) );
		
			// The stored element mappings are replaced as a whole by the converted data, not
			// merged with the old ones.
			srv.updateProcessDefinitionMapping(mapping);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
		}
		catch(Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
}
