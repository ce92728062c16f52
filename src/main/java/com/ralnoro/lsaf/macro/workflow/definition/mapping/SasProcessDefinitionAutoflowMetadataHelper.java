package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.workflow.AttributeMapping;
import com.ralnoro.lsaf.workflow.AutoFlowMappingMetadata;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowAttributeType;
import com.ralnoro.lsaf.workflow.FlowElementMapping;
import com.ralnoro.lsaf.workflow.MappingAttributeMetadata;
import com.ralnoro.lsaf.workflow.element.Element;
import com.ralnoro.lsaf.workflow.processdefinition.FlowElementDefinition;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMapping;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingMetadata;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionService;
import com.ralnoro.lsaf.workflow.processdefinition.TimerEventDefinition;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SasProcessDefinitionAutoflowMetadataHelper {
	
	public static ProcessDefinitionService srv;
	
	// Cache the autoflow metadata for repeat usage
	private static Map<AutoFlowType, Map<Element.ElementType, List<MappingAttributeMetadata>>> definitionMetadata = new HashMap<>();
	
	/**
	 * Builds one entry for each mappable attribute and map attribute pair that passes the timer
	 * filter, including unmapped pairs. isMapped records whether the definition already holds that
	 * exact pair for this element.
	 */
	private static List<SasProcessDefinitionElementMapping> doGetElementMappings(FlowElementDefinition element, ProcessDefinitionMapping processDefinitionMappings, List<MappingAttributeMetadata> autoFlowMetaDataMap) throws Exception
	{
		List<SasProcessDefinitionElementMapping> elementMappings = new ArrayList<>();
		
		// Convenience variable, to handle timer event specific mapping allocation
		TimerEventSetup.TimerType timerType = element instanceof TimerEventDefinition ?  ((TimerEventDefinition) element).getTimerType() : null;
		
		for (MappingAttributeMetadata mappableAttribute : autoFlowMetaDataMap) {
			for (AutoFlowMappingMetadata mappableValue : mappableAttribute.getMapAttributes()) {
				
				// Validate the current mapping allocation candidate as valid for timer element
				// i.e. a timer with DATE should only show mappings with DATE values
				//      a timer with a DURATION should show no mappings with DATE values
				if ((TimerEventSetup.TimerType.DATE.equals(timerType) && !FlowAttributeType.DATE.equals(mappableValue.getType())) ||
				    (TimerEventSetup.TimerType.DURATION.equals(timerType) && FlowAttributeType.DATE.equals(mappableValue.getType())))
					continue;
				
				// Get the flow element mapping for the process definition, if there is one
				FlowElementMapping flowElementMapping = null;
				// Only the first mapping whose element id matches is used.
				for (FlowElementMapping elementMapping : processDefinitionMappings.getElementMapping()) {
					if (elementMapping.getElementId().equals(element.getElementId())) {
						flowElementMapping = elementMapping;
						break;
					}
				}

				// Is there a mapped value, for the current element id and map attribute name ?
				boolean isMapped = false; 
				if (flowElementMapping != null){
					for (AttributeMapping flowAttrMapping : flowElementMapping.getAttributeMapping()) {
						// Both names are compared case sensitively here, unlike the
						// case-insensitive match in toProcessDefinitionElementMappings.
						if (flowAttrMapping.getAttrName().equals(mappableAttribute.getAttrName()) &&
							flowAttrMapping.getMapAttrName().equals(mappableValue.getMapAttrName())){
							isMapped = true;
							break;
						}
					}
				}
				
				elementMappings.add(new SasProcessDefinitionElementMapping(element.getElementId(),mappableAttribute, mappableValue, isMapped));
			}
		}

		return elementMappings;
	}
	
	/**
	 * The caller passes a definition key. It is resolved to the definition id before elements are
	 * fetched.
	 */
	private static Set<FlowElementDefinition> getProcessDefinitionElements(String processDefKey) throws Exception{
		
		ProcessDefinitionService srv = ServiceManagerFactory.getApiProcessDefinitionService();
		ProcessDefinitionInfo pdi = srv.getProcessDefinitionByKey(processDefKey);
		return srv.getProcessDefinitionElements(pdi.getId());
	}
	
	/**
	 * Returns the map of all the element types and their metadata for the specified autoflow type
	 * @param type the type of process autoflow
	 * @return Map of element types and their mappable attribute metadata for the specified type
	 * @throws Exception
	 */
	public static synchronized Map<Element.ElementType, List<MappingAttributeMetadata>> getMetadataMapByAutoFlowType(AutoFlowType type) throws Exception {
		// The cache is filled only on the first call, with metadata for every autoflow type. Later
		// calls never refresh it. If the service returns no metadata, the cache stays empty and
		// the service is queried again on the next call.
		if (definitionMetadata.isEmpty())
		{
			List<ProcessDefinitionMappingMetadata> mappingMetadataList = ServiceManagerFactory.getApiProcessDefinitionService().getProcessDefinitionMappingMetadata();
			for (ProcessDefinitionMappingMetadata mappingMetadata : mappingMetadataList){
				definitionMetadata.put(mappingMetadata.getType(), mappingMetadata.getMappingMetadata());
			}
		}
		// Returns null when the type has no metadata entry.
		return definitionMetadata.get(type);
	}
	
	/**
	 * 
	 * @param specifiedElementId The specified element Id, may be blank
	 * @param processDefinitionMappings The current process definition mappings (autoflow) data for the definition.
	 * @return List<SasProcessDefinitionElementMapping> the transformed autoflow definition mapping elements and attributes.
	 * @throws Exception 
	 */
	public static List<SasProcessDefinitionElementMapping> toSasElementsFlowMappings(String specifiedElementId, ProcessDefinitionMapping processDefinitionMappings) throws Exception{
		List<SasProcessDefinitionElementMapping> elementMappings = new ArrayList<>();
		
		Set<FlowElementDefinition> elements = getProcessDefinitionElements(processDefinitionMappings.getProcessDefinitionKey());
		
		Map<Element.ElementType, List<MappingAttributeMetadata>> metaDataMap = getMetadataMapByAutoFlowType(processDefinitionMappings.getType());
	
		// A blank element id means every element of the definition is reported.
		boolean haveSpecifiedElement = !ValidationUtils.valueIsMissing(specifiedElementId);
		boolean foundSpecifiedElement = false;
		// For each flow element associated with the process definition (by key)
		for (FlowElementDefinition element : elements) {
			if (haveSpecifiedElement){
				if (!element.getElementId().equals(specifiedElementId))
					continue;
				foundSpecifiedElement = true;
			}
			List<MappingAttributeMetadata> mappingAttributeMetadataList = metaDataMap.get(element.getType());
			
			// When listing all elements, element types without metadata for this autoflow type are
			// skipped silently. When a single element was requested, they are an error.
			if (mappingAttributeMetadataList == null){
				if (haveSpecifiedElement){
					throw new SasDefintionElementNotAutoflowMappableException(element, processDefinitionMappings.getType(), metaDataMap.keySet());
				}
				continue;
			}
			
			elementMappings.addAll(doGetElementMappings(element, processDefinitionMappings, mappingAttributeMetadataList));
			
			// Stops once the requested element has been handled, so no other element is examined.
			if (foundSpecifiedElement){
				break;
			}
		}
		
		// A requested id that matched no element is reported only after the loop has finished.
		if (haveSpecifiedElement && !foundSpecifiedElement){
			throw new SasDefinitionElementNotFoundException(specifiedElementId);
		}
		
		return elementMappings;
	}
	
	/**
	 * Transforms the incoming sas lsaf macro definition element attributes mapping data object into the appropriate process
	 * definition element mapping list. The mappings are vetted, against process definition metadata to ensure validity against
	 * the API. It also collates all the attribute mappings of one definition element into a single FlowElementMapping, thus
	 * ensuring only one FlowElementMapping is returned per element id.
	 * @param processDefintionId  The process definition key
	 * @param autoflowType The process definition autoflow type
	 * @param sasMappingData The macro's incoming autoflow definition data
	 * @return The list of all collated element mappings.
	 * @throws Exception
	 */
	public static List<FlowElementMapping> toProcessDefinitionElementMappings(String processDefintionId, AutoFlowType autoflowType, SasFlowElementMappings sasMappingData) throws Exception {

		// Keyed by element id, so several input rows for one element are collected into a single
		// FlowElementMapping.
		Map<String, FlowElementMapping> newMappings = new HashMap<>();
		
		Set<FlowElementDefinition> elements = getProcessDefinitionElements(processDefintionId);
		
		// An empty definition is rejected even if sasMappingData has no rows.
		if (elements==null || elements.isEmpty()){
			throw new ResultException("Process defintion has no elements to process");
		}
		
		Map<String, FlowElementDefinition> elementMap =  new HashMap<>();
		for (FlowElementDefinition element: elements){
			elementMap.put(element.getElementId(), element);
		}
		
		// Get mappable attributes for this autoflow type
		Map<Element.ElementType, List<MappingAttributeMetadata>> metaDataMap = getMetadataMapByAutoFlowType(autoflowType);
		  
        for (SasFlowElementMappings.SasFlowElementMapping sasMapping : sasMappingData.getMappings()){
       	
			String elementId = sasMapping.getElementId();
			String attrName = sasMapping.getAttributeName();
			String mapAttrName = sasMapping.getMapAttrName();
			
			// Each row must have all three values before any lookup runs. The first failing row
			// stops the whole conversion, and nothing is returned.
			ValidationUtils.validateRequiredParameter(elementId, "Process definiton element id");
			ValidationUtils.validateRequiredParameter(attrName, "Attribute name" );
			ValidationUtils.validateRequiredParameter(mapAttrName, "Attribute mapping name");
			
			// Confirm definiton element id does exist, for the specified process
			if (!elementMap.keySet().contains(elementId)){
				throw  new SasDefinitionElementNotFoundException(elementId);
			}
			
			// Confirm element type supports the specified autoflow
			Element.ElementType elementType = elementMap.get(elementId).getType();
			List<MappingAttributeMetadata> mappableAttributes =  metaDataMap.get(elementType);  
			
			if (mappableAttributes==null || mappableAttributes.size()==0){
				throw new SasDefintionElementNotAutoflowMappableException(elementMap.get(elementId), autoflowType, metaDataMap.keySet());
			}
			// Confirm the attr name is mappable
			Set<AutoFlowMappingMetadata> autoFlowMappingMeta = null;
			String validatedAttrName = null;
			for (MappingAttributeMetadata mappingAttributeMeta: mappableAttributes){
				// The match ignores letter case. The metadata's own spelling is stored, so the API
				// always receives its canonical attribute name.
				if (mappingAttributeMeta.getAttrName().equalsIgnoreCase(attrName)){
					validatedAttrName = mappingAttributeMeta.getAttrName();
					autoFlowMappingMeta = mappingAttributeMeta.getMapAttributes();
					break;
				}
			}
			if (validatedAttrName==null || autoFlowMappingMeta==null){
				throw new ResultException("Attribute "+attrName+" is not defined for element "+elementId);
			}
			
			// Confirm the mapped attribute name is mappable
			AutoFlowMappingMetadata autoflowMapping;
			AutoFlowMappingMetadata mappingData = null;
			String validatedMapAttrName = null;
			for (Iterator<AutoFlowMappingMetadata> i=autoFlowMappingMeta.iterator();i.hasNext();){
				autoflowMapping = i.next();
				// The map attribute name also ignores case and is replaced with the metadata's
				// spelling.
				if (autoflowMapping.getMapAttrName().equalsIgnoreCase(mapAttrName)){
					validatedMapAttrName = autoflowMapping.getMapAttrName();
					mappingData = autoflowMapping;
					break;
				}
			}
			if (validatedMapAttrName==null || mappingData==null){
				throw new ResultException("Mapping attribute "+mapAttrName+" is not defined for attribute "+attrName);
			}
			
			FlowElementMapping flowMapping = newMappings.get(elementId);
			if (flowMapping == null){
				flowMapping = new FlowElementMapping(elementId, elementType);
			}
			// The attribute type comes from the metadata, not from the caller. Rows are appended
			// in input order, and an identical earlier row is not checked for.
			flowMapping.getAttributeMapping().add(new AttributeMapping(validatedAttrName, validatedMapAttrName, mappingData.getType()));
			// The put is needed for a newly created mapping. For an existing one it stores the
			// same object again.
			newMappings.put(elementId,  flowMapping);
			
        }
        
        // Output order follows HashMap iteration, not the order of the input rows.
        List<FlowElementMapping> allMappings = new ArrayList<>();
        for (String elementId : newMappings.keySet()){
        	allMappings.add(newMappings.get(elementId));
        }
        
		return allMappings;
	}
}
