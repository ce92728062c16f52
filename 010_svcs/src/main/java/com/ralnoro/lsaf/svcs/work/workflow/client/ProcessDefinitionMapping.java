/*
 * Holds how one process definition, identified by its key, is mapped for an auto-flow type: an
 * ordered list of FlowElementMapping entries, a revision number, and flags for whether auto-flow
 * mapping is enabled and whether the mapping is complete. The service's
 * updateProcessDefinitionMapping takes and returns this object, and
 * getProcessDefinitionMappingByType looks one up by the same key and type pair that equals and
 * hashCode use. Two mappings with equal key and type count as equal even when their element lists
 * or revisions differ.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessDefinitionMapping implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The auto-flow kinds a mapping can belong to; like FlowAttributeType, each constant carries
	 * an id and a display label.
	 */
	public enum AutoFlowType {

		TLF("TLF", "Tlf");

		private final String id;
		private final String displayName;

		private AutoFlowType(String id, String name) {
			this.id = id;
			this.displayName = name;
		}

		public String getName() {
			return displayName;
		}

		public String getId() {
			return id;
		}

	}

	private String processDefinitionKey;

	private List<FlowElementMapping> elementMapping = new ArrayList<FlowElementMapping>();

	/**
	 * Stays at -1 until setMappingRevision assigns a value.
	 */
	private long mappingRevision = -1;
	private boolean enableAutoFlowMapping = false;
	

	private AutoFlowType type;
	private boolean mappingComplete = false;


	public ProcessDefinitionMapping() {
	}

	/**
	 * Sets only key and type; the element list stays empty, the revision -1 and both flags false.
	 */
	public ProcessDefinitionMapping(String processDefinitionKey, AutoFlowType type) {

		this.processDefinitionKey = processDefinitionKey;
		this.type = type;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public AutoFlowType getType() {
		return type;
	}

	public void setType(AutoFlowType type) {
		this.type = type;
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

	public void setMappingRevision(long mappingRevision) {
		this.mappingRevision = mappingRevision;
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

	public void setMappingComplete(boolean mappingComplete) {
		this.mappingComplete = mappingComplete;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines key then type with the multiplier 31; for a null key and null type the result
		// is 31*(31*1+0)+0 = 961.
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
		// Enum constants are single instances, so reference comparison is enough for the type.
		if (type != other.type)
			return false;
		return true;
	}

}
