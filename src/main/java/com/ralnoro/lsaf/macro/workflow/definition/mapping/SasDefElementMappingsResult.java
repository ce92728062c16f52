package com.ralnoro.lsaf.macro.workflow.definition.mapping;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Result which contains a list of element mappings for a process definition.
 */
public class SasDefElementMappingsResult extends Result {

	/**
	 * The field is package-private. It starts empty, so getSize is 0 until setMappings is called.
	 */
	List<SasProcessDefinitionElementMapping> mappings = new ArrayList<SasProcessDefinitionElementMapping>();
	
	/**
 	 * Constructor
 	 */
 	public SasDefElementMappingsResult() {}


	/**
	 * Set the list of SasProcessDefinitionElementMapping
	 * @param mappings
	 */
	public void setMappings(List<SasProcessDefinitionElementMapping> mappings) {
		// This stores the caller's list itself, not a copy.
		this.mappings = mappings;
	}



	/**
	 * Get the list of SasProcessDefinitionElementMapping
	 * @return the list of mappings
	 */
 	public List<SasProcessDefinitionElementMapping> getList() {
		return mappings;
	}
	
 	/**
 	 * @return number of mappings in the result
 	 */
	public int getSize() {
		// Valid indexes for the getters below run from 0 to getSize()-1.
		return mappings.size();
	}
	
	/**
	 * @param index The index value to get the mapping
	 * @return the SasProcessDefinitionElementMapping at the position specified
	 */
 	public SasProcessDefinitionElementMapping getElementMapping(double index) {
		  // Index arguments are doubles for the macro caller. The (int) cast truncates, so 3.5
		  // reads index 3. An out-of-range index throws IndexOutOfBoundsException.
		  return mappings.get( (int) index);
	}	 	
 	

 	/**
 	 * 
 	 * @return The ID of the element in the process definition which this metadata attribute is mapped to.
 	 */
	  public String getElementId(double index) {
		  return getElementMapping(index).getElementId();
	  }
	  
	  /**
	   * 
	   * @return The metadata attribute name which is mapped to a process definition element
	   */
	  public String getAttributeName(double index) {
		  // This and the next three getters read the metadata attribute side of the mapping.
		  return getElementMapping(index).getMappingAttributeMetadata().getAttrName();
	  }
	  
	  /**
	   *
	   * @return The Metadata display name which is mapped to a process definition element
	   */
	  public String getAttributeDisplayName(double index) {
		  return getElementMapping(index).getMappingAttributeMetadata().getAttrDisplayName();
	  }

	  /**
	   *  
	   * @return The type of metadata attribute which is mapped to a process definition element
	   */
	  public String getAttributeType(double index) {
		  // The attribute type is returned as the enum constant's name.
		  return getElementMapping(index).getMappingAttributeMetadata().getAttrType().name();
	  }
 
 	  /**
 	   *  
 	   * @return true/false indicating if the metadata attribute is multi-valued
 	   */
 	  public boolean attributeIsMultiValued(double index) {
 		  return getElementMapping(index).getMappingAttributeMetadata().isMultiValued();
 	  } 

 	  /**
 	   * 
 	   * @return The name of the auto flow mapping attribute of the element mapping.
 	   */
 	  public String getAutoFlowMapAttrName(double index) {
 		  // This and the next two getters read the auto flow side of the mapping through
 		  // geAutoFlowMappingMetadata.
 		  return getElementMapping(index).geAutoFlowMappingMetadata().getMapAttrName();
 	  }

 	  /**
 	   * 
 	   * @return Get the flow attribute type.
 	   */
 	  public String getAutoFlowMapAttrType(double index) {
 		  // The auto flow attribute type is returned as the enum constant's name.
 		  return getElementMapping(index).geAutoFlowMappingMetadata().getType().name();
 	  }
 	  

 	  /**
  	   * 
  	   * @return true/false indicating if the auto flow mapping attribute is derived.
  	   */
 	  public boolean autoFlowMapAttrIsDerived(double index) {
 		  return getElementMapping(index).geAutoFlowMappingMetadata().isDerived();
 	  }  

 	  /**
   	   *  
   	   * @return true/false indicating if the metadata attribute is mapped to a process definition element or not
   	   */
 	  public boolean attributeIsMapped(double index) {
 		  // This delegates to the element mapping's own attributeIsMapped check.
 		  return getElementMapping(index).attributeIsMapped();
 	  } 
 }
