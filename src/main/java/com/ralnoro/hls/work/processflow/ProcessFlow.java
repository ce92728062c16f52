/*
 * Process flow instance that adds a list of attributes and a set of data properties to the
 * descriptor state it passes to ProcessFlowDescriptor. Both collections start empty and can be
 * replaced wholesale through their setters. getAttribute and setAttribute find an entry through
 * list equality against a probe Attribute that holds only the name.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attributable;
import com.ralnoro.hls.common.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessFlow extends ProcessFlowDescriptor implements Attributable {

	private static final long serialVersionUID = 1L; 
	 
	public ProcessFlow(String identifier, ProcessFlowContext context,  String contextPath,   String name, String description, 
			FlowStatus status, String owner, ProcessDefinitionInfo processDefinitionInfo, String createdBy, Date created, String lastModifiedBy, Date lastModified,  long revision) {
		super(identifier, context, contextPath, name, description, status, owner, processDefinitionInfo, createdBy, created, lastModifiedBy, lastModified, revision);
	}
	
	/**
	 * Starts as an empty list so lookups work before any setAttributes call; setAttributes(null)
	 * would make getAttribute and setAttribute throw.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();
	
	private Set<DataProperty> processData = new HashSet<DataProperty>();
	
	@Override
	public List<Attribute> getAttributes() {
		return attributes;
	}
	@Override
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;		
	} 
	
	public Attribute getAttribute(String name) {
		// indexOf returns the first entry equal to a probe with this name and a null value, or -1,
		// so whether a match is found depends on how Attribute defines equals.
		int index = attributes.indexOf(new Attribute(name, null));
		if(index > -1) {
			return attributes.get(index);
		}
		
		return null;
	}
	
	public void setAttribute(String name, Serializable value) {
		int index = attributes.indexOf(new Attribute(name, null));
		if(index > -1) {
			// Changes the existing entry in place, so a name that already matches is not added a
			// second time.
			attributes.get(index).setValue(value);
		} else {
			attributes.add(new Attribute(name, value));
		}
	}

	
	public Set<DataProperty> getProcessData() {
		return processData;
	}

	public void setProcessData(Set<DataProperty> processData) {
		this.processData = processData;
	}
	
}
