/*
 * Builds create requests for folders. All three constructors pass the fixed type id "sas:folder"
 * to ContainerCreateInfo, so callers never give a type. The overrides of the fluent attribute and
 * description methods cast the parent's result so that chained calls stay typed as
 * FolderCreateInfo.
 */
package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Provides the information required to create a new folder.
 * 
 */
public class FolderCreateInfo extends ContainerCreateInfo
{
	private static final long serialVersionUID = 1L;
	
	public FolderCreateInfo(final String path)
	{
		// The same literal is repeated in each constructor, so changing the folder type means
		// editing all three.
		super(path, "sas:folder");
	}
	
	public FolderCreateInfo(final String parentPath, final String name)
	{
		super(parentPath, name, "sas:folder");
	}
	
	public FolderCreateInfo(final Referenceable parent, final String name)
	{
		super(parent, name, "sas:folder");
	}
	
	/*
	 * Overridden helper methods
	 */
	@Override
	public FolderCreateInfo attributes(List<Attribute> attributes)
	{
		return (FolderCreateInfo)super.attributes(attributes);
	}
	
	@Override
	public FolderCreateInfo description(String description)
	{
		return (FolderCreateInfo)super.description(description);
	}
	
	@Override
	public FolderCreateInfo attribute(String name, Serializable value)
	{
		return (FolderCreateInfo)super.attribute(name, value);
	}
}
