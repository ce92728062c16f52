/*
 * Holds the data for importing one group into a context: identifier, name, description, members
 * and audit information, set once by the constructor and read through getters, with no setters.
 */
package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A group to import into a context, with its members.
 */
public class GroupImportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private GroupContext context;

	private String identifier;

	private String name;

	private String description;

	private Set<Principal> members;

	private Map<String, String> auditInfo;

	/**
	 * Stores each argument as given, with no null checks and no copies, so later changes to the
	 * passed member set or audit map show through the getters.
	 */
	public GroupImportBean(final GroupContext context, final String identifier, final String name, final String description, final Set<Principal> members, final Map<String, String> auditInfo) {
		this.context = context;
		this.identifier = identifier;
		this.name = name;
		this.description = description;
		this.members = members;
		this.auditInfo = auditInfo;
	}

	public GroupContext getContext() {
		return context;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Set<Principal> getMembers() {
		return members;
	}

	public Map<String, String> getAuditInfo() {
		return auditInfo;
	}
}
