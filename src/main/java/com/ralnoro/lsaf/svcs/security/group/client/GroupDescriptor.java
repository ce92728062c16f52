package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractRevisionable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;

/**
 * Reference object for a {@link Group}: a named group of principals defined in a context. The group is a principal; its principal id is its identifier and its principal name is its name.
 */
public class GroupDescriptor extends AbstractRevisionable implements AclGroup {

	private static final long serialVersionUID = 1L;

	public static final String OBJECT_TYPE = "sas:group";

	/** The context (organization, project...) the group is defined in */
	private ObjectIdentity context;

	private String name;

	private String description;

	public GroupDescriptor() {
		super(OBJECT_TYPE);
	}

	public GroupDescriptor(ObjectIdentity context, String name) {
		this();
		this.context = context;
		this.name = name;
	}

	public GroupDescriptor(ObjectIdentity context, String name, String description) {
		this(context, name);
		this.description = description;
	}

	/**
	 * Copy constructor; the context is shared.
	 */
	public GroupDescriptor(GroupDescriptor groupDescriptor) {
		super(OBJECT_TYPE, groupDescriptor.getId());
		setRevision(groupDescriptor.getRevision());
		this.context = groupDescriptor.getContext();
		this.name = groupDescriptor.getName();
		this.description = groupDescriptor.getDescription();
	}

	public ObjectIdentity getContext() {
		return context;
	}

	public void setContext(ObjectIdentity context) {
		this.context = context;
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

	@Override
	public String getPrincipalId() {
		return getId();
	}

	public void setPrincipalId(String principalId) {
		setId(principalId);
	}

	@Override
	public String getPrincipalName() {
		return name;
	}

	public void setPrincipalName(String principalName) {
		this.name = principalName;
	}

	@Override
	public int compareTo(AclPrincipal o) {
		if (o == null || o.getPrincipalName() == null)
			return name == null ? 0 : 1;
		return name == null ? -1 : name.compareTo(o.getPrincipalName());
	}

	/**
	 * Equal to any group descriptor, a {@link Group} included, with the same principal id: a group and its descriptor
	 * are one principal (the DAO answers either), as {@link Group#equals(Object)} keeps this comparison.
	 */
	@Override
	public int hashCode() {
		return 31 + ((getId() == null) ? 0 : getId().hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof GroupDescriptor))
			return false;
		GroupDescriptor other = (GroupDescriptor) obj;
		return getId() == null ? other.getId() == null : getId().equals(other.getId());
	}

	@Override
	public String toString() {
		return "GroupDescriptor [context=" + context + ", name=" + name + ", id=" + getId() + "]";
	}
}
