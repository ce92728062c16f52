/*
 * Holds one process definition's mapping for one AutoFlowType: the element mappings, a revision, a
 * completeness flag and an auto flow switch. The key, type, completeness and revision are fixed by
 * the constructor. The element list and the switch can change later through setters.
 * ProcessDefinitionService.updateProcessDefinitionMapping takes and returns this type, and
 * getProcessDefinitionMappingByType can return it whether complete or not.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.FlowElementMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessDefinitionMapping implements Serializable {
	private static final long serialVersionUID = 2851793492149730491L;
	private final String processDefinitionKey;
	/**
	 * Starts as an empty list, but the getter hands out the live list and the setter replaces the
	 * reference, so callers can add to it in place or swap it for another list, null included.
	 */
	private List<FlowElementMapping> elementMapping = new ArrayList<FlowElementMapping>();
	/**
	 * The -1 never survives construction, because the only constructor always assigns the revision
	 * it is given.
	 */
	private long mappingRevision = -1;
	/**
	 * Only the setter changes this; a new mapping always starts with the switch off.
	 */
	private boolean enableAutoFlowMapping = false;
	private final AutoFlowType type;
	private boolean mappingComplete = false;
	
	public ProcessDefinitionMapping(String processDefinitionKey, AutoFlowType type, boolean mappingComplete, long mappingRevision) {
		super();
		this.processDefinitionKey = processDefinitionKey;
		this.type = type;
		this.mappingComplete = mappingComplete;
		this.mappingRevision = mappingRevision;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public AutoFlowType getType() {
		return type;
	}

	public List<FlowElementMapping> getElementMapping() {
		return elementMapping;
	}

	public void setElementMapping(List<FlowElementMapping> elementMapping) {
		this.elementMapping = elementMapping;
	}

	public long getMappingRevision() {
		return mappingRevision;
	}
	
	public boolean isEnableAutoFlowMapping() {
		return enableAutoFlowMapping;
	}

	public void setEnableAutoFlowMapping(boolean enableAutoFlowMapping) {
		this.enableAutoFlowMapping = enableAutoFlowMapping;
	}

	public boolean isMappingComplete() {
		return mappingComplete;
	}

	/**
	 * Hashes the key and type only, matching equals; with both null the result is 31 * (31 * 1 +
	 * 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((processDefinitionKey == null) ? 0 : processDefinitionKey.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProcessDefinitionMapping other = (ProcessDefinitionMapping) obj;
		if (processDefinitionKey == null) {
			if (other.processDefinitionKey != null)
				return false;
		} else if (!processDefinitionKey.equals(other.processDefinitionKey))
			return false;
		// Type is compared by reference, not through equals.
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// mappingRevision is not printed.
		return "ProcessDefinitionMapping [processDefinitionKey=" + processDefinitionKey + ", type=" + type +", enableAutoFlowMapping=" + enableAutoFlowMapping + ", mappingComplete=" + mappingComplete + ", elementMapping=" + elementMapping + "]";
	}
}
