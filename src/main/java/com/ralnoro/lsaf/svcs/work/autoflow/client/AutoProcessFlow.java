/*
 * Links a source, given by its id and type id, to a process flow id in a context, with an
 * auto-flow type from ProcessDefinitionMapping. Only sourceId and processFlowId define identity:
 * hashCode and equals ignore the context, source type and auto-flow type. In a hash set, two links
 * that differ only in those fields therefore collapse into one.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.io.Serializable;

public class AutoProcessFlow implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String sourceId;
	
	private String sourceTypeId;
	
	private String processFlowId;
	
	private String contextId;
	
	private ProcessDefinitionMapping.AutoFlowType autoFlowType;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceTypeId() {
		return sourceTypeId;
	}

	public void setSourceTypeId(String sourceTypeId) {
		this.sourceTypeId = sourceTypeId;
	}

	public String getProcessFlowId() {
		return processFlowId;
	}

	public void setProcessFlowId(String processFlowId) {
		this.processFlowId = processFlowId;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
		return autoFlowType;
	}

	public void setAutoFlowType(ProcessDefinitionMapping.AutoFlowType autoFlowType) {
		this.autoFlowType = autoFlowType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds in processFlowId, then sourceId, with prime 31, where null counts as 0; with both
		// ids null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result
				+ ((processFlowId == null) ? 0 : processFlowId.hashCode());
		result = prime * result
				+ ((sourceId == null) ? 0 : sourceId.hashCode());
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
		AutoProcessFlow other = (AutoProcessFlow) obj;
		// Two null ids match, but a null id and a non-null id do not.
		if (processFlowId == null) {
			if (other.processFlowId != null)
				return false;
		} else if (!processFlowId.equals(other.processFlowId))
			return false;
		if (sourceId == null) {
			if (other.sourceId != null)
				return false;
		} else if (!sourceId.equals(other.sourceId))
			return false;
		return true;
	}

	/**
	 * Prints all five fields, including those that equals ignores.
	 */
	@Override
	public String toString() {
		return "AutoFlowDescriptor [sourceId=" + sourceId + ", sourceTypeId="
				+ sourceTypeId + ", processFlowId=" + processFlowId
				+ ", contextId=" + contextId + ", autoFlowType=" + autoFlowType
				+ "]";
	}
	
	
}
