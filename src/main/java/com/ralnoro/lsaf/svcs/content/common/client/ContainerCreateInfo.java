package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

/**
 * Create information for a container whose content type is given at construction.
 */
public class ContainerCreateInfo extends AbstractCreateInfo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * path: Absolute content path of the target container
	 * typeId: Content type Id for the container
	 */
	public ContainerCreateInfo(String path, String typeId) {
		super(path);
		this.setTypeId(typeId);
	}
	
	/**
	 * parentPath: Absolute content path of the target parent container
	 * name: Name of the new container to be created
	 * typeId: Content type Id for the container
	 */
	public ContainerCreateInfo(String parentPath, String name, String typeId) {
		super(parentPath, name);
		this.setTypeId(typeId);
	}
	
	/**
	 * parent: Parent container object of the new container
	 * name: Name of the new container to be created
	 * typeId: Content type Id for the container
	 */
	public ContainerCreateInfo(Referenceable parent, String name, String typeId) {
		super(parent, name);
		this.setTypeId(typeId);
	}

	/**
	 * These overrides only narrow the return type so chained calls keep the subclass type. The
	 * cast holds because the superclass returns this.
	 */
	@Override
	public ContainerCreateInfo typeId(String typeId) {
		return (ContainerCreateInfo) super.typeId(typeId);
	}

	@Override
	public ContainerCreateInfo attributes(List<Attribute> attributes) {
		return (ContainerCreateInfo) super.attributes(attributes);
	}

	@Override
	public ContainerCreateInfo description(String description) {
		return (ContainerCreateInfo) super.description(description);
	}
	
	@Override
	public ContainerCreateInfo attribute(String name, Serializable value) {
		return (ContainerCreateInfo) super.attribute(name, value);
	}

}
