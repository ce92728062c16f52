/*
 * Groups mapping attribute metadata for one auto-flow type, keyed by ActivityType, so each
 * activity kind lists the MappingAttributeMetadata entries that go with it.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessDefinitionMappingMetadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private ProcessDefinitionMapping.AutoFlowType type;
	/**
	 * Starts as an empty HashMap that the getter returns directly, so callers fill it in place;
	 * iteration order follows hashing, not insertion.
	 */
	private Map<ActivityType, List<MappingAttributeMetadata>> attrMetadata = new HashMap<ActivityType, List<MappingAttributeMetadata>>();

	public ProcessDefinitionMapping.AutoFlowType getType() {
		return type;
	}

	public void setType(ProcessDefinitionMapping.AutoFlowType type) {
		this.type = type;
	}

	public Map<ActivityType, List<MappingAttributeMetadata>> getAttrMetadata() {
		return attrMetadata;
	}

	public void setAttrMetadata(Map<ActivityType, List<MappingAttributeMetadata>> attrMetadata) {
		this.attrMetadata = attrMetadata;
	}

	@Override
	public String toString() {
		return "ProcessDefinitionMappingMetadata [type=" + type + ", attrMetadata=" + attrMetadata + "]";
	}

}
