package com.ralnoro.lsaf.macro.workflow.definition;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result object returned by ProcessDefinitionService.getAllProcessDefinitions, and ProcessDefinitionService.getProcessDefinitionsByType
 */
public class SasProcessDefinitionInfosResult extends Result {
 
	/**
	 * The list of process definition infos
	 */
	private List<ProcessDefinitionInfo> definitions = new ArrayList<ProcessDefinitionInfo>();   
 	/**
 	 * Constructor.
 	 */
 	public SasProcessDefinitionInfosResult() {}

 	/**
 	 * Sets the list of ProcessDefinitionInfos.
 	 * @param defInfos List<ProcessDefinitionInfo>. The list of ProcessDefinitionInfos.
 	 */
 	public void setProcessDefinitions(List<ProcessDefinitionInfo> defInfos) { 
 		// This stores the caller's list itself. Later changes to that list show through every
 		// getter.
 		this.definitions = defInfos;
 	}     
 	
 	/**
 	 * Gets the list of ProcessDefinitionInfos.
 	 * @return List<ProcessDefinitionInfo>. The list of ProcessDefinitionInfos.
 	 */
 	public List<ProcessDefinitionInfo> getProcessDefinitions() {
 		    return definitions;
 	}
   

 	/**
 	 * Gets the number of the list elements. Use this number with other property methods to get values for a particular index of the result.
 	 * @return int. The number of list elements.
 	 */
	public int getSize() {
		// Valid indexes for the getters below run from 0 to getSize()-1.
		return definitions.size();
	}
	
	/**
	 * Gets the id for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The id for that index.
	 */
	public String getId(double index){
		// The "id" exposed here is the process definition key. The (int) cast truncates, so 0.9
		// reads index 0.
		return  definitions.get( (int) index).getProcessDefinitionKey();
	}	

	/**
	 * Gets the name for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The name for that index.
	 */
	public String getName(double index){
		return  definitions.get( (int) index).getName();
	}	
	
	/**
	 * Gets the description for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The description for that index.
	 */
	public String getDescription(double index){
		return  definitions.get( (int) index).getDescription();
	}  
	
	/**
	 * Gets the deployed version for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The deployed version for that index.
	 */
	public String getDeployedVersion(double index){
		return definitions.get( (int) index).getDeployedVersion();
	}
	
	/**
	 * Gets the definition file path for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The definition file path for that index.
	 */
	public String getDefinitionFilePath(double index){
		return  definitions.get( (int) index).getDefinitionFilePath();
	}   

	/**
	 * Gets the definition file version for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The definition file version for that index.
	 */
	public String getDefinitionFileVersion(double index){
		return  definitions.get( (int) index).getDefinitionFileVersion();
	}   
	
	/**
	 * Gets the status for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The status for that index.
	 */
	public String getStatus(double index){
		// The status is returned as the enum constant's name.
		return definitions.get( (int) index).getStatus().name();
	}	
	
	/**
	 * Gets the comment for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The comment for that index.
	 */
	public String getComment(double index){
		return  definitions.get( (int) index).getComment();
	}   

	/**
	 * Gets the context types for the specified list index
	 * @param index double. The desired list index. 
	 * @return String. The context types for that index.
	 */
	public String getContextTypes(double index){
		// The context type set of one definition is joined into a single string by SasUtils for
		// the macro caller.
		return  SasUtils.toSasCommaDelimitedString(getContextTypesSet(index));
	}   
	
 	/**
 	 * Gets set of context types for the specified list index
 	 * @param index double. The desired list index. 
 	 * @return Set<String>. The set of context types for that index.
 	 */
 	public Set<String> getContextTypesSet(double index) {
 		  // This returns the info's own set directly.
 		  return  definitions.get( (int) index).getContextTypes();
 	}     


}
