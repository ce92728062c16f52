/*
 * Serializable holder that links a source object, its source type, a process flow, a context and
 * an Auto Flow type, filled field by field through setters. Identity rests on the source and the
 * process flow only: hashCode and equals both use just sourceId and processFlowId. Two instances
 * that differ only in context, source type or Auto Flow type therefore count as the same entry in
 * sets and map keys.
 */
package com.ralnoro.lsaf.svcs.work.autoflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.io.Serializable;

/**
 * The AutoProcessFlow is used to wrap the details of an Auto Flow to understand information such as the source object and relevant process flow.
 * 
 *
 */
public class AutoProcessFlow implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sourceId;
	private String sourceTypeId;
	private String processFlowId;
	private String contextId;
	private ProcessDefinitionMapping.AutoFlowType autoFlowType;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceTypeId() {
		return sourceTypeId;
	}

	public void setSourceTypeId(final String sourceTypeId) {
		this.sourceTypeId = sourceTypeId;
	}

	public String getProcessFlowId() {
		return processFlowId;
	}

	public void setProcessFlowId(final String processFlowId) {
		this.processFlowId = processFlowId;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(final String contextId) {
		this.contextId = contextId;
	}

	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
		return autoFlowType;
	}

	public void setAutoFlowType(final ProcessDefinitionMapping.AutoFlowType autoFlowType) {
		this.autoFlowType = autoFlowType;
	}

	/**
	 * Mixes the same two fields that equals compares, so equal objects always hash alike; a null
	 * field adds 0. For example, with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((processFlowId == null) ? 0 : processFlowId.hashCode());
		result = prime * result + ((sourceId == null) ? 0 : sourceId.hashCode());
		return result;
	}

	/**
	 * Checks processFlowId and then sourceId with null-safe comparison, where two nulls match.
	 * sourceTypeId, contextId and autoFlowType are ignored, so adding one of them here also needs
	 * a matching change in hashCode.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AutoProcessFlow other = (AutoProcessFlow) obj;
		if (processFlowId == null) {
			if (other.processFlowId != null) {
				return false;
			}
		} else if (!processFlowId.equals(other.processFlowId)) {
			return false;
		}
		if (sourceId == null) {
			if (other.sourceId != null) {
				return false;
			}
		} else if (!sourceId.equals(other.sourceId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "AutoFlowDescriptor [sourceId=" + sourceId + ", sourceTypeId=" + sourceTypeId + ", processFlowId=" + processFlowId + ", contextId=" + contextId + ", autoFlowType="
				+ autoFlowType + "]";
	}

}
