/*
 * Holds one full process flow: the descriptor fields passed up to ProcessFlowDescriptor, plus
 * named attributes, a set of process data properties and the auto-flow source. Attributes are read
 * and written by id through getAttribute and setAttribute, which both search the list with a probe
 * Attribute built from the id and a null value. Equality and hash code come only from the
 * descriptor, so the extra fields never affect set or map membership.
 */
package com.ralnoro.lsaf.workflow.processflow;

import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessFlow extends ProcessFlowDescriptor {

	private static final long serialVersionUID = 191187922972857219L;

	private List<Attribute> attributes = new ArrayList<Attribute>();

	private Set<DataProperty> processData = new HashSet<DataProperty>();

	private String autoFlowSource;

	public ProcessFlow(String id, String contextId, String contextPath, String name, String description, FlowStatus status, String owner, ProcessDefinitionInfo processDefinitionInfo,
			String createdBy, Date created, String lastModifiedBy, Date lastModified, long revision, String autoFlowSource, AutoFlowType autoFlowType) {
		super(id, contextId, contextPath, name, description, status, owner, processDefinitionInfo, createdBy, created, lastModifiedBy, lastModified, revision, autoFlowType);
		this.autoFlowSource = autoFlowSource;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns null rather than throwing when no attribute matches the id.
	 */
	public Attribute getAttribute(String id) {
		int index = attributes.indexOf(new Attribute(id, null));
		if (index > -1)
			return attributes.get(index);
		return null;
	}

	/**
	 * Updates the value in place when a match is found, otherwise appends. As long as
	 * Attribute.equals matches on id, setAttribute("a", 1) then setAttribute("a", 2) leaves one
	 * entry holding 2.
	 */
	public void setAttribute(String id, Serializable value) {
		int index = attributes.indexOf(new Attribute(id, null));
		if (index > -1)
			attributes.get(index).setValue(value);
		else
			attributes.add(new Attribute(id, value));
	}

	public Set<DataProperty> getProcessData() {
		return processData;
	}

	public void setProcessData(Set<DataProperty> processData) {
		this.processData = processData;
	}

	public String getAutoFlowSource() {
		return autoFlowSource;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		return "ProcessFlow [getName()=" + getName() + ", getContextPath()=" + getContextPath() + ", getOwner()=" + getOwner() + ", getStatus()=" + getStatus()
				+ ", getProcessDefinitionInfo()=" + getProcessDefinitionInfo() + "]";
	}
}
