package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

/**
 * Container whose type id starts as "sas:folder"; typeId() can still replace it after
 * construction.
 */
public class FolderCreateInfo extends ContainerCreateInfo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * path: Absolute content path of the target folder
	 */
	public FolderCreateInfo(String path) {
		super(path, "sas:folder");
	}
	
	/**
	 * parentPath: Absolute content path of the target parent folder
	 * name: Name of the new folder to be created
	 */
	public FolderCreateInfo(String parentPath, String name) {
		super(parentPath, name, "sas:folder");
	}
	
	/**
	 * parent: Parent folder object of the new folder
	 * name: Name of the new folder to be created
	 */
	public FolderCreateInfo(Referenceable parent, String name) {
		super(parent, name, "sas:folder");
	}

	@Override
	public FolderCreateInfo typeId(String typeId) {
		return (FolderCreateInfo) super.typeId(typeId);
	}

	@Override
	public FolderCreateInfo attributes(List<Attribute> attributes) {
		return (FolderCreateInfo) super.attributes(attributes);
	}

	@Override
	public FolderCreateInfo description(String description) {
		return (FolderCreateInfo) super.description(description);
	}

	@Override
	public FolderCreateInfo attribute(String name, Serializable value) {
		return (FolderCreateInfo) super.attribute(name, value);
	}

}
