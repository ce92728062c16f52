/*
 * Wraps a RepositoryNode and exposes it through the AclSecurable and PrivilegeContext interfaces.
 * Identifier, object type, name and path are read from the wrapped node on each call. Each setter
 * is empty, so values passed to them are discarded.
 */
package com.ralnoro.lsaf.svcs.content.repository.server;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeContext;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SecureRepositoryNode implements AclSecurable, PrivilegeContext
{
	private static final long serialVersionUID = 1L;

	private final RepositoryNode repositoryNode;

	/**
	 * The node is not checked for null; with a null node every getter throws.
	 */
	public SecureRepositoryNode(RepositoryNode repositoryNode)
	{
		this.repositoryNode = repositoryNode;
	}

	@Override
	public String getIdentifier()
	{
		return repositoryNode.getIdentifier();
	}

	@Override
	public String getObjectType()
	{
		return repositoryNode.getObjectType();
	}

	/**
	 * Left empty, so this view cannot change the wrapped node's identifier.
	 */
	@Override
	public void setIdentifier(String identifier)
	{
	}

	@Override
	public String getName()
	{
		return repositoryNode.getName();
	}

	@Override
	public String getPath()
	{
		return repositoryNode.getPath();
	}

	@Override
	public void setName(String name)
	{
	}

	@Override
	public void setPath(String path)
	{
	}

	/**
	 * Starts with Object's default text for this instance, then appends the path read from the
	 * wrapped node.
	 */
	@Override
	public String toString()
	{
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		sb.appendSuper(super.toString());
		sb.append("path", getPath());
		return sb.toString();
	}
}
