/*
 * Carries the identifying and descriptive data of a deployed process definition: id, key, name,
 * version, status, source path and version, and the kinds of context it is deployed for. getTypeId
 * reports a fixed object type, and getContextTypes turns the deployment contexts into object type
 * ids.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes a deployed version of a process definition.
 */
public class ProcessDefinitionDescriptor implements Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * getTypeId returns this value for every instance.
	 */
	public static final String OBJECT_TYPE = "sas:processFlowDefinition";

	public enum WorkflowStatus {
		ACTIVE, SUSPENDED
	}

	private String identifier;
	private String key;
	private String name;
	private String description;
	/**
	 * The version is a string here, while ProcessDefinition also keeps a numeric revision.
	 */
	private String version;
	private WorkflowStatus status;
	private String comments;
	private String sourcePath;
	private String sourceVersion;
	private Set<DeploymentContextType> contexts;

	public ProcessDefinitionDescriptor() {
	}

	/**
	 * getId/setId and getIdentifier/setIdentifier act on the same field.
	 */
	@Override
	public String getId() {
		return identifier;
	}

	public void setId(String id) {
		this.identifier = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public WorkflowStatus getStatus() {
		return status;
	}

	public void setStatus(WorkflowStatus status) {
		this.status = status;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(String sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public Set<DeploymentContextType> getContexts() {
		return contexts;
	}

	public void setContexts(Set<DeploymentContextType> contexts) {
		this.contexts = contexts;
	}

	/**
	 * @return the ids of the context types the definition is deployed for (the object types of their contexts)
	 */
	public Set<String> getContextTypes() {
		// The LinkedHashSet keeps the order in which contexts yields its members and drops
		// repeats. Null contexts gives an empty set, never null.
		Set<String> rval = new LinkedHashSet<String>();
		if (contexts != null) {
			for (DeploymentContextType type : contexts) {
				// Organization maps to sas:organization and Projects to sas:project. Anything else
				// falls through to sas:analysis, including a null element or any constant later
				// added to DeploymentContextType.
				rval.add(type == DeploymentContextType.Organization ? "sas:organization"
						: type == DeploymentContextType.Projects ? "sas:project" : "sas:analysis");
			}
		}
		return rval;
	}

	@Override
	public String getTypeId() {
		return OBJECT_TYPE;
	}
}
