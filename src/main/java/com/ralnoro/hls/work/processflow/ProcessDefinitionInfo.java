/*
 * Serializable value holder that describes a process definition. It holds the definition's ID,
 * name, description, deployed version, the path and version of its definition file, and the
 * deployment context types it applies to. Every value comes from the constructor and is only read
 * through getters.
 */
package com.ralnoro.hls.work.processflow;

import java.io.Serializable;
import java.util.Set;

public class ProcessDefinitionInfo implements Serializable {
	private static final long serialVersionUID = -6334083639568569106L;
	private String id;
	private String name;
	private String description;
	private String deployedVersion;
	private String definitionFilePath;
	private String definitionFileVersion;
	/**
	 * Stored by reference, so the caller's set and getContexts() share one instance.
	 */
	private Set<DeploymentContextType> contexts;

	/**
	 * Parameter names differ from the fields: version becomes deployedVersion, sourcePath becomes
	 * definitionFilePath and sourceVersion becomes definitionFileVersion.
	 */
	public ProcessDefinitionInfo(String id, String name, String description, String version, String sourcePath,
			String sourceVersion, Set<DeploymentContextType> contexts) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.deployedVersion = version;
		this.definitionFilePath = sourcePath;
		this.definitionFileVersion = sourceVersion;
		this.contexts = contexts;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDeployedVersion() {
		return deployedVersion;
	}

	public String getDefinitionFilePath() {
		return definitionFilePath;
	}

	public String getDefinitionFileVersion() {
		return definitionFileVersion;
	}
	public Set<DeploymentContextType> getContexts() {
		return contexts;
	}
	public String getId() {
		return id;
	}
}
