/*
 * Holds one deployed process definition: its identity, the file it was deployed from and the
 * context types its flows may be created in. All fields are final and set once by the constructor,
 * and there are no setters. Identity rests only on id, because equals and hashCode read nothing
 * else. Two infos with the same id but different versions or statuses are therefore equal and
 * collapse into one entry in a HashSet.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import java.io.Serializable;
import java.util.Set;
import java.util.Objects;

/**
 * A deployed process definition: its key, version, the definition file it was deployed from and the context types flows
 * of it may be created in.
 */
public class ProcessDefinitionInfo implements Serializable {

	private static final long serialVersionUID = 4169132910975438166L;

	/**
	 * Whether new flows may be started from a definition.
	 */
	public enum ProcessDefinitionStatus {
		ACTIVE,
		SUSPENDED
	}

	private final String id;
	private final String processDefinitionKey;
	private final String name;
	private final String description;
	private final String deployedVersion;
	private final String definitionFilePath;
	private final String definitionFileVersion;
	/**
	 * The set is stored as passed and returned by getContextTypes as the same reference; this
	 * class neither copies nor wraps it.
	 */
	private final Set<String> contextTypes;
	private final ProcessDefinitionStatus status;
	private final String comment;

	public ProcessDefinitionInfo(String id, String processDefinitionKey, String name, String description, String deployedVersion, String definitionFilePath, String definitionFileVersion, Set<String> contextTypes, ProcessDefinitionStatus status, String comment) {
		this.id = id;
		this.processDefinitionKey = processDefinitionKey;
		this.name = name;
		this.description = description;
		this.deployedVersion = deployedVersion;
		this.definitionFilePath = definitionFilePath;
		this.definitionFileVersion = definitionFileVersion;
		this.contextTypes = contextTypes;
		this.status = status;
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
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

	public Set<String> getContextTypes() {
		return contextTypes;
	}

	public ProcessDefinitionStatus getStatus() {
		return status;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public int hashCode() {
		// Objects.hash over the single id gives 31 + id.hashCode(), or 31 for a null id, which
		// keeps it consistent with equals comparing only id.
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ProcessDefinitionInfo other = (ProcessDefinitionInfo) obj;
		return Objects.equals(id, other.id);
	}

	@Override
	public String toString() {
		// File path, file version, context types, description and comment are left out of the
		// text.
		return "ProcessDefinitionInfo [id=" + id + ", processDefinitionKey=" + processDefinitionKey + ", name=" + name + ", deployedVersion=" + deployedVersion + ", status=" + status + "]";
	}
}
