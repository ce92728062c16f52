package com.ralnoro.lsaf.svcs.work.processflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;

/**
 * The context of a process flow as its row stores it: the context's type and identifier. The name and path
 * are not stored, so they are null until set.
 */
public class ProcessFlowContextIdentity implements ProcessFlowContext {

	private static final long serialVersionUID = 1L;

	private final String objectType;
	private String identifier;
	private String name;
	private String path;

	/**
	 * @param objectType the type of the context, such as sas:analysis
	 * @param identifier the identifier of the context
	 */
	public ProcessFlowContextIdentity(String objectType, String identifier) {
		this.objectType = objectType;
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getObjectType() {
		return objectType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return "ProcessFlowContextIdentity [objectType=" + objectType + ", identifier=" + identifier + "]";
	}
}
