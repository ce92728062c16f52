/*
 * Snapshot of a context's identifier, object type, name and path, editable through setters
 * afterwards. It is itself a ProcessFlowContext, so it can be used wherever one is expected.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * A copy of the identity, name and path of a process flow context, as written to a process flow manifest.
 */
public class ProcessFlowContextDetails implements ProcessFlowContext {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String objectType;
	private String name;
	private String path;

	public ProcessFlowContextDetails() {
	}

	/**
	 * Reads the four values once, so later changes to the source context do not show here.
	 */
	public ProcessFlowContextDetails(ProcessFlowContext context) {
		// A null context yields an object whose four fields all stay null, rather than an
		// exception.
		if (context != null) {
			this.identifier = context.getIdentifier();
			this.objectType = context.getObjectType();
			this.name = context.getName();
			this.path = context.getPath();
		}
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
