package com.ralnoro.lsaf.macro.workflow.definition;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result returned from ProcessDefinitionService.getProcessDefinitionContexts
 */
public class SasProcessDefinitionContextsResult extends Result {

	private ProcessDefinitionInfo processDefinition;
	/**
	 * The list starts empty, so getSize is 0 until setProcessDefinition is called.
	 */
	private List<String> contextTypes = new ArrayList<String>();
	
 	public SasProcessDefinitionContextsResult() {}

 	
 	public void setProcessDefinition(ProcessDefinitionInfo pdi) {
 		this.processDefinition = pdi;
 		// The context types are copied into a new list so they can be read by index. Later changes
 		// to the info's set do not show here.
 		contextTypes = new ArrayList<String>(pdi.getContextTypes());
 	}


 	/**
 	 * @return The list of context types to which the process
 	 *         definition has been deployed.
 	 */
	public List<String> getContextTypes() {
		return contextTypes;
	}

 	
	/**
	 * @return The number of contexts to which the
	 *         process definition is associated.
	 */
	public int getSize() {
		return contextTypes.size();
	}
	
	/**
	 * @return The process definition id
	 */
	public String getProcessDefinitionId() {
		// This and the next two getters need setProcessDefinition to have been called first,
		// because processDefinition stays null until then.
		return processDefinition.getProcessDefinitionKey();
	}
	
	/**
	 * @return The process definition name
	 */
	public String getProcessDefinitionName() {
		return processDefinition.getName();
	}
	
	/**
	 * @return The version of the process definition as deployed.
	 */
	public String getProcessDefinitionDeployedVersion() {
		return processDefinition.getDeployedVersion();
	}
	
	/**
	 * @param index SAS macro language cannot subscript an array with integer, convert to double.
	 * @return The context type id for the specified index of the contextTypes
	 *         list.
	 */
	public String getContextType(double index) {
		// The (int) cast truncates toward zero, so 1.9 reads index 1. An index outside 0 to
		// getSize()-1 throws IndexOutOfBoundsException.
		return contextTypes.get( (int) index);
	}
}
